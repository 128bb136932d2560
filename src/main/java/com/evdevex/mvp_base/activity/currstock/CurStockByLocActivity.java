/*
 * Shows the stock held at one location code, entered or scanned into met_code. A scan replaces the
 * field's text and queries at once; the query button and every resume query too. searchBill posts
 * the location code, fills the list in server order, and shows the first row's item, unit and
 * warehouse in the header with the summed quantities.
 */
package com.evdevex.mvp_base.activity.currstock;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.adapter.CurStockAdapter;
import com.evdevex.mvp_base.beans.CurStockItem;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.HttpProxy;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CurStockByLocActivity extends BaseActivity {

    private TitleBar tb_back;
    private RecyclerView rlv_bill;

    /**
     * Shared with the adapter as the same object, so it is cleared and refilled in place.
     */
    private List<CurStockItem> rlvList = new ArrayList<>();

    private CurStockAdapter curStockAdapter;

    private MaterialEditText met_code;
    private ButtonView btn_scan;
    private ButtonView bv_query;

    private SuperTextView stv_invname;
    private SuperTextView stv_totalIqty;
    private SuperTextView stv_unitname;
    private SuperTextView stv_totalqty;
    private SuperTextView stv_whname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curstock_loc_search);

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including the first, when an empty field only produces the input
        // warning.
        searchBill();
    }

    private void initView() {
        stv_invname = findViewById(R.id.stv_invname);
        stv_totalIqty = findViewById(R.id.stv_totalIqty);
        stv_unitname = findViewById(R.id.stv_unitname);
        stv_totalqty = findViewById(R.id.stv_totalqty);
        stv_whname = findViewById(R.id.stv_whname);

        btn_scan = findViewById(R.id.btn_scan);

        met_code = findViewById(R.id.met_code);
        bv_query = findViewById(R.id.bv_query);
        bv_query.setOnClickListener(this);
        btn_scan.setOnClickListener(this);


        tb_back = findViewById(R.id.tb_back);
        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurStockByLocActivity.this.finish();
            }
        });

        rlv_bill = findViewById(R.id.rlv_bill);
        rlv_bill.setLayoutManager(new LinearLayoutManager(this));
        curStockAdapter = new CurStockAdapter(rlvList);
        rlv_bill.setAdapter(curStockAdapter);

    }

    private void initData() {
    }

    @Override
    protected void handleScanResult(String code) {
        // The whole scanned text is taken as the location code, with no splitting.
        met_code.setText(code);
        searchBill();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_scan) {
            scanner.startScan();
        } else if (id == R.id.bt_scan1) {
            scanner.startScan();
        } else if (id == R.id.bv_query) {
            searchBill();
        }
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }

    /**
     * 查询单据数据
     */
    private void searchBill() {
        String code = met_code.getText().toString();
        // Blank input stops the query with a warning.
        if (code == null || "".equals(code.trim())) {
            xWarning("请扫码或输入库位码");
            return;
        }
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            // Request body is {"act":"loccode","loccode":code}; no spec or warehouse is sent.
            jo.put("act", "loccode");
            jo.put("loccode", code);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jo.toString());
            HttpProxy.request(httpApi.listCurStock(requestBody), new RowObserver<CurStockItem>(mContext) {
                @Override
                public void onNext(List<CurStockItem> list) {
                    // Rows keep server order, unsorted; name, unit and warehouse in the header
                    // come from the first row only, so when a location holds several items or
                    // warehouses the header shows just the first one's.
                    rlvList.clear();
                    if (list.size() > 0) {
                        String invname = list.get(0).getInvname();
                        Double totalIQty=0d;
                        String iunitname = list.get(0).getIunitname();
                        Double totalQty=0d;
                        String whname = list.get(0).getWhname();
                        for (CurStockItem ii : list) {
                            // Null quantities add zero: qty values 4, null and 6 give "10.0",
                            // because the Double total is printed in its default string form.
                            totalIQty += (ii.getIqty() == null ? 0 : ii.getIqty());
                            totalQty += (ii.getQty() == null ? 0 : ii.getQty());
                            rlvList.add(ii);
                        }
                        stv_invname.setCenterString(invname);
                        stv_totalIqty.setCenterString(totalIQty + "");
                        stv_unitname.setCenterString(iunitname);
                        stv_totalqty.setCenterString(totalQty + "");
                        stv_whname.setCenterString(whname);

                    } else {
                        // An empty result clears all five header fields.
                        stv_invname.setCenterString("");
                        stv_totalIqty.setCenterString("");
                        stv_unitname.setCenterString("");
                        stv_totalqty.setCenterString("");
                        stv_whname.setCenterString("");
                    }
                    curStockAdapter.notifyDataSetChanged();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
