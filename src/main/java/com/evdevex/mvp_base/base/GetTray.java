package com.evdevex.mvp_base.base;

import android.content.Context;

import com.evdevex.mvp_base.beans.Tray;
import com.evdevex.mvp_base.observer.MasObserver;
import com.evdevex.mvp_base.utill.HttpProxy;

/**
 *获取托盘信息
 */

public abstract class GetTray extends BaseRequest{
    /**
     * The action name is sent as the first argument of getTray.
     */
    private static final String ACT = "traylist";
    public GetTray(HttpApi httpApi, Context context) {
        super(httpApi, context);
    }
    /**
     * Each call starts a separate request, and results are handed to toNext in the order they
     * arrive.
     */
    public void request(String traycode){
        HttpProxy.request(httpApi.getTray(ACT,traycode), new MasObserver<Tray>(mContext) {
            @Override
            public void next(Tray t) {
                toNext(t);
            }
        });
    }
    /**
     * Receives the parsed Tray from MasObserver.next.
     */
    public abstract void toNext(Tray tray);
}
