/*
 * Shows stock-count bills for a date, an optional bill number and an optional WMS warehouse, and
 * lets the user create a new bill or open one for scanning. onCreate runs initView, which wires
 * the date picker, query button, title-bar create action, list and warehouse spinners, and then
 * initData, which sets today's date, loads the WMS warehouse spinner and runs a first query. Every
 * query goes through searchBill, which rebuilds rlvList from the server reply filtered by the
 * "inventory_type" intent extra. That same extra sets the bill type sent by createBill and which
 * screen toScan opens.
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
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinner;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinnerAdapter;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.adapter.InventoryAdapter;
import com.evdevex.mvp_base.beans.InventoryItem;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.WareHouse;
import com.evdevex.mvp_base.observer.BaseObserver;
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

public class SearchActivity extends BaseActivity {
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private SuperTextView stv_ddate;
    private ButtonView bv_query;
    private MaterialEditText met_billno;
    private TitleBar tb_back;
    private RecyclerView rlv_bill;
    /**
     * Holds the query date as yyyy-MM-dd text; initData replaces the empty default with today
     * before the first query.
     */
    private String ddate = "";
    /**
     * Both stay null until their spinner reports a selection; picking the blank first entry sets
     * them to an empty string.
     */
    private String whcode, erpwhcode;
    private InventoryAdapter inventoryAdapter;
    /**
     * The list handed to InventoryAdapter in initView; searchBill clears and refills it in place,
     * and toScan reads it by adapter position.
     */
    private List<InventoryItem> rlvList = new ArrayList<>();
    /**
     * Hold the warehouses behind each spinner in spinner order, shifted by one because the spinner
     * has a blank entry at index 0.
     */
    private List<WareHouse> list_wh = new ArrayList<>();
    private List<WareHouse> list_erpwh = new ArrayList<>();
    private MaterialSpinner ms_wh, ms_erpwh;
    private MaterialSpinnerAdapter<String> adapter_wh, adapter_erpwh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initData();
    }

    private void initView() {
        stv_ddate = findViewById(R.id.stv_ddate);
        met_billno = findViewById(R.id.met_billno);
        bv_query = findViewById(R.id.bv_query);
        // The activity itself handles the query button; see onClick.
        bv_query.setOnClickListener(this);
        stv_ddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSdate();
            }
        });
        tb_back = findViewById(R.id.tb_back);
        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The title-bar action creates a new bill; a JSON error from createBill is only printed.
        tb_back.addAction(new TitleBar.TextAction("创建") {
            @Override
            public void performAction(View view) {
                try {
                    createBill();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        rlv_bill = findViewById(R.id.rlv_bill);
        rlv_bill.setLayoutManager(new LinearLayoutManager(this));
        inventoryAdapter = new InventoryAdapter(rlvList);
        rlv_bill.setAdapter(inventoryAdapter);
        // A row tap passes its position to toScan, which reads rlvList at that index.
        inventoryAdapter.setmOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                toScan(position);
            }
        });
        //仓库列表
        ms_wh = findViewById(R.id.ms_wh);
        adapter_wh = new MaterialSpinnerAdapter<>(mContext, new ArrayList<>());
        ms_wh.setAdapter(adapter_wh);
        // Spinner index 0 is the blank entry added in getWareHouse, so index n maps to list_wh
        // element n-1; for example, position 2 takes list_wh.get(1). Each selection runs the query
        // again at once.
        ms_wh.setOnItemSelectedListener((view, position, id, item)->{
            if(position == 0){
                whcode = "";
            }else{
                whcode = list_wh.get(position - 1).getWhcode();
            }
            searchBill();
        });
        //ERP仓库列表
        ms_erpwh = findViewById(R.id.ms_erpwh);
        adapter_erpwh =new MaterialSpinnerAdapter<>(mContext, new ArrayList<>());
        ms_erpwh.setAdapter(adapter_erpwh);
        // Same index mapping as the WMS spinner, against list_erpwh.
        ms_erpwh.setOnItemSelectedListener((view, position, id, item)->{
            if(position == 0){
                erpwhcode = "";
            }else{
                erpwhcode = list_erpwh.get(position - 1).getWhcode();
            }
            searchBill();
        });
    }

    private void initData() {
        // Formats today with the device's default time zone, so the picker label and the first
        // query start on the current day.
        ddate = new SimpleDateFormat(DATE_FORMAT).format(new Date());
        stv_ddate.setCenterString(ddate);
        // Both calls are asynchronous, so the first query runs with whcode still null and does not
        // wait for the warehouse list.
        getWareHouse();
        searchBill();
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }

    @Override
    protected void handleScanResult(String code) {

    }

    @Override
    public void onClick(View view) {
        // Only the query button is routed here; picking a date alone does not run a query.
        if (view.getId() == R.id.bv_query) {
            searchBill();
        }
    }

    private void changeSdate() {
        // onChange stores the picked date and shows it; the list is reloaded only by the next
        // query.
        new DateSelectUtil(mContext) {
            @Override
            public void onChange(String date) {
                ddate = date;
                stv_ddate.setCenterString(ddate);
            }
        };
    }

    /**
     * 查询WMS仓库信息
     */
    private void getWareHouse() {
        HttpProxy.request(httpApi.getWhs("whlist"), new RowObserver<WareHouse>(mContext) {
            @Override
            public void onNext(List<WareHouse> data) {
                // An empty reply shows an error and leaves the spinner and list_wh as they were.
                if (data.size() == 0) {
                    xError("系统获取仓号列表失败,请联系管理员");
                    return;
                }
                list_wh = data;
                List<String> str_list = new ArrayList<>();
                // The blank first entry lets the user clear the warehouse filter, and the spinner
                // listener relies on this one-place offset.
                str_list.add("");
                for (int i = 0; i < list_wh.size(); i++) {
                    str_list.add(list_wh.get(i).getWhname());
                }
                ms_wh.setItems(str_list);
                adapter_wh.notifyDataSetChanged();
            }
        });
    }
    /**
     * 查询ERP仓库信息
     */
    private void getERPWareHouse() {
        HttpProxy.request(httpApi.getErpWhs(), new RowObserver<WareHouse>(mContext) {
            @Override
            public void onNext(List<WareHouse> data) {
                // Same empty-reply handling as getWareHouse.
                if (data.size() == 0) {
                    xError("系统获取仓号列表失败,请联系管理员");
                    return;
                }
                list_erpwh = data;
                List<String> str_list = new ArrayList<>();
                // Blank first entry, matching the offset used by the ERP spinner listener.
                str_list.add("");
                for (int i = 0; i < list_erpwh.size(); i++) {
                    str_list.add(list_erpwh.get(i).getWhname());
                }
                ms_erpwh.setItems(str_list);
                adapter_erpwh.notifyDataSetChanged();
            }
        });
    }

    /**
     * 查询待扫描单号列表
     */
    private void searchBill() {
        // The bill number box may be empty; its text is sent unchanged along with the date and the
        // selected warehouse.
        String billno = met_billno.getText().toString();

        try {
            JSONObject jo = new JSONObject();
            jo.put("inventoryno", billno);
            jo.put("ddate", ddate);
            jo.put("whcode", whcode);
            /* 将参数与其对值封装为实体。*/
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jo.toString());
            // Each reply replaces the whole list, so rows from an earlier query never remain.
            HttpProxy.request(httpApi.listInventory(requestBody), new RowObserver<InventoryItem>(mContext) {
                @Override
                public void onNext(List<InventoryItem> t) {
                    rlvList.clear();
                    // Only bills matching the launch type are kept: type "0" keeps numbers
                    // starting with "PD", and type "1" keeps numbers starting with "KW". Any other
                    // type leaves the list empty. A missing type counts as "0", as in toScan.
                    String inventory_type = getIntent().getStringExtra("inventory_type");
                    for (InventoryItem ii : t) {
                        if (inventory_type == null || inventory_type.equals("0")) {
                            if (ii.getInventoryno().startsWith("PD")) {
                                rlvList.add(ii);
                            }
                        } else if (inventory_type.equals("1")) {
                            if (ii.getInventoryno().startsWith("KW")) {
                                rlvList.add(ii);
                            }
                        }
                    }
                    // Refreshes after filtering; if no bill matches, the list is shown empty.
                    inventoryAdapter.notifyDataSetChanged();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建盘点单
     *
     * @throws JSONException
     */
    private void createBill() throws JSONException {
        // A WMS warehouse must be chosen first, and the blank entry counts as no choice.
        if (whcode == null || "".equals(whcode)) {
            xWarning("请选择WMS仓库");
            return;
        }

        JSONObject jo = new JSONObject();
        // The new bill is dated today, not with the date picked for the filter.
        jo.put("ddate", new SimpleDateFormat(DATE_FORMAT).format(new Date()));
        jo.put("whcode", whcode);
        String inventory_type = getIntent().getStringExtra("inventory_type");
        // The launch type is sent unchanged and is null when the screen was started without the
        // extra.
        jo.put("pdaInventoryType", inventory_type);
        /* 将参数与其对值封装为实体。*/
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jo.toString());
        HttpProxy.request(httpApi.createInventory(requestBody), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean responseBean) {
                if (200 == responseBean.getCode()) {
                    xSuccess(responseBean.getInfo());
                    // Runs the query again so the new bill can appear, subject to the current
                    // date, number and warehouse filters.
                    searchBill();
                } else {
                    xError(responseBean.getInfo());
                }
            }
        });
    }

    /**
     * 切换到扫描界面
     *
     * @param position 列表中的单据位置
     */
    private void toScan(int position) {
        InventoryItem inventoryItem = rlvList.get(position);
        // A finished bill is refused with a warning and no screen is opened.
        if ("已完成".equals(inventoryItem.getStatus())) {
            xWarning("已完成,不可操作");
            return;
        }

        String inventory_type = getIntent().getStringExtra("inventory_type");
        Intent intent = null;
        // A missing type or "0" opens InventoryActivity and "1" opens InventoryByPosActivity,
        // matching the prefix filter in searchBill.
        if (inventory_type == null) {
            intent = new Intent(mContext, InventoryActivity.class);
        } else if (inventory_type.equals("0")) {
            intent = new Intent(mContext, InventoryActivity.class);
        } else if (inventory_type.equals("1")) {
            intent = new Intent(mContext, InventoryByPosActivity.class);
        }

        // The scanning screen gets the row's gid, bill number, warehouse and date inside the extra
        // named "bundle"; the same Bundle is also passed to startActivity.
        Bundle bundle = new Bundle();
        bundle.putLong("gid", inventoryItem.getGid());
        bundle.putString("inventoryno", inventoryItem.getInventoryno());
        bundle.putString("whcode", inventoryItem.getWhcode());
        bundle.putString("whname", inventoryItem.getWhname());
        bundle.putString("ddate", inventoryItem.getDdate());
        intent.putExtra("bundle", bundle);
        startActivity(intent, bundle);
    }
}
