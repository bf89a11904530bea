/*
 * Retrofit declaration of WebDAV requests, each returning an RxJava Observable whose absolute
 * target is passed per call through @Url. Methods returning Response<ResponseBody> let callers
 * read status codes without non-2xx replies becoming errors.
 */
package app.network.client;

import com.velneria.accountbook.network.webdav.DavBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface DavService {

    @HTTP(method = "MKCOL")
    Observable<Response<ResponseBody>> createDir(@Url String url);

    /**
     * Credentials travel in an explicit header here, so an account can be checked before any other
     * call.
     */
    @HTTP(method = "PROPFIND")
    Observable<ResponseBody> verifyAccount(@Url String url, @Header("Authorization") String authHeader);

    @PUT
    Observable<Response<ResponseBody>> upload(@Url String url, @Body RequestBody body);

    @GET
    Observable<Response<ResponseBody>> get(@Url String url);

    @HTTP(method = "PROPFIND")
    Observable<DavBean> listDirectory(@Url String path);

    @HTTP(method = "PROPFIND")
    Observable<DavBean> fetchInfo(@Url String path);

    @DELETE
    Observable<Response<ResponseBody>> delete(@Url String url);

}
