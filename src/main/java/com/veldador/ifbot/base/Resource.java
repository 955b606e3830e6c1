/*
 * Wraps one request state in a single object so that one LiveData can carry loading, progress,
 * success, failure and error. state picks which fields mean anything, and handler dispatches to
 * the matching callback.
 */
package com.veldador.ifbot.base;

/**
 * The state of one request as LiveData carries it. Success, failure and error each end the
 * request, so their handler calls onCompleted after them.
 */
public class Resource<T> {
    public static final int LOADING = 0;
    public static final int SUCCESS = 1;
    public static final int FAILURE = 2;
    public static final int ERROR = 3;
    public static final int PROGRESS = 4;

    /**
     * Holds one of the five constants above. Fields that a state doesn't use keep their defaults;
     * for example, data is null unless the state is SUCCESS.
     */
    public int state;
    public T data;
    public String errorCode;
    public String errorMsg;
    public Throwable error;
    public int progress;
    public long total;

    private Resource(int state) {
        this.state = state;
    }

    public static <T> Resource<T> loading(String msg) {
        Resource<T> resource = new Resource<>(LOADING);
        // The loading state reuses errorMsg for its message, and handler passes that message to
        // onLoading.
        resource.errorMsg = msg;
        return resource;
    }

    public static <T> Resource<T> success(T data) {
        Resource<T> resource = new Resource<>(SUCCESS);
        resource.data = data;
        return resource;
    }

    public static <T> Resource<T> failure(String errorCode, String errorMsg) {
        Resource<T> resource = new Resource<>(FAILURE);
        resource.errorCode = errorCode;
        resource.errorMsg = errorMsg;
        return resource;
    }

    public static <T> Resource<T> error(Throwable error) {
        Resource<T> resource = new Resource<>(ERROR);
        resource.error = error;
        return resource;
    }

    public static <T> Resource<T> progress(int progress, long total) {
        Resource<T> resource = new Resource<>(PROGRESS);
        resource.progress = progress;
        resource.total = total;
        return resource;
    }

    public void handler(OnHandleCallback<T> callback) {
        // LOADING and PROGRESS are intermediate states, so they never reach onCompleted. A state
        // outside 0 to 4 calls nothing.
        switch (state) {
            case LOADING:
                callback.onLoading(errorMsg);
                break;
            case SUCCESS:
                // onCompleted always runs after the outcome callback, never before it, so cleanup
                // placed there sees the outcome already handled.
                callback.onSuccess(data);
                callback.onCompleted();
                break;
            case FAILURE:
                callback.onFailure(errorCode, errorMsg);
                callback.onCompleted();
                break;
            case ERROR:
                callback.onError(error);
                callback.onCompleted();
                break;
            case PROGRESS:
                callback.onProgress(progress, total);
                break;
        }
    }

    /**
     * Implementations must supply all six methods; handler calls only the ones its state needs.
     */
    public interface OnHandleCallback<T> {
        void onLoading(String msg);

        void onSuccess(T data);

        void onFailure(String errType, String errMsg);

        void onError(Throwable e);

        void onCompleted();

        void onProgress(int progress, long total);
    }
}
