/*
 * Login state: two setup flags, role code, name, cid, token and expiry.
 */
package com.jaltano.otc

interface IOTCLoginStatus {
    val shouldInitName: Boolean
    val shouldInitPhone: Boolean
    val role: Int
    val name: String
    val cid: String
    val expire: String
    val token: String
}
