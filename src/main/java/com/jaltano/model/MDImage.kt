/*
 * Holds an image URL with width, height and alt text, where alt is exposed only through toString.
 */
package com.jaltano.model

class MDImage(val url: String, val w: Int, val h: Int, private val alt: String) {
    override fun toString(): String {
        return "$url " +
                "\nalt = $alt" +
                ", w = $w" +
                ", h = $h"
    }
}
