package app.export;

import android.content.Context;

import com.velneria.accountbook.model.ExportInfo;

import java.io.IOException;

/**
 * Writes one kind of export and returns the message for the user. Each exporter overrides one of
 * the two methods; the other hands on to it.
 */
public interface Exporter {

    default String export(Context context, ExportInfo exportInfo) throws IOException {
        return buildExportFileName(context, exportInfo);
    }

    default String buildExportFileName(Context context, ExportInfo exportInfo) throws IOException {
        return export(context, exportInfo);
    }
}
