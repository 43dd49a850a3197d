/*
 * Upload result holding only a path string.
 */
package com.jaltano.otc

interface IOTCUploadImageResult {
    val path: String
}
