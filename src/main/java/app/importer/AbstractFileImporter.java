/*
 * Imports a user-picked file, addressed by Uri, into the account repository. importFromUri checks
 * the name's ending with matchesExtension, then asks the subclass's canHandle, then runs
 * importInTransaction inside the repository's runInTransaction. That method calls the subclass's
 * importData and then one of two completion calls chosen by a preference. Afterwards four change
 * events are posted and the subclass's message is returned. During importData subclasses can use
 * getOrCreateCategory and getOrCreatePayAccount, which look an entry up by name and insert a new
 * one when none exists.
 */
package app.importer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.core.AppContextHolder;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;

import app.storage.AppPreferences;

import app.repository.AccountRepository;

import com.velneria.accountbook.event.BalanceChangedEvent;
import com.velneria.accountbook.event.BalanceRefreshEvent;
import com.velneria.accountbook.event.CategoryChangedEvent;
import com.velneria.accountbook.event.DataChangedEvent;
import com.velneria.accountbook.event.EventBus;

import app.importer.FileImporter;

import java.io.IOException;
import java.util.Locale;

import app.util.ThemeColors;
import app.util.FilePathResolver;
import app.util.SnowflakeIdWorker;

/**
 * 文件导入基类
 * <p>
 * 1. 根据文件扩展名快速分流<br>
 * 2. 对单个文件的具体解析由子类完成<br>
 * 3. 统一管理分类与账户的创建逻辑<br>
 * 4. 导入完成后发送相关事件
 * </p>
 */
public abstract class AbstractFileImporter implements FileImporter {

    /**
     * 要处理的文件扩展名（不含点）
     */
    private String fileExtension;

    /**
     * A null or empty extension is stored as "", which makes matchesExtension accept every file;
     * otherwise it is lower-cased so it can be compared with a lower-cased name.
     */
    public AbstractFileImporter(String fileExtension) {
        this.fileExtension = !TextUtils.isEmpty(fileExtension)
                ? fileExtension.toLowerCase(Locale.getDefault())
                : "";
    }

    public abstract boolean canHandle(Context context, Uri uri) throws IOException;

