/*
 * Checks RadioChartView by its pixels. The test lays the view out as a 400 px square and feeds it
 * four axes parsed from JSON. It then draws the view into a fresh bitmap and looks for the accent
 * colour where each dot should sit. With four axes the order is up, right, down, left.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import data.GraficValues;
import io.gremio.app.AppTest;
import io.gremio.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The athlete chart puts each value's dot at valor/max of its axis (first axis up, then clockwise), as AtletaChartFragment hands them over. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadioChartViewTest extends AppTest {

    private static final int SIZE = 400;

    @Test
    public void valuesSitAtTheirShareOfTheAxis() {
        Context context = RuntimeEnvironment.getApplication();
        RadioChartView chart = new RadioChartView(context, null);
        // Exact measure specs force 400×400 whatever the view would prefer, and layout gives it
        // those bounds before any draw.
        chart.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, SIZE, SIZE);
        int accent = ContextCompat.getColor(context, R.color.PrimaryAnchor);
        // The web's radius: half the side less two label heights (12sp) on each side.
        float radius = SIZE / 2f - 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());
        // Center is (200, 200). Ataque 10/10 sits radius above it, Defesa 5/10 half a radius
        // right, Passe 0 at the center, and Drible 2.5/10 a quarter radius left.
        int c = SIZE / 2;

        chart.changeValues(values("[{nome:'Ataque',valor:10,max:10},{nome:'Defesa',valor:5,max:10},{nome:'Passe',valor:0,max:10},{nome:'Drible',valor:2.5,max:10}]"));
        Bitmap drawn = draw(chart);
        assertEquals(accent, drawn.getPixel(c, Math.round(c - radius)));
        assertEquals(accent, drawn.getPixel(Math.round(c + radius / 2), c));
        assertEquals(accent, drawn.getPixel(c, c));
        assertEquals(accent, drawn.getPixel(Math.round(c - radius / 4), c));
        // The right edge stays unpainted because Defesa reaches only half the radius.
        assertNotEquals(accent, drawn.getPixel(Math.round(c + radius), c));

        // New values move the dots.
        chart.changeValues(values("[{nome:'Ataque',valor:10,max:10},{nome:'Defesa',valor:10,max:10},{nome:'Passe',valor:0,max:10},{nome:'Drible',valor:2.5,max:10}]"));
        // Raising Defesa to 10/10 moves its dot out to the full radius on the right.
        assertEquals(accent, draw(chart).getPixel(Math.round(c + radius), c));
    }

    private static java.util.List<GraficValues> values(String json) {
        // Gson reads the unquoted names and single-quoted strings used in these JSON strings.
        return Arrays.asList(new Gson().fromJson(json, GraficValues[].class));
    }

    private static Bitmap draw(View view) {
        // Each draw goes into a new bitmap, so dots from earlier values cannot linger into the
        // next check.
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
