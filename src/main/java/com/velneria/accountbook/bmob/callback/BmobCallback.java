package com.velneria.accountbook.bmob.callback;

/**
 * How a cloud call ended: onSuccess with its result, onFail when the cloud service refused it,
 * onError when it could not be made.
 */
public interface BmobCallback<T> {

    void onSuccess(T result);

    void onFail(Exception ex);

    void onError(Exception ex);
}
