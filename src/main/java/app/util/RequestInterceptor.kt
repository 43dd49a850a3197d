package app.util

import com.jaltano.internal.DebugLog
import okhttp3.Interceptor
import okhttp3.Response

/**
 * First interceptor of every OkHttp client of the app: passes the request on unchanged and writes
 * its method, URL and answer status to the debug log.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        DebugLog.debug("Request", "${request.method} ${request.url} -> ${response.code}")
        return response
    }
}
