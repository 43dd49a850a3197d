package com.jaltano.internal;

import android.util.Log;

import com.jaltano.model.ApiData;

import app.res.HttpException;
import app.res.ApiException;

import yn.t_2;

public class ApiResponses {

  /**
   * Any exception from execute is wrapped in ApiException with the cause kept; the other outcome
   * throws HttpException.
   */
  public static <T> T unwrapData(yn.b_2<ApiData<T>> call) throws ApiException {
    t_2<ApiData<T>> response = null;
    try {
      response = call.execute();
    } catch (Exception e) {
      throw new ApiException("Request Failure", e);
    }
    if (response.e()) {
      return response.a().getData();
    } else {
      throw new HttpException(response);
    }
  }


  public static <T> T executeRequest(yn.b_2<T> call) throws ApiException {
    t_2<T> response = null;
    try {
      response = call.execute();
    } catch (Exception e) {
      throw new ApiException("Request Failure", e);
    }
    // Any exception from the logging is swallowed, so it never changes the result or the exception
    // thrown below.
    try {
      Log.i("errorBody", response.d().string());
    } catch (Exception e) {
    }

    if (response.e()) {
      return response.a();
    } else {
      throw new ApiException("Request unSuccessful " + response.b());
    }
  }


}
