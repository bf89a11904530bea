/*
 * Holds the settings for building a Retrofit client for the service interface `serviceClass`: base
 * URL, three timeouts, two interceptor lists, certificate streams, a certificate pinner, converter
 * factories and an endpoint path. The constructor fills in defaults. The setters replace whole
 * values and return the same builder, so calls can be chained. The getters return the stored
 * arrays themselves, not copies.
 */
package app.net.builder;

import java.io.InputStream;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitBuilder<T> {
    private final String baseUrl;
    private final Class<T> serviceClass;

    private long connectTimeoutMillis;
    private long writeTimeoutMillis;
    private long readTimeoutMillis;

    private Interceptor[] interceptors;

    private Interceptor[] networkInterceptors;

    private InputStream[] certificates;

    /**
     * Stays null unless assigned, because the constructor gives it no default.
     */
    private CertificatePinner certificatePinner;

    private Converter.Factory[] converterFactories;

    private String endpointPath;

    public RetrofitBuilder(String baseUrl, Class<T> clazz) {
        this.baseUrl = baseUrl;
        this.serviceClass = clazz;

        // Empty arrays rather than null, so code that iterates the getters' results sees zero
        // elements until a setter replaces them.
        interceptors = new Interceptor[0];
        networkInterceptors = new Interceptor[0];
        certificates = new InputStream[0];

        // Each timeout defaults to 20000 ms, which is 20 seconds.
        connectTimeoutMillis = 20000L;
        readTimeoutMillis = 20000L;
        writeTimeoutMillis = 20000L;

        // The default holds a single Gson factory. `setConverterFactories` replaces the whole
        // array, so Gson is dropped unless it is passed again.
        converterFactories = new Converter.Factory[]{GsonConverterFactory.create()};

        endpointPath = "";
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public CertificatePinner getCertificatePinner() {
        return certificatePinner;
    }

    public InputStream[] getCertificates() {
        return certificates;
    }

    public Class<T> getServiceClass() {
        return serviceClass;
    }

    public long getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public Converter.Factory[] getConverterFactories() {
        return converterFactories;
    }

    public Interceptor[] getInterceptors() {
        return interceptors;
    }

    public Interceptor[] getNetworkInterceptors() {
        return networkInterceptors;
    }

    public long getWriteTimeoutMillis() {
        return writeTimeoutMillis;
    }

    public String getEndpointPath() {
        return endpointPath;
    }

    public long getReadTimeoutMillis() {
        return readTimeoutMillis;
    }

    public RetrofitBuilder<T> setConverterFactories(Converter.Factory... factories) {
        // The varargs array is stored as given. A call with no arguments stores an empty array,
        // and an explicit null stores null.
        this.converterFactories = factories;
        return this;
    }

    public RetrofitBuilder<T> setInterceptors(Interceptor... interceptor) {
        this.interceptors = interceptor;
        return this;
    }

    public RetrofitBuilder<T> setNetworkInterceptors(Interceptor... interceptor) {
        this.networkInterceptors = interceptor;
        return this;
    }

    public RetrofitBuilder<T> setTimeoutMillis(long timeoutMillis) {
        // The chained assignment gives all three timeouts the same value; for example, 5000 makes
        // connect, write and read each 5000 ms.
        connectTimeoutMillis = writeTimeoutMillis = readTimeoutMillis = timeoutMillis;
        return this;
    }
}
