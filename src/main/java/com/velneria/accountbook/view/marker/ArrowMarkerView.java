/*
 * Draws a chart marker as a filled bubble with a coloured outline and an arrow tip pointing at the
 * highlighted value, with the entry's label and formatted amount inside. On each highlight,
 * refreshContent first runs applyHighlight, which picks the entry's colour, derives a white or
 * black fill with enough contrast, and fills the text view. draw later reads the color and
 * contrastColor fields that applyHighlight set. getOffsetForDrawingAtPoint places the bubble below
 * the point near the top edge and above it otherwise, and shifts it sideways to stay inside the
 * chart. draw repeats those position tests to choose which edge carries the arrow and where.
 */
package com.velneria.accountbook.view.marker;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.velneria.accountbook.R;

import app.util.MoneyFormatter;

/**
 * The only constructor takes a chart rather than a Context and AttributeSet, so this lint check is
 * silenced.
 */
@SuppressLint("ViewConstructor")
public class ArrowMarkerView<T extends ChartData<? extends IDataSet<? extends Entry>>> extends MarkerView {

    /**
     * Label inside the inflated layout, bound in the constructor and filled on every highlight.
     */
    protected TextView textView;

    //now chart value color
    protected int color;
    /**
     * Bubble fill, white or black with an alpha chosen in applyHighlight so that color stays
     * readable on it.
     */
    protected int contrastColor;

