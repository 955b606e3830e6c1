/*
 * Base for screens that pair a view binding with a ViewModel: onCreate inflates the subclass's
 * binding, pads the view with id main by the system-bar insets, obtains the ViewModel from the
 * first generic type argument, then calls initData and setListener in that order. Two separate
 * loading popups are kept, one driven by showLoading and cancelLoading, the other by the
 * OnCallback request handlers, which also stop an optional swipe-refresh spinner. The remaining
 * helpers read trimmed text from views, store values through SPUtils, and start other activities
 * with optional extras or request codes.
 */
package com.veldador.ifbot.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.veldador.ifbot.R;
import com.veldador.ifbot.utils.NetWorkUtils;
import com.veldador.ifbot.utils.StatusBarUtils;
import com.google.gson.JsonSyntaxException;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

public abstract class BaseActivity<VM extends BaseViewModel, VB extends ViewBinding> extends AppCompatActivity {
    /**
     * Set by createViewModel during onCreate, so it is null before that point.
     */
    public VM mViewModel;
    public VB binding;
    /**
     * Popup used only by the OnCallback handlers onLoading, onProgress and onCompleted.
     */
    private LoadingPopupView mLoadingPopupView;
    /**
     * Popup used only by showLoading and cancelLoading; keeping it apart means finishing a request
     * leaves this one up, and the reverse.
     */
    private LoadingPopupView mConnectPopupView;
    /**
     * Optional; a subclass assigns it so that OnCallback.onCompleted can stop its refresh spinner.
     */
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // The binding must exist before setContentView, and its layout is expected to hold a view
        // with id main, which receives the insets padding below.
        binding = getViewBinding();
        setContentView(binding.getRoot());
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // EdgeToEdge lets content draw behind the system bars, so padding the main view by
            // their insets keeps content out from under the status and navigation bars.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Created before initData so subclasses can use mViewModel there.
        createViewModel();


