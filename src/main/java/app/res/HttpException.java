/*
 * Turns a failed Retrofit response into an ApiException whose message carries the HTTP status. The
 * constructor parses the error body as JSON into an ApiError once. The error code and message
 * getters fall back to 0 and null when parsing failed.
 */
package app.res;

import com.google.gson.Gson;
import com.jaltano.model.ApiError;

import retrofit2.Response;

public class HttpException extends ApiException {
    private int statusCode;
    private Response response;
    private ApiError apiError;

    public HttpException(final Response response) {
        super("HTTP request failed, Status: " + response.code());
        this.statusCode = response.code();
        this.response = response;
        apiError = parseApiError(this.response);
        try {
            response.raw().request().url().toString();
        } catch (Exception e) {
        }
    }

    private static ApiError parseApiError(Response errorResponse) {
        try {
            // Reads a copy of the bytes already buffered, so the response's own buffer is not
            // consumed. A missing body or bad JSON ends in the catch, and the method returns null.
            String bodyString = errorResponse.errorBody().source().getBuffer().clone().readUtf8();
            Gson gson = new Gson();
            return gson.fromJson(bodyString, ApiError.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getErrorCode() {
        return apiError != null ? apiError.getCode() : 0;
    }

    public String getErrorMessage() {
        return apiError != null ? apiError.getMessage() : null;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
