/*
 * Supplies one Retrofit service that every instance shares through static fields, and turns a
 * request Observable into Resource states on a LiveData. observeGo subscribes on the io scheduler
 * and observes on the main thread, so only its first loading state can be set off the main thread.
 * Each subscription is added to the CompositeDisposable given through setCompositeDisposable, so
 * that setter has to run before observeGo for the subscription to be tracked.
 */
package com.veldador.ifbot.base;

import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.veldador.ifbot.retrofit.RetrofitApiService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the repositories: the Retrofit service and the request-to-LiveData plumbing.
 */
public class BaseModel {

    /**
     * Static, so all BaseModel instances share it; sServer is the base URL it was built with.
     */
    private static RetrofitApiService sApiService;
    private static String sServer;

    private CompositeDisposable compositeDisposable;

    public void setCompositeDisposable(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
    }

    /**
     * The base URL is the setting SystemConst.SERVER, or DEFAULT_SERVER when it is not set. The
     * service is built again only when that setting changes.
     */
    public RetrofitApiService getApiService() {
        String server = SystemConst.getString(SystemConst.SERVER);
        if (TextUtils.isEmpty(server)) {
            server = SystemConst.DEFAULT_SERVER;
        }
        // For example, the setting changes from empty to another URL: server now differs from
        // sServer, so a new client and service replace the shared one.
        if (sApiService == null || !server.equals(sServer)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            // Retrofit's baseUrl throws IllegalArgumentException unless the URL ends with a slash,
            // so both the setting and DEFAULT_SERVER need one.
            sApiService = new Retrofit.Builder()
                    .baseUrl(server)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(RetrofitApiService.class);
            sServer = server;
        }
        return sApiService;
    }

    /**
     * Sets loading, then success with the data, or failure with the server's code and message,
     * or error with the exception.
     */
    protected <T> void observeGo(Observable<? extends ResponModel> observable, MutableLiveData<? super Resource<T>> liveData) {
        setValue(liveData, Resource.loading("加载中..."));
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(respon -> {
                    if (respon.isSuccess()) {
                        // The cast is unchecked: a wrong T surfaces only where an observer reads
                        // data.
                        liveData.setValue(Resource.success((T) respon.getData()));
                    } else {
                        // The int code is passed on as text, e.g. 500 becomes "500".
                        liveData.setValue(Resource.failure(String.valueOf(respon.getCode()), respon.getMsg()));
                    }
                }, throwable -> liveData.setValue(Resource.error(throwable)));
        // Without a CompositeDisposable, nothing here keeps the Disposable, so the request cannot
        // be cancelled from this class.
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    private <T> void setValue(MutableLiveData<? super Resource<T>> liveData, Resource<T> resource) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(resource);
        } else {
            liveData.postValue(resource);
        }
    }
}
