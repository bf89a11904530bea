/*
 * Upgrades a version-1 database straight to 12. After performUpdate rebuilds the tables and
 * restores the old rows, every category is discarded and replaced by sixteen defaults.
 */
package com.velneria.accountbook.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.velneria.accountbook.R;

public final class Migration1To12 extends Migration {

    /**
     * Used only to resolve the default categories' color resources while migrating; buildDatabase
     * passes in the context it was given.
     */
    @NonNull
    final Context context;

    Migration1To12(@NonNull Context context) {
        super(1, 12);
        this.context = context;
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        AccountBookDatabase.Companion.callPerformUpdate(AccountBookDatabase.COMPANION, database);
        // The delete, insert and update belong to one transaction; setTransactionSuccessful must
        // come before endTransaction for them to be committed.
        database.beginTransaction();
        // Clears the categories that performUpdate restored. RECORD rows keep their CATEGORY_ID
        // numbers, so afterwards they refer to whichever default below has that _id.
        database.execSQL("DELETE FROM CATEGORY");
        // Inserts ids 1 to 16, each active and with SERIAL_NUMBER equal to its id, so id 7 gets
        // serial 7. Colors are resolved from resources to int values when this runs. The DEF_
        // columns and the sync columns are left NULL.
        database.execSQL("INSERT INTO \"CATEGORY\" (\"_id\",\"CATEGORY_NAME\",\"CATEGORY_ICON_RID\",\"CATEGORY_COLOR\",\"IS_ACTIVATE\",\"SERIAL_NUMBER\") VALUES  (1,\"其他\",\"file:///android_asset/other.png\" , "
            + ContextCompat.getColor(this.context, R.color.category_color) + ",1,1),  (2,\"吃喝饮食\",\"file:///android_asset/food.png\" ,"
            + ContextCompat.getColor(this.context, R.color.category_spending) + ",1,2),  (3,\"交通出行\",\"file:///android_asset/vehicle3.png\" ,"
            + ContextCompat.getColor(this.context, R.color.category_transportation) + ",1,3),  (4,\"通讯费用\",\"file:///android_asset/telmoney.png\" ,"
            + ContextCompat.getColor(this.context, R.color.category_telecom) + ",1,4),  (5,\"欠债借款\",\"file:///android_asset/borrowing3.png\" ,"
            + ContextCompat.getColor(this.context, R.color.category_borrowing) + ",1,5),  (6,\"人情礼物\",\"file:///android_asset/gift.png\" ,"
            + ContextCompat.getColor(this.context, R.color.category_gift) + ",1,6),  (7,\"房租水电\",\"file:///android_asset/home.png\" ,"
            + ContextCompat.getColor(this.context, R.color.category_early_living) + ",1,7),  (8,\"医疗费用\",\"file:///android_asset/medical.png\" ,"
            + ContextCompat.getColor(this.context, R.color.category_shopping) + ",1,8),  (9,\"社交红包\",\"file:///android_asset/redpacket.png\" ,"
            + ContextCompat.getColor(this.context, R.color.category_color) + ",1,9),  (10,\"逛街购物\",\"file:///android_asset/shopping.png\" ,"
            + ContextCompat.getColor(this.context, R.color.category_shopping) + ",1,10),  (11,\"运动健身\",\"file:///android_asset/sports.png\" ,"
            + ContextCompat.getColor(this.context, R.color.category_sport) + ",1,11),  (12,\"工资薪水\",\"file:///android_asset/salary.png\" ,"
            + ContextCompat.getColor(this.context, R.color.category_color) + ",1,12),  (13,\"日常用品\",\"file:///android_asset/daily.png\" ,"
            + ContextCompat.getColor(this.context, R.color.category_gift) + ",1,13),  (14,\"聚会聚餐\",\"file:///android_asset/gathering.png\" ,"
            + ContextCompat.getColor(this.context, R.color.category_early_living) + ",1,14),  (15,\"基金理财\",\"file:///android_asset/fund.png\" ,"
            + ContextCompat.getColor(this.context, R.color.category_fund) + ",1,15),  (16,\"旅行旅游\",\"file:///android_asset/travel.png\" ,"
            + ContextCompat.getColor(this.context, R.color.category_fee) + ",1,16)");
        // Only category 12 gets a default pay type, 0; every other inserted row keeps NULL in
        // DEF_PAY_TYPE.
        database.execSQL("UPDATE \"CATEGORY\" SET \"DEF_PAY_TYPE\" = 0 WHERE \"_id\" = 12");
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
