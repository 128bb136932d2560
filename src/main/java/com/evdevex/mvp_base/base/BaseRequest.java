/*
 * Stores the HTTP API and Context that subclasses use to start requests.
 */
package com.evdevex.mvp_base.base;

import android.content.Context;

public abstract class BaseRequest {
    protected HttpApi httpApi;
    protected Context mContext;
    public BaseRequest(HttpApi httpApi,Context context){
        this.mContext = context;
        this.httpApi = httpApi;
    }
}
