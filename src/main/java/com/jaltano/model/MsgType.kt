/*
 * Message categories: ALL plus five concrete kinds, SYSTEM through COFFER.
 */
package com.jaltano.model

enum class MsgType { ALL, SYSTEM, TRADE,  ACTIVITY, INFO, COFFER
}
