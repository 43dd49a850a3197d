/*
 * Movement direction for MixinAssetItem; Gson matches JSON values to these constant names.
 */
package com.jaltano.model

enum class MixinDirection {
    IN,OUT
}
