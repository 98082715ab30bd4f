/*
 * Holds the activity and container that each presenter sets, and inflates a layout against that
 * container without attaching it, so subclasses add it themselves.
 */
package viewpresenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MainViewPresenter {

    Activity context;
    ViewGroup viewHolder;

    protected View initView(int layout, ViewGroup viewHolder) {
        return LayoutInflater.from(context).inflate(layout, viewHolder, false);
    }
}
