/*
 * Text view whose typeface and optional tinted background come from XML attributes. The
 * constructor loads the font first. Then initialize reads hasBg, bgId and bgColor, and
 * initDrawable builds the background from them: a tinted drawable when hasBg is set, or none
 * otherwise. Only initDrawable applies these values to the view, so the setters on their own just
 * store a value and request a redraw and a layout.
 */
package view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import io.gremio.app.R;

import utils.UTILS;

public class CustomTextView extends AppCompatTextView {

    private boolean customTextViewHasBg;
    private int customTextViewBgColor;
    private Drawable customTextViewBgId;

    public void setCustomTextViewHasBg(boolean customTextViewHasBg) {
        this.customTextViewHasBg = customTextViewHasBg;
        this.invalidate();
        this.requestLayout();
    }

    public void setCustomTextViewBgId(Drawable customTextViewBgId) {
        this.customTextViewBgId = customTextViewBgId;
        this.invalidate();
        this.requestLayout();
    }

    public void setCustomTextViewBgColor(int customTextViewBgColor) {
        this.customTextViewBgColor = customTextViewBgColor;
        this.invalidate();
        this.requestLayout();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
        initialize(context,attrs);
    }


    void initialize(Context context, AttributeSet attrs){
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.CustomTextView,0,0);
        try{
            setCustomTextViewHasBg(typedArray == null ? false : typedArray.getBoolean(R.styleable.CustomTextView_hasBg, false) );
            if(customTextViewHasBg){
                // The fallback drawable is mutated and copied through its constant state, so
                // tinting it does not change the shared resource. It is used when the attributes
                // are absent or bgId is unset.
                setCustomTextViewBgId(
                        typedArray == null ? ContextCompat.getDrawable(context, R.drawable.answer_button_bg).mutate().getConstantState().newDrawable() :
                        typedArray.getDrawable(R.styleable.CustomTextView_bgId)
                     == null ? ContextCompat.getDrawable(context, R.drawable.answer_button_bg).mutate().getConstantState().newDrawable() :
                        typedArray.getDrawable(R.styleable.CustomTextView_bgId));
            // Read only when hasBg is true, and defaults to the PrimaryText colour resource.
            setCustomTextViewBgColor(typedArray == null ? ContextCompat.getColor(context, R.color.PrimaryText) : typedArray.getColor(R.styleable.CustomTextView_bgColor, ContextCompat.getColor(context, R.color.PrimaryText)));
            }
        }finally {
            typedArray.recycle();
        }
        initDrawable();
    }

    void initDrawable(){
        if(customTextViewHasBg){
            // SRC_IN keeps the drawable's shape and alpha but replaces its pixels with the colour,
            // so the drawable acts as a mask.
            customTextViewBgId.mutate().setColorFilter(customTextViewBgColor, PorterDuff.Mode.SRC_IN);
            this.setBackground(customTextViewBgId);
        }else{
            this.setBackground(null);
        }
    }

    private void setCustomFont(Context ctx, AttributeSet attrs){
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        // Falls back to the default bold font asset when the array or the customFont attribute is
        // missing; the next line also covers an empty string.
        String customFont = ta == null ? "fonts/Gotham-Bold.ttf" : ta.getString(R.styleable.CustomTextView_customFont) == null ? "fonts/Gotham-Bold.ttf" : ta.getString(R.styleable.CustomTextView_customFont);
        customFont = customFont == null || customFont.length() <= 0 ? "fonts/Gotham-Bold.ttf" : customFont;
        setCustomFont(ctx,customFont);
        ta.recycle();
    }

    /**
     * Returns true only when the asset loads and is applied. An empty name or a load failure
     * returns false and leaves the current typeface in place.
     */
    public boolean setCustomFont(Context ctx, String asset){
        if (asset != null && asset.length() > 0){
            Typeface tf;
            try{
                tf = Typeface.createFromAsset(ctx.getAssets(), asset);
            }catch (Exception e){
                UTILS.DebugLog("CustomTextView", "Could not get typeface: " + e.getMessage());
                return false;
            }
            setTypeface(tf);
            return true;
        }
        return false;
    }
}
