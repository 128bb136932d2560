/*
 * Wires the activity's uaAdd button once the activity is created. A tap only shows a toast. A long
 * press opens DialogAddStocktake with no arguments, so the user picks the location from its
 * spinner.
 */
package com.evdevex.mvp_base.activity.stocktake;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.xuexiang.xui.widget.toast.XToast;
import com.evdevex.mvp_base.R;

public class LifeAddAction implements DefaultLifecycleObserver {

    private StocktakeActivity mActivity;
    private View uaAdd;

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // The owner must be a StocktakeActivity. ON_CREATE reaches observers after the activity's
        // onCreate has returned, so the layout is already set and findViewById finds the button.
        mActivity = (StocktakeActivity) owner;
        uaAdd = mActivity.findViewById(R.id.uaAdd);

        uaAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XToast.success(mActivity, "开启扫描").show();
            }
        });

        uaAdd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogAddStocktake dialog = new DialogAddStocktake();
                dialog.show(mActivity.getSupportFragmentManager(), "add");
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {

    }
}
