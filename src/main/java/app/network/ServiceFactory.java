/*
 * Builds the Retrofit services for the app's API and for WebDAV. Each one gets a base address from
 * baseUrlFor, a 20 second timeout and a body-level logger through RetrofitBuilder. The WebDAV
 * service also gets a Simple XML converter and AuthInterceptor as a network interceptor.
 * AuthInterceptor adds Basic credentials to requests bound for the WebDAV host and rewrites
 * Cache-Control on responses depending on network state.
 */
package app.network;

import android.text.TextUtils;

import app.api.ApiService;

import app.core.AppContextHolder;
import app.core.Logger;

import app.net.RetrofitClient;

import app.network.client.DavService;

import app.net.builder.RetrofitBuilder;

import app.storage.BackupSettings;

import app.util.Base64Util;
import app.util.NetworkUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import kotlin.jvm.internal.Intrinsics;

public final class ServiceFactory {
    public static final ServiceFactory instance = new ServiceFactory();

    /**
     * System properties that point the WebDAV and the update / announcement base addresses
     * elsewhere, e.g. at servers on this machine for runs and tests.
     */
    public static final String DAV_URL = "accountbook.dav.url";
    public static final String API_URL = "accountbook.api.url";

    private ServiceFactory() {
    }

    /**
     * Serves as the WebDAV base address and also as AuthInterceptor's host check, so setting the
     * property moves where credentials are sent as well.
     */
    public static String davUrl() {
        return System.getProperty(DAV_URL, "https://dav.jianguoyun.com/");
    }

    /**
     * ApiService gets the mock address only in the beta flavor with mock enabled, and otherwise
     * the API property or its default. Every other class gets davUrl(); DavService, for example,
     * fails both conditions and falls through.
     */
    private final <T> String baseUrlFor(Class<T> clazz) {
        String defaultUrl = davUrl();
        if (Intrinsics.areEqual(AppContextHolder.getFlavor(), "beta") && AppContextHolder.isMockEnabled() && Intrinsics.areEqual(clazz, ApiService.class)) {
            defaultUrl = "https://mockapi.eolinker.com/YOUR_PROJECT_KEY/";
        } else if (!Intrinsics.areEqual(clazz, DavService.class) && Intrinsics.areEqual(clazz, ApiService.class)) {
            defaultUrl = System.getProperty(API_URL, "https://www.bookkeeping.example/");
        }
        return defaultUrl;
    }

    private static final void logMessage(String message) {
        Intrinsics.checkNotNullExpressionValue(message, "message");
        Logger.log(message);
    }

    private final Interceptor createLogger() {
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor(message -> logMessage(message));
        logger.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Level.BODY writes full request and response bodies to the log, so the Authorization
        // header value is masked there.
        logger.redactHeader("Authorization");
        return logger;
    }

    public static final ApiService createApi() {
        return RetrofitClient.Companion.create(new RetrofitBuilder<>(instance.baseUrlFor(ApiService.class), ApiService.class).setTimeoutMillis(20000L).setInterceptors(instance.createLogger()));
    }

    public static final DavService createXmlApi() {
        RetrofitBuilder creator = new RetrofitBuilder<>(instance.baseUrlFor(DavService.class), DavService.class);
        return (DavService) RetrofitClient.Companion.create(creator.setConverterFactories(SimpleXmlConverterFactory.create()).setTimeoutMillis(20000L).setInterceptors(instance.createLogger()).setNetworkInterceptors(new AuthInterceptor()));
    }

    public static final class AuthInterceptor implements Interceptor {
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Intrinsics.checkNotNullParameter(chain, "chain");
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            // An Authorization header already on the request is kept. Credentials are added only
            // when none is set and the request goes to the WebDAV URL's own host.
            if (TextUtils.isEmpty(request.header("Authorization"))) {
                String host = request.url().host();
                Intrinsics.checkNotNullExpressionValue(host, "request.url().host()");
                if (HttpUrl.get(davUrl()).host().equals(host)) {
                    // The credentials array must hold at least two entries. The first two are
                    // joined with a colon and Base64-encoded, the form Basic authentication
                    // expects.
                    String[] loginInfo = BackupSettings.getJgyCredentials();
                    builder.addHeader("Authorization", "Basic " + Base64Util.encode(loginInfo[0] + ':' + loginInfo[1]));
                }
            }
            Request request2 = builder.build();
            // request2 is both the request sent on and the one whose cacheControl is copied into
            // the response below.
            Response response = chain.proceed(request2);
            Response response2;
            String expression;
            if (NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) {
                //有网的时候读接口上的@Headers里的配置
                String cacheControl = request2.cacheControl().toString();
                Intrinsics.checkNotNullExpressionValue(cacheControl, "request.cacheControl().toString()");
                response2 = response.newBuilder().header("Cache-Control", cacheControl).removeHeader("Pragma").build();
                expression = "{ //有网的时候读接口上的@Headers里的…   .build()\n            }";
            } else {
                //没网的时候走缓存
                response2 = response.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=2419200")
                        .removeHeader("Pragma").build();
                expression = "{\n                origin…   .build()\n            }";
            }
            // The expression strings serve only as the message reported if the built response were
            // null.
            Intrinsics.checkNotNullExpressionValue(response2, expression);
            return response2;
        }
    }
}