    /**
     * setChartView must run here, because getContent and applyHighlight reach the data through
     * getChartView.
     */
    public ArrowMarkerView(Chart<T> chart) {
        super(chart.getContext(), R.layout.view_marker_line);
        setChartView(chart);
        textView = findViewById(R.id.markerView_Label);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Chart<T> getChartView() {
        // Narrows the stored chart back to the Chart<T> handed to the constructor.
        return (Chart<T>) super.getChartView();
    }

    /**
     * Outline width in px, also added as extra gap when the bubble sits above the point.
     */
    protected float getStokeWidth() {
        return 4.0F;
    }

    /**
     * Gap in px between point and bubble, and the width of the arrow's base.
     */
    protected float getArrowSize() {
        return 40.0F;
    }

    /**
     * Shortens the arrow so its tip stops short of the point: with defaults the tip is 40 - 10 =
     * 30 px from the bubble edge, while the bubble sits 40 px away.
     */
    protected float getCircleOffset() {
        return 10.0F;
    }

    /**
     * Minimum contrast ratio between color and the bubble fill, 4.5:1.
     */
    protected float getMinContrastBodyText() {
        return 4.5F;
    }

    /**
     * Builds "label:amount", or just the amount when the label is empty; a pie slice's own label
     * replaces the data set label.
     */
    protected CharSequence getContent(Entry e, Highlight highlight) {
        var data = getChartView().getData();

        var set = data.getDataSetForEntry(e);
        // Falls back to the highlight's data set index when the entry can't be matched to a set.
        if (set == null) set = data.getDataSetByIndex(highlight.getDataSetIndex());

        var label = set.getLabel();

        if (e instanceof PieEntry) {
            label = ((PieEntry) e).getLabel();
        }

        var money = MoneyFormatter.formatMoney(e.getY());
        if (!TextUtils.isEmpty(label)) return String.format("%s:%s", label, money);
        return money;
    }

    /**
     * Sets color, contrastColor, the text, its colour and its size; it must run before the view is
     * measured.
     */
    protected void applyHighlight(Entry e, Highlight highlight) {
        var data = getChartView().getData();

        var set = data.getDataSetForEntry(e);
        if (set == null) set = data.getDataSetByIndex(highlight.getDataSetIndex());

        color = set.getColor();
        // Pie slices each take their own colour, looked up by the entry's index and then by the
        // highlight's data index; if both are negative, the set's first colour stays.
        if (e instanceof PieEntry) {
            var index = set.getEntryIndex(e);
            if (index < 0) {
                index = highlight.getDataIndex();
            }

            if (index >= 0) {
                color = set.getColor(index);
            }
        }

        // calculateMinimumAlpha returns -1 when the ratio can't be reached, and Color.WHITE is
        // also -1 as an int. So the fill is white, using the alpha found against white, unless
        // color can't reach 4.5:1 on white; then it is black, using the alpha found against black.
        var contrastBg = ColorUtils.calculateMinimumAlpha(color, Color.WHITE, getMinContrastBodyText());
        var contrastDark = ColorUtils.calculateMinimumAlpha(color, Color.BLACK, getMinContrastBodyText());
        if (contrastBg != Color.WHITE) {
            contrastColor = ColorUtils.setAlphaComponent(Color.WHITE, contrastBg);
        } else {
            contrastColor = ColorUtils.setAlphaComponent(Color.BLACK, contrastDark);
        }

        textView.setText(getContent(e, highlight));
        textView.setTextColor(color);

        // Uses the larger of the default marker size and the set's value text size, both in px.
        // COMPLEX_UNIT_PX keeps it from being scaled again.
        var textSize = Math.max(getContext().getResources().getDimensionPixelSize(R.dimen.chart_default_marker_text_size),
                set.getValueTextSize());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public final void refreshContent(Entry e, Highlight highlight) {
        // The text must be in place first, since the parent's refreshContent measures and lays out
        // the view, and the offset and draw code read its width and height.
        applyHighlight(e, highlight);
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        //default translate marker
        MPPointF offset = getOffset();

        View chart = getChartView();
        float width = getWidth();
        float height = getHeight();

        offset.y = (posY <= height + getArrowSize()) ? getArrowSize() : (-height - getArrowSize()) - getStokeWidth();

        //保持trackbody一直在可見區域
        if (posX > chart.getWidth() - width) {
            offset.x = -width;
        } else if (posX > width / 2) {
            offset.x = -width / 2;
        } else {
            offset.x = 0;
        }
        return offset;
    }

    /**
     * Builds the outline in marker-local coordinates, moves it to the marker position, fills it
     * and then strokes it, and finally draws the view itself at that same origin.
     */
    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        //arrow stroke paint
        var paint = new Paint();
        paint.setStrokeWidth(getStokeWidth());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);

        //arrow body paint
        var bodyPaint = new Paint();
        bodyPaint.setStyle(Paint.Style.FILL);
        bodyPaint.setColor(contrastColor);

        //arrow shape path
        Path shape;
        View chart = getChartView();
        float width = getWidth();
        float height = getHeight();

        //get  now  offset ref
        var offsetPoint = getOffsetForDrawingAtPoint(posX, posY);

        // draw the arrow
        var saveId = canvas.save();

        // Bubble below the point: the arrow rises from the top edge to y = -(40 - 10) with
        // defaults, at the right corner, the centre or the left corner.
        if (posY < height + getArrowSize()) {

            shape = new Path();
            shape.moveTo(0, 0);

            if (posX > chart.getWidth() - width) {
                shape.lineTo(width - getArrowSize(), 0);
                shape.lineTo(width, -getArrowSize() + getCircleOffset());
                shape.lineTo(width, 0);
            } else if (posX > width / 2) {
                shape.lineTo(width / 2 - getArrowSize() / 2, 0);
                shape.lineTo(width / 2, -getArrowSize() + getCircleOffset());
                shape.lineTo(width / 2 + getArrowSize() / 2, 0);
            } else {
                shape.lineTo(0, -getArrowSize() + getCircleOffset());
                shape.lineTo(getArrowSize(), 0);
            }

            shape.lineTo(width, 0);
            shape.lineTo(width, height);
            shape.lineTo(0, height);
        } else {
            shape = new Path();
            shape.moveTo(0, 0);
            shape.lineTo(width, 0);
            shape.lineTo(width, height);

            if (posX > chart.getWidth() - width) {
                shape.lineTo(width, height + getArrowSize() - getCircleOffset());
                shape.lineTo(width - getArrowSize(), height);
            } else if (posX > width / 2) {
                shape.lineTo(width / 2 + getArrowSize() / 2, height);
                shape.lineTo(width / 2, height + getArrowSize() - getCircleOffset());
                shape.lineTo(width / 2 - getArrowSize() / 2, height);
            } else {
                shape.lineTo(getArrowSize(), height);
                shape.lineTo(0, height + getArrowSize() - getCircleOffset());
            }

            shape.lineTo(0, height);
        }

        shape.lineTo(0, 0);
        // Shifts the path by the same offset later used to translate the canvas, so outline and
        // text line up.
        shape.offset(posX + offsetPoint.x, posY + offsetPoint.y);

        //draw arrowBody
        canvas.drawPath(shape, bodyPaint);
        //draw arrowTag
        canvas.drawPath(shape, paint);

        //draw text view
        canvas.translate(posX + offsetPoint.x, posY + offsetPoint.y);
        // View.draw renders the inflated layout at the translated origin; restoreToCount then
        // undoes the translation.
        draw(canvas);

        canvas.restoreToCount(saveId);
    }
}
