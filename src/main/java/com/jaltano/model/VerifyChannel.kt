/*
 * Lists verification methods; Gson maps each by its constant name.
 */
package com.jaltano.model

enum class VerifyChannel {
    PASSKEY,
    PASSWORD,
    GA,
    EMAIL,
    SMS
}
