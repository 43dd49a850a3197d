/*
 * Read state of a message, with UNREAD and READED as its constants.
 */
package com.jaltano.model

enum class MsgState {
    UNREAD, READED
}
