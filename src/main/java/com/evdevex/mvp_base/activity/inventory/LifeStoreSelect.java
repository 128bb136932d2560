/*
 * Lets the user choose a warehouse: tapping the store name fetches the warehouse list and shows it
 * in a single-choice dialog. A choice stores the code in the activity, which reloads the item
 * list, and shows the name on the label.
 */
package com.evdevex.mvp_base.activity.inventory;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.base.HttpApi;
import com.evdevex.mvp_base.beans.ModelWarehouseItem;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.RetrofitFactory;

import java.util.List;

public class LifeStoreSelect implements DefaultLifecycleObserver {

    private InventoryActivity mActivity;
    private TextView uiStoreName;

    private HttpApi httpApi;

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {


        httpApi = RetrofitFactory.getHttpApi();




        mActivity= (InventoryActivity) owner;
        uiStoreName = mActivity.findViewById(R.id.uiStoreName);

        uiStoreName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fetches afresh on every tap, so the dialog shows the list as the server returns
                // it now.
                loadStoreData();

            }
        });

    }



    private   void loadStoreData(){

        // Action "wh" returns warehouse rows, which go straight to the dialog without filtering.
        HttpProxy.request(httpApi.curstockcheck("wh"), new RowObserver<ModelWarehouseItem>(mActivity) {

            @Override
            public void onNext(List<ModelWarehouseItem> list) {

                showStoreDialog(list);
            }
        });

    }

    /**
     * Dialog entries keep the order of storeData, so which indexes both lists directly.
     */
    private  void showStoreDialog(final List<ModelWarehouseItem> storeData){

        CharSequence[] items = new CharSequence[storeData.size()];
        for (int i = 0; i < storeData.size(); i++) {

            ModelWarehouseItem item = storeData.get(i);
            items[i] = item.getWhname();
        }
        new AlertDialog.Builder(mActivity)
                .setSingleChoiceItems(items,0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rows [A/a1, B/b2] and a tap on B give which 1, so code b2 is stored,
                        // which triggers the list reload, and then label B is shown.
                        mActivity.setmSelectStoreCode(storeData.get(which).getWhcode());
                        uiStoreName.setText(storeData.get(which).getWhname());
                        dialog.dismiss();
                    }
                }).create().show();




    }
}
