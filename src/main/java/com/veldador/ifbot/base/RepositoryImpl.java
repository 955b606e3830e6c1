/*
 * Routes each network request through one path: the repository asks the inherited API service for
 * a call and hands it, with the caller's LiveData, to the inherited observeGo. It adds no state of
 * its own; results reach the caller only through the LiveData it passed in.
 */
package com.veldador.ifbot.base;

import androidx.lifecycle.MutableLiveData;

import com.veldador.ifbot.bean.OtaBean;
import com.veldador.ifbot.bean.ReportBean;
import com.veldador.ifbot.bean.StartImageBean;
import com.veldador.ifbot.bean.WashReportBean;

import java.util.HashMap;

public class RepositoryImpl extends BaseModel {

    private static final String TAG = "RepositoryImpl";

    /**
     * The map and ReportBean overloads go to different API methods but share the same LiveData
     * type.
     */
    public void report(MutableLiveData<Resource> data, HashMap<String, Object> map) {
        observeGo(getApiService().report(map), data);
    }

    public void report(MutableLiveData<Resource> data, ReportBean report) {
        observeGo(getApiService().report(report), data);
    }

    public void washReport(MutableLiveData<Resource> data, WashReportBean washReportBean) {
        observeGo(getApiService().washReport(washReportBean), data);
    }

    public void getOta(MutableLiveData<Resource<OtaBean>> data, HashMap<String, Object> param) {
        observeGo(getApiService().getOta(param), data);
    }

    public void getStartImage(MutableLiveData<Resource<StartImageBean>> data, HashMap<String, Object> param) {
        observeGo(getApiService().getStartImage(param), data);
    }
}
