/*
 * Coffer balance movement kinds; Gson matches JSON strings to these names exactly.
 */
package com.jaltano.model

enum class CofferDirection {
        IN,
        OUT,
        LOCK,
        UNLOCK
}
