/*
 * Collects scanned labels as JSON rows for an outbound shipment and posts them in a single
 * request. Each scan arrives in onScanResult as a JSONObject and is added to scanLabelList at
 * once; it gains an inventory code and name when a lookup by invcode and spec1 returns.
 * OutStockAdapter shows the rows and writes edited quantities back into the same objects.
 * saveOutStock then sends every row with the selected warehouse, location, customer name and
 * remark, and empties the list on success.
 */
package com.evdevex.mvp_base.activity.outstock;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.Scanlabel;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.MasObserver;
import com.evdevex.mvp_base.utill.HttpProxy;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutStockActivity extends BaseActivity {

    private ButtonView bv_save;
    private RecyclerView rlv_bill;
    private TitleBar tb_back;
    private List<JSONObject> scanLabelList = new ArrayList<>();
    private OutStockAdapter scanLabelAdapter;
    private MaterialEditText uiCustemername;
    private MaterialEditText uiRem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags are assigned before super.onCreate, so they already hold these values while
        // the base class sets up.
        uiAutoUseWareHouse = true;
        buzScanUseChange = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstock);
        initView();
        initData();
    }

    private void initView() {
        bv_save = findViewById(R.id.bv_save);
        uiCustemername = findViewById(R.id.uiCustemername);
        uiRem = findViewById(R.id.uiRem);
        bv_save.setOnClickListener(this);
        tb_back = findViewById(R.id.tb_back);
        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rlv_bill = findViewById(R.id.rlv_bill);
        rlv_bill.setLayoutManager(new LinearLayoutManager(this));
        scanLabelAdapter = new OutStockAdapter(scanLabelList);
        rlv_bill.setAdapter(scanLabelAdapter);

    }

    private void initData() {
        //默认启动扫描
        buzUseScanCode = true;
    }


    @Override
    protected void onScanResult(JSONObject res) {
        try {
            // qty starts equal to the label weight; OutStockAdapter recomputes it when the number
            // or tail is edited.
            res.put("qty",res.getString("_weight"));
            HttpProxy.request(httpApi.scanlabel("inv", res.getString("invcode"),res.getString("spec1")), new MasObserver<Scanlabel>(mContext) {

                         @Override
                         public void next(Scanlabel data) {
                             // A null lookup result shows an error, but the row stays in the list
                             // with no name or code.
                             if(data==null){
                                 xError("获取存货信息失败");
                                 return;
                             }
                             try {
                                 // Writes into the same object already held in scanLabelList, so
                                 // refreshing the adapter is enough to show the name and code.
                                 res.put("code",data.getCode());
                                 res.put("invname",data.getInvname());
                                 scanLabelAdapter.notifyDataSetChanged();
                             } catch (JSONException e) {
                                 e.printStackTrace();
                             }
                             Log.e(">>>",data.toString());
                         }
                     });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // Runs right after the request is sent, so the row appears before the lookup replies and
        // shows a blank name and code until then.
        scanLabelList.add(res);
        scanLabelAdapter.notifyDataSetChanged();

    }

    @Override
    protected void handleScanResult(String code) {

    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }

    @Override
    public void onClick(View view) {
        // Only the save button is routed here.
        if (view.getId() == R.id.bv_save) {
            saveOutStock();
        }
    }

    /**
     * Saves all scanned labels as one outbound return with the selected warehouse and location.
     */
    private void saveOutStock() {
        // With nothing scanned, no request is sent.
        if (scanLabelList.size() == 0) {
            xWarning("请扫描标签");
            return;
        }
        JSONArray ja = new JSONArray();
        // The row objects go in as they stand, including any number, tail and weight edited in the
        // list.
        for (JSONObject scanLabel : scanLabelList) {
            ja.put(scanLabel);
        }
        JSONObject req = new JSONObject();
        try {
            //取WMS信息
            req.put("srcwhcode", uiGetSelectedWareHouse().getWhcode());
            req.put("srcloccode", uiGetSelectedLoclist().getLoccode());
            req.put("custemername", uiCustemername.getEditValue());
            req.put("rem", uiRem.getEditValue());
            req.put("params", ja);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), req.toString());
        HttpProxy.request(httpApi.saveOutStock(requestBody), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean data) {
                if (200 == data.getCode()) {
                    xSuccess(data.getInfo());
                    // A successful save empties the list so the same labels are not sent twice; on
                    // failure the rows stay for another try.
                    scanLabelList.clear();
                    scanLabelAdapter.notifyDataSetChanged();
                } else {
                    xError(data.getInfo());
                }
            }
        });
    }
}
