package com.torteza.baselibrary.utils

import java.security.MessageDigest

object MD5 {
    /**
     * 32 lowercase hex digits of the UTF-8 text's MD5.
     */
    fun MD5_32bit(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * The middle 16 digits of MD5_32bit.
     */
    fun MD5_16bit(text: String): String = MD5_32bit(text).substring(8, 24)
}
