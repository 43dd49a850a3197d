/*
 * Filter values ALL, OUT and IN, where ALL has no counterpart in MixinDirection.
 */
package com.jaltano.model

enum class MixinType {
    ALL, OUT, IN
}
