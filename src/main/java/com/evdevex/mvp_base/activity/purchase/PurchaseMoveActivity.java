/*
 * Runs the purchase put-away screen. A scanned label fills the item fields, starts server lookups
 * for the planned, stored and arrived quantities and for the per-unit weight, and becomes the
 * pending bill. The user picks a warehouse and a location, either from lists loaded from the
 * server or by scanning a location code. The user also enters a count and an extra weight, and the
 * total weight is recomputed from them. Submitting checks that total against the arrival and plan
 * quantities and posts it with the label gid and the selected codes. list_wh and list_loc must
 * stay index-aligned with their spinners, because selections are read back by position.
 */
package com.evdevex.mvp_base.activity.purchase;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinner;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinnerAdapter;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.activity.ConfigActivity;
import com.evdevex.mvp_base.beans.Location;
import com.evdevex.mvp_base.beans.MasQty;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.RowRes;
import com.evdevex.mvp_base.beans.WHAndLoc;
import com.evdevex.mvp_base.beans.WareHouse;
import com.evdevex.mvp_base.beans.WhLoc;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.MasObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.CommonUtil;
import com.evdevex.mvp_base.utill.HttpProxy;

import freemarker.template.utility.StringUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 采购上架
 */

public class PurchaseMoveActivity extends BaseActivity {

    private TitleBar tb_back;
    private ButtonView btn_scan, btn_submit;
    private SuperTextView stv_code, stv_label, stv_invcode, stv_total, stv_spec1, stv_weight, stv_batno, stv_perWeight;
    private MaterialEditText met_num,met_weinum;
    private MaterialSpinner ms_wh = null, ms_loc = null;
    private MaterialSpinnerAdapter<String> adapter_loc = null;
    private MaterialSpinnerAdapter<String> adapter_wh = null;
    /**
     * Holds the locations shown in ms_loc, with a blank entry at index 0 once loaded; spinner
     * positions index straight into it.
     */
    private List<Location> list_loc = new ArrayList<>();
    /**
     * Holds the warehouses in the same order as the ms_wh items, so a spinner position is also a
     * list index.
     */
    private List<WareHouse> list_wh = new ArrayList<>();
    private SuperTextView stv_pocode, stv_qty, stv_pqty,stv_iqty;
    /**
     * Holds the last scanned label that passed the config checks; submit reads its gid and refuses
     * while it is null.
     */
    private JSONObject bill = null;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_move);
        initView();
        final View rootView = findViewById(android.R.id.content);
        // Runs on every layout pass of the content view; hides ctnBottomBar while the soft
        // keyboard is judged open and shows it again otherwise.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();