    /**
     * Runs as the runInTransaction callback, which cannot throw checked exceptions. An IOException
     * from importData is rethrown unwrapped through sneakyThrow and leaves importFromUri as the
     * IOException it declares. A completion call runs only after importData returns normally.
     */
    private String importInTransaction(Context context, Uri uri) {
        try {
            String info = importData(context, uri);
            // The import preference picks completeImportWithOption over completeImport; exactly
            // one of them runs per import.
            if (AppPreferences.isImportOptionEnabled()) {
                AccountRepository.Companion.getInstance().completeImportWithOption();
            } else {
                AccountRepository.Companion.getInstance().completeImport();
            }
            return info;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String importFromUri(Context context, Uri uri) throws IOException {
        // 防御性检查
        if (context == null || uri == null) {
            // context may be null here, so getFallbackMessage implementations must cope with a
            // null argument, as CdbImporter does.
            return getFallbackMessage(context);
        }

        // 1. 根据文件扩展名快速判断
        if (!matchesExtension(context, uri)) {
            // A wrong name ending yields the invalid-format message, while a refusal by canHandle
            // below yields the fallback message.
            return getInvalidFormatMessage(context);
        }

        // 2. 交给子类进行进一步判断
        if (!canHandle(context, uri)) {
            return getFallbackMessage(context);
        }

        // 3. 在事务中执行导入操作
        String info = AccountRepository.Companion.getInstance().runInTransaction(() -> this.importInTransaction(context, uri));

        // 4. 发送相关事件
        EventBus.post(new BalanceChangedEvent());
        EventBus.post(new CategoryChangedEvent());
        EventBus.post(new DataChangedEvent());
        EventBus.post(new BalanceRefreshEvent());

        // The four events above are posted whatever importData returned, but never when it threw;
        // a null result becomes the generic import-failure string.
        if (info == null) {
            info = context.getString(R.string.import_fail);
        }
        return info;
    }

    /**
     * 默认进行扩展名匹配，子类可根据需要覆写
     */
    public boolean matchesExtension(Context context, Uri uri) {
        // Null input fails even when the extension is empty, unlike the rule at the end.
        if (context == null || uri == null) {
            return false;
        }
        String path;

        // The document's display name is tried first. The resolved file path is tested only when
        // that name is missing, empty or ends differently.
        androidx.documentfile.provider.DocumentFile documentFile = androidx.documentfile.provider.DocumentFile.fromSingleUri(context, uri);
        boolean validFile = false;
        if (documentFile != null) {
            path = documentFile.getName();
            // The name is lower-cased before endsWith, which needs no dot: with "db", "X.DB" and
            // "xdb" both pass.
            if (!TextUtils.isEmpty(path) && path.toLowerCase(Locale.getDefault()).endsWith(fileExtension)) {
                validFile = true;
            }
        }

        if (!validFile) {
            path = FilePathResolver.getPath(context, uri);
            if (!TextUtils.isEmpty(path)) {
                validFile = path.toLowerCase(Locale.getDefault()).endsWith(fileExtension);
            }
        }

        // An empty extension accepts any file, even one whose name and path cannot be resolved.
        return TextUtils.isEmpty(fileExtension) || validFile;
    }

    /**
     * 具体导入逻辑由子类实现
     */
    protected abstract String importData(Context context, Uri uri) throws IOException;

    // ------------------ 公共工具方法 ------------------

    /**
     * 获取或创建分类（按照 categoryName -> fallbackName -> 默认【其他】）
     */
    protected final Category getOrCreateCategory(String fallbackName, String categoryName, String remark, String from) {
        // The colour and icon are picked before the lookup and are used only if a new category has
        // to be created.
        Context context = AppContextHolder.context();

        // ---------- 生成随机图标 & 颜色 ----------
        String icon;
        int[] colorArray = ThemeColors.getDefaultColors(context);
        // Scaling Math.random() by the length and truncating gives an index from 0 to length - 1;
        // with 10 colours, 0.97 gives index 9.
        int color = colorArray[(int) (Math.random() * colorArray.length)];
        try {
            // Lists the root of the assets folder; picks are drawn with replacement until one ends
            // in .png.
            String[] assetsArray = context.getAssets().list("");
            String fileName = assetsArray != null ? assetsArray[(int) (Math.random() * assetsArray.length)] : null;
            // 随机挑选，直到选中一个 png 资源
            while (fileName != null && !fileName.endsWith(".png")) {
                fileName = assetsArray[(int) (Math.random() * assetsArray.length)];
            }
            icon = "file:///android_asset/" + fileName;
        } catch (IOException e) {
            e.printStackTrace();
            icon = "file:///android_asset/0.png";
        }

        // ---------- 查找/创建分类 ----------
        Category category;
        boolean categoryIsNew = false;
        // Name priority is categoryName, then fallbackName, then the localised "other" string;
        // only the last case uses a fixed icon instead of the random one.
        if (!TextUtils.isEmpty(categoryName)) {
            String name = categoryName;
            category = AccountRepository.Companion.getInstance().searchCategoryByName(name);
            if (category == null) {
                category = new Category();
                category.setCategoryName(name);
                category.setCategoryIcon(icon);
                categoryIsNew = true;
            }
        } else if (!TextUtils.isEmpty(fallbackName)) {
            String name = fallbackName;
            category = AccountRepository.Companion.getInstance().searchCategoryByName(name);
            if (category == null) {
                category = new Category();
                category.setCategoryName(name);
                category.setCategoryIcon(icon);
                categoryIsNew = true;
            }
        } else {
            String name = context.getString(R.string.other);
            category = AccountRepository.Companion.getInstance().searchCategoryByName(name);
            if (category == null) {
                category = new Category();
                category.setCategoryName(context.getString(R.string.other));
                category.setCategoryIcon("file:///android_asset/other.png");
                categoryIsNew = true;
            }
        }

        // Only a newly built category gets an id, colour, active flag and serial number and is
        // inserted. A found one is returned unchanged, and remark and from are ignored. With 8
        // categories stored, the new one gets serial number 9.
        if (categoryIsNew) {
            category.setCategoryId(SnowflakeIdWorker.nextId());
            category.setCategoryColor(color);
            category.setIsActivate(true);
            category.setSerialNumber(AccountRepository.Companion.getInstance().getCategoryCount() + 1);
            category.setRemark(remark);
            category.setFrom(from);
            AccountRepository.Companion.getInstance().insertCategory(category);
        }

        return category;
    }

    /**
     * 提示字符串交由子类提供
     */
    protected abstract String getInvalidFormatMessage(Context context);

    protected abstract String getFallbackMessage(Context context);

    /**
     * 获取或创建支付账户
     *
     * @param payAccountName 支付账户名称
     * @param type           支付账户类型
     */
    public final PayAccount getOrCreatePayAccount(String payAccountName, Integer type, String remark, String from) {
        final String noAccount = "\u65e0\u8d26\u6237";
        PayAccount payAccount;
        // An empty name, the name held in noAccount, or the localised cash string all map to the
        // empty pay account and insert nothing.
        if (TextUtils.isEmpty(payAccountName) || noAccount.equals(payAccountName) || AppContextHolder.context().getString(R.string.cash).equals(payAccountName)) {
            payAccount = PayAccount.getEmptyPayAccount();
        } else {
            // An account found by name is returned as it is; type, remark and from are used only
            // when one is created.
            payAccount = AccountRepository.Companion.getInstance().getPayAccountByName(payAccountName);
            if (payAccount == null) {
                payAccount = new PayAccount();
                payAccount.setId(SnowflakeIdWorker.nextId());
                payAccount.setName(payAccountName);
                // A given type is used unchanged. A null type is replaced by the name-based guess
                // below, so the default 1 is never kept: 信用卡 gives 2 and 工资卡 gives 0.
                int finalType = type != null ? type : 1;
                if (type == null) {
                    // The first match wins: a name containing both 支付宝 and 行 gets 3, and one
                    // containing both 行 and 信用 gets 2.
                    if (payAccountName.contains("微信")
                            || payAccountName.contains("支付宝")
                            || payAccountName.contains("qq钱包")
                            || payAccountName.contains("QQ钱包")
                            || payAccountName.contains("余额宝")) {
                        finalType = 3;
                    } else if (payAccountName.contains("信用")) {
                        finalType = 2;
                    } else if (payAccountName.contains("行")
                            || payAccountName.contains("储蓄")
                            || payAccountName.toLowerCase(Locale.ROOT).contains("bank")) {
                        finalType = 1;
                    } else if (payAccountName.contains("应收")
                            || payAccountName.contains("应付")) {
                        finalType = 4;
                    } else if (payAccountName.contains("积分")
                            || payAccountName.contains("京豆")) {
                        finalType = 4;
                    } else {
                        finalType = 0;
                    }
                }
                payAccount.setType(finalType);
                payAccount.setRemark(remark);
                payAccount.setFrom(from);
                int[] colorArray = ThemeColors.getDefaultColors(AppContextHolder.context());
                // A new account gets a random theme default colour, picked the same way as a
                // category's.
                payAccount.setColor(colorArray[(int) (Math.random() * colorArray.length)]);
                AccountRepository.Companion.getInstance().insertPayAccount(payAccount);
            }
        }
        return payAccount;
    }

    // 让受检异常穿过不声明异常的回调
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception object is thrown as is.
        // Callers can infer T as RuntimeException, so no throws clause is forced on them.
        throw (T) thrown;
    }
}
