/*
 * Declares the Retrofit endpoints the app calls: auth, agent shifts and orders, profile and media,
 * addresses, cards and payments, cart and catalog, promo codes, banners and ratings. Each method
 * only builds an unexecuted Call<JsonObject>. Callers hand it to ApiService.get, which enqueues it
 * and routes the outcome to an ApiResponse listener by flag. Most methods send the session token
 * as the Authorization header, and bodies and replies are untyped JsonObjects, so field names are
 * fixed only at the call sites. Paths starting with "/" resolve from the host root, and the rest
 * resolve relative to the base URL's path.
 */
package com.dorvito.fanclaundry.apirequest;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {
    /*Auth Api Start*/
    @POST("api/auth/login")
    Call<JsonObject> callLoginApi(@Body JsonObject jsonObject);

    /**
     * The token string is sent unchanged as the Authorization header value, so any scheme prefix
     * must already be part of it; a null token drops the header.
     */
    @POST("api/auth/logout")
    Call<JsonObject> callLogoutApi(@Header("Authorization") String token, @Body JsonObject jsonObject);

    /**
     * The leading slash makes this resolve from the host root, and the trailing slash is sent as
     * written.
     */
    @POST("/api/user/register/")
    Call<JsonObject> callSignUpUser(@Body JsonObject jsonObject);

    @POST("/api/user/verify/")
    Call<JsonObject> callVerifySignUpUser(@Body JsonObject jsonObject);

    @POST("api/user/resendOtp/")
    Call<JsonObject> callReSendOtpApi(@Body JsonObject jsonObject);

    /**
     * Email and role travel as query parameters; a null value leaves that parameter out of the
     * URL.
     */
    @GET("api/user/resetPasswordLink")
    Call<JsonObject> callForgotPassword(@Query("email") String email, @Query("role") String role);

    @POST("/api/user/sendOTP")
    Call<JsonObject> callChangeEmail(@Body JsonObject jsonObject);

    /**
     * The OTP, the phone-or-email value and the new email each fill one path segment,
     * percent-encoded where needed so they stay within that segment.
     */
    @POST("api/user/verifyOTP/{otp}/{phoneOrEmail}/{newEmail}")
    Call<JsonObject> callVerifyChangeuserEmailOtp(@Header("Authorization") String token, @Path("otp") String otp, @Path("phoneOrEmail") String phoneOrEmail, @Path("newEmail") String newEmail);

    @PUT("api/user/changePassword")
    Call<JsonObject> callChangePassword(@Header("Authorization") String token, @Body JsonObject jsonObject);

    /*Auth Api End*/

    /*Agent Api Start*/
    @GET("api/user/get-shift")
    Call<JsonObject> callGetShiftStatus(@Header("Authorization") String token);

    /**
     * Pairs with callGetShiftStatus: the GET reads the shift state and this PUT sends the change
     * in the body.
     */
    @PUT("api/user/manage-shift")
    Call<JsonObject> callUpdateShiftStatus(@Header("Authorization") String token, @Body JsonObject jsonObject);

    /**
     * Annotations, not argument order, decide placement, so deviceId goes to the query and the
     * token to the header.
     */
    @GET("api/user/getNotificationSetting")
    Call<JsonObject> callNotificationStatusApi(@Query("deviceId") String deviceId,@Header("Authorization") String token);

    @PUT("api/user/updateNotificationSetting")
    Call<JsonObject> callUpdateNotificationApi(@Header("Authorization") String token, @Body JsonObject jsonObject);

    /**
     * Paging values are strings, statusList is sent as the single query parameter status, and a
     * null status or date is omitted.
     */
    @GET("inventory/order")
    Call<JsonObject> callGetAgentOrderListApi(@Header("Authorization") String token, @Query("page") String page, @Query("limit") String limit, @Query("status") String statusList, @Query("date") String date);

    @GET("inventory/order/orderRequest")
    Call<JsonObject> callGetLiveOrders(@Header("Authorization") String authorization,@Query("page") String page, @Query("limit") String limit);

    @PUT("inventory/request")
    Call<JsonObject> callAcceptRejectOrderStatus(@Header("Authorization") String token, @Body JsonObject jsonObject);

    /**
     * Same verb and path as callCancelOrderAPI, so only the body sent tells a status update from a
     * cancellation.
     */
    @PUT("inventory/order")
    Call<JsonObject> callUpdateOrderStatus(@Header("Authorization") String token, @Body JsonObject jsonObject);

    /*Agent Api End*/

    @GET("/api/user")
    Call<JsonObject> callGetUserProfile(@Header("Authorization") String authorization);

    @PUT("api/user")
    Call<JsonObject> callUpdateUserApi(@Header("Authorization") String token, @Body JsonObject jsonObject);

    /**
     * The Part annotation gives no name, so the MultipartBody.Part passed in must already hold its
     * form-data name and content type.
     */
    @Multipart
    @POST("media/upload")
    Call<JsonObject> callUploadImage(@Header("Authorization") String authorization, @Part MultipartBody.Part image);

    /**
     * Posts to auth/login/facebook, while callFBLoginApi posts to api/auth/login/facebook; the two
     * reach different paths.
     */
    @POST("auth/login/facebook")
    Call<JsonObject> callFacebookLoginApi(@Header("Authorization") String authorization, @Body JsonObject jsonObject);

    @POST("api/auth/login/facebook")
    Call<JsonObject> callFBLoginApi(@Header("Authorization") String authorization, @Body JsonObject jsonObject);

    /*Address Module*/

    @GET("api/user/get-address")
    Call<JsonObject> callGetAddressApi(@Header("Authorization") String authorization);

    @POST("api/user/add-address")
    Call<JsonObject> callAddAddressApi(@Header("Authorization") String authorization, @Body JsonObject jsonObject);

    /*Stripe API Module*/

    @POST("payment/card")
    Call<JsonObject> callAddCardApi(@Header("Authorization") String token, @Body JsonObject jsonObject);

    @GET("payment/card")
    Call<JsonObject> callAllCardApi(@Header("Authorization") String token);

    @DELETE("payment/card/{id}")
    Call<JsonObject> callDeleteCardApi(@Path("id") String id, @Header("Authorization") String token);

    @POST("payment/stripe/pay")
    Call<JsonObject> callStripePayApi(@Header("Authorization") String token, @Body JsonObject jsonObject);

    @POST("payment/stripe/token")
    Call<JsonObject> callGetStripeToken(@Header("Authorization") String token, @Body JsonObject jsonObject);

    /*Create Order API*/

    @GET("/inventory/category")
    Call<JsonObject> callAllCategoryAPI(@Header("Authorization") String token, @Query("page") String page, @Query("limit") String limit, @Query("search") String search, @Query("type") String orderType);

    @GET("/inventory/order/get-cart")
    Call<JsonObject> callFetchCartAPI(@Header("Authorization") String token);

    /**
     * The item to add or remove is described only by the JSON body; both paths end with a trailing
     * slash.
     */
    @POST("/inventory/order/add-item/")
    Call<JsonObject> callAddItemToCartAPI(@Header("Authorization") String token, @Body JsonObject jsonObject);

    @POST("/inventory/order/remove-item/")
    Call<JsonObject> callRemoveItemAPI(@Header("Authorization") String token, @Body JsonObject jsonObject);

    @GET("/inventory/order/cart-count")
    Call<JsonObject> callCartCountAPI(@Header("Authorization") String token);

    /**
     * Any of categoryId, page, limit or search passed as null is left out of the query string.
     */
    @GET("/inventory/product/getCategoryProduct")
    Call<JsonObject> callCategoryProductsAPI(@Header("Authorization") String token, @Query("categoryId") String categoryId, @Query("page") String page, @Query("limit") String limit, @Query("search") String search);

    @GET("/inventory/product/getServicesProduct")
    Call<JsonObject> callServicesAPI(@Header("Authorization") String token, @Query("productId") String productId);

    /**
     * POST, GET and PUT all use inventory/order, so the HTTP verb picks between creating, listing
     * and updating orders.
     */
    @POST("inventory/order")
    Call<JsonObject> callCreateOrderApi(@Header("Authorization") String authorization, @Body JsonObject jsonObject);

    @PUT("/inventory/order/update-payment")
    Call<JsonObject> callUpDateOrderApi(@Header("Authorization") String authorization, @Body JsonObject jsonObject);

    /**
     * Uses "/inventory/order" from the host root, unlike the relative "inventory/order" in
     * callGetAgentOrderListApi; the two match only when the base URL has no path.
     */
    @GET("/inventory/order")
    Call<JsonObject> callOrderList(@Header("Authorization") String authorization, @Query("page") String page, @Query("limit") String limit);

    /**
     * orderid comes first in the signature, but its annotation, not its position, places it in the
     * path.
     */
    @GET("/inventory/order/{orderid}")
    Call<JsonObject> callItemOrderList(@Path("orderid") String orderid, @Header("Authorization") String authorization);

    @POST("inventory/serviceArea/checkServiceAvalablity")
    Call<JsonObject> callServiceAvailabilityApi(@Header("Authorization") String authorization,@Body JsonObject jsonObject);

    @GET("/settings/setting")
    Call<JsonObject> callSettingAPI(@Header("Authorization") String token);

    /*Promo Code Module*/

    @GET("promo/promo")
    Call<JsonObject> callGetPromoApi(@Header("Authorization") String authorization, @Query("page") String page, @Query("limit") String limit, @Query("search") String search);

    @POST("promo/promo/verify")
    Call<JsonObject> callVerifyPromoCodeApi(@Header("Authorization") String authorization,@Body JsonObject jsonObject);

    /*Banner API*/

    @GET("/inventory/banner")
    Call<JsonObject> callBannerAPI(@Header("Authorization") String token);

    @GET("/inventory/category/home-screen-user")
    Call<JsonObject> callCategoryWiseProductsAPI(@Header("Authorization") String token);

    @GET("/inventory/charge/configuration")
    Call<JsonObject> callConfigurationAPI(@Header("Authorization") String token);

    @PUT("inventory/order")
    Call<JsonObject> callCancelOrderAPI(@Header("Authorization") String token, @Body JsonObject jsonObject);

    /*Rating and review*/
    @POST("rating/rating")
    Call<JsonObject> callUserFeedback(@Header("Authorization") String authorization, @Body JsonObject jsonObject);

    /**
     * Unlike the POST to rating/rating, this GET starts from the host root and carries the order
     * id as a query parameter.
     */
    @GET("/rating/rating/already-rated")
    Call<JsonObject> callAlreadyFeedback(@Header("Authorization") String authorization, @Query("orderId") String orderId);
}
