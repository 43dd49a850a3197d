/*
 * Retrofit multipart upload of a KYC attachment with a text "slug" part, returning an ApiData
 * envelope.
 */
package com.jaltano.internal;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import com.jaltano.model.ApiData;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface KycApi {

    @POST("uc/v3/kyc/basic/attachments")
    @Multipart
    Call<ApiData<Object>> uploadKycAttachment(@Part("slug") RequestBody slug, @Part MultipartBody.Part attachment);

}
