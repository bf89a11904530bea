/*
 * Builds one OkHttp client and one Retrofit instance on each create call from a RetrofitBuilder,
 * then returns the service proxy for its serviceClass; calls can return RxJava 2 types through the
 * call adapter.
 */
package app.net

import app.net.builder.RetrofitBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * Makes a Retrofit service from the settings a [RetrofitBuilder] collected.
 */
class RetrofitClient private constructor() {

    companion object {
        fun <T> create(builder: RetrofitBuilder<T>): T {
            val client = OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(builder.readTimeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.writeTimeoutMillis, TimeUnit.MILLISECONDS)
            builder.interceptors.forEach { client.addInterceptor(it) }
            builder.networkInterceptors.forEach { client.addNetworkInterceptor(it) }
            // A pinner is set only when the builder has one.
            builder.certificatePinner?.let { client.certificatePinner(it) }
            val retrofit = Retrofit.Builder()
                .baseUrl(builder.baseUrl + builder.endpointPath)
                .client(client.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            builder.converterFactories.forEach { retrofit.addConverterFactory(it) }
            return retrofit.build().create(builder.serviceClass)
        }
    }
}
