/*
 * Narrows the base observer to list replies: the code is checked first, and only a reply with code
 * 200 reaches the list overload.
 */
package com.evdevex.mvp_base.observer;

import android.content.Context;

import com.xuexiang.xui.widget.toast.XToast;
import com.evdevex.mvp_base.beans.RowRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表回复: code 为 200 时把 rows 交给 onNext(List), 否则提示 info.
 */
public abstract class RowObserver<T> extends BaseObserver<RowRes<T>> {

    public RowObserver(Context context) {
        super(context);
    }

    @Override
    public void onNext(RowRes<T> res) {
        if (res.getCode() != 200) {
            XToast.error(mContext, res.getInfo()).show();
            return;
        }
        // A reply without rows becomes an empty list, so the list overload never gets null and can
        // loop over it at once.
        onNext(res.getRows() == null ? new ArrayList<T>() : res.getRows());
    }

    public abstract void onNext(List<T> rows);
}
