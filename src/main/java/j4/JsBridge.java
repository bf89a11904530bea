package j4;

import android.content.Context;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import app.stats.MonthlySummary;
import app.stats.SummaryRepository;

/**
 * Base of the objects a web page reaches through {@code WebView.addJavascriptInterface}; the
 * subclasses declare the {@code @JavascriptInterface} methods and act in the context given here.
 */
public class JsBridge {
    protected final Context context;

    public JsBridge(Context context) {
        this.context = context;
    }

    /** The year report page (assets/yearreport) reads the summary of one year's records here. */
    @JavascriptInterface
    public String getYearSummary(String year) throws JSONException {
        MonthlySummary summary = SummaryRepository.getInstance().getSummary(year);
        return new JSONObject()
                .put("totalCount", summary.stats.totalCount)
                .put("expenseCount", summary.stats.expenseCount)
                .put("totalIncome", summary.stats.totalIncome)
                .put("totalExpense", summary.stats.totalExpense)
                .put("topCategory", summary.topCategory.name)
                .put("topCategoryAmount", summary.topCategory.totalAmount)
                .put("maxMoney", summary.maxRecord.getMoney())
                .put("maxRecord", summary.describeMaxRecord())
                .put("minMoney", summary.minRecord.getMoney())
                .put("minRecord", summary.describeMinRecord())
                .toString();
    }
}
