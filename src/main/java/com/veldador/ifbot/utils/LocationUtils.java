/*
 * Wraps one AMap location client behind a lazily created singleton. startLocationService builds
 * the client on first use with high-accuracy mode and address lookup, attaches a listener, and
 * starts it unless it is already running. Each successful fix is not returned; it is posted as a
 * LocationBean on the LiveEventBus channel keyed by that class, so consumers must subscribe there.
 * stopLocationService destroys and clears the client so a later start builds a fresh one, while
 * isLocEnable checks the system providers independently.
 */
package com.veldador.ifbot.utils;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.blankj.utilcode.util.ToastUtils;
import com.veldador.ifbot.MyApplication;
import com.veldador.ifbot.bean.LocationBean;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class LocationUtils {
    private static final String TAG = "LocationUtils";

    /**
     * Holder idiom: INSTANCE is created when this class is first loaded, on the first getInstance
     * call, and class initialization makes that happen once.
     */
    private static class LocationHolder {
        private static final LocationUtils INSTANCE = new LocationUtils();
    }

    public static LocationUtils getInstance() {
        return LocationHolder.INSTANCE;
    }

    private static AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption = null;

    public void startLocationService() {
        try {
            // The client, its options and its listener are set up only once; later calls reuse
            // them until stopLocationService clears the client.
            if (mLocationClient == null) {
                //初始化定位
                mLocationClient = new AMapLocationClient(MyApplication.getContext());
                //初始化定位参数
                mLocationOption = getDefaultOption();
                //设置定位参数
                mLocationClient.setLocationOption(mLocationOption);
                // 设置定位监听
                mLocationClient.setLocationListener(location -> {
                    if (null != location) {
                        // Error code 0 means a successful fix; any other code is only logged and
                        // nothing is posted.
                        if (location.getErrorCode() == 0) {//定位成功
                            LocationBean locationBean=new LocationBean(location.getLatitude(),location.getLongitude(),location.getAddress());
                            LiveEventBus.get(LocationBean.class).post(locationBean);
                        } else {
                            //定位失败
                            Log.e("location<<<failed", "定位失败" + "\n" + "错误码：" + location.getErrorCode() + "\n" + "错误信息:" + location.getErrorInfo() + "\n"
                                    + "错误描述:" + location.getLocationDetail());
                        }
                    } else {
                        // A null location shows a short toast instead of posting.
                        ToastUtils.showShort("定位失败，loc is null");
                    }
                });

            }

            //启动定位
            if (!mLocationClient.isStarted()) {
                Log.d(TAG, "startLocationService: ");
                mLocationClient.startLocation();
            }

        } catch (Exception e) {
            // Any exception, including one from the client constructor, reaches the caller as an
            // unchecked RuntimeException.
            throw new RuntimeException(e);
        }

    }

    public void stopLocationService() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient.stopLocation();
            // Clearing both fields makes the next startLocationService call construct and
            // configure a new client.
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    /**
     * 获取默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true

        return mOption;
    }


    /**
     * 检验GPS或网络定位是否打开
     */
    public static boolean isLocEnable(){
        LocationManager locationManager = (LocationManager) MyApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        //返回值:true 可用 ，false 不可用
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

}
