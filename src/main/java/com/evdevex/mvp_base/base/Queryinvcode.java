/*
 * Runs the queryinvcode lookup: request passes the fixed act, an inventory code and a batch number
 * through HttpProxy, and hands the SubBind delivered to the observer's next to the subclass's
 * toNext.
 */
package com.evdevex.mvp_base.base;

import android.content.Context;

import com.evdevex.mvp_base.beans.SubBind;
import com.evdevex.mvp_base.observer.MasObserver;
import com.evdevex.mvp_base.utill.HttpProxy;

public abstract class Queryinvcode extends BaseRequest {
    private static final String ACT = "queryinvcode";

    public Queryinvcode(HttpApi httpApi, Context mContext) {
        super(httpApi, mContext);
    }

    public void request(String invcode, String batno) {
        HttpProxy.request(httpApi.queryinvcode(ACT,invcode,batno), new MasObserver<SubBind>(mContext) {
            @Override
            public void next(SubBind subBind) {
                toNext(subBind);
            }
        });
    }

    public abstract void toNext(SubBind subBind);
}
