/*
 * Holds fixed server addresses, the Android Q check and key names for settings. Reads and writes
 * go through the default SPUtils store.
 */
package com.veldador.ifbot.base;

import android.os.Build;

import com.blankj.utilcode.util.SPUtils;

public class SystemConst {
    public static final String URL_APP_UPDATE = "http://api.vendor.example/v1/appUpdate/getUpdateInfo";

    public static final String DEFAULT_SERVER = "http://api.vendor.example/";

    /**
     * Computed once when the class loads.
     */
    public static final boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    public static final String SHOW_PRIVACY = "showPrivacy";
    public static final String START_IMAGE = "startImage";
    // Settings that point the API and the web pages at another host, e.g. "http://127.0.0.1:8080/".
    public static final String SERVER = "server";
    public static final String WEB_SERVER = "webServer";

    /**
     * Missing keys give an empty string, never null.
     */
    public static String getString(String key){
        return SPUtils.getInstance().getString(key,"");
    }

    public static void setString(String key,String value){
       SPUtils.getInstance().put(key,value);
    }
}
