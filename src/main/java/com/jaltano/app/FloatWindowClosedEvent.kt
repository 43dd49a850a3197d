/*
 * Fieldless event class; an instance carries only its type.
 */
package com.jaltano.app

class FloatWindowClosedEvent()
