/*
 * Lets the user pick one of seven import sources, confirm a tips dialog and choose a file, then
 * hands that file to the matching FileImporter method. A tap becomes an integer import type;
 * showImportTips, requestStoragePermission and openFilePicker pass it along through final
 * parameters and captured closures rather than fields. The picker gets it as its request code, so
 * onActivityResult can route the result. The inherited activity and permissionRequester fields
 * come from BaseFragment.
 */
package com.velneria.accountbook.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseFragment;
import app.core.ToastHelper;
import app.importer.FileImporter;
import com.velneria.accountbook.util.permission.PermissionCallback;
import com.velneria.accountbook.util.permission.PermissionRequester;

public class ImportMoreFragment extends BaseFragment {

    /**
     * Each button is assigned in initViews and dereferenced in initListeners, so initViews must
     * run first or the listener setup throws NullPointerException.
     */
    private Button btnSuishouji;
    private Button btnZhangdanzhushou;
    private Button btnWacai;
    private Button btnFuxiaoji;
    private Button btnQuanzijizhang;
    private Button btnKoudaijizhang;
    private Button btnYouyu;

    @Override
    public int getLayoutId() {
        // The layout has to contain all seven btn_import_* ids used in initViews; a missing id
        // makes findViewById return null.
        return R.layout.fragment_import_more;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        btnWacai = view.findViewById(R.id.btn_import_wacai);
        btnSuishouji = view.findViewById(R.id.btn_import_suishouji);
        btnZhangdanzhushou = view.findViewById(R.id.btn_import_zhangdanzhushou);
        btnFuxiaoji = view.findViewById(R.id.btn_import_fuxiaoji);
        btnQuanzijizhang = view.findViewById(R.id.btn_import_quanzijizhang);
        btnKoudaijizhang = view.findViewById(R.id.btn_import_koudaijizhang);
        btnYouyu = view.findViewById(R.id.btn_import_youyu);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Passing this works because the fragment is itself a View.OnClickListener, so every one
        // of the seven taps arrives in onClick below.
        btnWacai.setOnClickListener(this);
        btnSuishouji.setOnClickListener(this);
        btnZhangdanzhushou.setOnClickListener(this);
        btnFuxiaoji.setOnClickListener(this);
        btnQuanzijizhang.setOnClickListener(this);
        btnKoudaijizhang.setOnClickListener(this);
        btnYouyu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The import type also serves as the request code of the file picker.
        int importType;
        // For example, a tap on btn_import_wacai gives 6279; that value later becomes the picker
        // request code, and onActivityResult sends code 6279 to FileImporter.importWacai.
        switch (v.getId()) {
            case R.id.btn_import_suishouji:
                importType = 6277;
                break;
            case R.id.btn_import_zhangdanzhushou:
                importType = 6278;
                break;
            case R.id.btn_import_wacai:
                importType = 6279;
                break;
            case R.id.btn_import_fuxiaoji:
                importType = 6281;
                break;
            case R.id.btn_import_quanzijizhang:
                importType = 6288;
                break;
            case R.id.btn_import_koudaijizhang:
                importType = 6289;
                break;
            case R.id.btn_import_youyu:
                importType = 6290;
                break;
            // Any other view id returns without a dialog, so clicks the base class handles in
            // super.onClick never start an import.
            default:
                return;
        }
        showImportTips(importType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK and imports nothing.
        if (resultCode == Activity.RESULT_OK) {
            // These codes must match the ones assigned in onClick. If one side changes, that
            // import's result lands in default and is silently dropped.
            switch (requestCode) {
                case 6279:
                    // data.getData() is the content Uri the user picked, and activity serves as
                    // the context the importer works with.
                    FileImporter.importWacai(activity, data.getData());
                    break;
                case 6277:
                    FileImporter.importSuishouji(activity, data.getData());
                    break;
                case 6278:
                    FileImporter.importZhangdan(activity, data.getData());
                    break;
                case 6281:
                    FileImporter.importFuxiaoji(activity, data.getData());
                    break;
                case 6288:
                    FileImporter.importQuanzi(activity, data.getData());
                    break;
                case 6289:
                    FileImporter.importKoudai(activity, data.getData());
                    break;
                case 6290:
                    FileImporter.importYouyu(activity, data.getData());
                    break;
                default:
            }
        }
    }

    /**
     * Each case picks a fixed message for its import type. A type without a case leaves the
     * message empty, but the dialog is still shown.
     */
    private void showImportTips(final int importType) {
        String message = "";
        switch (importType) {
            case 6277:
                message = "1.建议导入之前先导出CDB备份\n" +
                        "2.修改过的文件可能会导致导入失败\n" +
                        "3.导入是会自动创建不存在的分类和账户，分类颜色和分类图标随机，有需要的话，导入之后自己手动修改";
                break;
            case 6278:
                message = "1.建议导入之前先导出CDB备份\n" +
                        "2.修改过的文件可能会导致导入失败\n" +
                        "3.导入是会自动创建不存在的分类和账户，分类颜色和分类图标随机，有需要的话，导入之后自己手动修改\n" +
                        "4.因为账单助手只能导出消费记录，收入部分数据可能需要手动添加";
                break;
            case 6281:
                message = "1.建议导入之前先导出CDB备份\n" +
                        "2.修改过的文件可能会导致导入失败\n" +
                        "3.导入是会自动创建不存在的分类和账户，分类颜色和分类图标随机，有需要的话，导入之后自己手动修改\n" +
                        "4.只有存在记录的分类才会导入";
                break;
            case 6279:
                message = "1.建议导入之前先导出CDB备份\n" +
                        "2.修改过的文件可能会导致导入失败\n" +
                        "3.导入是会自动创建不存在的分类和账户，分类颜色和分类图标随机，有需要的话，导入之后自己手动修改\n" +
                        "4.挖财中的转账、收款还款、借入借出表数据均当作转账导入";
                break;
            case 6288:
                message = "1.建议导入之前先导出CDB备份\n" +
                        "2.修改过的文件可能会导致导入失败\n" +
                        "3.导入是会自动创建不存在的分类和账户，分类颜色和分类图标随机，有需要的话，导入之后自己手动修改\n" +
                        "4.只有存在记录的分类才会导入\n" +
                        "5.因为圈子记账只能导出收支记录，负债和账户调整的数据可能需要手动添加";
                break;
            case 6289:
                message = "1.建议导入之前先导出CDB备份\n" +
                        "2.固收理财部分不会导入\n" +
                        "3.修改过的文件可能会导致导入失败\n" +
                        "4.导入是会自动创建不存在的分类和账户，分类颜色和分类图标随机，有需要的话，导入之后自己手动修改\n" +
                        "5.只有存在记录的分类才会导入";
                break;
            case 6290:
                message = "1.建议导入之前先导出CDB备份\n" +
                        "2.余额变更部分不会导入\n" +
                        "3.修改过的文件可能会导致导入失败\n" +
                        "4.借出欠款部分不会导入\n" +
                        "4.导入是会自动创建不存在的分类和账户，分类颜色和分类图标随机，有需要的话，导入之后自己手动修改\n";
                break;
            default:
                break;
        }
        // Cancel has a null listener and only dismisses the dialog. Only the positive button
        // continues to the permission step, through the captured final importType.
        new AlertDialog.Builder(activity)
                .setTitle("导入提示")
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestStoragePermission(importType);
                    }
                }).show();
    }

    private void requestStoragePermission(final int importType) {
        // Runtime permission requests exist only from API 23 (M). On older releases the manifest
        // grant applies, so the picker opens straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The requester goes into the inherited permissionRequester field rather than a local
            // variable.
            permissionRequester = PermissionRequester.with(this);
            permissionRequester.permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .showRationale(true)
                    .callback(new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // The picker opens only after the grant. onDenied shows a toast
                            // instead, and the flow stops there.
                            openFilePicker(importType);
                        }

                        @Override
                        public void onPermissionRationale(String[] permissions) {

                        }

                        @Override
                        public void onDenied() {
                            ToastHelper.show(R.string.export_fail_no_permission);
                        }
                    })
                    .execute();
        } else {
            openFilePicker(importType);
        }
    }

    private void openFilePicker(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Calling the fragment's startActivityForResult, not the activity's, sends the result back
        // to this fragment's onActivityResult with the same requestCode.
        startActivityForResult(intent, requestCode);
    }
}
