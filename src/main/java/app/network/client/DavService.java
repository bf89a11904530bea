package app.network.client;

import com.velneria.accountbook.network.webdav.DavBean;

import io.reactivex.o_2;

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
    o_2<ResponseBody> createDirectory(@Url String url);

    @HTTP(method = "MKCOL")
    o_2<ResponseBody> createDirectoryWithAuth(@Url String url, @Header("Authorization") String authHeader);

    /**
     * Wrapped in Response so the status code and headers reach the caller.
     */
    @PUT
    o_2<Response<ResponseBody>> putFile(@Url String url, @Body RequestBody body);

    @GET
    o_2<Response<ResponseBody>> get(@Url String url);

    @HTTP(method = "PROPFIND")
    o_2<DavBean> listFiles(@Url String path);

    @DELETE
    o_2<Response<ResponseBody>> deleteFile(@Url String url);

}
