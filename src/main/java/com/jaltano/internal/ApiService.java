/*
 * Retrofit interface for announcements, server ping, raw uploads, endpoint discovery and
 * plain-text fetches. Several methods take a full @Url or build an absolute URL, so they ignore
 * the client's base URL.
 */
package com.jaltano.internal;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

import com.jaltano.model.AnnouncementResult;
import com.jaltano.model.DomainInfo;
import com.jaltano.model.ServerTime;

import okhttp3.RequestBody;

public interface ApiService {

    @GET
    Call<AnnouncementResult> getAnnouncement(@Url String url);

    /**
     * The host is placed into an absolute https URL, so any reachable host can be pinged and its
     * ServerTime returned.
     */
    @GET("https://{host}/api/v3/ping")
    @Headers("TIMEOUT:3000")
    Call<ServerTime> ping(@Path("host") String host);

    @PUT
    @Headers("TIMEOUT:60000")
    Call<Void> postBody(@Url String url, @Body RequestBody body);

    @GET("https://endpoints.example/endpoints/available")
    @Headers("TIMEOUT:5000")
    Call<DomainInfo> getDomainInfo();

    /**
     * The caller passes the Content-Type header value unchanged, and the response is read as a
     * String.
     */
    @GET
    Call<String> getText(@Url String url, @Header("Content-Type") String content_type);

}
