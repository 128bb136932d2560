package com.evdevex.mvp_base.utill;

/**
 * Called with the reply data once a server request has succeeded.
 */
public interface ServerCallBack<T> {
    void onSuccess(T data);
}
