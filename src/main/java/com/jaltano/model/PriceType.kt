/*
 * Names two price kinds; Gson maps each by its constant name.
 */
package com.jaltano.model

enum class PriceType {

    COMMON, AVG24H
}
