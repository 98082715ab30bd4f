/*
 * Grid view that, when its height is wrap_content, measures to the full height of all its rows
 * instead of a scrolling viewport.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class WrappingGridView extends GridView {

    public WrappingGridView(Context context)
    {
        super(context);
    }
    public WrappingGridView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
    public WrappingGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = heightMeasureSpec;
        // Integer.MAX_VALUE>>2 fits the 30-bit size field of a MeasureSpec, whose top two bits
        // hold the mode.
        if(this.getLayoutParams().height==ViewGroup.LayoutParams.WRAP_CONTENT) {
            //Expand As Much As Possible
            expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
