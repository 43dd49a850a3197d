/*
 * Exchange outcomes that Gson matches by exact constant name against the JSON state.
 */
package com.jaltano.model

enum class ExchangeState {
    Processing, Completed, Failed
}
