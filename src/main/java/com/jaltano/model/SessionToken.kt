/*
 * Wraps the single token string read from the session_token JSON key.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class SessionToken(@SerializedName("session_token") var token: String)
