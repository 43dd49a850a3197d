/*
 * Two callbacks: snapshot receives a T and update receives an R, and both type parameters are
 * contravariant.
 */
package com.jaltano.basefex

interface BFWSDataListener<in T, in R> {

    fun snapshot(data: T)

    fun update(data: R)

}
