/*
 * Runs a count of stock at one storage location of a warehouse: it loads the warehouse's
 * locations, then shows the book stock of the chosen location as an editable label list next to a
 * server-side summary of what has been counted. Header values (gid, count number, warehouse code
 * and name, date) arrive in the launching intent and stay fixed, while loccode, rlvList and ivList
 * are shared state that every loader, scan handler and button reads or rewrites. The first server
 * call, getLoclist, sets loccode and then calls getStock; later location changes from the spinner
 * or from a scanned location code reload both lists. Scanned labels are checked against rlvList
 * and added after an item lookup, row edits change only the local list, and submit or delete post
 * the whole list as JSON and clear it on success.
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
import com.evdevex.mvp_base.utill.CGDialogUtils;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.OnItemClick4TailUpdate;
import com.evdevex.mvp_base.utill.OnItemLongClick4Delete;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Button clicks are routed through this activity's onClick, and scanner input reaches
 * handleScanResult, both overriding BaseActivity hooks.
 */
public class InventoryByPosActivity extends BaseActivity {


    private ButtonView btn_scan;
    private ButtonView btn_submit;
    private ButtonView btn_del;

    /**
     * Read from the launching bundle; sent as a string to getTotal and as "gid" in the submit and
     * delete bodies.
     */
    private Long gid;
    private String inventoryno;
    private String ddate;
    private String whname;
    private String whcode;

    private SuperTextView stv_ddate;
    private SuperTextView stv_inventoryno;
    private SuperTextView stv_whname;
    private MaterialSpinner ms_loc;
    private MaterialSpinnerAdapter<String> adapter_loc;

    private InventoryListAdapter inventoryListAdapter;
    private InventoryLabelAdapter inventoryLabelAdapter;

    private TabControlView tcv_select;
    private RecyclerView iv_bill;
    private RecyclerView rlv_bill;

    private TitleBar tb_back;

    private XUILinearLayout ll_btn;

    /**
     * Replaced as a whole by getLoclist; its order matches the spinner items, so a spinner
     * position is also an index here.
     */
    private List<Location> list_loc = new ArrayList<>();
    /**
     * Local, editable label rows for the current location; cleared and refilled in place but never
     * reassigned, and the only source of submit and delete rows.
     */
    private List<InventoryLabel> rlvList = new ArrayList<>();
    private List<InventoryList> ivList = new ArrayList<>();

    /**
     * Used as both titles and values of the tab control; the tab listener compares the selected
     * title with the first entry to choose the view.
     */
    private String[] tabList = {"存货明细", "盘点汇总"};

