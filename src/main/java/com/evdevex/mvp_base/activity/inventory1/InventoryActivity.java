/*
 * Runs a handheld stock-count screen for one count sheet passed in by the launching intent. Labels
 * are scanned into a local list, edited, and then submitted to the server or sent for deletion
 * against the selected storage location. onCreate reads the sheet fields, initView wires the
 * widgets and listeners, and initData shows the header and loads the warehouse's locations, which
 * sets the default location. Scanned text arrives in handleScanResult, which parses a
 * comma-separated label for addLabel or otherwise treats the text as a location code. A second tab
 * shows server totals, which getTotal reloads when that tab opens, the spinner selection changes,
 * or a total row is edited or deleted.
 */
package com.evdevex.mvp_base.activity.inventory1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.layout.XUILinearLayout;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinner;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinnerAdapter;
import com.xuexiang.xui.widget.tabbar.TabControlView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.activity.ConfigActivity;
import com.evdevex.mvp_base.adapter.InventoryLabelAdapter;
import com.evdevex.mvp_base.adapter.InventoryListAdapter;
import com.evdevex.mvp_base.beans.InventoryLabel;
import com.evdevex.mvp_base.beans.InventoryList;
import com.evdevex.mvp_base.beans.Location;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.Scanlabel;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.MasObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.OnItemClick4TailUpdate;
import com.evdevex.mvp_base.utill.OnItemLongClick4Delete;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on BaseActivity for mContext, httpApi, scanner, isLoccode and the xSuccess, xError and
 * xWarning messages, and registers itself as the click listener for the three buttons.
 */
