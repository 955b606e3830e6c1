/*
 * Gives screen view models a shared repository and a set of RxJava timers that report through
 * lazily created LiveData. The constructor builds a repository and hands it the same
 * CompositeDisposable that every timer registers with. onCleared disposes that container, which
 * stops all running timers and anything the repository added. Each timer method also returns its
 * own Disposable, so a caller can stop one timer early.
 */
package com.veldador.ifbot.base;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.veldador.ifbot.bean.IntervalBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public abstract class BaseViewModel<T extends BaseModel> extends AndroidViewModel {

    private MutableLiveData<CountDownBean> mCountDownLivaData;
    private MutableLiveData<IntervalBean> mSendOrderIntervalLiveData;
    private MutableLiveData<IntervalBean> mLongClickIntervalLiveData;
    private T repository;

    /**
     * createRepository must run before setCompositeDisposable, or repository would still be null
     * there.
     */
    public BaseViewModel(@NonNull Application application) {
        super(application);
        createRepository();
        compositeDisposable = new CompositeDisposable();
        repository.setCompositeDisposable(compositeDisposable);
    }

    /**
     * Created on first use, so observers and the timer lambdas always share one instance.
     */
    public MutableLiveData<CountDownBean> getCountDownLivaData() {
        if (mCountDownLivaData == null) {
            mCountDownLivaData = new MutableLiveData<>();
        }
        return mCountDownLivaData;
    }

    /**
     * Emits 0..time, the first at once and then one per second, and posts time minus the tick; for
     * time 3 that gives "3", "2", "1", "0", then the completion posts a finished bean with "".
     */
    public Disposable countDown(int time) {
        Log.d("count", "countDown: " + time);
        Disposable disposable = Observable.intervalRange(0, time + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(it -> getCountDownLivaData().postValue(CountDownBean.newInstance(false, time - it + "")))
                .doOnComplete(() -> getCountDownLivaData().postValue(CountDownBean.newInstance(true, "")))
                .subscribe();
        compositeDisposable.add(disposable);
        return disposable;
    }

    /**
     * The first tick comes after time milliseconds and then repeats every time milliseconds until
     * disposed; each tick posts a fresh IntervalBean.
     */
    public Disposable intervalSendOrder(int time) {
        Disposable disposable = Observable.interval(time, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(it -> getSendOrderIntervalLiveData().postValue(new IntervalBean()))
                .subscribe();
        compositeDisposable.add(disposable);
        return disposable;
    }

    /**
     * Same timing as intervalSendOrder, but posts to the long-click LiveData.
     */
    public Disposable intervalLongClick(int time) {
        Disposable disposable = Observable.interval(time, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(it -> getLongClickIntervalLiveData().postValue(new IntervalBean()))
                .subscribe();
        compositeDisposable.add(disposable);
        return disposable;
    }

    public CompositeDisposable compositeDisposable;

    /**
     * Always builds a RepositoryImpl whatever T is; the null check keeps an existing repository.
     */
    public void createRepository() {
        if (repository == null) {
            repository = (T) new RepositoryImpl();
        }
    }

    public T getRepository() {
        return repository;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    public MutableLiveData<IntervalBean> getSendOrderIntervalLiveData() {
        if (mSendOrderIntervalLiveData == null) {
            mSendOrderIntervalLiveData = new MutableLiveData<>();
        }
        return mSendOrderIntervalLiveData;
    }

    public MutableLiveData<IntervalBean> getLongClickIntervalLiveData() {
        if (mLongClickIntervalLiveData == null) {
            mLongClickIntervalLiveData = new MutableLiveData<>();
        }
        return mLongClickIntervalLiveData;
    }
}
