/*
 * Lists warehouse transfer bills that match a bill number, a date and an out and in warehouse, and
 * creates new bills from the chosen warehouses and locations. The warehouse list is loaded once at
 * start and backs both warehouse spinners. Choosing a warehouse clears that side's location,
 * reruns the bill query and fetches that warehouse's locations. A location label scanned after the
 * scan-in or scan-out button is resolved by the server to a warehouse and location, which are then
 * selected on that side. The selected codes and ddate are the shared state read by searchBill and
 * createBill, and tapping a bill opens AllocateActivity with its details.
 */
package com.evdevex.mvp_base.activity.allocate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinner;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinnerAdapter;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.adapter.AllocationAdapter;
import com.evdevex.mvp_base.beans.AllocationItem;
import com.evdevex.mvp_base.beans.Location;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.WareHouse;
import com.evdevex.mvp_base.beans.WhLoc;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.MasObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.DateSelectUtil;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity  extends BaseActivity {
    /**
     * Gives zero-padded year-month-day text, used both for the initial ddate and for the label
     * showing it.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private SuperTextView stv_ddate;
    private MaterialEditText met_billno;
    private ButtonView bv_query;
    private ButtonView btn_scanIn;
    private ButtonView btn_scanOut;
    private TitleBar tb_back;


    /**
     * Starts as today in DATE_FORMAT form (set in initData). It is sent as the bill date filter
     * in searchBill and as the new bill's date in createBill.
     */
    private String ddate = "";
    /**
     * Set by the scan buttons before the scanner starts. parseLoccode2Whcode compares it with the
     * exact literals btn_scanIn and btn_scanOUt, so the spellings in onClick and there must stay
     * identical; while it is empty, a scan changes nothing.
     */
    private String scanType = "";
    private RecyclerView rlv_bill;
    private AllocationAdapter allocationAdapter;
    /**
     * The same list object given to allocationAdapter; searchBill clears and refills it in place,
     * and toScan indexes it by adapter position.
     */
    private List<AllocationItem> rlvList = new ArrayList<>();

    private MaterialSpinner ms_outwh;
    private MaterialSpinnerAdapter<String> adapter_outwh;
    private MaterialSpinner ms_outErpwh;
    private MaterialSpinnerAdapter<String> adapter_outErpwh;
    private MaterialSpinner ms_inErpwh;
    private MaterialSpinnerAdapter<String> adapter_inErpwh;
    private MaterialSpinner ms_inwh;
    private MaterialSpinnerAdapter<String> adapter_inwh;
    private MaterialSpinner ms_outloc;
    private MaterialSpinnerAdapter<String> adapter_outloc;
    private MaterialSpinner ms_inloc;
    private MaterialSpinnerAdapter<String> adapter_inloc;

    /**
     * Warehouses in server order, shared by the out and in warehouse spinners. Those spinners show
     * a blank entry first, so spinner position p maps to list_wh index p-1.
     */
    private List<WareHouse> list_wh = new ArrayList<>();
    /**
     * Filled only by getERPWareHouse, with the same one-entry offset for the two ERP spinners.
     */
    private List<WareHouse> list_erp_wh = new ArrayList<>();
    /**
     * Each location list is replaced only when a non-empty location list arrives for that side.
     */
    private List<Location> list_outloc = new ArrayList<>();
    private List<Location> list_inloc = new ArrayList<>();

    /**
     * Each code is null until a selection or scan sets it, and empty when the blank entry is
     * chosen; createBill treats both null and empty as missing.
     */
    private String outwhcode;
    private String inwhcode;
    private String outErpwhcode;
    private String inErpwhcode;
    private String outlocode;
    private String inlocode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allocate_search);
        // initView must run first, because initData writes the date into stv_ddate and its
        // requests fill spinners that initView creates.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, and also right after onCreate, so the first start
        // sends two bill queries.
        searchBill();
    }

    private void initView(){
        stv_ddate = findViewById(R.id.stv_ddate);
        met_billno = findViewById(R.id.met_billno);
        bv_query = findViewById(R.id.bv_query);
        bv_query.setOnClickListener(this);
        btn_scanIn = findViewById(R.id.btn_scanIn);
        btn_scanIn.setOnClickListener(this);
        btn_scanOut = findViewById(R.id.btn_scanOut);
        btn_scanOut.setOnClickListener(this);
        stv_ddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSdate();
            }
        });
        tb_back = findViewById(R.id.tb_back);
        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tb_back.addAction(new TitleBar.TextAction("创建") {
            @Override
            public void performAction(View view) {
                createBill();
            }
        });
        rlv_bill = findViewById(R.id.rlv_bill);
        rlv_bill.setLayoutManager(new LinearLayoutManager(this));
        allocationAdapter = new AllocationAdapter(rlvList);
        rlv_bill.setAdapter(allocationAdapter);
        // The position passed here indexes rlvList, so it stays valid only while the adapter shows
        // that list.
        allocationAdapter.setmOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                toScan(position);
            }
        });

        ms_outwh = findViewById(R.id.ms_outwh);
        adapter_outwh = new MaterialSpinnerAdapter<>(mContext,new ArrayList<String>());
        ms_outwh.setAdapter(adapter_outwh);
        ms_outwh.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Position 0 is the blank entry and means no warehouse filter; otherwise position
                // 3, for example, reads list_wh.get(2).
                if(position==0){
                   outwhcode ="";
                }else {
                   outwhcode = list_wh.get(position - 1).getWhcode();
                }
                // Changing the out warehouse clears the chosen out location, refreshes the bills
                // and reloads its locations. With a blank code, getLoclistByOut returns early and
                // the old location list stays.
                outlocode = "";
                searchBill();
                getLoclistByOut(outwhcode, null);
            }
        });
        ms_outErpwh = findViewById(R.id.ms_outErpwh);
        adapter_outErpwh = new MaterialSpinnerAdapter<>(mContext,new ArrayList<String>());
        ms_outErpwh.setAdapter(adapter_outErpwh);
        ms_outErpwh.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                if(position==0){
                    outErpwhcode ="";
                }else {
                    outErpwhcode = list_erp_wh.get(position - 1).getWhcode();
                }
            }
        });

        ms_inwh = findViewById(R.id.ms_inwh);
        adapter_inwh = new MaterialSpinnerAdapter<>(mContext,new ArrayList<String>());
        ms_inwh.setAdapter(adapter_inwh);
        ms_inwh.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                if(position==0){
                    inwhcode ="";
                }else {
                    inwhcode = list_wh.get(position - 1).getWhcode();
                }
                // Same steps as the out side: clear the in location, rerun the query and reload
                // the in locations. A blank code leaves the old list.
                inlocode = "";
                searchBill();
                getLoclistByIn(inwhcode, null);
            }
        });
        ms_inErpwh = findViewById(R.id.ms_inErpwh);
        adapter_inErpwh = new MaterialSpinnerAdapter<>(mContext,new ArrayList<String>());
        ms_inErpwh.setAdapter(adapter_inErpwh);
        ms_inErpwh.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                if(position==0){
                    inErpwhcode ="";
                }else {
                    inErpwhcode = list_erp_wh.get(position - 1).getWhcode();
                }
            }
        });
        ms_outloc = findViewById(R.id.ms_outloc);
        adapter_outloc = new MaterialSpinnerAdapter<>(mContext,new ArrayList<String>());
        ms_outloc.setAdapter(adapter_outloc);
        ms_outloc.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // The location codes are not part of searchBill's request body; they are read by
                // createBill.
                if(position==0){
                    outlocode ="";
                }else {
                    outlocode = list_outloc.get(position - 1).getLoccode();
                }
                searchBill();
            }
        });
        ms_inloc = findViewById(R.id.ms_inloc);
        adapter_inloc = new MaterialSpinnerAdapter<>(mContext,new ArrayList<String>());
        ms_inloc.setAdapter(adapter_inloc);
        ms_inloc.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                if(position==0){
                    inlocode ="";
                }else {
                    inlocode = list_inloc.get(position - 1).getLoccode();
                }
                searchBill();
            }
        });

    }
    private void initData(){
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        ddate = formatter.format(new Date());
        stv_ddate.setCenterString(ddate);
        // Both requests are asynchronous, so this first query runs with warehouse codes that are
        // still null.
        getWareHouse();
        searchBill();
    }

    @Override
    protected void handleScanResult(String code) {
        // The scanned text is treated as a location code and sent to the server to find its
        // warehouse.
        parseLoccode2Whcode(code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scanIn:
                scanType = "btn_scanIn";
                // scanType is set before the scan starts because the result arrives later through
                // handleScanResult, which reads it then.
                scanner.startScan();
                break;
            case R.id.btn_scanOut:
                scanType = "btn_scanOUt";
                scanner.startScan();
                break;
            case R.id.bv_query:
                // Reruns the query with the current bill number, date and warehouse codes.
                searchBill();
                break;
        }
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }
    /**
     * Only updates ddate and its label; bills are not re-queried, so the new date takes effect on
     * the next searchBill.
     */
    private void changeSdate(){
        new DateSelectUtil(mContext){
            @Override
            public void onChange(String ddate) {
                SearchActivity.this.ddate = ddate;
                stv_ddate.setCenterString(SearchActivity.this.ddate);
            }
        };
    }
    /**
     * One response fills both the out and in warehouse spinners. On an empty list, an error is
     * shown and list_wh and the spinners keep their earlier contents, empty at start, so scans
     * then match no warehouse.
     */
    private void getWareHouse() {
        HttpProxy.request(httpApi.getWhs("whlist"), new RowObserver<WareHouse>(mContext) {
            @Override
            public void onNext(List<WareHouse> list) {
                if(list.size()==0){
                    xError("系统获取仓号列表失败,请联系管理员");
                    return;
                }else{
                    list_wh = list;
                    List<String> str_list = new ArrayList<>();
                    // This blank first entry is what makes position 0 mean no selection and sets
                    // up the plus-one and minus-one offsets used elsewhere.
                    str_list.add("");
                    for(int i=0;i<list_wh.size();i++){
                        str_list.add(list_wh.get(i).getWhname());
                    }
                    ms_outwh.setItems(str_list);
                    adapter_outwh.notifyDataSetChanged();
                    ms_inwh.setItems(str_list);
                    adapter_inwh.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Same shape as getWareHouse, but feeds list_erp_wh and the two ERP spinners.
     */
    private void getERPWareHouse() {
        HttpProxy.request(httpApi.getErpWhs(), new RowObserver<WareHouse>(mContext) {
            @Override
            public void onNext(List<WareHouse> list) {
                if(list.size()==0){
                    xError("系统获取仓号列表失败,请联系管理员");
                    return;
                }else{
                    list_erp_wh = list;
                    List<String> str_list = new ArrayList<>();
                    str_list.add("");
                    for(int i=0;i<list_erp_wh.size();i++){
                        str_list.add(list_erp_wh.get(i).getWhname());
                    }
                    ms_outErpwh.setItems(str_list);
                    adapter_outErpwh.notifyDataSetChanged();
                    ms_inErpwh.setItems(str_list);
                    adapter_inErpwh.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Returns without a request when whcode is null or blank. Otherwise a non-empty response
     * replaces list_inloc and the spinner items. When loccode is given, the matching entry is
     * selected at i+1; for example, locations [A, B] with loccode B select spinner index 2.
     */
    private void getLoclistByIn(String whcode,final  String loccode){
        if(whcode==null||whcode.trim().isEmpty()){
            return;
        }
        HttpProxy.request(httpApi.getLocs1("loclist", whcode), new RowObserver<Location>(mContext) {
            @Override
            public void onNext(List<Location> list) {
                if(list.size()==0){
                    xError("系统库位列表失败,请联系管理员");
                    return;
                }else{
                    list_inloc = list;
                    List<String> str_list = new ArrayList<>();
                    str_list.add("");
                    for(int i=0;i<list_inloc.size();i++){
                        str_list.add(list_inloc.get(i).getLocname());
                    }
                    ms_inloc.setItems(str_list);
                    adapter_inloc.notifyDataSetChanged();
                    // If no location matches, no index is set here. If several match, the last one
                    // found is selected.
                    if( loccode!=null){
                        for(int i=0;i<list_inloc.size();i++){
                            if(loccode.equals(list_inloc.get(i).getLoccode())) {
                                ms_inloc.setSelectedIndex(i + 1);
                            }
                        }

                    }
                }
            }
        });
    }
    /**
     * A null result shows a label error. Otherwise list_wh is searched for the returned warehouse,
     * and its index i becomes spinner index i+1 on the side named by scanType. If the warehouse is
     * not in list_wh, nothing changes and no message appears.
     */
    protected void parseLoccode2Whcode(String loccode){
        HttpProxy.request(httpApi.parseLoccode2Whcode("whloc", loccode), new MasObserver<WhLoc>(mContext) {
            @Override
            public void next(WhLoc whloc) {
                if(whloc==null){
                    xError("标签码错误, 请检查");
                }else{
                    for(int i=0;i<list_wh.size();i++){
                        if(list_wh.get(i).getWhcode().equals(whloc.getWhcode())){
                            if("btn_scanOUt".equals(scanType)) {
                                // The location request goes out first and selects the scanned
                                // location only when its response arrives. The codes are assigned
                                // after setSelectedIndex, so the scanned values are what the
                                // fields hold when this method returns.
                                getLoclistByOut(whloc.getWhcode(), loccode);
                                ms_outwh.setSelectedIndex(i + 1);
                                outlocode = whloc.getLoccode();
                                outwhcode = whloc.getWhcode();
                            }else if("btn_scanIn".equals(scanType)){
                                getLoclistByIn(whloc.getWhcode(), loccode);
                                ms_inwh.setSelectedIndex(i + 1);
                                inlocode = whloc.getLoccode();
                                inwhcode = whloc.getWhcode();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Mirror of getLoclistByIn for the out side: a blank whcode means no request, a non-empty
     * response replaces list_outloc, and a given loccode is preselected at its index plus one.
     */
    private void getLoclistByOut(String whcode,final  String loccode){
        if(whcode==null||whcode.trim().isEmpty()){
            return;
        }
        HttpProxy.request(httpApi.getLocs1("loclist", whcode), new RowObserver<Location>(mContext) {
            @Override
            public void onNext(List<Location> list) {
                if(list.size()==0){
                    xError("系统库位列表失败,请联系管理员");
                    return;
                }else{
                    list_outloc = list;
                    List<String> str_list = new ArrayList<>();
                    str_list.add("");
                    for(int i=0;i<list_outloc.size();i++){
                        str_list.add(list_outloc.get(i).getLocname());
                    }
                    ms_outloc.setItems(str_list);
                    adapter_outloc.notifyDataSetChanged();
                    if( loccode!=null){
                        for(int i=0;i<list_outloc.size();i++){
                            if(loccode.equals(list_outloc.get(i).getLoccode())) {
                                ms_outloc.setSelectedIndex(i + 1);
                            }
                        }

                    }
                }
            }
        });
    }
    /**
     * Builds a JSON body from the bill number field, ddate and the two warehouse codes and posts
     * it. The returned rows replace the displayed list. If building the JSON fails, the error is
     * printed and no request is sent.
     */
    private void searchBill(){
        String billno = met_billno.getText().toString();
        try {
            JSONObject jo = new JSONObject();
            jo.put("tranfercode",billno);
            jo.put("tranferdate",ddate);
            jo.put("outwhcode",outwhcode);
            jo.put("inwhcode",inwhcode);
            // inFinish is always sent as Y, both here and in createBill.
            jo.put("inFinish","Y");
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jo.toString());
            HttpProxy.request(httpApi.listAllocation(requestBody), new RowObserver<AllocationItem>(mContext) {
                @Override
                public void onNext(List<AllocationItem> list) {
                    // Clearing before refilling means an empty response leaves the list on screen
                    // empty.
                    rlvList.clear();
                    for(AllocationItem ii :list){
                        rlvList.add(ii);
                    }
                    allocationAdapter.notifyDataSetChanged();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void createBill() {
        JSONObject jo = new JSONObject();
        // The checks run in a fixed order (out warehouse, in warehouse, out location, in
        // location), and only the first missing value is reported before returning.
        if (outwhcode == null || "".equals(outwhcode)) {
            xWarning("请选择出库仓号");
            return;
        }
        if (inwhcode == null || "".equals(inwhcode)) {
            xWarning("请选择入库仓号");
            return;
        }
        if (outlocode == null || "".equals(outlocode)) {
            xWarning("请选择出库库位");
            return;
        }
        if (inlocode == null || "".equals(inlocode)) {
            xWarning("请选择入库库位");
            return;
        }
        try {
            jo.put("tranferdate", ddate);
            jo.put("outwhcode", outwhcode);
            jo.put("inwhcode", inwhcode);
            jo.put("outloccode", outlocode);
            jo.put("inloccode", inlocode);
            jo.put("inFinish", "Y");
        } catch (Exception e) {
            e.printStackTrace();
            xWarning(e.getMessage());
            return;
        }
        // Sent only after all four codes passed the checks above and the JSON was built without
        // error.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jo.toString());
        HttpProxy.request(httpApi.createAllocation(requestBody),new BaseObserver<ResponseBean>(mContext){
            @Override
            public void onNext(ResponseBean responseBean) {
                // A code of 200 shows the server's info text and reruns searchBill with the
                // current filters; any other code shows that text as an error.
                if(200==responseBean.getCode()){
                    xSuccess(responseBean.getInfo());
                    searchBill();
                }else{
                    xError(responseBean.getInfo());
                }

            }
        });
    }

    /**
     * Passes the tapped bill's fields to AllocateActivity in a Bundle under the intent extra key
     * bundle. Names are joined as warehouse/location, so W1 and L2 give W1/L2, and a null part
     * appears as the text null through string concatenation.
     */
    private void toScan(int position){
        AllocationItem allocationItem = rlvList.get(position);
        Intent intent = new Intent(mContext,AllocateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tranfercode",allocationItem.getTranfercode());
        bundle.putString("ddate",allocationItem.getTranferdate());
        bundle.putString("inwhname",allocationItem.getInwhname()+"/"+allocationItem.getInlocname());
        bundle.putString("outwhname",allocationItem.getOutwhname()+"/"+allocationItem.getOutlocname());
        bundle.putString("masgid",allocationItem.getMasgid()+"");
        intent.putExtra("bundle",bundle);
        startActivity(intent,bundle);
    }
}
