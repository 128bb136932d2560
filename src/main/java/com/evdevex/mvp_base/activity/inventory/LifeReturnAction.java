/*
 * Closes the inventory screen when the return button is tapped, wiring the listener once the
 * activity is created.
 */
package com.evdevex.mvp_base.activity.inventory;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evdevex.mvp_base.R;

public class LifeReturnAction implements DefaultLifecycleObserver {

    private InventoryActivity mActivity;
    private View uaReturn;

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {

        mActivity= (InventoryActivity) owner;
        uaReturn = mActivity.findViewById(R.id.uaReturn);
        uaReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finish ends this activity, returning to the one below it in the back stack.
                mActivity.finish();
            }
        });

    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {

    }
}
