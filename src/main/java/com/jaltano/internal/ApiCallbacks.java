/*
 * Builds Retrofit callbacks for calls whose body is an ApiData envelope. Each factory returns an
 * anonymous Outcome that only decides how a successful body reaches the app callback. Outcome
 * itself routes Retrofit's two entry points into success or failure. The three factories differ in
 * what they unwrap: the data alone, the data with its page token, or nothing.
 */
package com.jaltano.internal;

import com.jaltano.model.ApiData;
import com.jaltano.model.Pagination;

import app.res.ActionCallback;
import app.res.ApiException;
import app.res.Callback;
import app.res.HttpException;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Turns the outcome of an enqueued call into the app's callbacks: a 2xx answer gives its data,
 * any other status an HttpException, and a call that fails to run an ApiException with its cause.
 * A null callback drops the outcome.
 */
public class ApiCallbacks {

    /**
     * Hands on only the envelope's data, so a caller holding a Callback<T> never sees the ApiData
     * wrapper.
     */
    public static <T> retrofit2.Callback<ApiData<T>> dataCallback(final Callback<T> callback) {
        return new Outcome<T>() {
            @Override
            void success(ApiData<T> body) {
                if (callback != null) callback.onSuccess(body.getData());
            }

            @Override
            void failure(ApiException e) {
                if (callback != null) callback.onFailure(e);
            }
        };
    }

    /**
     * Puts the data and the envelope's page token into one Pagination, so the caller gets the
     * token along with the items.
     */
    public static <T> retrofit2.Callback<ApiData<T>> pageCallback(final Callback<Pagination<T>> callback) {
        return new Outcome<T>() {
            @Override
            void success(ApiData<T> body) {
                if (callback != null) callback.onSuccess(new Pagination<>(body.getData(), body.getPageToken()));
            }

            @Override
            void failure(ApiException e) {
                if (callback != null) callback.onFailure(e);
            }
        };
    }

    /**
     * T only has to match the call's body type; the envelope's data is dropped and the callback
     * only learns that the call succeeded.
     */
    public static <T> retrofit2.Callback<ApiData<T>> voidCallback(final ActionCallback callback) {
        return new Outcome<T>() {
            @Override
            void success(ApiData<T> body) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            void failure(ApiException e) {
                if (callback != null) callback.onFailure(e);
            }
        };
    }

    /**
     * Both Retrofit entry points end in failure(ApiException) for errors, since HttpException is
     * passed where an ApiException is expected, so each factory handles HTTP errors and calls that
     * never ran in one method.
     */
    private abstract static class Outcome<T> implements retrofit2.Callback<ApiData<T>> {
        abstract void success(ApiData<T> body);

        abstract void failure(ApiException e);

        @Override
        public void onResponse(Call<ApiData<T>> call, Response<ApiData<T>> response) {
            if (response.isSuccessful()) {
                success(response.body());
            } else {
                failure(new HttpException(response));
            }
        }

        @Override
        public void onFailure(Call<ApiData<T>> call, Throwable t) {
            // The Throwable Retrofit reports, such as an I/O error or a cancelled call, is kept as
            // the cause, so callers can still inspect it.
            failure(new ApiException("Request Failure", t));
        }
    }
}
