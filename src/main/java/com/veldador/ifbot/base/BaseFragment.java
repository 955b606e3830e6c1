/*
 * Fragment counterpart of the activity base: onCreateView inflates the subclass's view binding,
 * onActivityCreated obtains the ViewModel from the first generic type argument and then runs
 * initData and setListener, and the first onResume calls loadData once. Unlike the activity, a
 * single loading popup is shared by showLoading, cancelLoading and the OnCallback handlers, so a
 * finishing request also closes a popup opened by hand. mContext is held from onAttach to onDetach
 * and backs the toast strings and intents.
 */
package com.veldador.ifbot.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.veldador.ifbot.R;
import com.veldador.ifbot.utils.NetWorkUtils;
import com.google.gson.JsonSyntaxException;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

public abstract class BaseFragment<VM extends BaseViewModel, VB extends ViewBinding> extends Fragment {
    /**
     * Null until onActivityCreated has run createViewModel.
     */
    protected VM mViewModel;
    protected VB binding;
    /**
     * Set in onAttach and cleared in onDetach; the OnCallback toasts and skipIntent methods read
     * it, so they need the fragment attached.
     */
    protected Context mContext;
    /**
     * Read by onResume; setting it back to true makes the next resume call loadData again.
     */
    public boolean isFirst = true;
    public LoadingPopupView mLoadingPopupView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The inflater and container are not passed on, so getViewBinding has to inflate the
        // layout on its own.
        binding = getViewBinding();
        return binding.getRoot();
    }

    protected abstract VB getViewBinding();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is created before initData so it is ready there, and listeners are set
        // last, after data setup.
        createViewModel();
        initData(savedInstanceState);
        setListener();
    }

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void setListener();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadData runs on the first resume only; later resumes, such as returning from another
        // screen, skip it.
        if (isFirst) {
            loadData();
            isFirst = false;
        }
    }

    protected abstract void loadData();

    public void createViewModel() {
        if (mViewModel == null) {
            // The type argument comes from the concrete fragment's own extends clause; e.g. X
            // extends BaseFragment<FooViewModel, XBinding> yields FooViewModel.
            Type type = getClass().getGenericSuperclass();
            Class modelClass;
            if (type instanceof ParameterizedType) {
                modelClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
            } else {
                //如果没有指定泛型参数，则默认使用BaseViewModel
                modelClass = BaseViewModel.class;
            }
            // of(this) scopes the ViewModel to this fragment rather than its host activity, so
            // sibling fragments each get their own instance.
            mViewModel = (VM) ViewModelProviders.of(this).get(modelClass);
        }
    }


    /**
     * Built once with the first message; later calls show the same popup without changing its
     * title.
     */
    public void showLoading(String msg) {
        if (mLoadingPopupView == null) {
            mLoadingPopupView = new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(false)
                    .asLoading(msg);
        }
        if (!mLoadingPopupView.isShow()) {
            mLoadingPopupView.show();
        }
    }


    public void cancelLoading() {
        // Runs on the calling thread, unlike the activity version, which posts to the UI thread.
        if (mLoadingPopupView != null && mLoadingPopupView.isShow()) {
            mLoadingPopupView.dismiss();
        }
    }


    public String getStringByUI(View view) {
        if (view instanceof EditText)
            return ((EditText) view).getText().toString().trim();
        else if (view instanceof TextView)
            return ((TextView) view).getText().toString().trim();
        return "";
    }

    public void skipIntent(Class<?> nextActivity, Bundle bundle) {
        Intent intent = new Intent(mContext, nextActivity);  //将次Activity跳转至nextActivity中
        if (bundle != null) {
            intent.putExtras(bundle);  //传递给下一个Activity的值
        }
        startActivity(intent);
    }

    public void skipIntent(Class<?> nextActivity) {
        Intent intent = new Intent(mContext, nextActivity);  //将次Activity跳转至nextActivity中
        startActivity(intent);
    }

    public void skipIntentForResult(Class<?> nextActivity, int requestCode) {
        Intent intent = new Intent(mContext, nextActivity);  //将次Activity跳转至nextActivity中
        startActivityForResult(intent, requestCode);
    }

    public void skipIntentForResult(Class<?> nextActivity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(mContext, nextActivity);  //将次Activity跳转至nextActivity中
        if (bundle != null) {
            intent.putExtras(bundle);  //传递给下一个Activity的值
        }
        startActivityForResult(intent, requestCode);
    }


    public abstract class OnCallback<T> implements Resource.OnHandleCallback<T> {
        @Override
        public void onLoading(String msg) {
            // Shares the popup with showLoading, so onCompleted's cancelLoading also hides a popup
            // opened directly.
            showLoading(msg);
        }

        @Override
        public void onError(Throwable e) {
            // With no network the toast says so whatever the exception; otherwise the first
            // matching type picks the message and anything else gets empty_error.
            if (!NetWorkUtils.isNetworkConnected(mContext))
                ToastUtils.showShort(mContext.getString(R.string.network_error));
            else if (e instanceof ConnectException)
                ToastUtils.showShort(mContext.getString(R.string.server_error));
            else if (e instanceof SocketTimeoutException)
                ToastUtils.showShort(mContext.getString(R.string.server_timeout));
            else if (e instanceof JsonSyntaxException)
                ToastUtils.showShort(mContext.getString(R.string.json_error));
            else
                ToastUtils.showShort(mContext.getString(R.string.empty_error));
        }

        @Override
        public void onFailure(String errType, String errMsg) {
            // Type code 1052 is dropped without a toast; errType has to be non-null for the equals
            // call.
            if (errType.equals("1052"))
                return;
            ToastUtils.showShort(errMsg);
        }

        @Override
        public void onCompleted() {
            if (mSwipeRefreshLayout != null)
                mSwipeRefreshLayout.setRefreshing(false);
            // Closes the shared popup, whether showLoading or onLoading opened it.
            cancelLoading();
        }

        @Override
        public void onProgress(int progress, long total) {
            // Formats progress as a percentage, e.g. 80 becomes 80%; total is not used.
            String text = String.format("%s%%", progress);
            // A first call only builds the popup without showing it; later calls retitle it only
            // while it is visible.
            if (mLoadingPopupView == null)
                mLoadingPopupView = new XPopup.Builder(getContext())
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .asLoading(text);
            else if (mLoadingPopupView.isShow())
                mLoadingPopupView.setTitle(text);
        }


    }

    protected String getUserInfo(String key) {
        return SPUtils.getInstance().getString(key);
    }

    protected void setUserInfo(String key, String value) {
        SPUtils.getInstance().put(key, value);
    }

    protected void setUserInfo(String key, int value) {
        SPUtils.getInstance().put(key, value);
    }

    protected void setUserInfo(String key, boolean value) {
        SPUtils.getInstance().put(key, value);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment stops holding the detached context; calls that use mContext need
        // the fragment attached again.
        mContext = null;
    }

}
