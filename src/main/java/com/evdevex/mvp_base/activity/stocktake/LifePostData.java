/*
 * Sends the current stocktake list to the server when uaPostData is tapped. It also serves as the
 * callback passed to ServerStocktake.postData. That callback fires only on a reply with code 200,
 * and in that case it clears the activity's list.
 */
package com.evdevex.mvp_base.activity.stocktake;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.base.HttpApi;
import com.evdevex.mvp_base.utill.RetrofitFactory;
import com.evdevex.mvp_base.utill.ServerCallBack;

public class LifePostData implements DefaultLifecycleObserver, ServerCallBack<Void> {

    private StocktakeActivity mActivity;
    private HttpApi httpApi;
    private TextView uaPostData;

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // Obtained once at creation and reused for every submission.
        httpApi = RetrofitFactory.getHttpApi();
        mActivity = (StocktakeActivity) owner;
        uaPostData = mActivity.findViewById(R.id.uaPostData);

        uaPostData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServerStocktake.postData(httpApi, mActivity, LifePostData.this);
            }
        });
    }

    @Override
    public void onSuccess(Void data) {
        Toast.makeText(mActivity, "提交成功", Toast.LENGTH_SHORT).show();
        // Empties the list and refreshes the screen. The saved copy in preferences is overwritten
        // with the empty list at the next onStop.
        mActivity.clearStocktake();
    }
}
