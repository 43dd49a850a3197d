package com.jaltano.internal;

import ao.l_2;
import ao.o_2;
import ao.q_2;

import com.jaltano.model.ApiData;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface KycApi {

    @o_2("uc/v3/kyc/basic/attachments")
    @l_2
    yn.b_2<ApiData<Object>> uploadKycAttachment(@q_2("slug") RequestBody slug, @q_2 MultipartBody.Part obj);

}
