/*
 * Reads a CSV file of dated account entries and turns each data row into a Record, plus a balance
 * change note when the row names a real pay account. importData opens the stream twice: first to
 * pick a charset from the leading two bytes, then to read the lines. While reading, it searches
 * the first rows for the header and parses every row after it. Notes are inserted as each row is
 * read, but records are kept in a list and saved together only after the last line, so an early
 * return leaves no records behind. headerRow and headerMatched live on the instance and carry the
 * header search from row to row.
 */
package app.importer

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.core.AppContextHolder
import app.core.Logger
import app.repository.AccountRepository
import app.util.SnowflakeIdWorker
import com.velneria.accountbook.R
import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote
import com.velneria.accountbook.model.DatabaseEntity.PayAccount
import com.velneria.accountbook.model.DatabaseEntity.Record
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

class CsvTemplateImporter : AbstractFileImporter(".csv") {
    /**
     * Counts rows searched for the header until one matches, then holds that row's zero-based
     * index; every row after it is data.
     */
    private var headerRow = 0
    private var headerMatched = false

    /**
     * True only when the row has more than four fields and the first five equal the fixed column
     * titles, in the order the data rows are read: date, account, category, amount, remark.
     */
    private fun isStandardHeader(line: Array<String>?): Boolean {
        if (line != null && line.size > 4) {
            if (line[0] == "日期") {
                if (line[1] == "账户") {
                    if (line[2] == "分类") {
                        if (line[3] == "金额") {
                            if (line[4] == "备注") {
                                return true
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    override fun getFallbackMessage(context: Context?): String {
        // A null context falls back to the application context; the text is the same as the
        // invalid-format message.
        val context = context ?: AppContextHolder.context()
        return context.getString(R.string.not_a_standard_template)
    }

    override fun getInvalidFormatMessage(context: Context?): String {
        val context = context ?: AppContextHolder.context()
        return context.getString(R.string.not_a_standard_template)
    }

    @Throws(IOException::class)
    override fun importData(context: Context, uri: Uri): String? {
        // GBK stays the charset unless the first two bytes, combined big-endian into one int,
        // equal one of the listed values.
        var charSet = "GBK"
        // guess the file encoding from its first two bytes
        context.contentResolver.openInputStream(uri)?.use {
            // An empty stream reads -1 twice, giving (-1 shl 8) + -1 = -257, which matches nothing
            // and keeps GBK.
            val c = (it.read() shl 8) + it.read()
            charSet = when (c) {
                0xefbb -> "UTF-8"
                0xfffe -> "Unicode"
                0xfeff -> "UTF-16BE"
                0xe585 -> "utf8"
                0x5c75 -> "ASCII"
                else -> charSet
            }
        }
        Logger.log("导入csv文件编码：$charSet")
        // format parses the incoming date text and has its pattern swapped per attempt; format2
        // produces the yyyy-MM-dd text stored on the record and later parses it back for the note
        // time.
        val format = DateFormat.getInstance() as SimpleDateFormat
        val format2 = DateFormat.getInstance() as SimpleDateFormat
        format2.applyPattern("yyyy-MM-dd")
        format.applyPattern("y/M/d")
        val records = ArrayList<Record>()
        // A row that fails saves no record, so the notes already inserted for earlier rows go too.
        fun dropInsertedNotes() = records.forEach { r -> r.balanceChangeNoteId?.let { AccountRepository.InstanceProvider.getInstance().deleteBalanceChangeNoteById(it) } }
        context.contentResolver.openInputStream(uri)?.use {
            val bufferedReader = BufferedReader(InputStreamReader(it, charSet))
            var line: String?
            var lineNumber = 0
            while (bufferedReader.readLine().also { line = it } != null) {
                // Splits at each comma together with any run of double quotes beside it, after
                // dropping a leading byte order mark, so x,"y",z gives x, y and z.
                val lines = "\"*,\"*".toRegex().split(line!!.removePrefix("\uFEFF"), 0).toTypedArray()
                Logger.log(line!!)
                // rows up to the header row are searched for the standard header
                if (lineNumber <= headerRow) {
                    // While nothing has matched, each row raises headerRow by one, so it keeps
                    // pace with lineNumber; when row 10 also fails, headerRow reaches 11 and the
                    // import stops, so the header must be within the first 11 lines.
                    headerRow += 1
                    if (isStandardHeader(lines)) {
                        headerMatched = true
                        // Pinning headerRow to this row's index makes every later row fail the
                        // check above and go to the data branch.
                        headerRow = lineNumber
                    } else if (headerRow > 10) {
                        return context.getString(R.string.not_a_standard_template)
                    }
                } else {
                    var date: Date? = null
                    val dateStr: String = lines[0]
                    try {
                        format.applyPattern("y/M/d")
                        date = format.parse(dateStr)
                    } catch (e: ParseException) {
                        Logger.log("TemplateImportHandle date parse fail,Pattern:" + format.toPattern())
                    }
                    if (date == null) {
                        // Patterns applied here stay on format until the next row resets it to
                        // y/M/d.
                        format.applyPattern("y-M-d")
                        try {
                            date = format.parse(dateStr)
                        } catch (e: ParseException) {
                            Logger.log("TemplateImportHandle date parse fail,Pattern:" + format.toPattern())
                        }
                    }
                    if (date == null) {
                        format.applyPattern("yyyyMMdd")
                        try {
                            date = format.parse(dateStr)
                        } catch (e: ParseException) {
                            Logger.log("TemplateImportHandle date parse fail,Pattern:" + format.toPattern())
                        }
                    }
                    // Reached only after all three patterns fail; lineNumber counts from 0 over
                    // every line including the header, so lineNumber + 1 is the line's position in
                    // the file.
                    if (date == null) {
                        dropInsertedNotes()
                        return context.getString(R.string.invalid_date_format, (lineNumber + 1))
                    }
                    // For example 2024-3-5 fails y/M/d, parses with y-M-d, and is stored as
                    // 2024-03-05.
                    val dateStringV2 = format2.format(date!!)
                    val payAccountName: String = lines[1]
                    val categoryName: String = lines[2]
                    val moneyStr: String = lines[3]
                    val remarkBuilder: StringBuilder = StringBuilder()
                    // The split also cuts a remark that held commas, so fields from index 4 on are
                    // joined again with commas: remark fields a and b give a,b, and with no such
                    // fields the remark becomes null.
                    for (i in 4 until lines.size) {
                        remarkBuilder.append(lines[i])
                        if (i != lines.size - 1) {
                            remarkBuilder.append(",")
                        }
                    }
                    val remarkStr: String = remarkBuilder.toString()
                    val money: Double = try {
                        // Double dashes are removed before parsing, so --12 reads as 12.
                        moneyStr.replace("--", "").toDouble()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        dropInsertedNotes()
                        return context.getString(R.string.invalid_money_format, (lineNumber + 1))
                    }
                    val t: Long = System.currentTimeMillis()
                    val record: Record = Record()
                    record.id = SnowflakeIdWorker.nextId()
                    record.money = abs(money)
                    record.createDate = dateStringV2
                    // The template has no time column, so each record is placed at midnight of its
                    // date.
                    record.createTime = "00:00:00"
                    record.remark = if (TextUtils.isEmpty(remarkStr)) null else remarkStr
                    record.from = "FROM_TEMPLATE"
                    // The sign sets the direction and money keeps the absolute value: -12.5 gives
                    // money 12.5 with outOrIn 1, 30 gives 0, and zero counts as 1.
                    record.outOrIn = if (money <= 0) 1 else 0
                    val category = getOrCreateCategory(categoryName, null, null, "FROM_TEMPLATE")
                    record.categoryId = category.categoryId
                    val payAccount: PayAccount = getOrCreatePayAccount(payAccountName, null, null, "FROM_TEMPLATE")
                    record.payAccountId = payAccount.id
                    // Rows whose account is the empty pay account get a record but no note.
                    if (!payAccount.isEmptyPayAccount) {
                        val note: BalanceChangeNote = BalanceChangeNote()
                        note.id = SnowflakeIdWorker.nextId()
                        note.recordId = record.id
                        note.createAt = t
                        try {
                            // changeAt is the stored date parsed back with format2, so it is
                            // midnight of that day, or the current time if parsing fails.
                            note.changeAt = format2.parse((record.createDate))!!.getTime()
                        } catch (e: ParseException) {
                            note.changeAt = System.currentTimeMillis()
                            e.printStackTrace()
                        }
                        // oldDiff is the value a new note starts with, read before difference is
                        // overwritten with the signed amount.
                        val oldDiff: Double = note.difference
                        note.difference = money
                        note.payAccountId = payAccount.id
                        val balance: Double =
                            AccountRepository.InstanceProvider.getInstance().getBalance(payAccount.id)
                        // swap the note's previous difference for the new one
                        note.balance = balance - oldDiff + note.difference
                        note.from = "FROM_TEMPLATE"
                        AccountRepository.InstanceProvider.getInstance().insertBalanceChangeNote(note)
                        // This link is what lets dropInsertedNotes find and delete the note if a
                        // later row fails.
                        record.balanceChangeNoteId = note.id
                    }
                    records.add(record)
                }
                ++lineNumber
            }
            bufferedReader.close()
            // Reached only when every data row parsed; all records are written in one call, even
            // when the list is empty.
            AccountRepository.InstanceProvider.getInstance().updateRecords(records)
            // Without a matched header, every line read was a header candidate, so no records
            // exist and the not-a-template message below is returned.
            if (headerMatched) {
                return context.getString(R.string.import_success)
            }
        }
        return context.getString(R.string.not_a_standard_template)
    }

    override fun canHandle(context: Context, uri: Uri): Boolean {
        // Accepts any uri; the .csv extension is only passed to the superclass constructor.
        return true
    }
}
