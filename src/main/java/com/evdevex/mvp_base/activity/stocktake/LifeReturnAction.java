/*
 * Closes the stocktake screen when uaReturn is tapped.
 */
package com.evdevex.mvp_base.activity.stocktake;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evdevex.mvp_base.R;

public class LifeReturnAction implements DefaultLifecycleObserver {

    private StocktakeActivity mActivity;
    private View uaReturn;

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        mActivity = (StocktakeActivity) owner;
        uaReturn = mActivity.findViewById(R.id.uaReturn);

        uaReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing leads to onStop, where LifeRecyclerList saves the list.
                mActivity.finish();
            }
        });

    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {

    }
}
