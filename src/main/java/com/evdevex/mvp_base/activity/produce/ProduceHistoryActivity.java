/*
 * Looks up production records by a scanned part label and lets the user delete them.
 * handleScanResult takes the invcode, batno and prono from the label and stores them in fields.
 * list() then queries with those fields and refills rlvList. A long press deletes the record's gid
 * and traycode on the server, then calls list() again with the last scan's values.
 */
package com.evdevex.mvp_base.activity.produce;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.adapter.PurchaseAdapter;
import com.evdevex.mvp_base.beans.Purchases;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.OnItemLongClick4Delete;

import java.util.ArrayList;
import java.util.List;

public class ProduceHistoryActivity extends BaseActivity {
    private TitleBar tb_back;
    private ButtonView btn_scan;
    private RecyclerView rlv_his;
    private PurchaseAdapter purchaseAdapter;
    private List<Purchases> rlvList = new ArrayList<>();

    /**
     * Set by the last scan and reused by each later list() call, including the reload after a
     * delete.
     */
    private String invcode;
    private String batno;
    private String prono;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce_history);

        initView();

    }

    private void initView() {
        tb_back = findViewById(R.id.tb_back);
        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_scan = findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);

        rlv_his = findViewById(R.id.rlv_his);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rlv_his.setLayoutManager(layoutManager);
        purchaseAdapter = new PurchaseAdapter(rlvList);
        rlv_his.setAdapter(purchaseAdapter);
        purchaseAdapter.setmOnItemLongClickListener(new OnItemLongClick4Delete(mContext) {
            @Override
            public void next(int position) {
               delete(position);
            }
        });
    }

    @Override
    protected void handleScanResult(String str) {
        try {
            // Fields 0, 3 and 6 are read. With limit 0, trailing empty fields are dropped, so a
            // label with fewer than 7 non-trailing fields throws, and the catch shows the
            // bad-label error without querying.
            String datas[] = str.split(",",0);
            invcode = datas[0];
            batno = datas[3];
            prono = datas[6];
            list();
        }catch (Exception e){
            xError("错误标签码");
        }
    }

    private void list(){
        HttpProxy.request(httpApi.produceHistory("prolist",invcode,batno,prono), new RowObserver<Purchases>(mContext) {
            @Override
            public void onNext(List<Purchases> response) {
                // The result replaces the whole list rather than adding to it.
                rlvList.clear();
                rlvList.addAll(response);
                purchaseAdapter.notifyDataSetChanged();
            }
        });
    }

    private void delete(int position){
        // Both the gid and the traycode of the pressed row are sent to identify the record.
        HttpProxy.request(httpApi.delPurchase("delprotask",rlvList.get(position).getGid(),rlvList.get(position).getTraycode()), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean response) {
                // Only code 200 counts as success and triggers a reload; any other code shows the
                // server's info text.
                if (response.getCode() == 200){
                    xSuccess(response.getInfo());
                    list();
                }else{
                    xError(response.getInfo());
                }
            }
        });
    }


    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }

    @Override
    public void onClick(View v) {
        // Only the scan button is handled here; any other view id reaches the default branch and
        // shows an error.
        switch (v.getId()){
            case  R.id.btn_scan:
                scanner.startScan();
                break;
            default:
                xError("点击产生内部错误!");
                break;
        }
    }
}
