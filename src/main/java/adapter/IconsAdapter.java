/*
 * Supplies a ViewPager with one page per entry in a fixed array of four icon drawables. Each page
 * is inflated from adapter_icons and its icon is loaded with Glide. Pages are added to and removed
 * from the container directly, and the inflated view itself is the page key.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import io.gremio.app.R;

public class IconsAdapter extends PagerAdapter {

    private Context context;
    /**
     * The array order sets the page order, and its length sets the page count.
     */
    private Integer[] icons = {R.drawable.icon_type_1,R.drawable.icon_type_2,R.drawable.icon_type_3,R.drawable.icon_type_4};
    public IconsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater=LayoutInflater.from(context);
        View view=inflater.inflate(R.layout.adapter_icons,container,false);
        ImageView image = view.findViewById(R.id.img);
        Glide.with(container).load(icons[position]).into(image);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it adds.
        return (view==object);
    }
}
