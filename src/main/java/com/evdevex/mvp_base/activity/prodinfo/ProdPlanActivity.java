/*
 * Drives a screen for one material-preparation plan: it loads the plan header and the warehouse
 * list, lets the operator scan a tray code and then a material label to build a pending binding,
 * takes a piece count and an extra quantity, and saves the binding to the server. A four-tab
 * control switches one list between the plan, the binding form, the saved bindings and the
 * submitted records; the last two reload from the server each time they are chosen. Scans arrive
 * through handleScanResult, which routes the text to material, location or tray handling.
 * targetBind holds the pending binding shared by the scan, quantity-field and save paths, and
 * list_wh and list_loc back the two spinners index for index.
 */
package com.evdevex.mvp_base.activity.prodinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.layout.XUILinearLayout;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinner;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinnerAdapter;
import com.xuexiang.xui.widget.tabbar.TabControlView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xui.widget.toast.XToast;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.activity.ConfigActivity;
import com.evdevex.mvp_base.adapter.ProdBindAdapter;
import com.evdevex.mvp_base.adapter.ProdMasAdapter;
import com.evdevex.mvp_base.base.Queryinvcode;
import com.evdevex.mvp_base.beans.Location;
import com.evdevex.mvp_base.beans.ProdBind;
import com.evdevex.mvp_base.beans.ProdMas;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.RowRes;
import com.evdevex.mvp_base.beans.SubBind;
import com.evdevex.mvp_base.beans.WareHouse;
import com.evdevex.mvp_base.beans.WhLoc;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.MasObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.ArrayUtil;
import com.evdevex.mvp_base.utill.CommonUtil;
import com.evdevex.mvp_base.utill.Constant;
import com.evdevex.mvp_base.utill.GsonUtil;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.OnItemLongClick4Delete;

