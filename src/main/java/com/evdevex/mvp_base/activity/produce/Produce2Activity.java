/*
 * A production put-away screen that reads a comma-separated product label or a location code from
 * the scanner and turns the label into the scanInfo JSON that fills the display fields. A count
 * field and an extra-weight field recompute the weight as count × rate + extra. The warehouse list
 * loads when the screen is created, and each warehouse choice reloads the location list. Submit
 * posts the selected location and the shown label data as one JSON request. The warehouse and
 * location lists stay index-aligned with their spinners, and scanInfo stays null until a label is
 * accepted.
 */
package com.evdevex.mvp_base.activity.produce;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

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
import com.evdevex.mvp_base.beans.Scanlabel;
import com.evdevex.mvp_base.beans.WareHouse;
import com.evdevex.mvp_base.beans.WhLoc;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.MasObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.CommonUtil;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.OnItemClick4TailUpdate;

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

public class Produce2Activity extends BaseActivity {
    private TitleBar tb_back;
    private ButtonView btn_scan, btn_submit;
    private SuperTextView stv_prono, stv_traycode, stv_invcode, stv_invname, stv_label, stv_batno, stv_spec, stv_weight, stv_quantity;
    private SuperTextView stv_qty;//计划重量
    private SuperTextView stv_iqty;//计划数
    private MaterialEditText met_num, met_weinum;
    private MaterialSpinner ms_wh, ms_loc;
    private MaterialSpinnerAdapter<String> adapter_wh, adapter_loc;
    /**
     * Both lists are replaced whole by server replies, and each is kept in the same order as its
     * spinner's items, so a spinner's selected index is used directly as a list index.
     */
    private List<Location> list_loc = new ArrayList<>();
    private List<WareHouse> list_wh = new ArrayList<>();
    /**
     * This is the multiplier applied to the count field: field 5 of the last accepted label, or 1
     * when that field is not a number.
     */
    private double iechrate;
    /**
     * While this is null, edits to the count fields change nothing; it is set per accepted label
     * and cleared after a successful submit.
     */
    public JSONObject scanInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce);
        initView();
        final View rootView = findViewById(android.R.id.content);
        // The soft keyboard is treated as open when the visible frame ends more than 200 pixels
        // above the root view's bottom, and the bottom bar is hidden while it is open. For
        // example, root height 1920 and visible bottom 1100 give 820, which is more than 200, so
        // the bar is hidden.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                boolean show = screenHeight - r.bottom > 200 ;
                if(show) {
                    findViewById(R.id.ctnBottomBar).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.ctnBottomBar).setVisibility(View.VISIBLE);
                }

            }
        });
    }

    private void initView() {
        tb_back = findViewById(R.id.tb_back);
        tb_back.setTitle("生产上架2");
        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_scan = findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        ms_wh = findViewById(R.id.ms_wh);
        adapter_wh = new MaterialSpinnerAdapter<String>(mContext, new ArrayList<>());
        ms_wh.setAdapter(adapter_wh);
        ms_wh.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // A null loccode makes the reply fill the location spinner without selecting any
                // entry in code.
                getLoclist(list_wh.get(position).getWhcode(), null);
            }
        });
        ms_loc = findViewById(R.id.ms_loc);
        adapter_loc = new MaterialSpinnerAdapter<String>(mContext, new ArrayList<>());
        ms_loc.setAdapter(adapter_loc);
        // This request runs asynchronously, and its reply also loads the locations of the first
        // warehouse.
        getWareHouse();

        stv_quantity = findViewById(R.id.stv_quantity);


        btn_scan = findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        stv_prono = findViewById(R.id.stv_prono);
        stv_traycode = findViewById(R.id.stv_traycode);
        stv_traycode.setVisibility(View.GONE);
        stv_invcode = findViewById(R.id.stv_invcode);
        stv_invname = findViewById(R.id.stv_invname);
        stv_label = findViewById(R.id.stv_label);
        stv_batno = findViewById(R.id.stv_batno);
        stv_spec = findViewById(R.id.stv_spec);
        stv_weight = findViewById(R.id.stv_weight);
        stv_qty = findViewById(R.id.stv_qty);
        stv_iqty = findViewById(R.id.stv_iqty);
        met_num = findViewById(R.id.met_num);
        met_weinum = findViewById(R.id.met_weinum);
        // A change in either field recomputes the weight from both; an empty field counts as "0".
        // For example, count "3" with the extra field empty calls updateScanInfo("3","0").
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
                    String v1 = met_num.getText().toString();
                    String v2 = met_weinum.getText().toString();
                    updateScanInfo(v1.isEmpty()?"0":v1,v2.isEmpty()?"0":v2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // This mirrors the count watcher, so the weight stays current whichever field the user
        // edits.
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
                    String v1 = met_num.getText().toString();
                    String v2 = met_weinum.getText().toString();
                    updateScanInfo(v1.isEmpty()?"0":v1,v2.isEmpty()?"0":v2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_scan:
                // This only starts the scan; the decoded text is handled in handleScanResult.
                scanner.startScan();
                break;
            default:
                xError("点击产生内部错误!");
                break;
        }
    }

    /**
     * Both lists start empty until the server replies; while either is empty the submit asks for a
     * location.
     */
    private void submit() {
        if (list_wh.isEmpty() || list_loc.isEmpty()) {
            xError("请先选择库位!");
            return;
        }
        // The selected indices are read straight into the lists, and an empty or null loccode is
        // rejected further down.
        String whcode = list_wh.get(ms_wh.getSelectedIndex()).getWhcode();
        String loccode = list_loc.get(ms_loc.getSelectedIndex()).getLoccode();
        String invcode = stv_invcode.getCenterString();
        String spec = stv_spec.getCenterString();
        String batno = stv_batno.getCenterString();
        String prodno = stv_prono.getCenterString();
        // The submitted quantity is the displayed weight, not the count field.
        String qty = stv_weight.getCenterString();
        if (stv_qty.getCenterString().isEmpty() ) {
            xError("没有获取到计划重量");
            return;
        }
        // This rejects an empty weight and any weight that parses to zero, such as "0.00", which
        // only the parseDouble test catches.
        if (qty.isEmpty() || qty.equals("0") || qty.equals("0.0") || Double.parseDouble(qty)==0) {
            xError("请输入数量");
            return;
        }
        if (StringUtil.emptyToNull(loccode) == null) {
            xError("请先选择库位!");
            return;
        }
        // The body sent is
        // {"act":"newprodno","params":[{"prodno":…,"detail":[{"whcode","loccode","invcode","spec","batno","qty"}]}]},
        // which is one product number with one detail line.
        try {
            JSONObject detailItem = new JSONObject();
            detailItem.put("whcode", whcode);
            detailItem.put("loccode", loccode);
            detailItem.put("invcode", invcode);
            detailItem.put("spec", spec);
            detailItem.put("batno", batno);
            detailItem.put("qty", qty);
            JSONArray detail = new JSONArray();
            detail.put(detailItem);

            JSONObject paramsItem = new JSONObject();
            paramsItem.put("prodno", prodno);
            paramsItem.put("detail", detail);

            JSONArray params = new JSONArray();
            params.put(paramsItem);
            JSONObject jo = new JSONObject();
            jo.put("act", "newprodno");
            jo.put("params", params);
            String json = jo.toString(); //转成String类型
            Log.e(">>>", json);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
            HttpProxy.request(httpApi.savePro2(requestBody), new BaseObserver<ResponseBean>(mContext) {
                @Override
                public void onNext(ResponseBean responseBean) {
                    // Only code 200 counts as success; any other code shows the server's info text
                    // and leaves the form as it is.
                    if (responseBean.getCode() == 200) {
                        xSuccess(responseBean.getInfo());
                        // On success the label is dropped and the form cleared; the conversion
                        // rate stays from the last label.
                        scanInfo = null;
                        setText(null);
                    } else {
                        xError(responseBean.getInfo());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server which warehouse owns a scanned location code. If that warehouse is in
     * list_wh, it is selected and its locations are reloaded with the code, so the code is
     * selected once the list arrives. If the warehouse is not in list_wh, nothing changes.
     */
    protected void parseLoccode2Whcode(String loccode) {
        HttpProxy.request(httpApi.parseLoccode2Whcode("whloc", loccode), new MasObserver<WhLoc>(mContext) {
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


    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }

    /**
     * The weight is v1 × iechrate + v2, computed with BigDecimal. For example, v1 "3", rate 2.5
     * and v2 "0.4" give 7.9. The shown quantity is "1" when v2 is any text other than "0",
     * otherwise v1 when v1 is not "0", otherwise "0". So "3" with "0" shows 3, "3" with "0.4"
     * shows 1, and "3" with "0.0" also shows 1. Non-numeric text throws, shows a format error and
     * leaves the stored weight unchanged.
     */
    public void updateScanInfo(String v1 , String v2){
        if(scanInfo==null){
            return;
        }
        try {
            BigDecimal n1=new BigDecimal(v1);
            BigDecimal n2=new BigDecimal(v2);
            BigDecimal val = n1.multiply(BigDecimal.valueOf(iechrate)).add(n2);
            scanInfo.put("weight", val.doubleValue());
            String quantity = "0";
            if(v2!=null && !v2.isEmpty() && !v2.equals("0"))
                quantity="1";
            else if(v1!=null && !v1.isEmpty() && !v1.equals("0"))
                quantity=v1;
            stv_quantity.setCenterString(quantity);
            // setText reads the rate from scanInfo's iexchrate, which the inventory lookup may
            // have replaced; the weight itself is still computed with iechrate.
            setText(scanInfo);
        } catch (Exception e) {
            e.printStackTrace();
            xError("数据格式有问题");
        }
    }

    /**
     * This holds the dialog object built by the latest tap on the count area.
     */
    OnItemClick4TailUpdate dia ;
    @Override
    protected void handleScanResult(String code) {
        try {
            // A split limit of 0 drops trailing empty strings, so a label whose last fields are
            // empty yields fewer than nine entries and is then handled as a possible location
            // code.
            String[] datas = code.split(",", 0);
            // An empty production number becomes "-", and "-" later suppresses the plan lookup.
            String prono = "".equals(datas[6]) ? "-" : datas[6];
            // These two checks return before scanInfo is replaced, so a rejected label leaves the
            // previous label and its rate in place.
            if (ConfigActivity.isSwitchChecked("cf生产上架2") && datas[3].matches(".*[a-z].*")) {
                xError("不允许扫码有小写字母的批号物料");
                return;
            }
            // The pattern must match the whole code: it starts with "01", or it ends with F or H.
            if (ConfigActivity.isSwitchChecked("cfScanCodeCheck_生产上架2") && !datas[0].matches("(01.*|.*[FH])")) {
                xError("生产上架只能扫码物料编码：01开头、F结尾、H结尾");
                return;
            }
            scanInfo = new JSONObject();
            scanInfo.put("invcode", datas[0]);
            scanInfo.put("invname", datas[1]);
            scanInfo.put("spec1", datas[2]);
            scanInfo.put("batno", datas[3]);
            scanInfo.put("label", datas[4]);
            scanInfo.put("weight", datas[5]);
            try{
                // For example, field 5 "25" gives a rate of 25.0, and "abc" gives 1.
                iechrate = Double.parseDouble(datas[5]);
            }catch(Exception e1){iechrate=1;}
            scanInfo.put("iexchrate", iechrate);
            scanInfo.put("prono", prono);
            scanInfo.put("page", datas[7]);
            scanInfo.put("gid", datas[8]);
            // A batch number of 11 or more characters loses its first two, so a 12-character batch
            // number becomes 10 characters. The lowercase check above still tested the unshortened
            // field.
            if (ConfigActivity.isSwitchChecked("cfBatchConver")) {    //是否批次转换，去掉批号前两位
                if (datas[3].length() >= 11) {
                    scanInfo.put("batno", datas[3].substring(2));
                }
            }


            // Each tap builds a new dialog object. Its callback rewrites both fields, and each
            // clear and append fires the text watchers before the explicit updateScanInfo call
            // with the chosen values.
            Runnable cb=new Runnable(){
                @Override
                public void run() {
                    dia= new OnItemClick4TailUpdate(mContext){
                        @Override
                        public void next(int position,String v1, String v2){
                            met_num.getEditableText().clear();
                            met_num.getEditableText().append(v1);
                            met_weinum.getEditableText().clear();
                            met_weinum.getEditableText().append(v2);
                            updateScanInfo(v1,v2);
                        }
                    };
                    dia.onClick(0);
                }
            };
            // The listener is replaced on each accepted label, so a tap always uses the current
            // callback.
            findViewById(R.id.acNum).setClickable(true);
            findViewById(R.id.acNum).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cb.run();
                }
            });
            // This resets the weight to 0 × rate + 0 and fills the fields from scanInfo before the
            // server reply arrives, with the name printed on the label until the lookup gives one.
            stv_invname.setTag(null);
            updateScanInfo("0","0");
            // The lookup uses the label's invcode and spec1. A reply replaces iexchrate in
            // scanInfo and stores the returned code as the name tag, and later setText calls show
            // that tag instead of the label name. iechrate is left unchanged.
            HttpProxy.request(httpApi.scanlabel("inv", scanInfo.getString("invcode"), scanInfo.getString("spec1")), new MasObserver<Scanlabel>(mContext) {
                @Override
                public void next(Scanlabel scanlabel) {
                    if (scanlabel == null) {
                        xError("获取存货信息失败");
                        return;
                    }
                    try {
                        double iexchrate = Double.parseDouble(scanlabel.getIexchrate());
                        scanInfo.put("iexchrate", iexchrate);
                        // The parsed value is discarded. A non-numeric weight throws here and
                        // skips setting the tag, although iexchrate has already been replaced.
                        Double.parseDouble(scanInfo.get("weight").toString());
                        stv_invname.setTag(scanlabel.getCode());
                        stv_invname.setCenterString(scanlabel.getCode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // With the tag cleared, setText falls back to the name printed on the label.
                    stv_invname.setTag(null);
                }
            });
            // Plan weight and plan count are cleared for each label and fetched only for labels
            // carrying a production number. Without them, submit stops at the plan-weight check.
            stv_qty.setCenterString("");
            stv_iqty.setCenterString("");
            // The lookup needs a real production number and all three keys, which the label code
            // above always sets.
            if (!prono.equals("-") && scanInfo.has("spec1") && scanInfo.has("batno") && scanInfo.has("invcode")) {
                selcurstock(scanInfo.getString("invcode"), scanInfo.getString("spec1"), scanInfo.getString("batno"), prono);
            }
        } catch (Exception e) {
            // Any text that is not a valid label is tried as a location code. It is first matched
            // in the current location list; if it is not found there, the server is asked for its
            // warehouse.
            if (super.isLoccode(code)) {
                for (int i = 0; i < list_loc.size(); i++) {
                    if (list_loc.get(i).getLoccode().equals(code)) {
                        ms_loc.setSelectedIndex(i);
                        return;
                    }
                }
                parseLoccode2Whcode(code);
            } else {
                xError("仅支持扫标签和库位");
            }
        }
    }

    /**
     * Callers clearing the form set scanInfo to null first. Clearing met_num and met_weinum fires
     * the text watchers, and those then return at updateScanInfo's null check instead of refilling
     * the fields.
     */
    private void setText(JSONObject jo) {
        if (jo == null) {
            stv_qty.setCenterString("");
            stv_iqty.setCenterString("");
            stv_prono.setCenterString("");
            stv_traycode.setCenterString("");
            stv_invcode.setCenterString("");
            stv_invname.setCenterString("");
            stv_label.setCenterString("");
            stv_batno.setCenterString("");
            stv_spec.setCenterString("");
            stv_weight.setCenterString("");
            met_num.setText("");
            met_weinum.setText("");
        } else {
            try {
                // Reading iexchrate and weight first means a missing rate stops here, before any
                // field is filled.
                Double val1 = jo.getDouble("iexchrate"); //换算率
                Double val2 = Double.parseDouble(jo.get("weight").toString()); //重量

                stv_prono.setCenterString(jo.has("prono") ? jo.getString("prono") : "");
                stv_traycode.setCenterString(jo.has("traycode") ? jo.getString("traycode") : "");
                stv_invcode.setCenterString(jo.has("invcode") ? jo.getString("invcode") : "");
                // The name from the inventory lookup takes precedence over the name on the label.
                if (stv_invname.getTag() != null) {
                    stv_invname.setCenterString(stv_invname.getTag().toString());
                } else {
                    stv_invname.setCenterString(jo.has("invname") ? jo.getString("invname") : "");
                }
                stv_label.setCenterString(jo.has("label") ? jo.getString("label") : "");
                stv_batno.setCenterString(jo.has("batno") ? jo.getString("batno") : "");
                stv_spec.setCenterString(jo.has("spec1") ? jo.getString("spec1") : "");
                // After updateScanInfo the weight is stored as a double, so it shows in double
                // form, such as "7.9".
                stv_weight.setCenterString(jo.has("weight") ? jo.getString("weight") : "");
            } catch (JSONException e) {
                e.printStackTrace();
                xError("json解析错误!请联系管理员");
            }
        }
    }

    private void getWareHouse() {
        HttpProxy.request(httpApi.getWhs("whlist"), new RowObserver<WareHouse>(mContext) {
            @Override
            public void onNext(List<WareHouse> list) {
                // An empty reply leaves list_wh empty, so submit keeps asking for a location.
                if (list.size() == 0) {
                    xError("系统获取仓号列表失败,请联系管理员");
                    return;
                }
                list_wh = list;
                List<String> str_list = new ArrayList<>();
                for (int i = 0; i < list_wh.size(); i++) {
                    if (i == 0) {
                        // The "NOT_INIT_LOC" marker makes the first warehouse's location reply
                        // select index 0.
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
     * A null reply means no plan data, and the plan fields stay empty.
     */
    private void selcurstock(String einvcode, String spec, String batno, String prono) {
        // The plan weight and plan count come from the server for this item, spec, batch and
        // production number. Submit needs the plan weight to be filled.
        HttpProxy.request(httpApi.selcurstock2("selprocurstock", einvcode, spec, batno, prono), new MasObserver<MasQty>(mContext) {
            @Override
            public void next(MasQty masQty) {
                if (masQty == null) {
                    xError("请配置库位信息");
                    return;
                }
                stv_qty.setCenterString(masQty.getQty());
                stv_iqty.setCenterString(masQty.getIqty());
            }
        });
    }

    private void getLoclist(String whcode, String loccode) {
        Observable<RowRes<Location>> o;
        // The cfSapKWFilter switch picks which location source is queried; both replies are
        // handled in the same way below.
        if (ConfigActivity.isSwitchChecked("cfSapKWFilter"))
            o = httpApi.getSAPLoc(whcode);
        else
            o = httpApi.getLocs1("loclist", whcode);
        HttpProxy.request(o, new RowObserver<Location>(mContext) {
            @Override
            public void onNext(List<Location> list) {
                // An empty reply keeps the previous location list and spinner items.
                if (list.size() == 0) {
                    xError("系统库位列表失败,请联系管理员");
                    return;
                }
                // A placeholder is inserted at index 0 of the reply list, so spinner item i still
                // maps to list_loc.get(i), and index 0 is the placeholder.
                list.add(0, CommonUtil.getEmptyLocation());
                // When several requests are pending, each reply replaces the list, so the reply
                // that arrives last wins.
                list_loc = list;
                List<String> str_list = new ArrayList<>();
                for (int i = 0; i < list_loc.size(); i++) {
                    str_list.add(list_loc.get(i).getLocname());
                }
                ms_loc.setItems(str_list);
                adapter_loc.notifyDataSetChanged();
                // With null, no selection is made in code; with "NOT_INIT_LOC", index 0 is
                // selected; otherwise the loop has no break, so the last entry with an equal
                // loccode is selected, and a code not in the list leaves the selection unchanged.
                if(loccode!=null){
                    if("NOT_INIT_LOC".equals(loccode)){
                        ms_loc.setSelectedIndex(0);
                    }else {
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
}
