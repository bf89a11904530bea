package app.config;

import app.core.AppContextHolder;
import app.network.ServiceFactory;

import com.velneria.accountbook.R;

/**
 * Fixed addresses and broadcast actions of the app.
 */
public final class AppConfig {

    public static final String HOME_URL = "https://www.bookkeeping.example/";
    public static final String helpUrl = HOME_URL + "help";
    public static final String url = HOME_URL + "changelog";

    public static final String ACTION_WIDGET_REFRESH = "com.velneria.accountbook.action.REFRESH_APPWIDGET";
    public static final String ACTION_WIDGET_CLICK = "com.velneria.accountbook.action.APPWIDGET_CLICK";
    public static final String WIDGET_CLICK_ACTION = ACTION_WIDGET_CLICK;

    private AppConfig() {
    }

    /**
     * WebDAV folder that holds the backups, one "yyyy-MM" folder a month inside it. It bears the
     * app's name: the backup history lets the user go up or delete folders only where the path
     * holds that name.
     */
    public static String getBasePath() {
        return "/dav/" + AppContextHolder.getContext().getString(R.string.app_name);
    }

    /**
     * The WebDAV root of the backup host (its address from ServiceFactory.davUrl()).
     */
    public static String getJgyUrl() {
        return ServiceFactory.davUrl() + "dav/";
    }

    /**
     * Where the backup history listing starts: the folder the automatic backups go to.
     */
    public static String getJgyAutoBackupDir() {
        return getBasePath();
    }
}
