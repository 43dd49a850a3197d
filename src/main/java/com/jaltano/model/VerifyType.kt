/*
 * Action types for verification; Gson writes each by its constant name.
 */
package com.jaltano.model

enum class VerifyType {
    LOGIN, RESET_PASSWORD, RESET_EMAIL, RESET_MOBILE
}
