package com.velneria.accountbook.bmob.callback;

/**
 * How a cloud call ended: onSuccess with its result, onFailure when the cloud service refused it,
 * onError when it could not be made.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(Exception exception);

    void onError(Exception e);
}
