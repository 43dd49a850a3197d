/*
 * Offers two choices, PERCENTAGE and FIXEDNUM, with no fields or behavior attached.
 */
package com.jaltano.model

enum class MartingaleModel {
    PERCENTAGE,
    FIXEDNUM
}
