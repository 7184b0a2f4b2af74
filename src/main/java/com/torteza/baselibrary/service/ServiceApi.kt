/*
 * Declares an empty interface; implementing it requires no members.
 */
package com.torteza.baselibrary.service

interface ServiceApi {
}
