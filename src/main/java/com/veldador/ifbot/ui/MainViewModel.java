/*
 * Supplies the home screen's option lists and sends device reports, OTA queries and start-image
 * requests to the repository. Each request method builds a bean or a map and passes it to
 * RepositoryImpl together with a lazily created MutableLiveData for the result. Activities observe
 * that same LiveData through the getters. getHomeDevices needs no repository and posts a fixed
 * list straight into its LiveData.
 */
package com.veldador.ifbot.ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.veldador.ifbot.R;
import com.veldador.ifbot.base.BaseViewModel;
import com.veldador.ifbot.base.RepositoryImpl;
import com.veldador.ifbot.base.Resource;
import com.veldador.ifbot.bean.HomeDeviceBean;
import com.veldador.ifbot.bean.LocationBean;
import com.veldador.ifbot.bean.OptionBean;
import com.veldador.ifbot.bean.OtaBean;
import com.veldador.ifbot.bean.ReportBean;
import com.veldador.ifbot.bean.StartImageBean;
import com.veldador.ifbot.bean.WashReportBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainViewModel extends BaseViewModel<RepositoryImpl> {

    private static final String TAG = "MainViewModel";

    private MutableLiveData<Resource> mReportLiveData;

    private MutableLiveData<Resource<List<HomeDeviceBean>>> mHomeDeviceLiveData;

    private MutableLiveData<Resource<OtaBean>> mOtaLiveData;

    private MutableLiveData<Resource<StartImageBean>> mStartImageLiveData;



    public MainViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * These ids are the tab tags that HomeActivity switches on, and their order sets the page
     * order. Each call returns a new list.
     */
    public List<OptionBean> getHomeOptions() {

        List<OptionBean> list = new ArrayList<>();
        list.add(new OptionBean("normalDevice", ""));
        list.add(new OptionBean("washDevice", ""));
        return list;
    }

    /**
     * A known type posts a one-item list; for example "washDevice" gives the wash entry with its
     * icon. Any other type posts an empty list. postValue lets this be called from a background
     * thread.
     */
    public void getHomeDevices(String type) {


        List<HomeDeviceBean> list = new ArrayList<>();

        switch (type) {

            case "normalDevice":

                list.add(new HomeDeviceBean(type, R.drawable.icons_device_normal, "IFBOT X1"));
                break;
            case "washDevice":

                list.add(new HomeDeviceBean(type, R.drawable.icons_device_wash, "IFBOT X2"));
                break;
        }



        getHomeDeviceLiveData().postValue(Resource.success(list));
    }

    public List<OptionBean> getCategoryOptions() {

        List<OptionBean> list = new ArrayList<>();
        list.add(new OptionBean("washDevice", ""));
        list.add(new OptionBean("washDeviceRemote", ""));
        return list;
    }

    /**
     * Location fields stay unset when locationBean is null. Each byte becomes an unsigned int
     * through & 0xFF, so (byte) 0xF0, which is -16, is sent as 240. A null array sends an empty
     * list.
     */
    public void report(LocationBean locationBean,String deviceName,int orderType,String time, byte []bytes) {

        ReportBean reportBean = new ReportBean();
        if (locationBean != null) {
            reportBean.setLatitude(locationBean.getLatitude());
            reportBean.setLongitude(locationBean.getLongitude());
            reportBean.setAddress(locationBean.getAddress());
        }
        reportBean.setDeviceName(deviceName);
        reportBean.setTime(time);
        reportBean.setOrderType(String.valueOf(orderType));
        List<Integer> arr = new ArrayList<>();

        if (bytes!=null) {
            for (byte b: bytes){
                arr.add(b & 0xFF);
            }
        }
        reportBean.setMessages(arr);
        getRepository().report(getReportLiveData(), reportBean);
    }

    /**
     * Applies the same unsigned conversion as report, separately to orders and reports. The result
     * lands in the same report LiveData, so an observer there sees both kinds of upload.
     */
    public void washReport(LocationBean locationBean,String deviceName,String time, byte []orders, byte []reports) {

        WashReportBean reportBean = new WashReportBean();
        if (locationBean != null) {
            reportBean.setLatitude(locationBean.getLatitude());
            reportBean.setLongitude(locationBean.getLongitude());
            reportBean.setAddress(locationBean.getAddress());
        }
        reportBean.setDeviceName(deviceName);
        reportBean.setTime(time);

        List<Integer> orderArr = new ArrayList<>();
        if (orders!=null) {
            for (byte b: orders){
                orderArr.add(b & 0xFF);
            }
        }
        reportBean.setOrders(orderArr);

        List<Integer> reportArr = new ArrayList<>();
        if (reports!=null) {
            for (byte b: reports){
                reportArr.add(b & 0xFF);
            }
        }
        reportBean.setReports(reportArr);
        getRepository().washReport(getReportLiveData(), reportBean);
    }

    /**
     * The server query is keyed by type, deviceName and version. The answer is delivered through
     * the OTA LiveData.
     */
    public void getOta(String type, String deviceName, String otaVersion) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("deviceName", deviceName);
        map.put("version", otaVersion);
        getRepository().getOta(getOtaLiveData(), map);
    }

    public void getStartImage() {
        HashMap<String, Object> map = new HashMap<>();

        // The request carries an empty map. HomeActivity calls this only after privacy consent and
        // saves the returned image path.
        getRepository().getStartImage(getStartImageLiveData(), map);
    }

    /**
     * Each LiveData getter creates its instance on the first call and returns the same one
     * afterwards, so observers and the repository share it.
     */
    public MutableLiveData<Resource> getReportLiveData() {
        if (mReportLiveData == null) {
            mReportLiveData = new MutableLiveData<>();
        }
        return mReportLiveData;
    }

    public MutableLiveData<Resource<StartImageBean>> getStartImageLiveData() {
        if (mStartImageLiveData == null) {
            mStartImageLiveData = new MutableLiveData<>();
        }
        return mStartImageLiveData;
    }

    public MutableLiveData<Resource<List<HomeDeviceBean>>> getHomeDeviceLiveData() {
        if (mHomeDeviceLiveData == null) {
            mHomeDeviceLiveData = new MutableLiveData<>();
        }
        return mHomeDeviceLiveData;
    }

    public MutableLiveData<Resource<OtaBean>> getOtaLiveData() {
        if (mOtaLiveData == null) {
            mOtaLiveData = new MutableLiveData<>();
        }
        return mOtaLiveData;
    }


}