        initData(savedInstanceState);
        setListener();
    }

    protected abstract VB getViewBinding();

    protected abstract void initData(Bundle savedInstanceState);


    public void createViewModel() {
        if (mViewModel == null) {
            // getGenericSuperclass gives the direct superclass, so the type argument is read from
            // the concrete activity's own extends clause; e.g. class X extends
            // BaseActivity<FooViewModel, XBinding> yields FooViewModel.
            Type type = getClass().getGenericSuperclass();
            Class modelClass;
            if (type instanceof ParameterizedType) {
                modelClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
            } else {
                //如果没有指定泛型参数，则默认使用BaseViewModel
                modelClass = BaseViewModel.class;
            }
            // ViewModelProviders scopes the instance to this activity, so a recreated activity
            // gets the same ViewModel back after a configuration change.
            mViewModel = (VM) ViewModelProviders.of(this).get(modelClass);
        }
    }

    /**
     * One popup is reused: the first call builds it with the message, later calls only retitle it
     * before showing; back press dismisses it, touches outside do not.
     */
    public void showLoading(String msg) {
        if (mConnectPopupView == null) {
            mConnectPopupView = new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(false)
                    .asLoading(msg);
        } else
            mConnectPopupView.setTitle(msg);
        mConnectPopupView.show();
    }

    public void cancelLoading() {
        // Posted to the UI thread so it can be called from callbacks running on other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mConnectPopupView != null && mConnectPopupView.isShow())
                    mConnectPopupView.dismiss();
            }
        });

    }

    public void clearAllNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public void setFullScren() {
        BarUtils.setStatusBarVisibility(this, false);
    }

    public void setStatusBarColor(int color) {
        StatusBarUtils.setStatusBarColor(this, getColor(color));
    }

    protected void initStatusBar() {
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setCommonUI(this, false);
    }

    protected abstract void setListener();

    /**
     * Inner, non-static class so its handlers can reach this activity's popup, swipe-refresh
     * layout and strings; subclasses supply the remaining Resource.OnHandleCallback methods.
     */
    public abstract class OnCallback<T> implements Resource.OnHandleCallback<T> {
        @Override
        public void onLoading(String msg) {
            // The popup is built once with the first message; later onLoading calls show it again
            // but keep that original title.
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


        @Override
        public void onError(Throwable e) {
            // Connectivity is checked first, so with no network the toast says so whatever the
            // exception; otherwise the first matching type picks the message and any other error
            // gets empty_error.
            if (!NetWorkUtils.isNetworkConnected(getContext()))
                ToastUtils.showShort(getString(R.string.network_error));
            else if (e instanceof ConnectException)
                ToastUtils.showShort(getString(R.string.server_error));
            else if (e instanceof SocketTimeoutException)
                ToastUtils.showShort(getString(R.string.server_timeout));
            else if (e instanceof JsonSyntaxException)
                ToastUtils.showShort(getString(R.string.json_error));
            else
                ToastUtils.showShort(getString(R.string.empty_error));

        }

        @Override
        public void onFailure(String errType, String errMsg) {
            // Failures with type code 1052 are dropped without a toast; any other type shows the
            // server's message. errType has to be non-null for the equals call.
            if (errType.equals("1052"))
                return;
            ToastUtils.showShort(errMsg);
        }

        @Override
        public void onCompleted() {
            // Stops the refresh spinner only when a subclass has set mSwipeRefreshLayout.
            if (mSwipeRefreshLayout != null)
                mSwipeRefreshLayout.setRefreshing(false);
            if (mLoadingPopupView != null)
                if (mLoadingPopupView.isShow()) {
                    mLoadingPopupView.dismiss();
                }
        }

        @Override
        public void onProgress(int progress, long total) {
            // Formats progress as a percentage, e.g. 45 becomes 45%; total is not used.
            String text = String.format("%s%%", progress);
            // A first call only builds the popup without showing it, and later calls retitle it
            // only while it is visible, so percentages appear once onLoading has shown this popup.
            if (mLoadingPopupView == null)
                mLoadingPopupView = new XPopup.Builder(getContext())
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .asLoading(text);
            else if (mLoadingPopupView.isShow())
                mLoadingPopupView.setTitle(text);
        }


    }

    /**
     * EditText is tested before TextView; any other view, or null, gives an empty string.
     */
    public String getStringByUI(View view) {
        if (view instanceof EditText)
            return ((EditText) view).getText().toString().trim();
        else if (view instanceof TextView)
            return ((TextView) view).getText().toString().trim();
        return "";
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


    /**
     * Defaults to true while the isFirst key has never been written, so a fresh install counts as
     * a first login until setFirstLogin(false) is called.
     */
    protected boolean isFirstLogin() {
        return SPUtils.getInstance().getBoolean("isFirst", true);
    }

    protected void setFirstLogin(boolean isFirst) {
        SPUtils.getInstance().put("isFirst", isFirst);
    }

    protected void setUserInfo(String key, boolean value) {
        SPUtils.getInstance().put(key, value);
    }

    /**
     * A null bundle starts the next activity with no extras.
     */
    public void skipIntent(Class<?> nextActivity, Bundle bundle) {
        Intent intent = new Intent(this, nextActivity);  //将次Activity跳转至nextActivity中
        if (bundle != null) {
            intent.putExtras(bundle);  //传递给下一个Activity的值
        }
        startActivity(intent);
    }

    public void skipIntent(Class<?> nextActivity) {
        Intent intent = new Intent(this, nextActivity);  //将次Activity跳转至nextActivity中
        startActivity(intent);
    }

    /**
     * The result comes back to onActivityResult tagged with the given requestCode.
     */
    public void skipIntentForResult(Class<?> nextActivity, int requestCode) {
        Intent intent = new Intent(this, nextActivity);  //将次Activity跳转至nextActivity中
        startActivityForResult(intent, requestCode);
    }

    public void skipIntentForResult(Class<?> nextActivity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, nextActivity);  //将次Activity跳转至nextActivity中
        if (bundle != null) {
            intent.putExtras(bundle);  //传递给下一个Activity的值
        }
        startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Returns the activity itself, which the popups and toast strings use as their Context.
     */
    public Context getContext() {
        return this;
    }


}
