/*
 * Retrofit endpoints for uploading images: the payment upload posts a serialized body object,
 * while the complaint upload sends one multipart part built by the caller.
 */
package com.jaltano.otc

import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface UploadServices {

    @POST("v2/user/payment/upload")
    fun uploadPaymentImage(@Body body: CreateOTCPaymentImageInput)
            : Call<OTCApiData<OTCPaymentUploadImageResult>>

    @Multipart
    @POST("v2/complain/upload")
    fun uploadImage(@Part imgFile: MultipartBody.Part)
            : Call<OTCApiData<OTCUploadImageResult>>


}
