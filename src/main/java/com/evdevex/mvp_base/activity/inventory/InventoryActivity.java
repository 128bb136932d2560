/*
 * Hosts an inventory screen whose behaviour lives in four lifecycle observers: one picks a
 * warehouse, one loads and shows the item list, one adds items by batch number and one closes the
 * screen. The selected warehouse code is state the observers read from this activity, and added
 * items are passed on to the list observer.
 */
package com.evdevex.mvp_base.activity.inventory;

import android.os.Bundle;
import android.view.View;

import com.seuic.scanner.DecodeInfo;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;

import java.util.ArrayList;

public class InventoryActivity extends BaseActivity {


    LifeStoreSelect mLifeStoreSelect;
    LifeRecyclerList mLifeRecyclerList;
    LifeReturnAction mReturnAction;
    LifeAddAction mAddAction;

    String mSelectStoreCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Observer onCreate callbacks run after this method returns, so setContentView has already
        // run when they look up their views.
        getLifecycle().addObserver(mLifeStoreSelect = new LifeStoreSelect());
        getLifecycle().addObserver(mLifeRecyclerList = new LifeRecyclerList());
        getLifecycle().addObserver(mReturnAction = new LifeReturnAction());
        getLifecycle().addObserver(mAddAction=new LifeAddAction());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.inventory_activity_main);
    }

    @Override
    protected void handleScanResult(String barcode) {
    }

    public void setmSelectStoreCode(String mSelectStoreCode) {
        this.mSelectStoreCode = mSelectStoreCode;
        // Reloads only after the field is set, because loadData reads mSelectStoreCode.
        mLifeRecyclerList.loadData();

    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }

    @Override
    public void onClick(View view) {

    }


    public void addInventoryItem(String invcode, String invname, String batno, String spec1, ArrayList<ModelStore> stores) {

        mLifeRecyclerList.addInventoryItem(invcode,invname,batno,spec1,stores);
    }
}
