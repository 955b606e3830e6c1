/*
 * Shows one of two fixed HTML pages, an agreement or a privacy page, in a WebView chosen by an int
 * extra that skipTo puts in. initData reads the type, configures the WebView, then loads the page
 * through webUrl, which can swap the host for a configured server. The back key walks the WebView
 * history before leaving the activity, and onDestroy releases the WebView.
 */
package com.veldador.ifbot.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldador.ifbot.base.BaseActivity;
import com.veldador.ifbot.base.NormalViewModel;
import com.veldador.ifbot.base.SystemConst;
import com.veldador.ifbot.databinding.ActivityWebviewBinding;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 * des:HTML H5界面
 */
public class WebviewActivity extends BaseActivity<NormalViewModel, ActivityWebviewBinding> {

    public static final String TYPE = "type";
    public static final int AGREEMENT = 1;//用户协议
    public static final int PRIVACY = 2;//用户隐私

    /**
     * Callers pass AGREEMENT or PRIVACY; any other value opens the screen but loads no page.
     */
    public static void skipTo(BaseActivity activity, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        activity.skipIntent(WebviewActivity.class, bundle);
    }

    private WebView mWebView;
    private int type = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getExtras() returns null when the activity was started without a bundle, which would
        // throw here; skipTo always supplies one.
        type = getIntent().getExtras().getInt(TYPE);
        mWebView = binding.webview;
        // Settings, clients and cookie rules must be in place before the first loadUrl, so this
        // call comes first.
        initWebView();
        if (type == AGREEMENT) {
            mWebView.loadUrl(webUrl("http://203.0.113.10:8080/ifbot/agreement.html"));
        }
        if (type == PRIVACY) {
            mWebView.loadUrl(webUrl("http://203.0.113.10:8080/ifbot/privacy.html"));
        }
    }

    // The setting SystemConst.WEB_SERVER, when set, replaces the page's host.
    private String webUrl(String url) {
        String base = SystemConst.getString(SystemConst.WEB_SERVER);
        // The pattern removes the scheme, host, port and the slash after them, and the base takes
        // their place, so the base must carry its own scheme and trailing slash; the path
        // ifbot/agreement.html is kept as is. Because base is a replacement string, any $ or
        // backslash in it is treated specially.
        return TextUtils.isEmpty(base) ? url : url.replaceFirst("^https?://[^/]+/", base);
    }

    @Override
    protected void setListener() {
        binding.titlebarWeb.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
    }

    @Override
    protected ActivityWebviewBinding getViewBinding() {
        return ActivityWebviewBinding.inflate(getLayoutInflater());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the page history has an entry; otherwise normal handling
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // mWebView is assigned only in initData, hence the null check.
        if (mWebView != null) {
            mWebView.loadUrl(null);
            mWebView.destroy();
        }
        super.onDestroy();
    }


    private void initWebView() {
        // A transparent view lets the activity background show until the page paints.
        mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setSupportZoom(false);//是否可以缩放
        webSettings.setBuiltInZoomControls(false);//是否使用内置的缩放机制
        webSettings.setDisplayZoomControls(false);//是否显示屏幕上的缩放控件
        // Network images are blocked here and unblocked again near the end of this method, so
        // pages do load images.
        webSettings.setBlockNetworkImage(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // This second call replaces the one above, so the layout in effect is SINGLE_COLUMN.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");
        // 设置 WebViewClient 类
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links go to the system handler, and http and https links load in this same
                // view; any other scheme is dropped, because returning true stops the WebView from
                // loading the URL itself.
                if (url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                }
                return true;
            }

            // 通知主机应用的 WEB 资源加载失败
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        // 设置 WebChromeClient 类
        mWebView.setWebChromeClient(new WebChromeClient() {
            // 获取网站标题
            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            // 获取加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // 按兼容模式处理混合内容，并恢复网络图片加载
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebView.getSettings().setBlockNetworkImage(false);
        // Cookies, including third-party cookies for this view, are accepted so pages that rely on
        // them work.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        // Remote debugging of page content is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

}
