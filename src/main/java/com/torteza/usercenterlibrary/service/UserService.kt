/*
 * Defines the user-account operations: login, registration and its code request, password reset
 * and its code request, nickname edit, and a paged collect list. Each one returns an rx Observable
 * of its result bean. Every method takes unique_str, time_stamp, token and type alongside its own
 * arguments. UserServiceImpl forwards each call unchanged to UserRepository, so the parameter
 * order declared here must match the repository methods.
 */
package com.torteza.usercenterlibrary.service

import com.torteza.usercenterlibrary.bean.CollectJsonBean
import com.torteza.usercenterlibrary.bean.EditNickJsonBean
import com.torteza.usercenterlibrary.bean.RegisterCodeJsonBean
import com.torteza.usercenterlibrary.bean.ResetPwdJsonBean
import com.torteza.usercenterlibrary.data.protocol.UserInfo

import rx.Observable

interface UserService {
    /**
     * Both phone and email are non-null Strings, so a caller must supply a value for each one.
     */
    fun loginService(unique_str: String,
                     time_stamp: String,
                     phone: String,
                     email: String,
                     pw:String,
                     token: String,
                     type: Int): Observable<UserInfo>

    /**
     * attr is an Int passed next to type; reSetPasswordMessageCodeService takes the same pair in
     * the same order.
     */
    fun registerCodeService(unique_str: String,
                            time_stamp: String,
                            phone: String,
                            token: String,
                            type: Int,
                            attr: Int): Observable<RegisterCodeJsonBean>

    /**
     * Yields a UserInfo, the same type as loginService, while code stays a String rather than a
     * number.
     */
    fun registerService(unique_str: String,
                        time_stamp: String,
                        phone: String,
                        password: String,
                        name: String,
                        code: String,
                        token: String,
                        type: Int): Observable<UserInfo>

    /**
     * code is a String here as in registerService.
     */
    fun reSetPassWordService(unique_str: String,
                             time_stamp: String,
                             phone: String,
                             password: String,
                             code: String,
                             token: String,
                             type: Int):Observable<ResetPwdJsonBean>

    /**
     * Has the same parameter list as registerCodeService but resolves to a ResetPwdJsonBean, the
     * type that reSetPassWordService also returns.
     */
    fun reSetPasswordMessageCodeService(unique_str: String,
                                        time_stamp: String,
                                        phone: String,
                                        token: String,
                                        type: Int,
                                        attr: Int):Observable<ResetPwdJsonBean>
    /**
     * file is carried as a String, like every argument here except type.
     */
    fun editNickService(unique_str: String,
                        time_stamp: String,
                        user_id: String,
                        name: String,
                        file: String,
                        token: String,
                        type: Int):Observable<EditNickJsonBean>
    /**
     * page is an Int chosen by the caller; the interface sets no starting value or range for it.
     */
    fun collectService(unique_str: String,
                       time_stamp: String,
            user_id: String,
            token: String,
            type: Int,page:Int):Observable<CollectJsonBean>
}
