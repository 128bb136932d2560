/*
 * Lists the put-away records for a scanned label and lets the user delete one with a long press. A
 * scan keeps the ninth comma-separated field as gid and loads the records for it. A successful
 * delete reloads the list for the same gid. rlvList is shared with the adapter, so it is refilled
 * in place rather than replaced.
 */
package com.evdevex.mvp_base.activity.purchase;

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

/**
 * @description: 采购上架清单
 */

public class purchaseHistoryActivity extends BaseActivity {
    private ButtonView btn_scan;
    private TitleBar tb_back;
    private RecyclerView rlv_his;
    private PurchaseAdapter purchaseAdapter;
    private List<Purchases> rlvList = new ArrayList<>();
    /**
     * Holds the gid from the last scan; list() and the reload after a delete both use it.
     */
    private String gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_history);
        initView();
    }

    private void initView() {
        tb_back = findViewById(R.id.tb_back);
        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseHistoryActivity.this.finish();
            }
        });
        btn_scan=findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        rlv_his=findViewById(R.id.rlv_his);
        rlv_his.setLayoutManager(new LinearLayoutManager(this));
        purchaseAdapter = new PurchaseAdapter(rlvList);
        rlv_his.setAdapter(purchaseAdapter);
        // Passes the long-pressed row position to delete through next.
        purchaseAdapter.setmOnItemLongClickListener(new OnItemLongClick4Delete(mContext){
            @Override
            public void next(int position) {
                purchaseHistoryActivity.this.delete(position);
            }
        });

    }

    @Override
    protected void handleScanResult(String code) {
        try {
            // A code with fewer than nine fields throws and shows a format warning; gid then keeps
            // its previous value.
            String[] strs = code.split(",", 0);
            gid=strs[8];
            list();
        }catch (Exception e){
            xWarning("二维码格式错误!");
        }
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }

    @Override
    public void onClick(View v)   {
        switch (v.getId()){
            case R.id.btn_scan:
                scanner.startScan();
                break;
            default:
                xError("点击产生内部错误!");
        }
    }

    private void list() {
        HttpProxy.request(
                httpApi.purchaseHistory("purchaselist", gid),
                new RowObserver<Purchases>(mContext) {

                    @Override
                    public void onNext(List<Purchases> list) {
                        // Clears and refills the list the adapter was built with, instead of
                        // assigning a new list that the adapter would not see.
                        rlvList.clear();
                        rlvList.addAll(list);
                        purchaseAdapter.notifyDataSetChanged();
                    }

                });
    }

    private void delete(int position){
        // Uses the record's own gid, not the scanned gid, to pick what to delete; position must
        // still be valid in rlvList.
        HttpProxy.request(httpApi.delPurchase("deltask",rlvList.get(position).getGid()),
                new BaseObserver<ResponseBean>(mContext) {
                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // On code 200 the list is reloaded for the last scanned gid; otherwise the
                        // server message is shown.
                        if (responseBean.getCode() == 200) {
                            xSuccess(responseBean.getInfo());
                            list();
                        } else {
                            xError(responseBean.getInfo());
                        }

                    }

                });
    }
}
