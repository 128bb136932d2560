package com.evdevex.mvp_base.observer;

import android.content.Context;

import com.xuexiang.xui.widget.toast.XToast;
import com.evdevex.mvp_base.beans.MasRes;

/**
 * 单条记录回复: code 为 200 时把 mas 交给 next, 否则提示 info.
 */
public abstract class MasObserver<T> extends BaseObserver<MasRes<T>> {

    public MasObserver(Context context) {
        super(context);
    }

    @Override
    public void onNext(MasRes<T> res) {
        // The code is checked before next runs, so next is only called for successful replies.
        if (res.getCode() != 200) {
            XToast.error(mContext, res.getInfo()).show();
            return;
        }
        // The argument is null when a successful reply carried no record, so next must allow for
        // null.
        next(res.getMas());
    }

    public abstract void next(T data);
}
