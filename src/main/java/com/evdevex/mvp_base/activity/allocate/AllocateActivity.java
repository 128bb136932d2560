/*
 * Shows one transfer bill whose header arrives in the launching intent, and lets the user scan
 * labels into a pending list, edit their quantities, submit them, view or delete rows the server
 * already holds, and close the bill. Two lists back two recycler views: rlvList holds scanned
 * labels not yet sent and is shown on the first tab, while ivList holds saved rows fetched by
 * tranfercode and is shown on the second. A scan reaches handleScanResult, which splits the
 * comma-separated code into JSON and passes it to addLabel. addLabel checks for duplicates, looks
 * up the item, and appends a label. Submit, delete and finish requests are keyed by masgid; a
 * successful submit clears the pending list, a successful delete fetches the saved rows again, and
 * a successful finish closes the screen.
 */
package com.evdevex.mvp_base.activity.allocate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.layout.XUILinearLayout;
import com.xuexiang.xui.widget.tabbar.TabControlView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.activity.ConfigActivity;
import com.evdevex.mvp_base.adapter.AllocationLabelAdapter;
import com.evdevex.mvp_base.adapter.AllocationListAdapter;
import com.evdevex.mvp_base.beans.AllocationLabel;
import com.evdevex.mvp_base.beans.AllocationOutItem;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.Scanlabel;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.MasObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.OnItemClick4TailUpdate;
import com.evdevex.mvp_base.utill.OnItemLongClick4Delete;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllocateActivity extends BaseActivity {

    /**
     * masgid identifies the bill in submit, delete and finish requests, while tranfercode is the
     * key for fetching saved rows; all five are read from the launching bundle.
     */
    private String tranfercode, ddate, inwhname, outwhname, masgid;
    private SuperTextView stv_tranfercode, stv_ddate, stv_inwhname, stv_outwhname;
    private TitleBar tb_back;
    private ButtonView btn_scan, btn_submit, btn_del, btn_fnish;
    private TabControlView tcv_select;
    private RecyclerView iv_bill, rlv_bill;
    /**
     * Labels scanned on this screen but not yet sent; edited in place by the item click handler
     * and emptied only after a submit answered with code 200.
     */
    private List<AllocationLabel> rlvList = new ArrayList<>();
    /**
     * Rows the server already holds for this bill; cleared and refilled on every fetch, and their
     * listgid values are the ids sent for deletion.
     */
    private List<AllocationOutItem> ivList = new ArrayList<>();
    private AllocationLabelAdapter allocationLabelAdapter;
    private AllocationListAdapter allocationListAdapter;
    /**
     * The tab listener compares the selected title with the first entry, so any other title counts
     * as the record view.
     */
    private String[] tabList = {"扫码", "记录"};
    private XUILinearLayout ll_btn, ll_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_allocation);
        // The launching intent must carry a bundle under the key "bundle"; without it the next
        // line dereferences null.
        Bundle bundle = intent.getBundleExtra("bundle");
        masgid = bundle.getString("masgid");
        tranfercode = bundle.getString("tranfercode");
        ddate = bundle.getString("ddate");
        inwhname = bundle.getString("inwhname");
        outwhname = bundle.getString("outwhname");
        // initView must run before initData, because initData writes into header views and its
        // fetch notifies the list adapter that initView creates.
        initView();
        initData();

    }

    private void initView(){
        ll_btn = findViewById(R.id.ll_btn);
        ll_finish = findViewById(R.id.ll_finish);
        stv_ddate = findViewById(R.id.stv_ddate);
        stv_tranfercode = findViewById(R.id.stv_tranfercode);
        stv_inwhname = findViewById(R.id.stv_inwhname);
        stv_outwhname = findViewById(R.id.stv_outwhname);
        tb_back = findViewById(R.id.tb_back);
        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AllocateActivity.this.finish();
            }
        });

        btn_scan = findViewById(R.id.btn_scan);
        // The activity itself listens for all four buttons, and onClick tells them apart by view
        // id.
        btn_scan.setOnClickListener(this);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        btn_del = findViewById(R.id.btn_del);
        btn_del.setOnClickListener(this);
        btn_fnish = findViewById(R.id.btn_fnish);
        btn_fnish.setOnClickListener(this);
        tcv_select = findViewById(R.id.tcv_select);
        try {
            // setItems may throw; a failure is only logged and leaves the tab control without
            // items.
            tcv_select.setItems(tabList, tabList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tcv_select.setOnTabSelectionChangedListener(new TabControlView.OnTabSelectionChangedListener() {
            @Override
            public void newSelection(String title, String value) {
                // The first tab shows pending labels with the scan, submit and delete buttons; the
                // other shows saved rows with the finish button and fetches them again every time
                // it is chosen.
                if (tabList[0].equals(title)) {
                    iv_bill.setVisibility(View.GONE);
                    rlv_bill.setVisibility(View.VISIBLE);
                    ll_btn.setVisibility(View.VISIBLE);
                    ll_finish.setVisibility(View.GONE);
                }else {
                    iv_bill.setVisibility(View.VISIBLE);
                    rlv_bill.setVisibility(View.GONE);
                    ll_btn.setVisibility(View.GONE);
                    ll_finish.setVisibility(View.VISIBLE);
                    getAllocations();
                }
            }
        });
        iv_bill = findViewById(R.id.iv_bill);
        iv_bill.setLayoutManager(new LinearLayoutManager(this));
        allocationListAdapter = new AllocationListAdapter(ivList);
        iv_bill.setAdapter(allocationListAdapter);
        // The saved-rows list starts hidden so the pending list is what shows first.
        iv_bill.setVisibility(View.GONE);
        // A long press on a saved row sends a delete for that row's listgid alone; the list is
        // fetched again only if the server answers 200.
        allocationListAdapter.setOnItemLongClickListener(new OnItemLongClick4Delete(mContext){
            @Override
            public void next(int position) {
                try {
                    delete(ivList.get(position).getListgid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rlv_bill = findViewById(R.id.rlv_bill);
        rlv_bill.setLayoutManager(new LinearLayoutManager(this));
        allocationLabelAdapter = new AllocationLabelAdapter(rlvList);
        rlv_bill.setAdapter(allocationLabelAdapter);
        // Clicking a pending label yields a piece count and a tail as strings, and iqty becomes
        // weight times count plus tail; for example weight 2.5, num "4" and tail "0.3" give qty 4
        // and iqty 10.3. Both strings are parsed before anything is set, so non-numeric input
        // leaves the label unchanged and shows an error.
        allocationLabelAdapter.setmOnItemClickListener(new OnItemClick4TailUpdate(mContext) {
            @Override
            public void next(int position, String num, String tail) {
                try {
                    double dnum = Double.parseDouble(num);
                    double dtail = Double.parseDouble(tail);
                    rlvList.get(position).setQty(dnum);
                    rlvList.get(position).setIqty(rlvList.get(position).getWeight() * dnum + dtail);
                    allocationLabelAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    xError("数据格式有问题");
                }
            }
        });
        // Removing a pending label is purely local, since it has never been sent to the server.
        allocationLabelAdapter.setOnItemLongClickListener(new OnItemLongClick4Delete(mContext){
            @Override
            public void next(int position) {
                rlvList.remove(position);
                allocationLabelAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData(){
        stv_ddate.setCenterString(ddate);
        stv_tranfercode.setCenterString(tranfercode);
        stv_inwhname.setCenterString(inwhname);
        stv_outwhname.setCenterString(outwhname);
        getAllocations();
    }

    /**
     * Posts {"tranfercode": …} and replaces ivList with the returned rows; runs on start, whenever
     * the record tab is chosen, and after each successful delete.
     */
    private void getAllocations(){
        JSONObject jo = new JSONObject();
        try {
            jo.put("tranfercode", tranfercode);
        } catch (Exception e){
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jo.toString());
        HttpProxy.request(httpApi.getAllocation(requestBody), new RowObserver<AllocationOutItem>(mContext){
            @Override
            public void onNext(@NonNull List<AllocationOutItem> allocationOutItemList) {
                // Clearing first means rows that the server no longer returns disappear from the
                // list instead of lingering beside the new ones.
                ivList.clear();
                for(AllocationOutItem allocationOutItem : allocationOutItemList){
                    ivList.add(allocationOutItem);
                }
                allocationListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends every pending label as one detail entry, with ppqty from the piece count and outwqty
     * from the computed quantity, under the bill's masgid; an empty list only shows a warning and
     * sends nothing.
     */
    private void submit() throws JSONException {
        JSONArray ja = new JSONArray();
        if(rlvList.size() == 0){
            xWarning("请扫描标签");
        } else {
            for (AllocationLabel allocationLabel : rlvList) {
                JSONObject jl = new JSONObject();
                jl.put("invcode", allocationLabel.getInvcode());
                jl.put("batno", allocationLabel.getBatno());
                jl.put("spec", allocationLabel.getSpec());
                jl.put("ppqty", allocationLabel.getQty());
                jl.put("outwqty", allocationLabel.getIqty());
                ja.put(jl);
            }
            JSONObject jo = new JSONObject();
            jo.put("masgid", masgid);
            jo.put("detail", ja);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jo.toString());
            HttpProxy.request(httpApi.saveAllocationLabel(requestBody), new BaseObserver<ResponseBean>(mContext) {
                @Override
                public void onNext(@NonNull ResponseBean responseBean) {
                    // Only code 200 clears the pending list; on any other code the labels stay so
                    // they can be sent again after the error is shown.
                    if(200 == responseBean.getCode()){
                        xSuccess(responseBean.getInfo());
                        rlvList.clear();
                        allocationLabelAdapter.notifyDataSetChanged();
                    } else {
                        xError(responseBean.getInfo());
                    }
                }
            });
        }
    }
    /**
     * Asks the server to close the bill by masgid and finishes this activity only on code 200; on
     * other codes the screen stays open with the error shown.
     */
    private void finishBill() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("masgid", masgid);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jo.toString());
        HttpProxy.request(httpApi.finishAllocation(requestBody), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(@NonNull ResponseBean responseBean) {
                if(200 == responseBean.getCode()){
                    xSuccess(responseBean.getInfo());
                    finish();
                } else {
                    xError(responseBean.getInfo());
                }
            }
        });
    }
    /**
     * Deletes one saved row; the body has the same shape as the bulk delete, {"masgid": …, "rows":
     * [{"gid": gid}]}, with a single entry.
     */
    private void delete(String gid) throws JSONException {
        JSONArray ja = new JSONArray();
        JSONObject jl = new JSONObject();
        jl.put("gid", gid);
        ja.put(jl);
        JSONObject jo = new JSONObject();
        jo.put("masgid", masgid);
        jo.put("rows", ja);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jo.toString());
        HttpProxy.request(httpApi.deleteAllocationLabel(requestBody), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(@NonNull ResponseBean responseBean) {
                if(200 == responseBean.getCode()){
                    xSuccess(responseBean.getInfo());
                    getAllocations();
                } else {
                    xError(responseBean.getInfo());
                }
            }
        });
    }
    /**
     * Bulk delete sends every row currently in ivList, so it covers exactly what the last fetch
     * showed; with nothing listed it only warns.
     */
    private void delete() throws JSONException {
        JSONArray jArray = new JSONArray();
        if(ivList.size() == 0){
            xWarning("没有东西可删除");
        } else {
            for(AllocationOutItem allocationOutItem : ivList){
                JSONObject jl = new JSONObject();
                jl.put("gid", allocationOutItem.getListgid());
                jArray.put(jl);
            }
            JSONObject jo = new JSONObject();
            jo.put("masgid", masgid);
            jo.put("rows", jArray);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jo.toString());
            HttpProxy.request(httpApi.deleteAllocationLabel(requestBody), new BaseObserver<ResponseBean>(mContext) {
                @Override
                public void onNext(@NonNull ResponseBean responseBean) {
                    if(200 == responseBean.getCode()){
                        xSuccess(responseBean.getInfo());
                        getAllocations();
                    } else {
                        xError(responseBean.getInfo());
                    }
                }
            });
        }
    }

    /**
     * Adds a scanned label to the pending list unless one with the same invcode, spec1 and batno
     * is already there. The duplicate check runs before the lookup request, so a repeat scan costs
     * no network call. It runs again when the lookup returns, because two quick scans of the same
     * label can both pass the first one.
     */
    private void addLabel(JSONObject jo) throws JSONException {
        boolean isAlready = false;
        for (AllocationLabel allocationLabel : rlvList) {
            // A scanned spec1 is compared with the stored spec, because addLabel saves spec1 into
            // that field.
            if (allocationLabel.getInvcode().equals(jo.getString("invcode")) && allocationLabel.getSpec().equals(jo.getString("spec1")) && allocationLabel.getBatno().equals(jo.getString("batno"))) {
                isAlready = true;
                break;
            }
        }
        if (isAlready) {
            xWarning(jo.getString("invcode")+jo.getString("batno")+"已扫描");
        } else {
            // The lookup passes "inv" with the item code and spec1, and MasObserver hands a single
            // Scanlabel to next.
            HttpProxy.request(httpApi.scanlabel("inv",jo.getString("invcode"), jo.getString("spec1")),
                    new MasObserver<Scanlabel>(mContext) {
                        @Override
                        public void next(Scanlabel scanlabel) {
                            // A null lookup result means no label is added and the user sees the
                            // lookup error.
                            if(scanlabel==null){
                                xError("获取存货信息失败");
                                return;
                            }
                            try {
                                for (AllocationLabel added : rlvList) {
                                    if (added.getInvcode().equals(jo.getString("invcode")) && added.getSpec().equals(jo.getString("spec1")) && added.getBatno().equals(jo.getString("batno"))) {
                                        xWarning(jo.getString("invcode")+jo.getString("batno")+"已扫描");
                                        return;
                                    }
                                }
                                // The exchange rate returned for the inventory item is used as the
                                // weight of one unit. If it does not parse as a number, the catch
                                // below shows an error and the label is not added.
                                double weight = Double.parseDouble(scanlabel.getIexchrate());
                                AllocationLabel allocationLabel = new AllocationLabel();
                                allocationLabel.setInvcode(jo.getString("invcode"));
                                allocationLabel.setSpec(jo.getString("spec1"));
                                allocationLabel.setCode(jo.getString("code"));
                                // A new label starts as one piece, so iqty equals the weight until
                                // edited; with weight 2.5 it starts at qty 1 and iqty 2.5.
                                allocationLabel.setQty(1.0);
                                allocationLabel.setWeight(weight);
                                allocationLabel.setIqty(weight);
                                allocationLabel.setBatno(jo.getString("batno"));
                                // Adding happens on the response, so labels appear in the order
                                // their lookups return, which need not be the order they were
                                // scanned.
                                rlvList.add(allocationLabel);
                                allocationLabelAdapter.notifyDataSetChanged();
                            } catch (Exception e){
                                e.printStackTrace();
                                xError("获取存货信息失败");
                            }
                        }
                    });
        }
    }

    @Override
    protected void handleScanResult(String code) {
        try {
            // With limit -1, trailing empty fields are kept, so a code whose last fields are blank
            // still yields every field.
            String[] datas = code.split(",", -1);
            JSONObject jo = new JSONObject();
            jo.put("invcode", datas[0]);
            jo.put("code", datas[1]);
            jo.put("spec1", datas[2]);
            jo.put("batno", datas[3]);
            // With the "cfBatchConver" setting on and a batch of 11 or more characters, the first
            // two characters are dropped; for example "ab123456789" becomes "123456789", which is
            // then used for duplicate checks and stored on the label.
            if (ConfigActivity.isSwitchChecked("cfBatchConver") && datas[3].length() >=11) {
                jo.put("batno", datas[3].substring(2));
            }
            // These later fields go into the JSON, but addLabel reads only invcode, code, spec1
            // and batno.
            jo.put("label", datas[4]);
            jo.put("weight", datas[5]);
            jo.put("pocode", datas[6]);
            jo.put("page", datas[7]);
            jo.put("gid", datas[8]);
            addLabel(jo);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_scan:
                // Starting a scan does not add anything directly; the decoded text arrives through
                // handleScanResult.
                scanner.startScan();
                break;
            case R.id.btn_del:
                // Bulk delete asks for confirmation first, and only the positive button calls
                // delete().
                new MaterialDialog.Builder(mContext)
                        .content("是否删除")
                        .positiveText("是")
                        .negativeText("否")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                try {
                                    delete();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .show();
                break;
            case R.id.btn_submit:
                // JSONException can only come from building the request body here; it is logged
                // and no request is sent.
                try {
                    submit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_fnish:
                try {
                    finishBill();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Reached only for a view registered with this listener but not matched above; it
                // shows an error and does nothing else.
                xError("无法处理点击事件");
        }
    }
}
