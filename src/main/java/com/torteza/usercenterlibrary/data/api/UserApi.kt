/*
 * Declares the Retrofit POST calls of the user module, each sending a request object as the body
 * and returning an RxJava Observable of the parsed reply. Six calls share the path "user/index",
 * so the path alone does not tell them apart; only the collect call uses "user/collect". The
 * registration-code and reset-password-code calls send the same RegisterCodeReq type but parse
 * replies into different beans.
 */
package com.torteza.usercenterlibrary.data.api

import com.torteza.usercenterlibrary.bean.CollectJsonBean
import com.torteza.usercenterlibrary.bean.EditNickJsonBean
import com.torteza.usercenterlibrary.bean.RegisterCodeJsonBean
import com.torteza.usercenterlibrary.bean.ResetPwdJsonBean
import com.torteza.usercenterlibrary.data.protocol.CollectReq
import com.torteza.usercenterlibrary.data.protocol.EditNickReq
import com.torteza.usercenterlibrary.data.protocol.LoginReq
import com.torteza.usercenterlibrary.data.protocol.ReSetPasswordReq
import com.torteza.usercenterlibrary.data.protocol.RegisterCodeReq
import com.torteza.usercenterlibrary.data.protocol.RegisterReq
import com.torteza.usercenterlibrary.data.protocol.UserInfo

import retrofit2.http.Body
import retrofit2.http.POST

import rx.Observable

/**
 * Retrofit builds the implementation; with the RxJava adapter a call runs only when its Observable
 * is subscribed.
 */
interface UserApi {

    /**
     * 登录
     */
    @POST("user/index")
    fun loginApi(@Body loginReq: LoginReq): Observable<UserInfo>


    /**
     * 注册
     */
    @POST("user/index")
    fun registerApi(@Body registerReq: RegisterReq): Observable<UserInfo>


    /**
     * 注册验证码
     */

    @POST("user/index")
    fun registerCodeApi(@Body registerCodeReq: RegisterCodeReq): Observable<RegisterCodeJsonBean>


    /**
     * 重置密码 验证码
     */
    @POST("user/index")
    fun reSetPasswordMessageCodeApi(@Body reSetPasswordMessageCodeReq: RegisterCodeReq): Observable<ResetPwdJsonBean>

    /**
     * 修改密码
     */
    @POST("user/index")
    fun reSetPasswordApi(@Body reSetPasswordReq: ReSetPasswordReq): Observable<ResetPwdJsonBean>

    /**
     * 修改昵称
     */
    @POST("user/index")
    fun editNickApi(@Body editNickReq: EditNickReq): Observable<EditNickJsonBean>


    /**
     * 收藏(收藏/取消收藏)
     */
    @POST("user/collect")
    fun collectApi(@Body collectReq: CollectReq): Observable<CollectJsonBean>

}
