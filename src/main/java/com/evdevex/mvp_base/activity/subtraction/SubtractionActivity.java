/*
 * Runs a pallet slitting screen. The user loads one slitting record, scans a source pallet and a
 * target pallet, and submits a quantity moved from source to target. Tapping the record area opens
 * SubtrsctionSearchActivity for a result; the returned gid is fetched through getSubMass and shown
 * by setSubMas. Each scan button sets type before starting the scanner, and getTray reads type
 * when the tray arrives to decide whether it fills nTray or oTray. submit needs nTray, oTray and
 * subMas all loaded, then posts one JSON row built from the source tray's first item, while the
 * title bar action opens SubtractionHistoryActivity for the loaded record's gid.
 */
package com.evdevex.mvp_base.activity.subtraction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.layout.XUILinearLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.base.GetTray;
import com.evdevex.mvp_base.beans.ProdSub;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.SubMas;
import com.evdevex.mvp_base.beans.Tray;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.HttpProxy;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubtractionActivity extends BaseActivity {
    /**
     * 0:查看新托盘
     * 1：查看源托盘
     */
    private int type;

    private JSONObject bill = null;
    /**
     * 新托盘
     */
    private Tray nTray;
    /**
     * 源托盘
     */
    private Tray oTray;

    /**
     * 分切查询结果
     */
    private SubMas subMas;

    private ProdSub prodSub;

    private TitleBar tb_back;
    private ButtonView btn_scan;
    private ButtonView btn_submit;
    private ButtonView btn_nscan;
    private XUILinearLayout ll_container;

    private SuperTextView stv_n_palcode;
    private SuperTextView stv_n_invcode;
    private SuperTextView stv_n_batno1;
    private SuperTextView stv_n_spec1;
    private SuperTextView stv_n_num;

    private SuperTextView stv_o_palcode;
    private SuperTextView stv_o_invcode;
    private SuperTextView stv_o_batno;
    private SuperTextView stv_o_spec;
    private SuperTextView stv_o_num;

    private SuperTextView stv_ccusname;
    private SuperTextView stv_date;
    private SuperTextView stv_whname;
    private SuperTextView stv_locname;
    private SuperTextView stv_invname;
    private SuperTextView stv_spec;
    private SuperTextView stv_batno;
    private SuperTextView stv_planiqty;
    private SuperTextView stv_bindiqty;
    private MaterialEditText met_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there looks up views
        // inside it.
        setContentView(R.layout.activity_subtraction);
        initView();
    }

    private void initView() {
        tb_back = findViewById(R.id.tb_back);

        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tb_back.addAction(new TitleBar.TextAction("历史查询") {
            @Override
            public void performAction(View view) {
                // subMas is null until a record has been chosen and loaded, so pressing this
                // before a search result returns is refused.
                if (subMas == null) {
                    xError("请选择分切记录");
                    return;
                }
                // The gid travels inside a Bundle stored under the key "bundle", which is where
                // SubtractionHistoryActivity reads it back with getBundleExtra.
                Intent intent = new Intent(SubtractionActivity.this, SubtractionHistoryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("gid", subMas.getGid());
                intent.putExtra("bundle", bundle);
                startActivity(intent, bundle);
            }
        });
        btn_scan = findViewById(R.id.btn_scan);
        // The three buttons, the record container and the weight field all share this activity's
        // onClick, which dispatches on the view id.
        btn_scan.setOnClickListener(this);
        btn_nscan = findViewById(R.id.btn_nscan);
        btn_nscan.setOnClickListener(this);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        ll_container = findViewById(R.id.ll_container);
        ll_container.setOnClickListener(this);

        //托盘
        stv_n_palcode = findViewById(R.id.stv_n_palcode);
        stv_n_invcode = findViewById(R.id.stv_n_invcode);
        stv_n_batno1 = findViewById(R.id.stv_n_batno1);
        stv_n_spec1 = findViewById(R.id.stv_n_spec1);
        stv_n_num = findViewById(R.id.stv_n_num);
        stv_o_palcode = findViewById(R.id.stv_o_palcode);
        stv_o_invcode = findViewById(R.id.stv_o_invcode);
        stv_o_batno = findViewById(R.id.stv_o_batno);
        stv_o_spec = findViewById(R.id.stv_o_spec);
        stv_o_num = findViewById(R.id.stv_o_num);
        stv_ccusname = findViewById(R.id.stv_ccusname);
        stv_date = findViewById(R.id.stv_date);
        stv_whname = findViewById(R.id.stv_whname);
        stv_locname = findViewById(R.id.stv_locname);
        stv_invname = findViewById(R.id.stv_invname);
        stv_spec = findViewById(R.id.stv_spec);
        stv_batno = findViewById(R.id.stv_batno);
        stv_planiqty = findViewById(R.id.stv_planiqty);
        stv_bindiqty = findViewById(R.id.stv_bindiqty);
        met_num = findViewById(R.id.met_num);
        met_num.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // type must be set before startScan because the scanned tray is routed by it later in
            // getTray: 1 selects the source tray and 0 the target tray.
            case R.id.btn_scan:
                //扫描后请求
                type = 1;
                //打开扫描
                scanner.startScan();
                break;
            case R.id.btn_nscan:
                //扫描后请求
                type = 0;
                //打开扫描
                scanner.startScan();
                break;
            // A NumberFormatException from parsing the weight is caught here and reported as a
            // missing weight, so it does not escape the click handler.
            case R.id.btn_submit:
                try {
                    submit();
                } catch (JSONException e) {
                    e.printStackTrace();
                    xError(e.getMessage());
                } catch (NumberFormatException e) {
                    xError("请填写重量");
                }
                break;
            // Request code 0 is the value onActivityResult matches to read the chosen record's
            // gid.
            case R.id.ll_container: {
                Intent intent = new Intent();
                intent.setClass(this, SubtrsctionSearchActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
                break;
            }
            // Tapping the weight field drops its focus and hides the soft keyboard.
            case R.id.met_num:{
                met_num.clearFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(met_num.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            }
            default:
                xError("点击产生内部错误!");
                break;
        }
    }

    /**
     * Shows the target tray. An empty tray is allowed here, so each item field falls back to an
     * empty string when there are no rows; otherwise it shows the first row.
     */
    private void setNTray(Tray tray) {
        stv_n_palcode.setCenterString(tray.getTraycode());
        stv_n_invcode.setCenterString(tray.getRows().size() == 0 ? "" : tray.getRows().get(0).getInvname());
        stv_n_batno1.setCenterString(tray.getRows().size() == 0 ? "" : tray.getRows().get(0).getBatno());
        stv_n_spec1.setCenterString(tray.getRows().size() == 0 ? "" : tray.getRows().get(0).getSpec());
        stv_n_num.setCenterString(tray.getRows().size() == 0 ? "" : tray.getRows().get(0).getQty() + "");
    }

    /**
     * Reads row 0 without a size check, because getTray only calls it for a tray with exactly one
     * row. It also pre-fills the weight field with that row's quantity, which submit sends unless
     * the user edits it.
     */
    private void setOTray(Tray tray) {
        stv_o_palcode.setCenterString(tray.getTraycode());
        stv_o_invcode.setCenterString(tray.getRows().get(0).getInvname());
        stv_o_batno.setCenterString(tray.getRows().get(0).getBatno());
        stv_o_spec.setCenterString(tray.getRows().get(0).getSpec());
        stv_o_num.setCenterString(tray.getRows().get(0).getQty() + "");
        met_num.setText(tray.getRows().get(0).getQty() + "");
    }

    @Override
    protected void handleScanResult(String code) {
        // Every scan result is treated as a tray code, and which slot it fills depends on the type
        // set when the scan was started.
        getTray(code);
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }

    /**
     * 获取托盘
     *
     * @param traycode 托盘码
     */
    private void getTray(String traycode) {
        new GetTray(httpApi, mContext) {
            @Override
            public void toNext(Tray tray) {
                // Target trays (type 0) may hold zero or one item, while source trays must hold
                // exactly one because submit copies item details from its first row. Trays with
                // several items are rejected in both cases, and the previously loaded tray is
                // kept.
                if (type == 0) {
                    if (tray == null) {
                        xError("错误托盘!");
                    } else if (tray.getRows().size() == 1 || tray.getRows().size() == 0) {
                        nTray = tray;
                        setNTray(tray);
                    } else {//多条数据处理
                        xError("无法处理托盘内存在多个货品的情况!");
                    }
                } else {
                    if (tray == null) {
                        xError("错误托盘!");
                    } else if (tray.getRows().size() == 0) {
                        xError("源托盘不能是空托盘!");
                    } else if (tray.getRows().size() == 1) {
                        oTray = tray;
                        setOTray(tray);
                    } else {//多条数据处理
                        xError("无法处理托盘内存在多个货品的情况!");
                    }
                }
            }
        }.request(traycode);
    }

    /**
     * 提交
     */
    private void submit() throws JSONException {
        // The checks run in a fixed order (target tray, source tray, then slitting record), so
        // only the first missing piece is reported.
        if (nTray == null) {
            xError("请扫描目标托盘");
            return;
        }
        if (oTray == null) {
            xError("请扫描源托盘");
            return;
        }
        // No slitting record is loaded.
        if (subMas == null) {
            xError("请选择分切记录");
            return;
        }
        String num = met_num.getEditValue();
        // The check only rejects empty input; Double.parseDouble below throws
        // NumberFormatException for text such as ".", which onClick reports as a missing weight.
        if (num == null || "".equals(num)) {
            xError("请填写重量");
            return;
        }
        // Builds a single transfer row from several sources: item code, batch and spec come from
        // the source tray's only row, qty from the weight field, and the rest from the source
        // warehouse, location and tray plus the target tray. For example, a weight of "12.5"
        // becomes qty 12.5.
        JSONObject jo = new JSONObject();
        jo.put("invcode", oTray.getTraycode());
        jo.put("invcode", oTray.getRows().get(0).getInvcode());
        jo.put("batno", oTray.getRows().get(0).getBatno());
        jo.put("spec", oTray.getRows().get(0).getSpec());
        jo.put("type", "0");
        jo.put("qty", Double.parseDouble(num));
        jo.put("srcwhcode", oTray.getWhcode());
        jo.put("srcloccode", oTray.getLoccode());
        jo.put("srctraycode", oTray.getTraycode());
        jo.put("tartraycode", nTray.getTraycode());
        JSONArray ja = new JSONArray();
        ja.put(jo);
        // The row is sent wrapped in a one-element JSON array, together with the record's gid as
        // text. A response code of 200 counts as success, and any other code shows the server's
        // info as an error. The trays and record stay loaded afterwards, so another tap sends the
        // same row again.
        HttpProxy.request(httpApi.saveNewfinishsub("newfinishsub", subMas.getGid() + "", ja.toString()), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean responseBean) {
                if (responseBean.getCode() == 200) {
                    xSuccess(responseBean.getInfo());
                } else {
                    xError(responseBean.getInfo());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Only a successful return from the search screen carries a gid. A cancelled
                // search leaves the current record unchanged.
                if (requestCode == 0 && resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    long gid = bundle.getLong("gid");
                    getSubMass(gid + "");
                }
                break;
        }
    }

    /**
     * 给页面赋值
     */
    private void setSubMas() {
        // With no record, every summary field is blanked; otherwise each field is copied from
        // subMas, with numbers turned into text by string concatenation.
        if (subMas == null) {
            stv_ccusname.setCenterString("");
            stv_date.setCenterString("");
            stv_whname.setCenterString("");
            stv_locname.setCenterString("");
            stv_invname.setCenterString("");
            stv_spec.setCenterString("");
            stv_batno.setCenterString("");
            stv_planiqty.setCenterString("");
            stv_bindiqty.setCenterString("");
        } else {
            stv_ccusname.setCenterString(subMas.getCcusname());
            stv_date.setCenterString(subMas.getDate());
            stv_whname.setCenterString(subMas.getWhname());
            stv_locname.setCenterString(subMas.getLocname());
            stv_invname.setCenterString(subMas.getInvname());
            stv_spec.setCenterString(subMas.getSpec());
            stv_batno.setCenterString(subMas.getBatno());
            stv_planiqty.setCenterString(subMas.getPlaniqty() + "");
            stv_bindiqty.setCenterString(subMas.getBindiqty() + "");
        }
    }

    /**
     * 查询单条分切信息
     */
    private void getSubMass(String gid) {
        // Only the gid filter is set, and state, time and customer are passed as null. Any result
        // other than exactly one match is reported as an error and leaves the previous subMas in
        // place.
        HttpProxy.request(httpApi.getSubMass("newsubmas", null, null, null, gid), new RowObserver<SubMas>(mContext) {
            @Override
            public void onNext(List<SubMas> list) {
                if (list.size() != 1) {
                    xError("系统性错误!gid的查询结果不等于1条记录");
                } else {
                    subMas = list.get(0);
                    setSubMas();
                }
            }
        });
    }
}
