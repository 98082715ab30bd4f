package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import data.GraficValues;

import io.gremio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Radar ("radio") chart of an athlete's statistics. Each GraficValues is one axis, starting at the
 * top and going clockwise; its point sits at valor/max of the axis length. A web of rings and
 * spokes is drawn behind the values and each axis carries its name.
 */
public class RadioChartView extends View {

    /**
     * Number of rings of the web (25%, 50%, 75%, 100%).
     */
    private static final int RINGS = 4;

    private final List<GraficValues> values = new ArrayList<>();

    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public RadioChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int accent = ContextCompat.getColor(context, R.color.PrimaryAnchor);

        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setStrokeWidth(dp(1));
        webPaint.setColor(ContextCompat.getColor(context, R.color.MutedText));

        areaPaint.setStyle(Paint.Style.FILL);
        areaPaint.setColor(ColorUtils.setAlphaComponent(accent, 0x66));

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
        linePaint.setColor(accent);

        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(accent);

        labelPaint.setColor(ContextCompat.getColor(context, R.color.PrimaryText));
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * Replaces the values and redraws. The list is copied, so later changes to it do not show.
     */
    public void changeValues(List<GraficValues> values) {
        this.values.clear();
        this.values.addAll(values);
        invalidate();
    }

    /**
     * Share of the axis a value takes: valor/max.
     */
    private static float ratio(GraficValues value) {
        return value.getValor() / value.getMax();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = values.size();
        if (count == 0) {
            return;
        }

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Room for the labels outside the web: two text heights on each side.
        float radius = Math.min(width, height) / 2f - labelPaint.getTextSize() * 2f;
        if (radius <= 0) {
            return;
        }

        // Web: the rings, then one spoke per axis.
        for (int ring = 1; ring <= RINGS; ring++) {
            float r = radius * ring / RINGS;
            path.reset();
            for (int i = 0; i < count; i++) {
                float x = cx + (float) Math.cos(angle(i, count)) * r;
                float y = cy + (float) Math.sin(angle(i, count)) * r;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, webPaint);
        }
        for (int i = 0; i < count; i++) {
            canvas.drawLine(cx, cy,
                    cx + (float) Math.cos(angle(i, count)) * radius,
                    cy + (float) Math.sin(angle(i, count)) * radius, webPaint);
        }

        // Values: the filled area, its outline and a dot on each axis.
        path.reset();
        for (int i = 0; i < count; i++) {
            float r = radius * ratio(values.get(i));
            float x = cx + (float) Math.cos(angle(i, count)) * r;
            float y = cy + (float) Math.sin(angle(i, count)) * r;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, areaPaint);
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < count; i++) {
            float r = radius * ratio(values.get(i));
            canvas.drawCircle(cx + (float) Math.cos(angle(i, count)) * r,
                    cy + (float) Math.sin(angle(i, count)) * r, dp(3), pointPaint);
        }

        // Labels just outside the web: centred above and below the middle, to the side
        // elsewhere.
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        for (int i = 0; i < count; i++) {
            String label = values.get(i).getNome();
            if (label == null) {
                continue;
            }
            double a = angle(i, count);
            float cos = (float) Math.cos(a);
            float sin = (float) Math.sin(a);
            float x = cx + cos * (radius + dp(6));
            float y = cy + sin * (radius + dp(6));
            if (Math.abs(cos) < 0.1f) {
                labelPaint.setTextAlign(Paint.Align.CENTER);
            } else if (cos > 0) {
                labelPaint.setTextAlign(Paint.Align.LEFT);
            } else {
                labelPaint.setTextAlign(Paint.Align.RIGHT);
            }
            // Text above the centre sits on its baseline, below it hangs from its top, level with
            // the centre it is centred on the axis.
            float baseline;
            if (Math.abs(sin) < 0.1f) {
                baseline = y - (metrics.ascent + metrics.descent) / 2f;
            } else if (sin < 0) {
                baseline = y;
            } else {
                baseline = y - metrics.ascent;
            }
            canvas.drawText(label, x, baseline, labelPaint);
        }
    }

    /**
     * Angle of axis i of count, in radians: the first axis points up, the rest follow clockwise.
     */
    private static double angle(int i, int count) {
        return -Math.PI / 2 + 2 * Math.PI * i / count;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