    /**
     * Stays null until getLoclist gets at least one location; afterwards set by the spinner, a
     * scanned location code, or the first location.
     */
    private String loccode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取数据源
        Intent intent = this.getIntent();
        setContentView(R.layout.activity_inventory);
        // The caller must put a Bundle under the "bundle" extra, or the next line fails on null;
        // absent keys give 0 for gid and null for the strings.
        Bundle bundle = intent.getBundleExtra("bundle");
        gid = bundle.getLong("gid");
        inventoryno = bundle.getString("inventoryno");
        whcode = bundle.getString("whcode");
        whname = bundle.getString("whname");
        ddate = bundle.getString("ddate");
        // The views must exist before initData writes the header texts into them.
        initView();
        initData();
    }

    CGDialogUtils dialogUtils;
    private void initView() {
        stv_ddate = findViewById(R.id.stv_ddate);
        ll_btn = findViewById(R.id.ll_btn);
        stv_inventoryno = findViewById(R.id.stv_inventoryno);
        stv_whname = findViewById(R.id.stv_whname);

        //返回
        tb_back = findViewById(R.id.tb_back);
        tb_back.setTitle("库位盘点");

        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tb_back.addAction(new TitleBar.TextAction("设置") {
            @Override
            public void performAction(View view) {
                // Returns quietly if the dialog helper has not been built yet.
                if (dialogUtils == null)
                    return;
                dialogUtils.showMultiChoiceDialog(InventoryByPosActivity.this, "配置", null);
            }
        });
        // Only one option is offered, so any non-empty selection means that option is ticked.
        dialogUtils = new CGDialogUtils(new String[]{"只提交有变化的记录行"}, new String[0]);
        dialogUtils.setListener(new CGDialogUtils.MultiChoiceDialogListener(){

            @Override
            public void onItemsSelected(String[] items) {
                // Turns notPostNoChange on while the option is ticked and off when it is cleared;
                // submit reads the flag at send time.
                if (items.length > 0) {
                    notPostNoChange = true;
                } else {
                    notPostNoChange = false;
                }
            }
        });
        //扫描
        btn_scan = findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        // The scan button is hidden. Scans come in through handleScanResult.
        btn_scan.setVisibility(View.GONE);

        //提交
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        //删除
        btn_del = findViewById(R.id.btn_del);
        btn_del.setOnClickListener(this);

        ms_loc = findViewById(R.id.ms_loc);
        adapter_loc = new MaterialSpinnerAdapter<>(mContext, new ArrayList<String>());
        ms_loc.setAdapter(adapter_loc);

        ms_loc.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // The position is valid in list_loc because the spinner items were built from that
                // list in the same order.
                loccode = list_loc.get(position).getLoccode();
                //刷新数据
                getTotal();
                // Changing location drops any unsubmitted scans or edits, because getStock clears
                // rlvList before refilling it.
                getStock();
            }
        });

        tcv_select = findViewById(R.id.tcv_select);
        // A failure here is only logged; the rest of the view setup still runs.
        try {
            tcv_select.setItems(tabList,tabList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tcv_select.setOnTabSelectionChangedListener(new TabControlView.OnTabSelectionChangedListener() {
            @Override
            public void newSelection(String newItem, final String newValue) {
                // The first tab shows the editable label list with its buttons, and the other tab
                // shows the summary and refetches it each time it is opened; both views are found
                // later in initView, before any tab can be tapped.
                if (tabList[0].equals(newItem)) {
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

        //存货汇总列表
        iv_bill = findViewById(R.id.iv_bill);
        iv_bill.setLayoutManager(new LinearLayoutManager(this));
        inventoryListAdapter = new InventoryListAdapter(ivList);

        iv_bill.setAdapter(inventoryListAdapter);


        // A long press on a summary row deletes that record on the server by its gid and then
        // reloads the summary; ivList itself is not edited.
        inventoryListAdapter.setOnItemLongClickListener(new OnItemLongClick4Delete(mContext){
            @Override
            public void next(int position) {
                InventoryList item = ivList.get(position);
                HttpProxy.request(httpApi.deleteInventoryInfoList(item.getGid()+""), new BaseObserver<ResponseBean>(mContext){
                    @Override
                    public void onNext(ResponseBean response) {
                        if (200 == response.getCode()) {
                            xSuccess(response.getInfo());
                            getTotal();
                        } else {
                            xError(response.getInfo());
                        }
                    }
                });

            }
        });
        inventoryListAdapter.setmOnItemClickListener(new OnItemClick4TailUpdate(InventoryByPosActivity.this) {
            @Override
            public void next(int position, String qty, String tailqty) {
                try {
                    InventoryList item = ivList.get(position);
                    // The spec is treated as the unit rate, rounded to two decimals, so a spec of
                    // "2.5" gives 2.50; a non-numeric spec leaves the rate at 0 with a warning and
                    // the update still goes out.
                    double iechrate = 0;
                    try {
                        String str = String.format(Locale.ROOT, "%.2f", Double.parseDouble(item.getSpec()));
                        iechrate = Double.parseDouble(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                        xError("规格不是数值，自动转为0");
                    }
                    double iQty = Double.parseDouble(qty);
                    // Total units are rate times packages plus loose units: spec "12", qty "3" and
                    // tail "5" give 12 × 3 + 5 = 41.
                    double iIqty = iechrate * iQty + Double.parseDouble(tailqty);

                    // Doubles are sent as strings, so the example above posts "3.0" and "41.0".
                    HttpProxy.request(httpApi.updateInventoryInfoList(item.getGid()+"", iQty+"", iIqty+""), new BaseObserver<ResponseBean>(mContext){
                        @Override
                        public void onNext(ResponseBean response) {
                            if (200 == response.getCode()) {
                                xSuccess(response.getInfo());
                                getTotal();
                            } else {
                                xError(response.getInfo());
                            }
                        }
                    });

                } catch (Exception e) {
                    // Reached when qty or tailqty is not a number; no request is sent.
                    e.printStackTrace();
                    xError("数据格式有问题");
                }
            }
        });
        // Hidden at start so the visible list matches the first tab.
        iv_bill.setVisibility(View.GONE);

        //存货列表
        rlv_bill = findViewById(R.id.rlv_bill);
        rlv_bill.setLayoutManager(new LinearLayoutManager(this));
        inventoryLabelAdapter = new InventoryLabelAdapter(rlvList);

        rlv_bill.setAdapter(inventoryLabelAdapter);

        // Edits change only the local row; nothing reaches the server until submit. With a rate of
        // 12, qty "2" and tail "3", iqty becomes 27.
        inventoryLabelAdapter.setmOnItemClickListener(new OnItemClick4TailUpdate(mContext){

            @Override
            public void next(int position, String qtyStr, String tailQtyStr) {
                try {
                    double iQty = Double.parseDouble(qtyStr);
                    rlvList.get(position).setQty(iQty);
                    rlvList.get(position).setIqty(rlvList.get(position).getIechrate() * iQty + Double.parseDouble(tailQtyStr));
                    inventoryLabelAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    xError("数据格式有问题");
                }
            }
        });
        inventoryLabelAdapter.setOnItemLongClickListener(new OnItemLongClick4Delete(mContext){

            @Override
            public void next(int position) {
                // Removal is local only; the row is simply left out of a later submit or delete.
                rlvList.remove(position);
                inventoryLabelAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        stv_ddate.setCenterString(ddate);
        stv_inventoryno.setCenterString(inventoryno);
        stv_whname.setCenterString(whname);
        // Starts the load chain; the location list must arrive before stock can be loaded for a
        // location.
        getLoclist();
    }

    private void getLoclist() {
        HttpProxy.request(httpApi.getLocs1("loclist", whcode), new RowObserver<Location>(mContext){
            @Override
            public void onNext(List<Location> locs) {
                // With no locations loccode stays null and no stock is loaded.
                if (locs.size() == 0) {
                    xError("系统库位列表失败,请联系管理员");
                } else {
                    list_loc = locs;
                    List<String> str_list = new ArrayList<>();
                    for (int i = 0; i < list_loc.size(); i++) {
                        str_list.add(list_loc.get(i).getLocname());
                    }
                    // The first location is the default; only its stock is loaded here, and the
                    // summary is fetched once the summary tab is opened or the location changes.
                    loccode = list_loc.get(0).getLoccode();
                    ms_loc.setItems(str_list);
                    adapter_loc.notifyDataSetChanged();
                    getStock();
                }
            }
        });
    }

    private void getTotal() {
        HttpProxy.request(httpApi.getTotal(gid+"", loccode), new RowObserver<InventoryList>(mContext){
            @Override
            public void onNext(List<InventoryList> inventoryLists) {
                // Rows are copied into the existing list so the adapter built on ivList sees them.
                ivList.clear();
                for (InventoryList item : inventoryLists) {
                    ivList.add(item);
                }
                inventoryListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getStock() {
        HttpProxy.request(httpApi.getPosStock(whcode, loccode), new RowObserver<Scanlabel>(mContext){
            @Override
            public void onNext(List<Scanlabel> stocks) {
                // Any scans or edits not yet submitted are discarded here.
                rlvList.clear();
                for (Scanlabel scanlabel : stocks) {
                    try {
                        // A missing rate counts as 1 and a missing qty as 0, so a row with no
                        // rate, qty "4" and iqty "48" becomes rate 1, qty 4, iqty 48.
                        if (scanlabel.getIexchrate() == null) {
                            scanlabel.setIexchrate("1");
                        }
                        if (scanlabel.getQty() == null) {
                            scanlabel.setQty("0");
                        }
                        double iEchRate = Double.parseDouble(scanlabel.getIexchrate());
                        InventoryLabel label = new InventoryLabel();
                        label.setLabelCode(scanlabel.getLabelcode());
                        label.setInvcode(scanlabel.getInvcode());
                        label.setSpec(scanlabel.getSpec1());
                        label.setCode(scanlabel.getCode());
                        label.setQty(Double.parseDouble(scanlabel.getQty()));
                        label.setIechrate(iEchRate);
                        label.setStatus1(scanlabel.getStatus1());
                        // A missing or non-numeric iqty throws, and the catch below drops only
                        // this row; the other rows are still added.
                        label.setIqty(Double.parseDouble(scanlabel.getIqty()));
                        label.setBatno(scanlabel.getBatno());
                        rlvList.add(label);
                    } catch (Exception e) {
                        e.printStackTrace();
                        xError(e.getMessage());
                    }
                }
                inventoryLabelAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Set from the settings dialog; when true, submit sends only rows whose iqty differs from
     * their original iqty.
     */
    boolean notPostNoChange = false;
    private void submit() throws JSONException {
        JSONArray ja = new JSONArray();
        // An empty list sends nothing and only shows a warning.
        if (rlvList.size() == 0) {
            xWarning("请扫描标签");
            return;
        } else {
            for (InventoryLabel label : rlvList) {
                if (notPostNoChange) {
                    // Rows are compared by exact double equality; scanned rows start with an
                    // original iqty of 0, so they pass whenever their iqty is non-zero.
                    if ( label.getIqty() != label.getOriginIqty()) {
                        JSONObject jl = new JSONObject();
                        jl.put("labelcode", label.getLabelCode());
                        jl.put("invcode", label.getInvcode());
                        jl.put("batno", label.getBatno());
                        jl.put("spec", label.getSpec());
                        jl.put("qty", label.getQty());
                        jl.put("iqty", label.getIqty());
                        ja.put(jl);
                    }
                } else {
                    JSONObject jl = new JSONObject();
                    jl.put("labelcode", label.getLabelCode());
                    jl.put("invcode", label.getInvcode());
                    jl.put("batno", label.getBatno());
                    jl.put("spec", label.getSpec());
                    jl.put("qty", label.getQty());
                    jl.put("iqty", label.getIqty());
                    ja.put(jl);
                }
            }
            // When filtering leaves no rows, nothing is posted; without filtering every row is
            // sent.
            if (notPostNoChange && ja.length() == 0) {
                xWarning("没有盘点变化，无需提交。");
                return;
            }
        }
        // The body looks like {"noUseAdd":"1","gid":…,"loccode":…,"rows":[{labelcode, invcode,
        // batno, spec, qty, iqty}, …]}.
        JSONObject jo = new JSONObject();
        jo.put("noUseAdd", "1");
        jo.put("gid", gid);
        jo.put("loccode", loccode);
        jo.put("rows", ja);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jo.toString());
        HttpProxy.request(httpApi.saveInventoryLabel(requestBody), new BaseObserver<ResponseBean>(mContext){
            @Override
            public void onNext(ResponseBean response) {
                if (200 == response.getCode()) {
                    xSuccess(response.getInfo());
                    // On success the local list is emptied; stock for the location returns only
                    // when it is loaded again.
                    rlvList.clear();
                    inventoryLabelAdapter.notifyDataSetChanged();
                } else {
                    xError(response.getInfo());
                }
            }
        });
    }

    /**
     * Sends every local row with no change filter, in the same row shape as submit but without
     * "noUseAdd".
     */
    private void delete() throws JSONException {
        JSONArray ja = new JSONArray();
        if (rlvList.size() == 0) {
            xWarning("请扫描标签");
            return;
        } else {
            for (InventoryLabel label : rlvList) {
                JSONObject jl = new JSONObject();
                jl.put("labelcode", label.getLabelCode());
                jl.put("invcode", label.getInvcode());
                jl.put("batno", label.getBatno());
                jl.put("spec", label.getSpec());
                jl.put("qty", label.getQty());
                jl.put("iqty", label.getIqty());
                ja.put(jl);
            }
        }
        JSONObject jo = new JSONObject();
        jo.put("gid", gid);
        jo.put("loccode", loccode);
        jo.put("rows", ja);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jo.toString());
        HttpProxy.request(httpApi.deleteLabelcode(requestBody), new BaseObserver<ResponseBean>(mContext){
            @Override
            public void onNext(ResponseBean response) {
                if (200 == response.getCode()) {
                    xSuccess(response.getInfo());
                    // As with submit, only a 200 response empties the local list; an error keeps
                    // the rows so the user can retry.
                    rlvList.clear();
                    inventoryLabelAdapter.notifyDataSetChanged();
                } else {
                    xError(response.getInfo());
                }
            }
        });
    }

    @Override
    protected void handleScanResult(String result) {
        try {
            // A label scan holds nine comma-separated fields: invcode, code, spec1, batno, label,
            // weight, pocode, page, gid. With fewer fields the indexing throws and the catch
            // treats the text as a possible location code.
            String[] datas= result.split(",", 0);
            JSONObject jo = new JSONObject();
            jo.put("invcode", datas[0]);
            jo.put("code", datas[1]);
            jo.put("spec1", datas[2]);
            jo.put("batno", datas[3]);
            if (ConfigActivity.isSwitchChecked("cfBatchConver")) {
                // With the switch on, a batch of 11 or more characters loses its first two, so
                // "AB123456789" becomes "123456789"; shorter batches are kept as scanned.
                if (datas[3].length() >= 11){
                    jo.put("batno", datas[3].substring(2));
                }
            }
            jo.put("label", datas[4]);
            jo.put("weight", datas[5]);
            jo.put("pocode", datas[6]);
            jo.put("page", datas[7]);
            // These fields are stored but addLabel reads only label, invcode, spec1, code and
            // batno; this "gid" comes from the label, not from the activity.
            jo.put("gid", datas[8]);
            addLabel(jo);
        } catch (Exception e) {
            e.printStackTrace();
            // A known location code selects it in the spinner, becomes loccode and reloads both
            // lists; unknown codes and other text only show an error.
            if (super.isLoccode(result)) {
                for (int i = 0; i < list_loc.size(); i++) {
                    if (result.equals(list_loc.get(i).getLoccode())) {
                        ms_loc.setSelectedIndex(i);
                        loccode = result;
                        getTotal();
                        getStock();
                        return;
                    }
                }
                xError(result + "库位不存在");
            } else xError("请扫描标签");
        }
    }

    private void addLabel(JSONObject jo) throws JSONException {
        // A scan is refused if its label code is already listed, or if any row already has the
        // same invcode, spec and batch, so each item, spec and batch combination appears at most
        // once.
        for (InventoryLabel label : rlvList) {
            if (label.getLabelCode().equals(jo.getString("label"))) {
                xWarning(label.getLabelCode()+"已扫描");
                return;
            } else {
                if (label.getInvcode().equals(jo.getString("invcode"))) {
                    if (label.getSpec().equals(jo.getString("spec1"))) {
                        if (label.getBatno().equals(jo.getString("batno"))) {
                            xWarning(label.getInvcode()+label.getBatno()+"已扫描");
                            return;
                        }
                    }
                }
            }
        }
        // The new row starts at qty 1 and iqty equal to the exchange rate, so one scanned label
        // counts as one package of iexchrate units. With a rate of 12, qty is 1 and iqty is 12. A
        // rate that fails to parse drops the scan and shows the lookup failure.
        HttpProxy.request(httpApi.scanlabel("inv", jo.getString("invcode"), jo.getString("spec1")), new MasObserver<Scanlabel>(mContext){
            @Override
            public void next(Scanlabel scanlabel) {
                // A null lookup result drops the scan with the same message as a failed rate
                // parse.
                if (scanlabel != null) {
                    try {
                        double iExchrate = Double.parseDouble(scanlabel.getIexchrate());
                        InventoryLabel label = new InventoryLabel();
                        // All fields except the rate come from the scanned text; the server lookup
                        // supplies only the rate.
                        label.setLabelCode(jo.getString("label"));
                        label.setInvcode(jo.getString("invcode"));
                        label.setSpec(jo.getString("spec1"));
                        label.setCode(jo.getString("code"));
                        label.setQty(1.0);
                        label.setIechrate(iExchrate);
                        // not in the book stock: the original quantity is 0, so the row counts as changed
                        label.setOriginIqty(0);
                        label.setIqty(iExchrate);
                        label.setBatno(jo.getString("batno"));
                        rlvList.add(label);
                        inventoryLabelAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        xError("获取存货信息失败");
                    }
                } else {
                    xError("获取存货信息失败");
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the three buttons in initView register this activity as their listener; any other
        // view routed here shows an error.
        switch (view.getId()) {
            case R.id.btn_scan:
                // Reachable only if the hidden scan button is shown again.
                scanner.startScan();
                break;
            case R.id.btn_submit:
                // A JSON build failure is only logged; the user gets no message.
                try {
                    submit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_del:
                // Deletion runs only after the user confirms in the dialog; the negative button
                // just closes it.
                new MaterialDialog.Builder(mContext)
                        .content("是否删除")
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
                        })
                        .show();
                break;
            default:
                xError("无法处理点击事件");
                break;
        }
    }

    /**
     * Left empty, so decoder callbacks do nothing on this screen.
     */
    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }
}
