/*
 * Fills the stocktake header with the batch, product name and spec taken from the activity's
 * intent extras. It also builds one tag view per entry of mStores. A long press on a tag opens
 * DialogAddStocktake in text mode, with that location already filled in. A short press on a tag
 * does nothing.
 */
package com.evdevex.mvp_base.activity.stocktake;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evdevex.mvp_base.R;

public class LifeViewDisplay implements DefaultLifecycleObserver {

    private StocktakeActivity mActivity;
    private TextView uiProd;
    private TextView uiBatch;
    private TextView uiSpec1;
    private LinearLayout ucStore;

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        mActivity = (StocktakeActivity) owner;
        uiProd = mActivity.findViewById(R.id.uiProd);
        uiBatch = mActivity.findViewById(R.id.uiBatch);
        uiSpec1 = mActivity.findViewById(R.id.uiSpec1);

        uiBatch.setText("批次："+mActivity.mBatch);
        uiProd.setText("产品："+mActivity.mProdName);
        uiSpec1.setText("规格："+mActivity.mSpec);

        ucStore = mActivity.findViewById(R.id.ucStore);
        // Clears whatever the layout placed in the container, so only the tags built below remain.
        ucStore.removeAllViews();
        for(CharSequence store: mActivity.mStores){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margin is in pixels and separates each tag from the next one in the row.
            lp.rightMargin = 20;
            TextView tv = new TextView(mActivity);
            tv.setLayoutParams(lp);
            tv.setText(store);
            tv.setBackgroundResource(R.drawable.inventory_tag_style);
            ucStore.addView(tv);

            // 短按
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // 长按
            tv.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Passing the location as the "store" argument hides the spinner and prefills
                    // the text field, so only the quantity is left to enter.
                    DialogAddStocktake dialog = new DialogAddStocktake();
                    Bundle bundle = new Bundle();
                    bundle.putString("store", store.toString());
                    dialog.setArguments(bundle);
                    dialog.show(mActivity.getSupportFragmentManager(), "add");
                    return true;
                }
            });
        }


    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {

    }

}
