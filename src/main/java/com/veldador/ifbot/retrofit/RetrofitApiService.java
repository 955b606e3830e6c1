/*
 * Declares the Retrofit endpoints the app posts to, each returning an RxJava Observable that wraps
 * the server reply in ResponModel. Three calls send form-encoded fields from a map, and the other
 * two send a bean as the request body. The OTA and splash calls also type the reply payload.
 */
package com.veldador.ifbot.retrofit;

import com.veldador.ifbot.base.ResponModel;
import com.veldador.ifbot.bean.OtaBean;
import com.veldador.ifbot.bean.ReportBean;
import com.veldador.ifbot.bean.StartImageBean;
import com.veldador.ifbot.bean.WashReportBean;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RetrofitApiService {
    @FormUrlEncoded
    @POST("v1/otaUpdate/getOtaUpdateInfo")
    Observable<ResponModel<OtaBean>> getOta(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("v1/splashpage/getSplashPageInfo")
    Observable<ResponModel<StartImageBean>> getStartImage(@FieldMap HashMap<String, Object> params);


    @FormUrlEncoded
    @POST("v1/dataReporting/savaDataReporting")
    Observable<ResponModel> report(@FieldMap HashMap<String, Object> params);

    /**
     * Overloads report: it sends the bean as the body rather than form fields, and it targets a
     * different path.
     */
    @POST("v1/dataReporting/saveAdditiveDataReporting")
    Observable<ResponModel> report(@Body ReportBean reportBean);

    @POST("v1/operationReportingRecord/savaOperationReportingRecord")
    Observable<ResponModel> washReport(@Body WashReportBean reportBean);
}
