/*
 * Holds the integer code and message returned by UserApi.registerCodeApi.
 */
package com.torteza.usercenterlibrary.bean

data class RegisterCodeJsonBean(val code: Int, val msg: String) {
}
