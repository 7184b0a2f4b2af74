/*
 * Implements UserService as a pure pass-through. Each override forwards its arguments, in the same
 * order, to the matching UserRepository method and returns that call's Observable as it is. It
 * adds no checks and no transformation of its own.
 */
package com.torteza.usercenterlibrary.service.impl

import com.torteza.usercenterlibrary.data.repository.UserRepository
import com.torteza.usercenterlibrary.service.UserService

class UserServiceImpl:UserService{
    /**
     * Each UserServiceImpl creates its own UserRepository when it is constructed, and no other
     * repository can be injected.
     */
    private val userRepository= UserRepository()
    /**
     * Expression bodies let Kotlin infer the return type from the repository call. That type must
     * stay compatible with the Observable that UserService declares, or the override will not
     * compile.
     */
    override fun collectService(unique_str: String, time_stamp: String, user_id: String, token: String, type: Int,page:Int)= userRepository.collectRepository(unique_str,time_stamp,user_id,token,type,page)
    override fun editNickService(unique_str: String, time_stamp: String, user_id: String, name: String, file: String, token: String, type: Int)= userRepository.editNickRepository(unique_str,time_stamp,user_id,name,file,token,type)
    /**
     * Both phone and email are forwarded, in the position the repository expects them.
     */
    override fun loginService(unique_str: String, time_stamp: String,phone:String,email:String, pw:String, token: String, type: Int)= userRepository.loginRepository(unique_str,time_stamp,phone,email, pw,token,type)
    /**
     * The repository method is spelled reSetPasswordRepository, with a lowercase w, unlike this
     * override's name.
     */
    override fun reSetPassWordService(unique_str: String, time_stamp: String, phone: String, password: String, code: String, token: String, type: Int)= userRepository.reSetPasswordRepository(unique_str,time_stamp, phone, password, code, token, type)
    override fun reSetPasswordMessageCodeService(unique_str: String, time_stamp: String, phone: String, token: String, type: Int, attr: Int)= userRepository.reSetPasswordMessageCodeRepository(unique_str,time_stamp, phone, token, type, attr)
    override fun registerCodeService(unique_str: String, time_stamp: String, phone: String, token: String, type: Int, attr: Int)=userRepository.registerCodeRepository(unique_str,time_stamp, phone, token, type, attr)
    override fun registerService(unique_str: String, time_stamp: String,phone: String, password: String, name: String, code: String, token: String, type: Int)= userRepository.registerRepository(unique_str,time_stamp, phone, password, name, code, token, type)


}
