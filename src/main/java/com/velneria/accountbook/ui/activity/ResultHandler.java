/*
 * Callback for the folder picker started by checkStoragePermission. Depending on what the picker
 * returns, it either downloads the chosen entry and saves it through DownloadFunction, with the
 * outcome shown by ErrorDialogObserver, or only shows the picker's message as a toast.
 */
package com.velneria.accountbook.ui.activity;

import android.net.Uri;

import androidx.lifecycle.Lifecycle;

import app.network.ServiceFactory;

import com.velneria.accountbook.network.webdav.DavBean;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;

import app.core.ToastHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import rx.SchedulerProvider;

final class ResultHandler extends Lambda implements Function3 {
    final DavBean.ResponseBean bean;
    final AutoBackupHistoryActivity activity;

    ResultHandler(DavBean.ResponseBean responseBean, AutoBackupHistoryActivity autoBackupHistoryActivity) {
        super(3);
        this.bean = responseBean;
        this.activity = autoBackupHistoryActivity;
    }

    /**
     * Adapts the Kotlin-style DownloadFunction to the ObservableSource that RxJava's flatMap
     * needs.
     */
    private static final ObservableSource applyDownload(Function1 fun, Object obj) {
        return (ObservableSource) fun.invoke(obj);
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        handleResult((Uri) p1, ((Boolean) p2).booleanValue(), (CharSequence) p3);
        return Unit.INSTANCE;
    }

    public void handleResult(Uri it, boolean z, CharSequence message) {
        // The download goes ahead when a Uri was given, or when the flag is false. In that case,
        // with a null Uri, DownloadFunction skips the picked-folder step and saves into the app's
        // backup folder. Only a null Uri together with a true flag ends with the toast.
        if (it != null || !z) {
            Function1 downloadFunction = new DownloadFunction(it, this.activity, this.bean);
            Observable flatMap = ServiceFactory.createXmlApi().get(this.bean.getHref()).subscribeOn(SchedulerProvider.io()).flatMap(response -> applyDownload(downloadFunction, response));

            ((ObservableSubscribeProxy) flatMap.observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.activity, Lifecycle.Event.ON_DESTROY)))).subscribe(new ErrorDialogObserver(this.activity, AutoBackupHistoryActivity.getContext(this.activity)));
        } else {
            ToastHelper.show$default(message.toString(), 0, 0, 0, null, 30, null);
        }
    }
}
