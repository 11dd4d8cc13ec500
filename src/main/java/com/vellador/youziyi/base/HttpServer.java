/*
 * Retrofit interface for the app server. Each method POSTs a RequestBean as the request body to
 * its own path and returns a Call for a ResponseBean that has not been started yet. The paths have
 * no leading slash, so Retrofit resolves them under the base URL built in MyApplication. LCallBack
 * is the Callback type written for these Calls: it checks out_status and unwraps the body.
 */
package com.vellador.youziyi.base;

import com.vellador.youziyi.bean.RequestBean;
import com.vellador.youziyi.bean.ResponseBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 服务器接口，每个请求都是 POST 一个 RequestBean
 */
public interface HttpServer {

    /**
     * The Gson converter registered in MyApplication turns the RequestBean into the JSON body and
     * the reply into a ResponseBean.
     */
    @POST("api/login")
    Call<ResponseBean> login(@Body RequestBean bean);

    @POST("api/checkWechatLogin")
    Call<ResponseBean> checkWechatLogin(@Body RequestBean bean);

    @POST("api/initRegister")
    Call<ResponseBean> initRegister(@Body RequestBean bean);

    @POST("api/sendSms")
    Call<ResponseBean> sendSms(@Body RequestBean bean);

    @POST("api/register")
    Call<ResponseBean> register(@Body RequestBean bean);

    @POST("api/sendSmsOauthr")
    Call<ResponseBean> sendSmsOauthr(@Body RequestBean bean);

    @POST("api/oauthLogin")
    Call<ResponseBean> oauthLogin(@Body RequestBean bean);

    @POST("api/sendSms2")
    Call<ResponseBean> sendSms2(@Body RequestBean bean);

    @POST("api/findPassword")
    Call<ResponseBean> findPassword(@Body RequestBean bean);

    /**
     * Image upload also sends a RequestBean JSON body rather than a multipart part.
     */
    @POST("api/uploadImg")
    Call<ResponseBean> uploadImg(@Body RequestBean bean);

    @POST("api/updateAvatar")
    Call<ResponseBean> updateAvatar(@Body RequestBean bean);

    @POST("api/addArticle")
    Call<ResponseBean> addArticle(@Body RequestBean bean);

    @POST("api/initArticle")
    Call<ResponseBean> initArticle(@Body RequestBean bean);

    @POST("api/homeIndex")
    Call<ResponseBean> homeIndex(@Body RequestBean bean);

    @POST("api/getRedGoods")
    Call<ResponseBean> getRedGoods(@Body RequestBean bean);

    @POST("api/initProduct")
    Call<ResponseBean> initProduct(@Body RequestBean bean);

    @POST("api/getProductList")
    Call<ResponseBean> getProductList(@Body RequestBean bean);

    @POST("api/userIndex")
    Call<ResponseBean> userIndex(@Body RequestBean bean);
}