// r.bottom is the position above soft keypad or device button.
// if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // The gap between the root height and the visible bottom counts as a keyboard only
                // above 200 pixels; e.g. height 1920 with r.bottom 1100 gives 820, so the bar is
                // hidden.
                boolean isKeyboardShowing = keypadHeight > 200;

                if (isKeyboardShowing) {
                    // 键盘打开
                   findViewById(R.id.ctnBottomBar).setVisibility(View.GONE);
                } else {
                    // 键盘关闭
                   findViewById(R.id.ctnBottomBar).setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void initView() {
        // 进入上一层
        tb_back = findViewById(R.id.tb_back);
        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseMoveActivity.this.finish();
            }
        });
        btn_scan = findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        ms_wh = findViewById(R.id.ms_wh);
        adapter_wh = new MaterialSpinnerAdapter<>(mContext, new ArrayList<String>());
        ms_wh.setAdapter(adapter_wh);
        // Each warehouse choice reloads the location list for that warehouse, with no location to
        // preselect.
        ms_wh.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                getLoclist(list_wh.get(position).getWhcode(), null);
            }
        });

        ms_loc = findViewById(R.id.ms_loc);
        adapter_loc = new MaterialSpinnerAdapter<>(mContext, new ArrayList<String>());
        ms_loc.setAdapter(adapter_loc);

        // Starts the asynchronous warehouse load; its response also loads the locations of the
        // first warehouse.
        getWareHouse();

        stv_pocode = findViewById(R.id.stv_pocode);
        stv_code = findViewById(R.id.stv_code);
        stv_invcode = findViewById(R.id.stv_invcode);
        stv_label = findViewById(R.id.stv_label);
        stv_spec1 = findViewById(R.id.stv_spec1);
        stv_batno = findViewById(R.id.stv_batno);
        stv_weight = findViewById(R.id.stv_weight);
        stv_total = findViewById(R.id.stv_total);
        stv_perWeight = findViewById(R.id.stv_perWeight);
        stv_qty = findViewById(R.id.stv_qty);
        stv_pqty = findViewById(R.id.stv_pqty);
        stv_iqty = findViewById(R.id.stv_iqty);

        met_num = findViewById(R.id.met_num);
        met_weinum=findViewById(R.id.met_weinum);
        // Tapping the count field clears its focus and hides the keyboard, as handled in onClick.
        met_num.setOnClickListener(this);
        // 添加监听
        met_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    Double perWeight = Double.parseDouble(stv_perWeight.getCenterString());
                    Double num = Double.parseDouble(met_num.getText().toString());
                    Double weinum = Double.parseDouble(met_weinum.getText().toString());
                    stv_total.setCenterString(String.format("%.3f", perWeight * num+ weinum));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs the same total calculation as the count watcher, so editing either field refreshes
        // the total.
        met_weinum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    Double perWeight = Double.parseDouble(stv_perWeight.getCenterString());
                    Double num = Double.parseDouble(met_num.getText().toString());
                    Double weinum = Double.parseDouble(met_weinum.getText().toString());
                    stv_total.setCenterString(String.format("%.3f", perWeight * num+ weinum));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a label's fields, or blanks them when jo is null. The three quantity fields are
     * cleared first in both cases, so the previous label's values never remain while the new stock
     * request is pending. A non-null jo must carry every key read here, or getString throws
     * JSONException.
     */
    private void setText(JSONObject jo) throws JSONException {
        stv_qty.setCenterString("");
        stv_iqty.setCenterString("");
        stv_pqty.setCenterString("");
        if (jo == null) {
            stv_pocode.setCenterString("");
            stv_code.setCenterString("");
            stv_label.setCenterString("");
            stv_invcode.setCenterString("");
            stv_spec1.setCenterString("");
            stv_batno.setCenterString("");
            stv_weight.setCenterString("");
        } else {
            // Starts the quantity lookup before the label fields are set; its response fills qty,
            // iqty and pqty.
            selcurstock(jo.getString("invcode"), jo.getString("spec1"), jo.getString("batno"), jo.getString("gid"));
            stv_pocode.setCenterString(jo.getString("pocode"));
            stv_code.setCenterString(jo.getString("code"));
            stv_label.setCenterString(jo.getString("label"));
            stv_invcode.setCenterString(jo.getString("invcode"));
            stv_spec1.setCenterString(jo.getString("spec1"));
            stv_batno.setCenterString(jo.getString("batno"));
            stv_weight.setCenterString(jo.getString("weight"));
        }
    }

    @Override
    protected void handleScanResult(String code) {
        try {
            String[] datas = code.split(",", 0);
            JSONObject jo = new JSONObject();
            jo.put("invcode", datas[0]);
            jo.put("code", datas[1]);
            jo.put("spec1", datas[2]);
            jo.put("batno", datas[3]);
            jo.put("label", datas[4]);
            jo.put("weight", datas[5]);
            jo.put("pocode", datas[6]);
            jo.put("page", datas[7]);
            jo.put("gid", datas[8]);
            if (ConfigActivity.isSwitchChecked("cfBatchConver")) {
                // With cfBatchConver on, a batch of 11 or more characters loses its first two;
                // e.g. AB123456789 becomes 123456789. The checks below still test the raw
                // datas[3].
                if (datas[3].length() >= 11) { // 去掉批号的前两位
                    jo.put("batno", datas[3].substring(2));
                }
            }
            if (ConfigActivity.isSwitchChecked("cf采购上架")) {
                // Rejects a batch containing any lowercase ASCII letter; bill and the shown fields
                // keep the previous label.
                if (datas[3].matches(".*[a-z].*")) {
                    xError("不允许扫码有小写字母的批号物料");
                    return;
                }
            }
            if (ConfigActivity.isSwitchChecked("cfScanCodeCheck_采购上架")) {
                // Refuses a first field that starts with 01 or ends in F or H, e.g. 01A or X9F.
                if (datas[0].matches("(01.*|.*[FH])")) {
                    xError("采购上架只能扫码原料的二维码");
                    return;
                }
            }
            // If setText throws, bill keeps the previous label and the code is handled as a
            // location instead.
            setText(jo);
            // Loads the per-unit weight for this gid and pocode.
            parseBygidAndPpcode(datas[8], datas[6]);
            bill = jo;

        } catch (Exception e) {
            // Selects a location that is already in the current list directly. Otherwise the
            // server resolves the location's warehouse, and both spinners are switched.
            if (super.isLoccode(code)) {
                for (int i = 0; i < list_loc.size(); i++) {
                    if (list_loc.get(i).getLoccode().equals(code)) {
                        ms_loc.setSelectedIndex(i);
                        return;
                    }
                }
                parseLoccode2Whcode(code);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan:
                scanner.startScan();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.met_num:
                met_num.clearFocus();
                InputMethodManager manager = ((InputMethodManager) mContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE));
                if (manager != null)
                    manager.hideSoftInputFromWindow(met_num.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            default:
                xError("点击产生内部错误!");
        }
    }



    /**
     * Checks in this order: a parsable total and a scanned bill, a nonzero arrival quantity, total
     * plus already-stored not above arrival, total above zero, total within plan, and a chosen
     * location. The first failure shows its message, and nothing is sent.
     */
    private void submit() {
        Double num=0.0;
        // Both lookups use the spinner index. Until the warehouse and location lists have loaded,
        // the index falls outside the list; the codes stay empty and the location check refuses.
        String whcode = ms_wh.getSelectedIndex() < list_wh.size() ? list_wh.get(ms_wh.getSelectedIndex()).getWhcode() : "";
        String loccode = ms_loc.getSelectedIndex() < list_loc.size() ? list_loc.get(ms_loc.getSelectedIndex()).getLoccode() : "";
        // 判断重量是否为空
        String gid = "";
        try {
            // Takes the total from stv_total, not from the count field; with no bill yet,
            // bill.getString throws and the same warning is shown.
            num=Double.parseDouble(stv_total.getCenterString());
            gid = bill.getString("gid");
        } catch (Exception e) {
            e.printStackTrace();
            xWarning("请扫描标签填写重量再提交");
            return;
        }
        // 验证是否到货
        if (stv_pqty.getCenterString().isEmpty() || stv_pqty.getCenterString().equals("0")) {
            xError("未到货，不能提交采购上架。");
            return;
        }

        // 验证本次上架+已入库数量是否大于到货数量
        double iqty = Double.parseDouble(stv_iqty.getCenterString());
        double pqty = Double.parseDouble(stv_pqty.getCenterString());
        // E.g. arrival 100, already stored 80 and this put-away 25 give 105, which exceeds 100 and
        // is refused.
        if (num + iqty > pqty) {
            xError("上架重量不能超过到货数量");
            return;
        }

        if (num == null) {
            xWarning("请填写重量");
            return;
        }
        if (num <= 0) {
            xWarning("重量必须大于0");
            return;
        }
        // 验证本次上架重量是否超过计划重量
        String requireWeight = stv_qty.getCenterString();
        try {
            // Lets the total exceed the plan by at most 0.00001, so plan 50 and total 50.000001
            // passes. An empty or unparsable plan quantity throws and is refused the same way.
            if (num - Double.parseDouble(requireWeight) > 0.00001) {
                throw new Exception("");
            }
        } catch (Exception e) {
            xWarning("上架重量超过计划重量, 不允许提交!");
            return;
        }
        // Turns an empty code, as from the out-of-range fallback above, into null, so it is
        // refused.
        if (StringUtil.emptyToNull(loccode) == null) {
            xError("请先选择库位!");
            return;
        }
        if (bill == null) {
            xWarning("请先扫描到货单");
            return;
        }
        gid = gid.trim();
        HttpProxy.request(
                httpApi.savePurchase("purchase", gid, whcode, loccode, num),
                new BaseObserver<ResponseBean>(mContext) {
                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // On code 200 the label and quantity fields are blanked; any other code
                        // shows the server's message.
                        if (responseBean.getCode() == 200) {
                            xSuccess(responseBean.getInfo());
                            try {
                                setText(null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            xError(responseBean.getInfo());
                        }

                    }

                });
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }

    /**
     * Fetches the planned, stored and arrived quantities for the item, spec, batch and gid; submit
     * checks against these three fields.
     */
    private void selcurstock(String einvcode, String spec, String batno, String gid) {
        HttpProxy.request(
                httpApi.selcurstock("selcurstock", einvcode, spec, batno, gid),
                new MasObserver<MasQty>(mContext) {
                    @Override
                    public void next(MasQty masQty) {
                        // On a null result, shows an error and leaves the quantity fields empty as
                        // setText left them, so submit then refuses.
                        if (masQty == null) {
                            xError("请配置库位信息");
                            return;
                        }
                        stv_qty.setCenterString(masQty.getQty());
                        stv_iqty.setCenterString(masQty.getIqty());
                        stv_pqty.setCenterString(masQty.getPqty());
                    }
                });
    }

    /**
     * Loads the warehouses into list_wh and into the spinner in the same order.
     */
    private void getWareHouse() {
        HttpProxy.request(httpApi.getWhs("whlist"),
                new RowObserver<WareHouse>(mContext) {

                    @Override
                    public void onNext(List<WareHouse> list) {
                        // On an empty response, shows an error and keeps the previous list.
                        if (list.size() == 0) {
                            xError("系统获取仓号列表失败,请联系管理员");
                            return;
                        }
                        list_wh = list;
                        List<String> str_list = new ArrayList<>();
                        for (int i = 0; i < list_wh.size(); i++) {
                            // Only the first warehouse, i == 0, triggers a location load, with
                            // nothing to preselect.
                            if (i == 0) {
                                getLoclist(list_wh.get(i).getWhcode(), null);
                            }
                            str_list.add(list_wh.get(i).getWhname());
                        }
                        ms_wh.setItems(str_list);
                        adapter_wh.notifyDataSetChanged();
                    }

                });
    }

    /**
     * Loads the locations of whcode, with the cfSapKWFilter switch choosing which API call serves
     * them. A null loccode keeps the spinner's selection, NOT_INIT_LOC selects the blank entry,
     * and any other value selects its matching entry.
     */
    private void getLoclist(String whcode, String loccode) {
        Observable<RowRes<Location>> o;
        if (ConfigActivity.isSwitchChecked("cfSapKWFilter")) {
            o = httpApi.getSAPLoc(whcode);
        } else {
            o = httpApi.getLocs1("loclist", whcode);
        }
        HttpProxy.request(o,
                new RowObserver<Location>(mContext) {
                    @Override
                    public void onNext(List<Location> list) {
                        if (list.size() == 0) {
                            xError("系统库位列表失败,请联系管理员");
                            return;
                        }
                        // The blank entry at index 0 shifts every server location up by one and
                        // keeps spinner positions equal to list_loc indices.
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
                                // If several entries share the code, the last one ends up
                                // selected; with no match, the selection is left unchanged.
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
     * 根据库位编码 解析出仓号
     *
     * @param loccode 库位编码
     */
    protected void parseLoccode2Whcode(String loccode) {
        // If the returned warehouse is not in list_wh, nothing changes. Otherwise its spinner
        // entry is selected and its locations are reloaded with the scanned code to preselect.
        HttpProxy.request(httpApi.parseLoccode2Whcode("whloc", loccode),
                new MasObserver<WhLoc>(mContext) {
                    @Override
                    public void next(WhLoc whLoc) {
                        for (int i = 0; i < list_wh.size(); i++) {
                            if (list_wh.get(i).getWhcode().equals(whLoc.getWhcode())) {
                                ms_wh.setSelectedIndex(i);
                                getLoclist(whLoc.getWhcode(), loccode);
                            }
                        }
                    }

                });
    }

    /**
     * Trims both values and asks the server for the label's warehouse and location data, from
     * which the conversion rate is shown.
     */
    private void parseBygidAndPpcode(String gid, String ppcode) {
        gid = gid.trim();
        ppcode = ppcode.trim();
        HttpProxy.request(httpApi.getwhandloc("getwhandloc", gid, ppcode),
                new MasObserver<WHAndLoc>(mContext) {
                    @Override
                    public void next(WHAndLoc whAndLoc) {
                        // On a null reply, shows an error and keeps the previous per-unit weight.
                        if (whAndLoc == null) {
                            xError("请配置库位信息");
                            return;
                        }
                        // The conversion rate is used as the per-unit weight in the total
                        // calculation; the count watcher recalculates the total with it.
                        stv_perWeight.setCenterString(whAndLoc.getIexchrate());
                        met_num.setText(met_num.getText());
                    }

                });
    }


}
