/*
 * Image view whose background is a two-colour gradient with selectable rounded corners, all
 * configured from XML. The constructor reads the colours, radius, orientation and four per-corner
 * flags. InitDrawable then builds a GradientDrawable from them once and installs it as the
 * background; nothing rebuilds it later. The rounding applies to the background only, because
 * onDraw and drawableStateChanged just delegate to the parent and add no clipping.
 */
package view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import io.gremio.app.R;

public class RoundImageView extends AppCompatImageView {

    private int roundImageViewColorStart;
    private int roundImageViewColorEnd;
    /**
     * Read as a plain integer and passed straight to setCornerRadii, so it is in pixels, not dp;
     * 0, the default, gives square corners.
     */
    private int roundImageViewRadius;
    /**
     * Index into the eight GradientDrawable.Orientation values, where 0 is TOP_BOTTOM;
     * InitDrawable falls back to TOP_BOTTOM outside 0 to 7.
     */
    private int roundImageViewOrientation;

    private boolean roundTopLeft;
    private boolean roundTopRight;
    private boolean roundBottomRight;
    private boolean roundBottomLeft;


    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundTopLeft = true;
        roundTopRight = true;
        roundBottomRight = true;
        roundBottomLeft = true;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundImageView, 0,0);
        try{
            // Both colours default to PrimaryText, so an unset gradient draws a single flat
            // colour.
            this.roundImageViewColorStart = typedArray == null ? ContextCompat.getColor(getContext(), R.color.PrimaryText) : typedArray.getColor(R.styleable.RoundImageView_drawViewColorStart, ContextCompat.getColor(getContext(), R.color.PrimaryText));
            this.roundImageViewColorEnd = typedArray == null ? ContextCompat.getColor(getContext(), R.color.PrimaryText) : typedArray.getColor(R.styleable.RoundImageView_drawViewColorEnd, ContextCompat.getColor(getContext(), R.color.PrimaryText));
            this.roundImageViewRadius = typedArray == null ? 0 : typedArray.getInteger(R.styleable.RoundImageView_roundImageViewRadius, 0);
            this.roundImageViewOrientation = typedArray == null ? context.getResources().getInteger(0) : typedArray.getInteger(R.styleable.RoundImageView_roundImageViewOrientation, 0);
            this.roundTopLeft = typedArray == null ? true : typedArray.getBoolean(R.styleable.RoundImageView_roundTopLeft, true);
            this.roundTopRight = typedArray == null ? true :typedArray.getBoolean(R.styleable.RoundImageView_roundTopRight, true);
            this.roundBottomRight = typedArray == null ? true : typedArray.getBoolean(R.styleable.RoundImageView_roundBottomRight, true);
            this.roundBottomLeft = typedArray == null ? true : typedArray.getBoolean(R.styleable.RoundImageView_roundBottomLeft, true);
        }
        finally {
            typedArray.recycle();
        }

        InitDrawable();
    }

    public int getRoundImageViewColorStart() {
        return roundImageViewColorStart;
    }

    public int getRoundImageViewColorEnd() {
        return roundImageViewColorEnd;
    }

    public int getRoundImageViewRadius() {
        return roundImageViewRadius;
    }

    public int getRoundImageViewOrientation() {
        return roundImageViewOrientation;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    void InitDrawable(){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setDither(true);

        gradientDrawable.setColors(new int[]{
                getRoundImageViewColorStart(),
                getRoundImageViewColorEnd()
        });

        // The eight entries are the x and y radii for top-left, top-right, bottom-right and
        // bottom-left, in that order. With only the left corners enabled and radius 10, the array
        // becomes {10,10,0,0,0,0,10,10}.
        float[] roundings = new float[]{0,0,0,0,0,0,0,0};
        if(roundTopLeft){
            roundings[0] = getRoundImageViewRadius();
            roundings[1] = getRoundImageViewRadius();
        }

        if(roundTopRight){
            roundings[2] = getRoundImageViewRadius();
            roundings[3] = getRoundImageViewRadius();
        }

        if(roundBottomRight){
            roundings[4] = getRoundImageViewRadius();
            roundings[5] = getRoundImageViewRadius();
        }

        if(roundBottomLeft){
            roundings[6] = getRoundImageViewRadius();
            roundings[7] = getRoundImageViewRadius();
        }

        gradientDrawable.setCornerRadii(roundings);

        // Values outside 0 to 7 would index past the enum, so they map to TOP_BOTTOM; for example,
        // 6 selects LEFT_RIGHT.
        gradientDrawable.setOrientation(
            getRoundImageViewOrientation() < 0 || getRoundImageViewOrientation() > 7 ?
            GradientDrawable.Orientation.TOP_BOTTOM :
            GradientDrawable.Orientation.values()[getRoundImageViewOrientation()]);

        // Installs a new drawable built from the gradient's constant state rather than the
        // gradient object itself.
        this.setBackground(gradientDrawable.getConstantState().newDrawable());
    }
}
