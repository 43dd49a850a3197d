/*
 * Holds no data; an instance conveys meaning by its type alone.
 */
package com.jaltano.app

class LiquidityAddRemoveEvent()
