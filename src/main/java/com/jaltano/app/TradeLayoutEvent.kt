/*
 * Declares a class with no fields or members, so only its type carries meaning.
 */
package com.jaltano.app

class TradeLayoutEvent
