/*
 * Runs Retrofit calls synchronously on the caller's thread and turns the outcome into a value or
 * an exception. unwrapData unpacks an ApiData envelope and throws HttpException for non-2xx
 * replies. executeRequest returns the raw body.
 */
package com.jaltano.internal;

import android.util.Log;

import com.jaltano.model.ApiData;

import app.res.HttpException;
import app.res.ApiException;

import retrofit2.Call;
import retrofit2.Response;

public class ApiResponses {

  public static <T> T unwrapData(Call<ApiData<T>> call) throws ApiException {
    Response<ApiData<T>> response = null;
    try {
      response = call.execute();
    } catch (Exception e) {
      // Any failure inside execute, such as an I/O error, is rewrapped so callers only need to
      // catch ApiException.
      throw new ApiException("Request Failure", e);
    }
    if (response.isSuccessful()) {
      return response.body().getData();
    } else {
      throw new HttpException(response);
    }
  }


  public static <T> T executeRequest(Call<T> call) throws ApiException {
    Response<T> response = null;
    try {
      response = call.execute();
    } catch (Exception e) {
      throw new ApiException("Request Failure", e);
    }
    try {
      // Reading the error body is only for logging; any failure while reading it is swallowed so
      // it never changes the result.
      Log.i("errorBody", response.errorBody().string());
    } catch (Exception e) {
    }

    if (response.isSuccessful()) {
      return response.body();
    } else {
      // The status code goes into the message; for example a 404 reply gives "Request unSuccessful
      // 404".
      throw new ApiException("Request unSuccessful " + response.code());
    }
  }


}
