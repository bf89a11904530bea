/*
 * Static pass-throughs to a caller-supplied ApiService: each returns that service's Observable
 * unchanged, so subscribing and choosing threads stay with the caller.
 */
package api;

import app.api.ApiService;

import com.velneria.accountbook.model.Announcement;
import com.velneria.accountbook.model.AppUpdate;

import io.reactivex.Observable;

/**
 * 版本更新与公告
 */
public final class UpdateApi {

    private UpdateApi() {
    }

    public static Observable<AppUpdate> fetchAppUpdate(ApiService api) {
        return api.getAppUpdate();
    }

    public static Observable<Announcement> fetchAnnouncement(ApiService api) {
        return api.getAnnouncement();
    }
}
