/*
 * Wraps user-center calls (registration, verification codes, login, nickname edit, collected list,
 * password reset) into request objects and returns the Observable from UserApi without subscribing
 * to it. Each method gets a UserApi from RetrofitFactory's instance on every call. It packs its
 * parameters, in the order received, into one request object and passes that to the matching
 * UserApi method. The class has no fields, so the calls share no state and may be made in any
 * order.
 */
package com.torteza.usercenterlibrary.data.repository

import com.torteza.baselibrary.data.net.RetrofitFactory
import com.torteza.usercenterlibrary.bean.CollectJsonBean
import com.torteza.usercenterlibrary.bean.EditNickJsonBean
import com.torteza.usercenterlibrary.bean.RegisterCodeJsonBean
import com.torteza.usercenterlibrary.bean.ResetPwdJsonBean
import com.torteza.usercenterlibrary.data.api.UserApi
import com.torteza.usercenterlibrary.data.protocol.CollectReq
import com.torteza.usercenterlibrary.data.protocol.EditNickReq
import com.torteza.usercenterlibrary.data.protocol.LoginReq
import com.torteza.usercenterlibrary.data.protocol.ReSetPasswordReq
import com.torteza.usercenterlibrary.data.protocol.RegisterCodeReq
import com.torteza.usercenterlibrary.data.protocol.RegisterReq
import com.torteza.usercenterlibrary.data.protocol.UserInfo
import java.io.Serializable
import rx.Observable

/**
 * Implements Serializable but holds no fields, so an instance carries no data of its own.
 */
class UserRepository : Serializable{
    //注册
    fun registerRepository(unique_str: String,
                       time_stamp: String,
                       phone: String,
                       password: String,
                       name: String,
                       code: String,
                       token: String,
                       type: Int):Observable<UserInfo>{
        // Registration and login both produce UserInfo, while the other calls return their own
        // JSON bean types.
        return RetrofitFactory.getInstance().create(UserApi::class.java).registerApi(RegisterReq(unique_str,time_stamp,phone,password,name,code,token,type))
    }

    //注册验证码
    fun registerCodeRepository(
        unique_str: String,
        time_stamp: String,
        phone: String,
        token: String,
        type: Int,
        attr: Int
    ):Observable<RegisterCodeJsonBean>{
        // attr goes into RegisterCodeReq unchanged, and nothing here gives it a meaning.
        return RetrofitFactory.getInstance().create(UserApi::class.java).registerCodeApi(RegisterCodeReq(unique_str,time_stamp,phone,token,type,attr))
    }

    //登录
    fun loginRepository(
        unique_str: String,
        time_stamp: String,
        phone: String,
        email: String,
        pw: String,
        token: String,
        type: Int
    ):Observable<UserInfo>{
        // Both phone and email go into LoginReq, and nothing here requires either one to be
        // filled.
        return RetrofitFactory.getInstance().create(UserApi::class.java).loginApi(LoginReq(unique_str,time_stamp,phone,email,pw,token,type))
    }

    //修改昵称
    fun editNickRepository(
        unique_str: String,
        time_stamp: String,
        user_id: String,
        name: String,
        file: String,
        token: String,
        type: Int
    ):Observable<EditNickJsonBean>{
        // file is a plain String placed into EditNickReq as given.
        return RetrofitFactory.getInstance().create(UserApi::class.java).editNickApi(EditNickReq(unique_str,time_stamp,user_id,name,file,token,type))
    }

    //收藏
    fun collectRepository(
        unique_str: String,
        time_stamp: String,
        user_id: String,
        token: String,
        type: Int,
        page: Int
    ):Observable<CollectJsonBean>{
        // page travels inside CollectReq, so the caller picks which page each request fetches.
        return RetrofitFactory.getInstance().create(UserApi::class.java).collectApi(CollectReq(unique_str,time_stamp,user_id,token,type,page))
    }

    //重置密码
    fun reSetPasswordRepository(
        unique_str: String,
        time_stamp: String,
        phone: String,
        password: String,
        code: String,
        token: String,
        type: Int
    ):Observable<ResetPwdJsonBean> {
        // code is a String here, as registration takes its code.
        return RetrofitFactory.getInstance().create(UserApi::class.java).reSetPasswordApi(ReSetPasswordReq(unique_str,time_stamp,phone,password,code,token,type))
    }

    // 重置密码验证码
    fun reSetPasswordMessageCodeRepository(
        unique_str: String,
        time_stamp: String,
        phone: String,
        token: String,
        type: Int,
        attr: Int
    ):Observable<ResetPwdJsonBean> {
        // Builds the same RegisterCodeReq shape that registerCodeRepository uses, but sends it to
        // reSetPasswordMessageCodeApi and expects a ResetPwdJsonBean, the same result type as the
        // reset itself.
        return RetrofitFactory.getInstance().create(UserApi::class.java).reSetPasswordMessageCodeApi(RegisterCodeReq(unique_str,time_stamp,phone,token,type,attr))
    }
}