import freemarker.template.utility.StringUtil;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProdPlanActivity extends BaseActivity {

    private TitleBar tb_back;
    private SuperTextView stv_ppcode, stv_destlocation, stv_status1, stv_pdate;
    private XUILinearLayout bindList;
    private ButtonView btn_submit, btn_bind, btn_scan;
    private RecyclerView rcv_list;

    /**
     * Holds at most one plan row: getSubMass keeps only the first row returned, and binding and
     * getProdBindList read index 0.
     */
    private List<ProdMas> prodMasList = new ArrayList<ProdMas>();
    private ProdMasAdapter prodMasAdapter;

    private SuperTextView stv_code, stv_invcode, stv_spec, stv_batno, stv_total;
    private MaterialEditText met_num, met_dueQty;
    private TabControlView tcv_select;

    private ProdBindAdapter hisProdBindAdapter;
    /**
     * Saved but not yet submitted bindings, shown on the third tab; submit1 sends the gid of every
     * entry here.
     */
    private ArrayList<ProdBind> hisProdBinds = new ArrayList<>();

    private ProdBindAdapter hisProdAdapter;
    /**
     * Submitted records shown on the fourth tab, refilled by getHistory.
     */
    private ArrayList<ProdBind> hisProds = new ArrayList<>();

    private MaterialSpinner ms_wh, ms_loc;
    private MaterialSpinnerAdapter<String> adapter_wh, adapter_loc;

    /**
     * Plan id from the launching intent; used to load the plan rows and the submitted records.
     */
    private Long id;
    /**
     * Destination of the plan, set by setText(ProdMas) and copied into each new binding by getInv.
     */
    private String destloccode;
    private String destwhcode;

    /**
     * The titles double as selection keys: the tab listener compares the chosen title with these
     * entries through the TAB_* indices.
     */
    private String[] tabList = new String[]{"备料计划", "绑定明细", "绑定记录", "备料记录"};

    final static int TAB_MASS = 0;
    final static int TAB_BIND = 1;
    final static int TAB_RES = 2;
    final static int TAB_HIS = 3;

    /**
     * The selected spinner index is used directly as an index into these lists, so each list is
     * replaced together with its spinner items.
     */
    private List<WareHouse> list_wh = new ArrayList<WareHouse>();
    private List<Location> list_loc = new ArrayList<Location>();

    /**
     * Pending binding built from scans, null when nothing is pending. getTray sets its code and
     * type, getInv replaces it with a material binding that keeps that code, and a successful save
     * clears it.
     */
    private ProdBind targetBind;

    /**
     * Last scanned tray text, set by getTray.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // The layout must be set before initView looks up views, and initView must run before
        // initData because the server callbacks fill adapters and spinners created there.
        setContentView(R.layout.activity_prod_plan);
        // The plan id is the long "id" inside the "bundle" extra; a missing key reads as 0.
        id = intent.getBundleExtra("bundle").getLong("id");
        initView();
        initData();
    }

    private void initView() {
        tb_back = findViewById(R.id.tb_back);
        tb_back.setOnClickListener(this);

        // 备料计划基础信息
        stv_ppcode = findViewById(R.id.stv_ppcode);
        stv_destlocation = findViewById(R.id.stv_destlocation);
        stv_status1 = findViewById(R.id.stv_status1);
        stv_pdate = findViewById(R.id.stv_pdate);

        bindList = findViewById(R.id.bindList);
        stv_code = findViewById(R.id.stv_code);
        stv_invcode = findViewById(R.id.stv_invcode);
        stv_spec = findViewById(R.id.stv_spec);
        stv_batno = findViewById(R.id.stv_batno);
        stv_total = findViewById(R.id.stv_total);

        met_num = findViewById(R.id.met_num);
        met_dueQty = findViewById(R.id.met_dueQty);
        met_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the pending binding's quantity as spec factor times count plus extra;
                // for example, spec "2.5", count 4 and extra 1 give 11.0, and a non-numeric spec
                // counts as factor 1. An empty or non-numeric field, or no pending binding, throws
                // and is only printed, so the stored quantity stays as it was.
                try {
                    Double iechrate = 1.0;
                    try {
                        iechrate = Double.parseDouble(stv_spec.getCenterString());
                    } catch (NumberFormatException e) { }
                    Double num = Double.parseDouble(met_num.getText().toString());
                    Double dueQty = Double.parseDouble(met_dueQty.getText().toString());

                    targetBind.setIqty(iechrate * num + dueQty);
                    setText();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same recomputation as the count field, so an edit to either field refreshes both the
        // stored quantity and the shown total.
        met_dueQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    Double iechrate = 1.0;
                    try {
                        iechrate = Double.parseDouble(stv_spec.getCenterString());
                    } catch (NumberFormatException e) { }
                    Double num = Double.parseDouble(met_num.getText().toString());
                    Double dueQty = Double.parseDouble(met_dueQty.getText().toString());

                    targetBind.setIqty(iechrate * num + dueQty);
                    setText();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // TabControlView加载
        tcv_select = findViewById(R.id.tcv_select);
        try {
            tcv_select.setItems(tabList, tabList);
        } catch (Exception e) {
            e.printStackTrace();
            XToast.error(mContext, "内部错误!");
        }
        // The binding form starts hidden, so the plan list is the first view shown.
        bindList.setVisibility(View.GONE);

        tcv_select.setOnTabSelectionChangedListener(new TabControlView.OnTabSelectionChangedListener() {
            @Override
            public void newSelection(String title, String value) {
                // The plan tab puts the plan adapter back, because the other list tabs swap in
                // their own adapters.
                if (tabList[TAB_MASS].equals(title)) {
                    rcv_list.setVisibility(View.VISIBLE);
                    bindList.setVisibility(View.GONE);
                    rcv_list.setAdapter(prodMasAdapter);
                    btn_bind.setVisibility(View.GONE);
                    btn_scan.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.GONE);
                } else if (tabList[TAB_BIND].equals(title)) {
                    // The binding tab keeps whatever adapter was last set and only hides the list
                    // behind the form, showing the scan and bind buttons.
                    rcv_list.setVisibility(View.GONE);
                    bindList.setVisibility(View.VISIBLE);
                    btn_bind.setVisibility(View.VISIBLE);
                    btn_scan.setVisibility(View.VISIBLE);
                    btn_submit.setVisibility(View.GONE);
                } else if (tabList[TAB_RES].equals(title)) {
                    // Only this tab shows the submit button, and the saved bindings are reloaded
                    // from the server each time it is chosen.
                    rcv_list.setVisibility(View.VISIBLE);
                    bindList.setVisibility(View.GONE);
                    rcv_list.setAdapter(hisProdBindAdapter);
                    btn_bind.setVisibility(View.GONE);
                    btn_scan.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.VISIBLE);
                    getProdBindList();
                } else {
                    // Any other title, here the records tab, reloads the submitted records.
                    rcv_list.setVisibility(View.VISIBLE);
                    bindList.setVisibility(View.GONE);
                    btn_bind.setVisibility(View.GONE);
                    btn_scan.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.GONE);
                    rcv_list.setAdapter(hisProdAdapter);
                    getHistory();
                }
            }
        });

        // 主工单集合
        rcv_list = findViewById(R.id.rcv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rcv_list.setLayoutManager(layoutManager);
        prodMasAdapter = new ProdMasAdapter(prodMasList);
        rcv_list.setAdapter(prodMasAdapter);

        // 绑定记录集合
        hisProdBindAdapter = new ProdBindAdapter(hisProdBinds);
        // A confirmed long press sends the delete and removes the row locally at once. The gid is
        // read before the row is removed, and a successful reply then reloads the whole list.
        hisProdBindAdapter.setOnItemLongClickListener(new OnItemLongClick4Delete(mContext) {
            @Override
            public void next(int pos) {
                delBindProd(hisProdBinds.get(pos).getGid());
                hisProdBinds.remove(pos);
                hisProdBindAdapter.notifyDataSetChanged();
            }
        });

        hisProdAdapter = new ProdBindAdapter(hisProds);
        // Submitted records are not removed locally; the list changes only when a successful
        // delete reply triggers getHistory.
        hisProdAdapter.setOnItemLongClickListener(new OnItemLongClick4Delete(mContext) {
            @Override
            public void next(int pos) {
                delHisProd(hisProds.get(pos).getGid());
            }
        });

        ms_wh = findViewById(R.id.ms_wh);
        adapter_wh = new MaterialSpinnerAdapter<String>(mContext, new ArrayList<String>());
        ms_wh.setAdapter(adapter_wh);
        ms_wh.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Picking a warehouse reloads its locations with no location preselected.
                getLoclist(list_wh.get(position).getWhcode(), null);
            }
        });

        ms_loc = findViewById(R.id.ms_loc);
        adapter_loc = new MaterialSpinnerAdapter<String>(mContext, new ArrayList<String>());
        ms_loc.setAdapter(adapter_loc);

        btn_scan = findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);

        btn_bind = findViewById(R.id.btn_bind);
        btn_bind.setOnClickListener(this);

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        // The action buttons start hidden, and the tab listener shows them per tab.
        btn_bind.setVisibility(View.GONE);
        btn_scan.setVisibility(View.GONE);
        btn_submit.setVisibility(View.GONE);
    }

    /**
     * A scan counts as a material label when it splits on commas into at least four fields: field
     * 0 is the material code, field 2 the spec and field 3 the batch number. Any exception on that
     * path, including too few fields or one raised inside getInv, sends the whole text to the
     * fallback: a location code if isLoccode accepts it, otherwise a tray code.
     */
    @Override
    protected void handleScanResult(String res) {
        try {
            if (hisProds.size() == 1) {
                hisProds.clear();
            }
            String[] datas = res.split(",", 0);
            // 批号转换
            if (ConfigActivity.isSwitchChecked("cfBatchConver")) {
                if (datas[3].length() >= 11) {
                    datas[3] = datas[3].substring(2);
                }
            }
            getInv(datas[0], datas[3], datas[2]);
        } catch (Exception e) {
            if (super.isLoccode(res)) {
                // 判断查找已选仓库下的库位
                for (int i = 0; i < list_loc.size(); i++) {
                    if (list_loc.get(i).getLoccode().equals(res)) {
                        ms_loc.setSelectedIndex(i);
                        return;
                    }
                }
                // Otherwise the server is asked which warehouse holds the location, and its reply
                // selects that warehouse and location.
                parseLoccode2Whcode(res);
            } else {
                getTray(res);
            }
        }
        // Every outcome other than a directly matched location ends on the binding tab with the
        // form shown.
        tcv_select.setSelection(tabList[TAB_BIND]);
        rcv_list.setVisibility(View.GONE);
        bindList.setVisibility(View.VISIBLE);
    }

    private void initData() {
        getSubMass();
        getWareHouse();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_back:
                ProdPlanActivity.this.finish();
                break;
            case R.id.btn_scan:
                // 扫码枪触发扫码
                scanner.startScan();
                break;
            case R.id.btn_bind:
                if (targetBind == null) {
                    xError("请先绑定产品!");
                    break;
                }
                // A save needs a pending binding; binding() checks everything else.
                binding();
                break;
            case R.id.btn_submit:
                try {
                    submit1();
                } catch (JSONException e) {
                    xError(e.getMessage());
                }
                break;
            default:
                xError("点击产生内部错误!");
        }
    }

    /**
     * Builds a material binding only on top of a scanned tray, meaning a pending binding whose
     * code has at least two characters. The source warehouse comes from the warehouse spinner, and
     * codes starting with "6" are refused before any request is sent.
     */
    private void getInv(String invcode, String batno, String spec) throws JSONException {
        if (targetBind == null || targetBind.getCode() == null || targetBind.getCode().length() <= 1) {
            xWarning("请先扫托盘码");
            return;
        }
        // Both values are captured as finals for the asynchronous callback below.
        final String srcwhcode = list_wh.get(ms_wh.getSelectedIndex()).getWhcode();
        final String srcWhname = list_wh.get(ms_wh.getSelectedIndex()).getWhname();
        if (srcwhcode == null) {
            xError("缺少仓号");
            return;
        }
        if (srcwhcode.startsWith("6")) {
            xError("不允许扫码6类仓库编码开头的物料");
            return;
        }


        Queryinvcode queryinvcode = new Queryinvcode(httpApi, mContext) {
            @Override
            public void toNext(SubBind obj) {
                // A successful lookup replaces targetBind with a new binding. Its destination
                // comes from the plan, its source warehouse from the spinner, its material code
                // and spec from the scan, and its name and batch number from the server reply.
                ProdBind prodBind = new ProdBind();
                prodBind.setDestloccode(destloccode);
                prodBind.setDestwhcode(destwhcode);
                prodBind.setSrcwhcode(srcwhcode);
                prodBind.setSrcwhname(srcWhname);

                prodBind.setInvcode(invcode);
                prodBind.setInvname(obj.getInvname());
                prodBind.setSpec(spec);
                prodBind.setBatno(obj.getBatno());
                // The code and type are copied from whatever binding is pending when the reply
                // arrives; if that binding has no usable code by then, the material code becomes
                // the code, with type "1".
                if (targetBind == null || targetBind.getCode() == null || targetBind.getCode().length() <= 1) {
                    prodBind.setCode(prodBind.getInvcode());
                    prodBind.setType("1");
                } else {
                    prodBind.setCode(targetBind.getCode());
                    prodBind.setType(targetBind.getType());
                }
                // This default is overwritten once the quantity fields change, and binding() sends
                // its own computed quantity rather than this field.
                prodBind.setIqty(Constant.SUBBIND_QTY);
                targetBind = prodBind;
                setText();
            }
        };
        queryinvcode.request(invcode, batno);
    }

    /**
     * Shows the plan header and keeps the plan's destination warehouse and location for the
     * bindings built afterwards; the status key is turned into display text by ArrayUtil.
     */
    public void setText(ProdMas prodMas) {
        stv_ppcode.setCenterString(prodMas.getPpcode());
        stv_destlocation.setCenterString(prodMas.getWhname());
        stv_status1.setCenterString(ArrayUtil.getStatesValueByKey(prodMas.getStatus1()));
        stv_pdate.setCenterString(prodMas.getPpdate());
        destwhcode = prodMas.getDestwhcode();
        destloccode = prodMas.getDestloccode();
    }

    /**
     * With a binding present, a quantity field that is empty or not a number leaves the total
     * shown as it was.
     */
    private void setText() {
        // With no pending binding every field is cleared and the total reads 0.
        if (targetBind == null) {
            stv_code.setCenterString("");
            stv_invcode.setCenterString("");
            stv_spec.setCenterString("");
            stv_batno.setCenterString("");
            stv_total.setCenterString("0");

        } else {
            stv_code.setCenterString(targetBind.getCode());

            stv_invcode.setLeftString("名称：");
            stv_invcode.setCenterString(targetBind.getInvname());
            stv_spec.setCenterString(targetBind.getSpec());
            stv_batno.setCenterString(targetBind.getBatno());

            Double iechrate = 1.0;
            // The displayed total uses BigDecimal built from the spec and quantity texts, so a
            // value such as "0.1" keeps the digits as written. A non-numeric spec leaves the
            // factor at 1.
            BigDecimal decimal = new BigDecimal(iechrate);
            try {
                iechrate = Double.parseDouble(stv_spec.getCenterString());
                decimal = new BigDecimal(stv_spec.getCenterString());
            } catch (NumberFormatException e) { }
            try {
                // Example: spec "0.1", count "3" and extra "2" give 0.1 × 3 + 2 = 2.3, shown as
                // "2.3"; with a non-numeric spec the same fields show "5".
                decimal = decimal.multiply(new BigDecimal(met_num.getText().toString()));
                decimal = decimal.add(new BigDecimal(met_dueQty.getText().toString()));
                stv_total.setCenterString(decimal.toPlainString());
            } catch (NumberFormatException e) { }
        }
    }

    /**
     * Loads the saved bindings for the plan row at index 0, so prodMasList must already have been
     * filled by getSubMass; the reply replaces the list contents.
     */
    private void getProdBindList() {
        ProdMas mas = prodMasList.get(0);
        HttpProxy.request(httpApi.getProdBindList("bindlist", mas.getId()), new RowObserver<ProdBind>(mContext) {
            @Override
            public void onNext(List<ProdBind> rows) {
                hisProdBinds.clear();
                for (ProdBind prodBind : rows) {
                    hisProdBinds.add(prodBind);
                }
                hisProdBindAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Queries plan rows by the activity's id alone and also fills the header through
     * setText(ProdMas); the reply must hold at least one row.
     */
    private void getSubMass() {
        HttpProxy.request(httpApi.getProdMass(null, null, null, id, null, null), new RowObserver<ProdMas>(mContext) {
            @Override
            public void onNext(List<ProdMas> rows) {
                prodMasList.clear();
                for (ProdMas prodMas : rows) {
                    prodMasList.add(prodMas);
                    // The break keeps the list at a single entry.
                    break;
                }
                setText(rows.get(0));
                prodMasAdapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Makes the scan the pending binding's tray code with type "0", creating the binding if none
     * exists; an existing binding keeps its material fields, and only its code and type change.
     */
    private void getTray(String res) {
        code = res;
        if (targetBind == null) {
            targetBind = new ProdBind();
        }
        targetBind.setCode(res);
        targetBind.setType("0");
        setText();
    }

    /**
     * Sends the pending binding as a one-element JSON array. The checks run in this order: loaded
     * warehouse and location lists, a numeric count and extra quantity, a warehouse code, a
     * non-blank location code, and last a positive total. The first check that fails shows an
     * error, and nothing is sent.
     */
    private void binding() {
        JSONArray ja = new JSONArray();
        JSONObject jo = new JSONObject();

        ProdMas prodMas = prodMasList.get(0);
        ProdBind prodBind = targetBind;
        // Location index 0 is the blank entry added by getLoclist. The emptyToNull check below
        // rejects a null or empty location code; no list loaded yet means no location either.
        if (list_wh.isEmpty() || list_loc.isEmpty()) {
            xError("缺少库位");
            return;
        }
        String srcwhcode = list_wh.get(ms_wh.getSelectedIndex()).getWhcode();
        String srcloccode = list_loc.get(ms_loc.getSelectedIndex()).getLoccode();
        double num, dueQty;
        try {
            num = Double.parseDouble(met_num.getText().toString());
            dueQty = Double.parseDouble(met_dueQty.getText().toString());
        } catch (NumberFormatException e) {
            xError("请填写数量");
            return;
        }

        Double iechrate = 1.0;
        try {
            iechrate = Double.parseDouble(stv_spec.getCenterString());
        } catch (NumberFormatException e) {
        }
        if (srcwhcode == null) {
            xError("缺少仓号");
            return;
        }
        if (StringUtil.emptyToNull(srcloccode) == null) {
            xError("缺少库位");
            return;
        }
        try {
            // The id is the plan row's id, and gid is sent empty.
            jo.put("id", prodMas.getId());
            jo.put("gid", "");
            jo.put("destwhcode", prodBind.getDestwhcode());
            jo.put("destloccode", prodBind.getDestloccode());
            jo.put("srcwhcode", srcwhcode);
            jo.put("srcloccode", srcloccode);

            jo.put("invcode", prodBind.getInvcode());
            jo.put("spec", prodBind.getSpec());
            jo.put("batno", prodBind.getBatno());
            jo.put("code", prodBind.getCode());
            jo.put("type", prodBind.getType());
            // Example: spec "2", count 5 and extra 1.5 give 11.5. A total of 0 or less, such as
            // count 0 with extra 0, is refused.
            num = iechrate * num + dueQty;
            if (num <= 0) {
                xError("请填写数量");
                return;
            }
            jo.put("iqty", num);
            ja.put(jo);

            GsonUtil.toJson(ja);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // On success the pending binding is cleared, the form is redrawn and the plan is reloaded;
        // the count and extra fields keep their text.
        HttpProxy.request(httpApi.saveProdbind("savebing", ja.toString()), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean resp) {
                if (resp.getCode() == 200) {
                    xSuccess(resp.getInfo());
                    // 重置参数
                    targetBind = null;
                    setText();
                    getSubMass();
                } else {
                    xError(resp.getInfo());
                }
            }
        });
    }

    /**
     * Posts the submission as a JSON body; on success it clears the pending binding and reloads
     * the plan and the saved bindings.
     */
    private void submit(final JSONObject jsonObject) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        HttpProxy.request(httpApi.saveProdSubmit(requestBody), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean resp) {
                if (resp.getCode() == 200) {
                    xSuccess(resp.getInfo());
                    // 重置参数
                    targetBind = null;
                    getSubMass();
                    getProdBindList();
                } else {
                    xError(resp.getInfo());
                }
            }
        });
    }

    /**
     * 提交绑定记录,由用户选择是否生成叉车任务
     *
     * @throws JSONException
     */
    public void submit1() throws JSONException {
        if (hisProdBinds.size() == 0) {
            xError("请先增加绑定产品");
            return;
        }

        // Only the gid of each saved binding is sent, so a submission covers every binding
        // currently loaded on the third tab.
        JSONArray ja = new JSONArray();
        for (ProdBind prod : hisProdBinds) {
            JSONObject jo = new JSONObject();
            jo.put("gid", prod.getGid());
            ja.put(jo);
        }

        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("act", "savesubmit");

        jsonObject.putOpt("detail", ja);

        // Nothing is sent until a dialog button is pressed. The negative button sets taskflage to
        // "N" and the positive button sets it to "Y", and both then pass the same object to
        // submit.
        new MaterialDialog.Builder(mContext)
                .content("是否生成叉车任务？")
                .positiveText("是").negativeText("否").onNegative(new MaterialDialog.SingleButtonCallback() {
                                                                      @Override
                                                                      public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                          try {
                                                                              jsonObject.put("taskflage", "N");
                                                                          } catch (JSONException e) {
                                                                              e.printStackTrace();
                                                                          }
                                                                          submit(jsonObject);
                                                                      }
                                                                  }
        ).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                try {
                    jsonObject.put("taskflage", "Y");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submit(jsonObject);
            }
        }).show();
    }

    private static class Rpcprod {
        String id;
        String parentid;
        String invcode;
        String batno;
        double qty;
        String destlocation;
        double piqty;
        ArrayList<Detail> detail;
    }

    private static class Detail {
        String invcode;
        String batno;
        double iqty;
        String code;
        String type;
    }

    /**
     * 获取备料记录
     */
    private void getHistory() {
        // Uses the activity's id rather than the plan row's id, and the reply replaces the record
        // list.
        HttpProxy.request(httpApi.getbindList("submitlist", id), new RowObserver<ProdBind>(mContext) {
            @Override
            public void onNext(List<ProdBind> result) {
                hisProds.clear();
                hisProds.addAll(result);
                hisProdAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 删除生成任务
     *
     * @param gid
     */
    private void delHisProd(Long gid) {
        JSONArray ja = new JSONArray();
        try {
            ja.put(new JSONObject().put("gid", gid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the gid goes to the server, with the "deletesubmit" action; the list is refreshed
        // only after a 200 reply.
        HttpProxy.request(httpApi.delProdHisTray("deletesubmit", gid), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean resp) {
                if (resp.getCode() == 200) {
                    xSuccess(resp.getInfo());
                    getHistory();
                } else {
                    xError(resp.getInfo());
                }
            }
        });
    }

    /**
     * 删除绑定物料
     *
     * @param gid
     */
    private void delBindProd(Long gid) {
        JSONArray ja = new JSONArray();
        try {
            ja.put(new JSONObject().put("gid", gid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same request shape as delHisProd but with the "deletebind" action; a 200 reply reloads
        // the saved bindings.
        HttpProxy.request(httpApi.delProdHisTray("deletebind", gid), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean resp) {
                if (resp.getCode() == 200) {
                    xSuccess(resp.getInfo());
                    getProdBindList();
                } else {
                    xError(resp.getInfo());
                }
            }
        });
    }

    /**
     * 扫描成功后的回显消息
     *
     * @param decodeInfo
     */
    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {
        // Only echoes the decoded text in a toast and changes no state here.
        XToast.success(mContext, decodeInfo.barcode).show();
    }

    /**
     * Loads a warehouse's locations with the "loc" action and hands them to updateLocs, which
     * selects nothing.
     */
    private void getLocs(String whcode) {
        HttpProxy.request(httpApi.getLocs("loc", whcode), new RowObserver<Location>(mContext) {
            @Override
            public void onNext(List<Location> datas) {
                updateLocs(datas);
            }

        });
    }

    /**
     * 解析库位条码到指定仓库下
     *
     * @param loccode
     */
    protected void parseLoccode2Whcode(String loccode) {
        // The reply names the warehouse that holds the location. Each warehouse with that code is
        // selected, and its locations are loaded with the scanned code so that it is preselected;
        // if no warehouse matches, nothing changes.
        HttpProxy.request(httpApi.parseLoccode2Whcode("whloc", loccode), new MasObserver<WhLoc>(mContext) {
            @Override
            public void next(WhLoc obj) {
                for (int i = 0; i < list_wh.size(); i++) {
                    if (list_wh.get(i).getWhcode().equals(obj.getWhcode())) {
                        ms_wh.setSelectedIndex(i);
                        getLoclist(obj.getWhcode(), loccode);
                    }
                }
            }
        });
    }

    /**
     * 展示仓库列表 并获取首个仓库的库位
     */
    private void getWareHouse() {
        // An empty reply shows an error and leaves list_wh and the spinner as they were. Otherwise
        // list_wh takes the reply, and the first warehouse's locations load with the sentinel that
        // selects the blank entry.
        HttpProxy.request(httpApi.getWhs("whlist"), new RowObserver<WareHouse>(mContext) {
            @Override
            public void onNext(List<WareHouse> list) {
                if (list.size() == 0) {
                    xError("系统获取仓号列表失败,请联系管理员");
                    return;
                }
                list_wh = list;
                List<String> str_list = new ArrayList<>();
                for (int i = 0; i < list_wh.size(); i++) {
                    if (i == 0) {
                        getLoclist(list_wh.get(i).getWhcode(), "NOT_INIT_LOC");
                    }
                    str_list.add(list_wh.get(i).getWhname());
                }
                ms_wh.setItems(str_list);
                adapter_wh.notifyDataSetChanged();
            }
        });

    }

    /**
     * The location source depends on the cfSapKWFilter switch. loccode decides the selection after
     * loading: null leaves it to the spinner, "NOT_INIT_LOC" picks the blank entry, and any other
     * code picks the matching entry, the last one if several match.
     */
    private void getLoclist(String whcode, String loccode) {
        Observable<RowRes<Location>> o;
        if (ConfigActivity.isSwitchChecked("cfSapKWFilter")) {
            o = httpApi.getSAPLoc(whcode);
        } else {
            o = httpApi.getLocs1("loclist", whcode);
        }
        HttpProxy.request(o, new RowObserver<Location>(mContext) {
            @Override
            public void onNext(List<Location> list) {
                // An empty reply keeps the previous locations in list_loc and in the spinner.
                if (list.size() == 0) {
                    xError("系统库位列表失败,请联系管理员");
                    return;
                }
                // The blank entry inserted at index 0 keeps spinner positions equal to list_loc
                // indices.
                list.add(0, CommonUtil.getEmptyLocation());
                list_loc = list;

                List<String> str_list = new ArrayList<>();
                for (int i = 0; i < list_loc.size(); i++) {
                    str_list.add(list_loc.get(i).getLocname());
                }
                ms_loc.setItems(str_list);
                adapter_loc.notifyDataSetChanged();

                if (loccode != null) {
                    if ("NOT_INIT_LOC".equals(loccode)) {
                        ms_loc.setSelectedIndex(0);
                    } else {
                        for (int i = 0; i < list_loc.size(); i++) {
                            if (loccode.equals(list_loc.get(i).getLoccode())) {
                                ms_loc.setSelectedIndex(i);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Same list setup as getLoclist, but with no empty check and no selection; the insert modifies
     * the passed list in place.
     */
    private void updateLocs(List<Location> list) {
        list.add(0, CommonUtil.getEmptyLocation());
        list_loc = list;

        List<String> str_list = new ArrayList<>();
        for (Location loc : list_loc) {
            str_list.add(loc.getLocname());
        }
        ms_loc.setItems(str_list);
        adapter_loc.notifyDataSetChanged();
    }
}
