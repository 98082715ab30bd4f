/*
 * Builds the pages of a banner pager from a list of BannerData, one inflated view per position. A
 * page flagged as last uses its own layout and only reports clicks. Any other page fills image,
 * date, title, description and category, measures its text views and asks the listener to resize
 * the pager to fit. The listener receives both the clicks and the size reports, and the view
 * returned from instantiateItem is the page object that destroyItem removes.
 */
package pager;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import data.BannerData;

import io.gremio.app.R;

import java.util.List;

import utils.UTILS;

public class BannerAdapter extends PagerAdapter {
    Context context;
    Listener listener;
    List<BannerData> dataList;

    public BannerAdapter(Context context, List<BannerData> dataList, Listener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    public interface Listener {
        void Onclick(BannerData bannerData);

        void resizePager(int total, int info);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_banner_news, container, false);
        BannerData data = dataList.get(position);
        // The default layout inflated above is discarded here and replaced with the last-item
        // layout, which gets no text or image binding.
        if (data.isHasLast()) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_banner_last_news, container, false);
            view.setOnClickListener(v -> listener.Onclick(data));
        } else {
        // The cast requires context to be an Activity; any other context throws ClassCastException
        // on non-last pages.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        CardView container1 = view.findViewById(R.id.container);
        ImageView img = view.findViewById(R.id.img_adapterBanner);
        TextView txtTitulo = view.findViewById(R.id.txt_titulo);
        LinearLayout contentTitulo = view.findViewById(R.id.content_titulos);
        TextView txtDesc = view.findViewById(R.id.txt_desc);
        TextView txtdt = view.findViewById(R.id.txt_dt);
        TextView txtCat = view.findViewById(R.id.txt_cat);

            // Image height is half the screen width; for example, 1080 px wide gives 540 px.
            img.getLayoutParams().height = displaymetrics.widthPixels * 50 / 100;
            img.requestLayout();

            // If the date cannot be converted, the exception is logged and the date view keeps its
            // layout text, while the rest of the page is still bound.
            try {
                txtdt.setText(UTILS.dataConvert(data.getData(), context));
            } catch (Exception e) {
                e.printStackTrace();
            }
            UTILS.getImageAt(context, data.getImg(), img);
            txtTitulo.setText(data.getTitulo());
            txtDesc.setText(data.getDesc());
            txtCat.setText(data.getCat());
            // Measured once their texts are set: at most the screen wide, as tall as the text needs.
            int largura = View.MeasureSpec.makeMeasureSpec(displaymetrics.widthPixels, View.MeasureSpec.AT_MOST);
            int altura = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            txtDesc.measure(largura, altura);
            txtTitulo.measure(largura, altura);
            txtdt.measure(largura, altura);
            contentTitulo.measure(largura, altura);
            container1.setOnClickListener(v -> listener.Onclick(data));
            // Adds 30 px to the measured heights, so 40 + 60 + 50 + 100 + 30 = 280, and with a 540
            // px image the listener gets resizePager(820, 280). This runs each time the pager
            // instantiates a non-last page.
            int total = (txtdt.getMeasuredHeight() + txtDesc.getMeasuredHeight() + txtTitulo.getMeasuredHeight() + contentTitulo.getMeasuredHeight() + 30);
            listener.resizePager(img.getLayoutParams().height + total, total);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

}
