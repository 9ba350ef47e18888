package com.quavidex.alicsmart.cloudhttp.manager;

import com.quavidex.alicsmart.bean.ServerRequestResult;

import java.math.BigDecimal;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The requests of the vendor cloud (paths under HttpReqManager's base URL) and of the sign-in
 * services' user info (Sina and WeChat build their own Retrofit on those hosts). companyType names
 * this app's product line to the cloud.
 */
public interface RequestServices {

    /** Login answers are read as text: StringCallback stores them as the login info. */
    @FormUrlEncoded
    @POST("user/login")
    Call<ResponseBody> postLogin(@Field("mobile") String mobile, @Field("password") String password,
                                 @Field("companyType") String companyType);

    /** Sign-in through a sign-in service: account is its user id, accountType 1 Taobao, 2 Weibo, 3 WeChat. */
    @FormUrlEncoded
    @POST("user/thirdLogin")
    Call<ResponseBody> postThirdLogin(@Field("account") String account, @Field("accountType") int accountType,
                                      @Field("nickName") String nickName, @Field("headPic") String headPic);

    /** Sends an SMS code to the number; type 1 for register, 2 for password reset. */
    @FormUrlEncoded
    @POST("user/checkCode")
    Call<ServerRequestResult> postCheckCode(@Field("mobile") String mobile, @Field("type") String type,
                                            @Field("companyType") String companyType);

    @FormUrlEncoded
    @POST("user/register")
    Call<ServerRequestResult> postRegister(@Field("mobile") String mobile, @Field("password") String password,
                                           @Field("checkCode") String checkCode, @Field("companyType") String companyType);

    @FormUrlEncoded
    @POST("user/password/modify")
    Call<ServerRequestResult> postChangePwd(@Field("userId") String userId, @Field("oldPassword") String oldPassword,
                                            @Field("password") String password, @Field("companyType") String companyType);

    /** First step of a password reset: the SMS code of the number. */
    @FormUrlEncoded
    @POST("user/password/verify")
    Call<ServerRequestResult> postVerify(@Field("mobile") String mobile, @Field("checkCode") String checkCode,
                                         @Field("companyType") String companyType);

    /** Second step of a password reset, for a number verified just before. */
    @FormUrlEncoded
    @POST("user/password/reset")
    Call<ServerRequestResult> postResetPwd(@Field("mobile") String mobile, @Field("password") String password,
                                           @Field("companyType") String companyType);

    @FormUrlEncoded
    @POST("user/logout")
    Call<ServerRequestResult> postLogout(@Header("token") String token, @Field("userId") String userId,
                                         @Field("companyType") String companyType);

    /** Binds the Taobao account whose authorization code the Taobao page gave back to the user. */
    @FormUrlEncoded
    @POST("taobao/bind")
    Call<ServerRequestResult> postBindTaobao(@Header("token") String token, @Field("userId") String userId,
                                             @Field("code") String code, @Field("state") String state);

    /** The settings screen's log upload; info is already URL-encoded. */
    @Multipart
    @POST("log/upload")
    Call<ResponseBody> uploadFile(@Part("file") RequestBody file, @Part MultipartBody.Part body,
                                  @Query("userId") String userId, @Query(value = "info", encoded = true) String info);

    /** The speaker's location, sent once it is connected. */
    @FormUrlEncoded
    @POST("device/updatedevice")
    Call<ResponseBody> updatedevice(@Field("deviceId") String deviceId, @Field("appName") String appName,
                                    @Field("lat") BigDecimal lat, @Field("lng") BigDecimal lng);

    /** Weibo user info (access_token, uid), on https://api.weibo.com/. */
    @GET("2/users/show.json")
    Call<ResponseBody> getSinaInfo(@QueryMap Map<String, String> options);

    /** WeChat access token for an authorization code (appid, secret, code, grant_type), on https://api.weixin.qq.com/. */
    @GET("sns/oauth2/access_token")
    Call<ResponseBody> getWechatAccessToken(@QueryMap Map<String, String> options);

    /** WeChat user info (access_token, openid), on https://api.weixin.qq.com/. */
    @GET("sns/userinfo")
    Call<ResponseBody> getWechatInfo(@QueryMap Map<String, String> options);
}
