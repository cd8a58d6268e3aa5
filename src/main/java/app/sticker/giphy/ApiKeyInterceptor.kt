/*
 * Adds an api_key query parameter to the URL of every request that passes through the chain,
 * leaves the rest of the request unchanged, and then proceeds with the rebuilt request.
 */
package app.sticker.giphy

import okhttp3.Interceptor
import okhttp3.Response

class ApiKeyInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val publicApi = "<-- Paste Giphy key here to load gif images -->"

        val originalRequest = chain.request()
        val url = originalRequest.url.newBuilder()
            .addQueryParameter("api_key", publicApi)
            .build()
        val newRequest = originalRequest.newBuilder().url(url).build()

        return chain.proceed(newRequest)
    }
}
