/*
 * Serializable pair of a user's real name and nickname.
 */
package com.jaltano.otc

import java.io.Serializable

interface IOTCOrderUser: Serializable {
    val realName: String
    val nickName: String
}
