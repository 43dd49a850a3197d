/*
 * Rewrites the host of every outgoing OkHttp request to the domain that AppConfig2 returns at the
 * moment the request is sent.
 */
package com.jaltano.internal

import app.res.AppConfig2
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class DomainHostInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        //获取request的创建者builder
        val newUrlBuilder = request.url.newBuilder()

        // Replace the host with the currently configured domain
        val url = newUrlBuilder.host(AppConfig2.getDomain())
            .build()

        // Only the host changes; scheme, port, path, query, headers and body come from the
        // original request.
        val newRequest = chain.request().newBuilder().url(url).build()
        return chain.proceed(newRequest)
    }
}
