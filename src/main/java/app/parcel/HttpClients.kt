/*
 * Holds one shared OkHttpClient whose connect, read, write and whole-call timeouts are each 1.5
 * seconds, and checkConnectivity derives per-network clients from it.
 */
package app.parcel

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object HttpClients {

    val client = OkHttpClient.Builder()
            .apply {
                connectTimeout(1_500, TimeUnit.MILLISECONDS)
                readTimeout(1_500, TimeUnit.MILLISECONDS)
                writeTimeout(1_500, TimeUnit.MILLISECONDS)
                callTimeout(1_500, TimeUnit.MILLISECONDS)
            }
            .build()
}
