/*
 * Retrofit interface: each GET fetches a JSON file relative to the Retrofit base URL and emits the
 * parsed result as an Observable.
 */
package app.api;

import com.velneria.accountbook.model.Announcement;
import com.velneria.accountbook.model.AppUpdate;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * The app's update and announcement server.
 */
public interface ApiService {

    @GET("update.json")
    Observable<AppUpdate> getAppUpdate();

    @GET("announcement.json")
    Observable<Announcement> getAnnouncement();
}
