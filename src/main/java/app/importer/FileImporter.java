/*
 * Runs each export or import job of the sheet on an IO thread through run, then shows the message
 * the job returns as a toast on the main thread. Export jobs pick an exporter class and import
 * jobs an importer class implementing importFromUri; any exception becomes the generic failure
 * toast.
 */
package app.importer;

import android.content.Context;
import android.net.Uri;

import app.core.AppContextHolder;
import app.core.ToastHelper;
import app.export.CsvExporter;
import app.export.StatisticsCsvExporter;
import app.export.DatabaseExporter;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.ExportInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * A file importer, and the export / import jobs of the export-and-import sheet: each runs off the
 * main thread and toasts the message it returns.
 */
public interface FileImporter {

    /**
     * Returns the text that run shows to the user after an import succeeds.
     */
    String importFromUri(Context context, Uri uri) throws IOException;

    /**
     * The app's own export folder, used when no storage folder is granted.
     */
    static String getExportPath() {
        return AppContextHolder.getContext().getExternalFilesDir("export").getAbsolutePath();
    }

    static void exportCdbFile(Context context) {
        // Backs up with a new ExportInfo rather than one passed in by the caller.
        run(context, () -> new DatabaseExporter().export(context, ExportInfo.newInstant()));
    }

    static void exportDataFile(Context context, ExportInfo exportInfo) {
        run(context, () -> new CsvExporter().export(context, exportInfo));
    }

    static void exportStatisticsFile(Context context, ExportInfo exportInfo) {
        run(context, () -> new StatisticsCsvExporter().export(context, exportInfo));
    }

    static void importFile(Context context, Uri uri) {
        run(context, () -> new CsvTemplateImporter().importFromUri(context, uri));
    }

    static void importBackup(Context context, Uri uri) {
        run(context, () -> new CdbImporter().importFromUri(context, uri));
    }

    /**
     * The job runs on Schedulers.io, so exporters and importers may block on files; the returned
     * string is toasted on the main thread.
     */
    private static void run(Context context, Callable<String> job) {
        Observable.fromCallable(job)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> ToastHelper.show(message), e -> {
                    // A failure keeps its stack trace in the log, while the user sees only the
                    // generic message.
                    e.printStackTrace();
                    ToastHelper.show(context.getString(R.string.fail));
                });
    }
}