public class InventoryActivity extends BaseActivity {
    /**
     * Id of the count sheet, sent as a string to getTotal and as a number in the submit and delete
     * payloads.
     */
    private Long gid;
    private String inventoryno;
    private String whcode;
    private String whname;
    private String ddate;
    private SuperTextView stv_ddate;
    private SuperTextView stv_inventoryno;
    private SuperTextView stv_whname;
    private TitleBar tb_back;
    private MaterialSpinner ms_loc;
    private MaterialSpinnerAdapter<String> adapter_loc;
    /**
     * Locations of the warehouse, in the same order as the spinner's item names, so a spinner
     * position indexes straight into this list.
     */
    private List<Location> list_loc = new ArrayList<>();
    private XUILinearLayout ll_btn;
    private ButtonView btn_scan;
    private ButtonView btn_del;
    private ButtonView btn_submit;
    private TabControlView tcv_select;
    private RecyclerView iv_bill;
    private InventoryListAdapter inventoryListAdapter;
    private RecyclerView rlv_bill;
    private InventoryLabelAdapter inventoryLabelAdapter;
    /**
     * Scanned rows held only on the device until submit or delete succeeds; shown in rlv_bill.
     */
    private List<InventoryLabel> rlvList = new ArrayList<>();
    /**
     * Server totals for the sheet and current location, shown in iv_bill and refilled by getTotal.
     */
    private List<InventoryList> ivList = new ArrayList<>();
    /**
     * The row each merged label's code went into, so a merged label is not counted twice while
     * its row is listed.
     */
    private Map<String, InventoryLabel> mergedLabels = new HashMap<>();
    /**
     * Selected location code: the first location once the list loads, then whatever the spinner or
     * a scanned location code sets; every totals request and payload uses it.
     */
    private String loccode;
    /**
     * Tab titles, also passed as their values; the tab listener compares the title with index 0 to
     * choose the scan-detail view.
     */
    private String[] tabList = { "扫码明细", "盘点汇总" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_inventory);
        // Every sheet field comes from the Bundle stored under the extra "bundle", so the caller
        // must supply it.
        Bundle bundle = intent.getBundleExtra("bundle");
        this.gid = bundle.getLong("gid");
        this.inventoryno = bundle.getString("inventoryno");
        this.whcode = bundle.getString("whcode");
        this.whname = bundle.getString("whname");
        this.ddate = bundle.getString("ddate");
        // initView must run after setContentView so findViewById finds the widgets, and before
        // initData, which writes into them.
        initView();
        initData();
    }

    private void initView() {
        stv_ddate = findViewById(R.id.stv_ddate);
        ll_btn = findViewById(R.id.ll_btn);
        stv_inventoryno = findViewById(R.id.stv_inventoryno);
        stv_whname = findViewById(R.id.stv_whname);
        tb_back = findViewById(R.id.tb_back);
        tb_back.setTitle("PDA盘点");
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
        btn_del = findViewById(R.id.btn_del);
        btn_del.setOnClickListener(this);

        ms_loc = findViewById(R.id.ms_loc);
        // Starts empty; getLoclist fills it through ms_loc.setItems once the locations arrive.
        adapter_loc = new MaterialSpinnerAdapter<>(mContext, new ArrayList<String>());
        ms_loc.setAdapter(adapter_loc);
        ms_loc.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Relies on list_loc having the same order as the spinner items built in
                // getLoclist.
                loccode = list_loc.get(position).getLoccode();
                getTotal();
            }
        });
        tcv_select = findViewById(R.id.tcv_select);
        try {
            tcv_select.setItems(tabList, tabList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener uses iv_bill and rlv_bill, which are assigned further down; it only runs on
        // a later tab change, by which time both are set.
        tcv_select.setOnTabSelectionChangedListener(new TabControlView.OnTabSelectionChangedListener() {
            @Override
            public void newSelection(String title, String value) {
                // The scan tab shows the local list and the buttons; the totals tab hides the
                // buttons, which act only on the scanned list and the scanner, and reloads the
                // totals.
                if (tabList[0].equals(title)) {
                    iv_bill.setVisibility(View.GONE);
                    rlv_bill.setVisibility(View.VISIBLE);
                    ll_btn.setVisibility(View.VISIBLE);
                } else {
                    iv_bill.setVisibility(View.VISIBLE);
                    rlv_bill.setVisibility(View.GONE);
                    ll_btn.setVisibility(View.GONE);
                    getTotal();
                }
            }
        });
        iv_bill = findViewById(R.id.iv_bill);
        iv_bill.setLayoutManager(new LinearLayoutManager(this));
        inventoryListAdapter = new InventoryListAdapter(ivList);
        iv_bill.setAdapter(inventoryListAdapter);
        // A long press on a total row deletes it on the server by its gid, and on code 200 reloads
        // the totals so the list matches the server.
        inventoryListAdapter.setOnItemLongClickListener(new OnItemLongClick4Delete(mContext) {
            @Override
            public void next(int position) {
                InventoryList item=ivList.get(position);
                HttpProxy.request(httpApi.deleteInventoryInfoList(""+item.getGid()), new BaseObserver<ResponseBean>(mContext) {
                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if(200==responseBean.getCode()){
                            xSuccess(responseBean.getInfo());
                            getTotal();
                        }else{
                            xError(responseBean.getInfo());
                        }
                    }
                });
            }
        });
        // Editing a total row recomputes its base quantity from the row's spec, used as a per-unit
        // rate rounded to two decimals, then sends both quantities to the server.
        inventoryListAdapter.setmOnItemClickListener(new OnItemClick4TailUpdate(this) {
            @Override
            public void next(int position, String num, String tail) {
                try {
                    InventoryList item=ivList.get(position);
                    double iechrate =0;
                    try {
                        // Formatting and then parsing again rounds the spec, e.g. "2.456" becomes
                        // "2.46"; Locale.ROOT keeps the dot separator so the parse works under any
                        // device locale.
                        String new_spec= String.format(Locale.ROOT, "%.2f",Double.parseDouble(item.getSpec()));
                         iechrate =Double.parseDouble(new_spec);
                    }catch (Exception e){
                        e.printStackTrace();
                        // A non-numeric spec is reported but is not fatal: the rate stays 0, so
                        // the base quantity equals the tail.
                        xError("规格不是数值，自动转为0");
                    }

                    double qty = Double.parseDouble(num);
                    // E.g. rate 2.5, num 4 and tail 1 give iqty 11; the values go to the server as
                    // "4.0" and "11.0".
                    double iqty = iechrate * qty + Double.parseDouble(tail);
                    HttpProxy.request(httpApi.updateInventoryInfoList(""+item.getGid(),""+qty,""+iqty), new BaseObserver<ResponseBean>(mContext) {
                        @Override
                        public void onNext(ResponseBean responseBean) {
                            if(200==responseBean.getCode()){
                                xSuccess(responseBean.getInfo());
                                getTotal();
                            }else{
                                xError(responseBean.getInfo());
                            }

                        }
                    });
                } catch (Exception e) {
                    // A non-numeric num or tail lands here, and nothing is sent.
                    e.printStackTrace();
                    xError("数据格式有问题");
                }
            }
        });
        // The screen starts on the scan tab, with the totals hidden until the other tab is picked.
        iv_bill.setVisibility(View.GONE);

        rlv_bill = findViewById(R.id.rlv_bill);
        rlv_bill.setLayoutManager(new LinearLayoutManager(this));
        inventoryLabelAdapter = new InventoryLabelAdapter(rlvList);
        rlv_bill.setAdapter(inventoryLabelAdapter);
        // Edits to a scanned row change only the local copy: qty becomes num and iqty is
        // recomputed from the row's rate, e.g. rate 2.5, num 4 and tail 1 give 11.
        inventoryLabelAdapter.setmOnItemClickListener(new OnItemClick4TailUpdate(mContext) {
            @Override
            public void next(int position, String num, String tail) {
                try {
                    double qtyValue = Double.parseDouble(num);
                    rlvList.get(position).setQty(qtyValue);
                    rlvList.get(position).setIqty(rlvList.get(position).getIechrate() * qtyValue + Double.parseDouble(tail));
                    inventoryLabelAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    xError("数据格式有问题");
                }
            }
        });
        // A long press removes the scanned row locally only; any labels merged into it no longer
        // match a listed row, so they can be scanned again.
        inventoryLabelAdapter.setOnItemLongClickListener(new OnItemLongClick4Delete(mContext) {
            @Override
            public void next(int position) {
                rlvList.remove(position);
                inventoryLabelAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }

    private void initData() {
        stv_ddate.setCenterString(ddate);
        stv_inventoryno.setCenterString(inventoryno);
        stv_whname.setCenterString(whname);
        // Loading the locations sets loccode, which getTotal, submit and delete all need.
        getLoclist();
    }

    private void getLoclist() {
        HttpProxy.request(httpApi.getLocs1("loclist", whcode), new RowObserver<Location>(mContext) {

            @Override
            public void onNext(List<Location> list) {
                // With no locations, loccode stays unset and the spinner stays empty.
                if (list.size() == 0) {
                    xError("系统库位列表失败,请联系管理员");
                } else {
                    // list_loc is replaced rather than refilled, and the names are built in the
                    // same order, so spinner positions stay aligned with it.
                    list_loc = list;
                    List<String> str_list = new ArrayList<>();
                    for (int i = 0; i < list_loc.size(); i++) {
                        str_list.add(list_loc.get(i).getLocname());
                    }
                    // The first location becomes the default before the user picks one.
                    loccode = list_loc.get(0).getLoccode();
                    ms_loc.setItems(str_list);
                    adapter_loc.notifyDataSetChanged();
                }
            }
        });
    }

    private void getTotal() {
        // Totals are filtered by the sheet gid and the current loccode.
        HttpProxy.request(httpApi.getTotal(""+gid, loccode), new RowObserver<InventoryList>(mContext) {
            @Override
            public void onNext(List<InventoryList> list) {
                // The list object the adapter was built with is refilled in place instead of being
                // assigned a new list.
                ivList.clear();
                for(InventoryList iv:list){
                    ivList.add(iv);
                }
                inventoryListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends every scanned row, together with the sheet gid and current loccode, in one JSON body;
     * on code 200 the local list is cleared, otherwise the rows stay and the server message is
     * shown.
     */
    private void submit() throws JSONException {
        JSONArray ja = new JSONArray();
        // An empty list only raises a warning, and no request is made.
        if (rlvList.size() == 0) {
            xWarning("请扫描标签");
            return;
        }
        JSONObject jl;
        for (InventoryLabel label : rlvList) {
            jl = new JSONObject();
            jl.put("labelcode", label.getLabelCode());
            jl.put("invcode", label.getInvcode());
            jl.put("batno", label.getBatno());
            jl.put("spec", label.getSpec());
            jl.put("qty", label.getQty());
            jl.put("iqty", label.getIqty());
            ja.put(jl);
        }

        JSONObject jo = new JSONObject();
        jo.put("gid", this.gid);
        jo.put("loccode", loccode);
        jo.put("rows", ja);

        // Body shape:
        // {"gid":…,"loccode":…,"rows":[{"labelcode","invcode","batno","spec","qty","iqty"},…]}.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jo.toString());
        HttpProxy.request(httpApi.saveInventoryLabel(requestBody), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean responseBean) {
                if (200 == responseBean.getCode()) {
                    xSuccess(responseBean.getInfo());
                    rlvList.clear();
                    inventoryLabelAdapter.notifyDataSetChanged();
                } else {
                    xError(responseBean.getInfo());
                }
            }
        });
    }

    /**
     * Builds the same payload as submit but posts it to deleteLabelcode; it is reached only
     * through the confirmation dialog in onClick, and code 200 clears the local list too.
     */
    private void delete() throws JSONException {
        JSONArray ja = new JSONArray();
        if (rlvList.size() == 0) {
            xWarning("请扫描标签");
            return;
        }
        JSONObject jl;
        for (InventoryLabel label : rlvList) {
            jl = new JSONObject();
            jl.put("labelcode", label.getLabelCode());
            jl.put("invcode", label.getInvcode());
            jl.put("batno", label.getBatno());
            jl.put("spec", label.getSpec());
            jl.put("qty", label.getQty());
            jl.put("iqty", label.getIqty());
            ja.put(jl);
        }

        JSONObject jo = new JSONObject();
        jo.put("gid", this.gid);
        jo.put("loccode", loccode);
        jo.put("rows", ja);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jo.toString());
        HttpProxy.request(httpApi.deleteLabelcode(requestBody), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean responseBean) {
                if (200 == responseBean.getCode()) {
                    xSuccess(responseBean.getInfo());
                    rlvList.clear();
                    inventoryLabelAdapter.notifyDataSetChanged();
                } else {
                    xError(responseBean.getInfo());
                }
            }
        });
    }

    /**
     * Adds a scanned label to the local scan list, which is not sent until submit. A label code
     * already in the list, or merged into a listed row, is rejected. A different label with the
     * same invcode, spec and batno is merged into the existing row through the quantity dialog
     * instead of adding a new row. Only a label matching neither rule triggers a server lookup
     * that appends a new row.
     */
    private void addLabel(JSONObject jo) throws JSONException {
        // pos tracks the index of the row being checked, so the merge dialog can target that row.
        int pos = -1;
        // A code that was never merged maps to null, and no null row is ever added, so this
        // rejects only codes whose merge row is still listed.
        if (rlvList.contains(mergedLabels.get(jo.getString("label")))) {
            xWarning(jo.getString("label") + "已扫描");
            return;
        }
        for (InventoryLabel label : rlvList) {
            pos++;
            // The same label code as a listed row is rejected before the merge rule can apply.
            if (label.getLabelCode().equals(jo.getString("label"))) {
                xWarning(label.getLabelCode() + "已扫描");
                return;
            }
            // All three keys must match: invcode, spec1 and batno. Only the first matching row is
            // used, because the method returns straight after.
            if (label.getInvcode().equals(jo.getString("invcode")) &&
                    label.getSpec().equals(jo.getString("spec1")) &&
                    label.getBatno().equals(jo.getString("batno"))) {
                // pos keeps changing, so the inner classes capture this fixed copy.
                int finalPos = pos;
                // The merge dialog is opened on the UI thread because handleScanResult may be called from
                // the scanner's thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Opens the quantity dialog for the matching row and adds the entry onto
                        // that row rather than replacing it, e.g. qty 3 and iqty 7.5 at rate 2.5,
                        // with num 2 and tail 0.5, become qty 5 and iqty 13.
                        new OnItemClick4TailUpdate(mContext) {

                            @Override
                            public void next(int position, String num, String tail) {
                                try {
                                    double qtyValue = Double.parseDouble(num);
                                    rlvList.get(position).setQty(rlvList.get(position).getQty()+qtyValue);
                                    rlvList.get(position).setIqty(rlvList.get(position).getIqty() + (rlvList.get(position).getIechrate() * qtyValue + Double.parseDouble(tail)));
                                    // Recorded only once the numbers parse, so bad input leaves
                                    // the label unrecorded and it can be scanned again.
                                    mergedLabels.put(jo.getString("label"), rlvList.get(position));
                                    inventoryLabelAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    xError("数据格式有问题");
                                }
                            }
                        }.onClick(finalPos);
                    }
                });
                // Returning here means a merged scan never reaches the server lookup, even though
                // the dialog finishes later.
                return;
            }
        }

        // With no local match, the server is asked for the item by invcode, spec1 and batno; the
        // new row starts at qty 1 with iqty equal to the rate.
        HttpProxy.request(httpApi.scanlabel2("inv", jo.getString("invcode"), jo.getString("spec1"), jo.getString("batno")), new MasObserver<Scanlabel>(mContext) {
            @Override
            public void next(Scanlabel scanlabel) {
                if (scanlabel == null) {
                    xError("获取存货信息失败");
                } else {
                    try {
                        // If the exchange rate can't be parsed, no row is added and the lookup
                        // failure is shown.
                        double iexchrate = Double.parseDouble(scanlabel.getIexchrate());
                        InventoryLabel inventoryLabel = new InventoryLabel();
                        inventoryLabel.setLabelCode(jo.getString("label"));
                        inventoryLabel.setInvcode(jo.getString("invcode"));
                        inventoryLabel.setSpec(jo.getString("spec1"));
                        inventoryLabel.setCode(scanlabel.getCode());
                        inventoryLabel.setQty(1d);
                        inventoryLabel.setIechrate(iexchrate);
                        inventoryLabel.setIqty(iexchrate);
                        inventoryLabel.setBatno(jo.getString("batno"));
                        inventoryLabel.setStatus1(scanlabel.getStatus1());
                        rlvList.add(inventoryLabel);
                        inventoryLabelAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        xError("获取存货信息失败");
                    }
                }
            }
        });
    }

    @Override
    protected void handleScanResult(String code) {
        try {
            // A limit of 0 drops trailing empty fields, so fewer than nine fields left after that
            // throws and the text is tried as a location instead.
            String[] datas = code.split(",", 0);
            JSONObject jo = new JSONObject();
            jo.put("invcode", datas[0]);
            jo.put("code", datas[1]);
            jo.put("spec1", datas[2]);
            jo.put("batno", datas[3]);
            // With cfBatchConver on, a batno of 11 or more characters loses its first two, e.g.
            // "AB123456789" becomes "123456789"; shorter ones are kept.
            if (ConfigActivity.isSwitchChecked("cfBatchConver") && datas[3].length() >= 11) {
                jo.put("batno", datas[3].substring(2));
            }
            jo.put("label", datas[4]);
            jo.put("weight", datas[5]);
            jo.put("pocode", datas[6]);
            jo.put("page", datas[7]);
            jo.put("gid", datas[8]);
            addLabel(jo);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one thrown from addLabel, leads here. An exact match in
            // list_loc moves the spinner and loccode to that location; otherwise an error names
            // the code.
            if (super.isLoccode(code)) {
                for (int i = 0; i < list_loc.size(); i++) {
                    if (code.equals(list_loc.get(i).getLoccode())) {
                        ms_loc.setSelectedIndex(i);
                        // loccode is assigned here directly rather than left to the spinner
                        // listener.
                        loccode = code;
                        return;
                    }
                }
                xError(code + "库位不存在");
            } else {
                xError("请扫描标签");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan: {
                // scanner is inherited from BaseActivity.
                scanner.startScan();
                break;
            }
            case R.id.btn_submit: {
                try {
                    // A JSONException from building the payload is only logged.
                    submit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.btn_del: {
                // Deletion needs confirmation; delete runs only from the positive button.
                new MaterialDialog.Builder(mContext).content("是否删除")
                        .positiveText("是")
                        .negativeText("否")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                try {
                                    delete();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();

                break;
            }
            default: {
                xError("无法处理点击事件");
                break;
            }
        }
    }

}
