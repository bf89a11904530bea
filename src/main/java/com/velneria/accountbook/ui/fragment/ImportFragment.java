/*
 * Screen with three actions: two open a system file chooser and hand the chosen Uri to
 * FileImporter, one to importFile and one to importBackup. The third asks the system to create a
 * document and writes a sample import template into it. onClick starts each request with its own
 * request code, and onActivityResult routes the returned Uri by that code. Views are found through
 * a per-id cache that onDestroyView empties.
 */
package com.velneria.accountbook.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseFragment;

import app.importer.FileImporter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.core.ToastHelper;

public final class ImportFragment extends BaseFragment {

    /**
     * The three codes must differ, because onActivityResult can tell the returning request apart
     * only by this number.
     */
    private static final int IMPORT_REQUEST_CODE = 6280;
    private static final int BACKUP_REQUEST_CODE = 6281;
    private static final int GET_TEMPLATE_REQUEST = 6288;
    public static final Companion companion = new Companion(null);

    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Returns the cached view for id, or looks it up under getView() and caches a hit. It returns
     * null when there is no root view yet or the id is absent, and such misses are not cached, so
     * a later call tries again.
     */
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    map.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    /**
     * The user chooses where to create a file, pre-named from template_file_name; onActivityResult
     * fills it in when the Uri comes back under GET_TEMPLATE_REQUEST.
     */
    private void exportTemplate() {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.template_file_name));
        startActivityForResult(intent, GET_TEMPLATE_REQUEST);
    }

    private void pickImportFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, null), IMPORT_REQUEST_CODE);
    }

    /**
     * Same chooser as pickImportFile, but its request code sends the result to
     * FileImporter.importBackup instead of importFile.
     */
    private void pickBackupFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, null), BACKUP_REQUEST_CODE);
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_import;
    }

    @Override
    protected void onActivityReady() {
        // setFlags replaces the link text's paint flags as a whole rather than adding to them.
        super.onActivityReady();
        ((TextView) findCachedView(R.id.tv_get_template)).getPaint().setFlags(8);
        ((Button) findCachedView(R.id.btn_import)).setOnClickListener(this);
        ((Button) findCachedView(R.id.btn_import_template)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.tv_get_template)).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK; a cancelled request does nothing.
        if (resultCode == -1) {
            Uri data = intent != null ? intent.getData() : null;
            // A successful result without a Uri only shows a toast, whichever request it answers.
            if (data == null) {
                ToastHelper.show$default("读取文件失败", 0, 0, 0, null, 30, null);
                return;
            } else if (requestCode != IMPORT_REQUEST_CODE) {
                if (requestCode != BACKUP_REQUEST_CODE) {
                    if (requestCode != GET_TEMPLATE_REQUEST) {
                        return;
                    }
                } else {
                    FileImporter.importBackup(getHostContext(), data);
                    return;
                }
            } else {
                FileImporter.importFile(getHostContext(), data);
                return;
            }
            // Only GET_TEMPLATE_REQUEST reaches this point, because the import and backup branches
            // return, as do unknown codes.
            try {
                OutputStream outputStream = getHostContext().getContentResolver().openOutputStream(data);
                try {
                    // UTF-8 byte-order mark: the importer tells the charset from the first two bytes.
                    outputStream.write(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, Charset.forName("UTF-8")));
                    // Writes comma-separated text: a note line, a five-column header line and two
                    // example rows, one with a negative amount and one with a positive amount.
                    bufferedWriter.write("金额为正数则为收入，负数为支出。避免单元格内容包含英文逗号,,,,");
                    bufferedWriter.newLine();
                    bufferedWriter.write("日期,账户,分类,金额,备注");
                    bufferedWriter.newLine();
                    bufferedWriter.write("2019/1/1,支付宝,其他,-30,");
                    bufferedWriter.newLine();
                    bufferedWriter.write("2019/1/1,微信,吃喝饮食,30,这是一个收入备注");
                    bufferedWriter.flush();
                    bufferedWriter.close();
                } finally {
                    outputStream.close();
                }
                // The explanatory dialog appears only after the template was written without an
                // IOException.
                new AlertDialog.Builder(getHostContext()).setTitle(R.string.tip).setMessage(R.string.template_description).setPositiveButton(android.R.string.ok, null).show();
            } catch (IOException e) {
                // sneakyThrow rethrows the IOException unchecked, so a write failure propagates
                // out of onActivityResult.
                throw sneakyThrow(e);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Integer viewId = view != null ? Integer.valueOf(view.getId()) : null;
        // btn_import picks a data file, btn_import_template picks a backup file and
        // tv_get_template creates the template; a null view or any other id does nothing.
        if (viewId == null || viewId.intValue() != R.id.btn_import) {
            if (viewId == null || viewId.intValue() != R.id.btn_import_template) {
                if (viewId != null && viewId.intValue() == R.id.tv_get_template) {
                    exportTemplate();
                    return;
                }
                return;
            }
            pickBackupFile();
            return;
        }
        pickImportFile();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache stops views of the destroyed hierarchy from being returned once the
        // view is recreated.
        clearViewCache();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds no state; the public constructor ignores its marker argument and delegates to the
     * private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
