/*
 * Subscribing the observer is what starts the request, so each call sends it once; because results
 * arrive on the main thread, observers can update views directly.
 */
package com.evdevex.mvp_base.utill;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 发送请求: 在后台线程请求, 在主线程回调.
 */
public class HttpProxy {
    public static <T> void request(Observable<T> observable, Observer<? super T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
