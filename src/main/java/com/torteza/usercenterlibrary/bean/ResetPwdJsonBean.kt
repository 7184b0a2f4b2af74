/*
 * Holds the code and message returned by both password-reset calls in UserApi.
 */
package com.torteza.usercenterlibrary.bean

data class ResetPwdJsonBean(val code: Int, val msg: String) {
}
