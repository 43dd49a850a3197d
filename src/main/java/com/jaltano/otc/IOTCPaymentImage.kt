/*
 * Read-only holder of image data as a single string.
 */
package com.jaltano.otc

interface IOTCPaymentImage {
    val imageData: String
}
