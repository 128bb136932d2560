/*
 * Gives out one Retrofit-made HttpApi and rebuilds it when the stored server address changes.
 * getHttpApi reads the saved address on every call, falls back to the default when none is saved,
 * and reuses the cached interface while the address equals baseUrl. httpApi and baseUrl are shared
 * static state, guarded by the synchronized method.
 */
package com.evdevex.mvp_base.utill;

import com.evdevex.mvp_base.MyApplication;
import com.evdevex.mvp_base.base.HttpApi;
import com.evdevex.mvp_base.beans.Address;
import com.evdevex.mvp_base.dao.AddressDaoUtil;
import com.google.gson.Gson;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 按本地保存的服务器地址创建接口; 地址改变后重新创建.
 */
public class RetrofitFactory {
    // 未设置服务器地址时使用本机, 需在"服务器设置"中修改
    private static final String DEFAULT_URL = "http://127.0.0.1/";
    private static HttpApi httpApi;
    private static String baseUrl;

    public static synchronized HttpApi getHttpApi() {
        Address address = new AddressDaoUtil(MyApplication.instance).getAddress();
        String url = address == null ? DEFAULT_URL : address.getLink();
        // The first call builds because httpApi is null; later calls rebuild only when the address
        // text differs, so saving a new link replaces the cached interface on the next call.
        if (httpApi == null || !url.equals(baseUrl)) {
            httpApi = updateHttpUrl(url);
            // baseUrl is set only after the build, so if updateHttpUrl throws on a bad address,
            // the old interface and address stay as they were.
            baseUrl = url;
        }
        return httpApi;
    }

    /**
     * 按给定地址创建接口, 地址格式错误时抛出异常
     */
    public static HttpApi updateHttpUrl(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HttpApi.class);
    }
}
