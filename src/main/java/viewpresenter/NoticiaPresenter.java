/*
 * Shows news banners in a swipeable pager with a tab strip, plus a "see all" link, attached to the
 * given container. The constructor stores its inputs and calls initView, which inflates, caches
 * the views, binds, and replaces the container's contents. Banner taps either open the news
 * central or open a single article, and the adapter can call back to resize the pager and the tab
 * strip's margin.
 */
package viewpresenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import data.BannerData;

import io.gremio.app.CentralNoticiasActivity;
import io.gremio.app.MainActivity;
import io.gremio.app.NoticiaActivity;
import io.gremio.app.R;

import java.util.Hashtable;
import java.util.List;

import pager.BannerAdapter;

import utils.AsyncOperation;

public class NoticiaPresenter extends MainViewPresenter {
    ViewHolder mHolder;
    List<BannerData> dataModel;

    public NoticiaPresenter(Activity context, int layout, ViewGroup viewHolder, List<BannerData> dataModel) {
        this.context = context;
        this.viewHolder = viewHolder;
        this.dataModel = dataModel;
        initView(layout, viewHolder);
    }

    @Override
    protected View initView(int layout, ViewGroup viewHolder) {
        View v = super.initView(layout, viewHolder);
        mHolder = new ViewHolder(v);

        initValues(this.dataModel);

        viewHolder.removeAllViews();
        viewHolder.addView(v);

        return v;
    }

    void initValues(List<BannerData> dataModel) {
        BannerAdapter viewPagerAdapter = new BannerAdapter(context, dataModel, new BannerAdapter.Listener() {
            @Override
            public void Onclick(BannerData data) {

                // A banner flagged isHasLast opens the news central and sends no async call. Every
                // other banner opens an article and then sends one.
                if (data.isHasLast()) {
                    Intent intent = new Intent(context, CentralNoticiasActivity.class);
                    context.startActivity(intent);
                } else {
                    // A null or empty URL opens the article in the app by id. Any other URL goes
                    // to an external viewer.
                    if (data.getUrl() != null && !data.getUrl().isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(data.getUrl()));
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, NoticiaActivity.class);
                        intent.putExtra("id", data.getId());
                        context.startActivity(intent);
                    }


                    // Sent after either the external or the in-app launch, carrying the banner id.
                    AsyncOperation op = new AsyncOperation(context, 6, 999, MainActivity.emptyAsync, 27, data.getId());
                    op.execute(new Hashtable[0]);
                }
            }

            @Override
            public void resizePager(int height, int bottomMargin) {
                mHolder.bannerNews.getLayoutParams().height = height;
                mHolder.bannerNews.requestLayout();

                ((ViewGroup.MarginLayoutParams) mHolder.tabBanner.getLayoutParams()).bottomMargin = bottomMargin;
                mHolder.tabBanner.requestLayout();
            }
        });


        mHolder.bannerNews.setAdapter(viewPagerAdapter);

        // Passing true keeps the tabs in step with the adapter when its pages change.
        mHolder.tabBanner.setupWithViewPager(mHolder.bannerNews, true);
        // "See all" sends its async call, without an id, before opening the news central.
        mHolder.seeAllNoticias.setOnClickListener(view -> {

            AsyncOperation op = new AsyncOperation(context, 6, 999, MainActivity.emptyAsync, 178);
            op.execute(new Hashtable[0]);

            Intent intent = new Intent(context, CentralNoticiasActivity.class);
            context.startActivity(intent);
        });
    }

    static class ViewHolder {
        TabLayout tabBanner;
        ViewPager bannerNews;
        View seeAllNoticias;

        public ViewHolder(View v) {
            this.tabBanner = v.findViewById(R.id.tab_banner);
            this.bannerNews = v.findViewById(R.id.pager_banner_imgs);
            this.seeAllNoticias = v.findViewById(R.id.txt_ver_todos_noticia);
        }
    }
}
