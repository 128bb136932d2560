/*
 * Subclasses only implement onNext. onSubscribe ignores the Disposable, so nothing here cancels a
 * request, and onComplete does nothing. onError prints the stack trace and then shows a toast
 * built from mContext.
 */
package com.evdevex.mvp_base.observer;

import android.content.Context;

import com.xuexiang.xui.widget.toast.XToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求回调基类: 回复原样交给 onNext, 由调用方自己判断 code; 网络失败时提示.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    protected Context mContext;

    public BaseObserver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        XToast.error(mContext, "网络请求失败: " + e.getMessage()).show();
    }

    @Override
    public void onComplete() {
    }
}
