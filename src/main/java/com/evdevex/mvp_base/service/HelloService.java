/*
 * Bound service that keeps a running total. A client binds, takes the service from the binder,
 * sets a callback and calls addNumber; each call reports the new total through that callback.
 */
package com.evdevex.mvp_base.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 计数服务: 绑定后可累加计数, 计数变化时回调
 */
public class HelloService extends Service {
    private Long number = 0L;
    private Callable callback;
    private final MsgBundle binder = new MsgBundle();

    public interface Callable {
        void onDataChange(Long data);
    }

    public class MsgBundle extends Binder {
        public Long getServiceNumber() {
            return number;
        }

        public HelloService getService() {
            return HelloService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setCallback(Callable callback) {
        this.callback = callback;
    }

    public void addNumber(int n) {
        // The total still grows when no callback is set; it lives only in this field and starts
        // again at 0 whenever a new service instance is made.
        number += n;
        if (callback != null) {
            callback.onDataChange(number);
        }
    }
}
