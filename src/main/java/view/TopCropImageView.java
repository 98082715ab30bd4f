/*
 * Image view that scales its drawable uniformly to cover the content area and pins it at the
 * top-left, cropping any overflow on the right or bottom. Every constructor forces the MATRIX
 * scale type so that the custom matrix is used. The scale is recomputed on each frame change and
 * again after layout.
 */
package view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context) {
        super(context);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        recomputeImgMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Runs before super.setFrame, so the width and height are still the old size here;
        // onLayout redoes the calculation with the new size.
        recomputeImgMatrix();
        return super.setFrame(l, t, r, b);
    }

    private void init() {
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    private void recomputeImgMatrix() {
        final Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        final Matrix matrix = getImageMatrix();
        final float scaleFactor;
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        final int dwidth = d.getIntrinsicWidth();
        final int dheight = d.getIntrinsicHeight();
        // Compares aspect ratios without division. For a 100x200 view and a 200x200 drawable,
        // 40000 > 20000, so the scale is height-based (1) and the right half is cropped.
        if (dwidth * height > width * dheight) {
            scaleFactor = (float) height / (float) dheight;
        } else {
            scaleFactor = (float) width / (float) dwidth;
        }
        // Only a scale is set, with no translation, which keeps the image at the top-left.
        matrix.setScale(scaleFactor, scaleFactor);
        setImageMatrix(matrix);
    }
}
