/*
 * Shows a horizontal row of story items in a RecyclerView and opens a dialog with the tapped
 * item's image, plus its video when one exists. The constructor stores the list and calls
 * initView, which inflates through the superclass, binds the ViewHolder, hands the list to an
 * InstagramAdapter and replaces the container's children with the new view. The adapter's item
 * callback drives showStories and then starts an AsyncOperation.
 */
package viewpresenter;

import adapter.InstagramAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import data.InstagramData;

import io.gremio.app.MainActivity;
import io.gremio.app.R;

import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import utils.AsyncOperation;

public class StoriesPresenter extends MainViewPresenter {

    ViewHolder mHolder;
    List<InstagramData> dataModel;

    public StoriesPresenter(Activity context, @LayoutRes int layoutID, ViewGroup viewGroup, List<InstagramData> data) {
        this.context = context;
        this.viewHolder = viewGroup;
        this.dataModel = data;
        initView(layoutID, this.viewHolder);
    }

    @Override
    protected View initView(int layoutID, ViewGroup viewGroup) {
        View view = super.initView(layoutID, viewGroup);
        mHolder = new ViewHolder(view);
        initValues(dataModel);
        viewGroup.removeAllViews();
        viewGroup.addView(view);

        return view;
    }

    void initValues(List<InstagramData> data) {
        // Each tap builds and shows the dialog first and starts the AsyncOperation after it, so an
        // exception while building the dialog stops the operation from starting.
        final InstagramAdapter adapter = new InstagramAdapter(context, data, item -> {
            showStories(item);
            new AsyncOperation(context, 6, 999,
                    MainActivity.emptyAsync, 33).execute(new Hashtable[0]);
        });
        mHolder.instagram.setAdapter(adapter);
        // Horizontal orientation with reverseLayout false lays the items out left to right in list
        // order.
        mHolder.instagram.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
    }

    void showStories(InstagramData item) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflating with a null root ignores the layout root's own layout params; the dialog
        // supplies the parent through setView below.
        View dialogView = inflater.inflate(R.layout.dialog_instagram, null);
        final ImageView img = dialogView.findViewById(R.id.img_storie);
        final WebView video = dialogView.findViewById(R.id.img_storie_video);

        // The image always loads, whether or not a video follows.
        Glide.with(context)
                .load(item.getDisplay_url())
                .into(img);

        // The WebView is loaded only when a video source exists, and it is switched to VISIBLE
        // only once onPageFinished fires.
        if(item.getVideo_src() != null){
            video.loadUrl(item.getVideo_src());
            video.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url){
                    video.setVisibility(View.VISIBLE);
                }
            });
        }
        alertDialog.setView(dialogView);
        AlertDialog dialog = alertDialog.create();
        // The window exists once create() has run, which is why the background is set between
        // create and show. The transparent background leaves only the inflated layout visible.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    static class ViewHolder {
        RecyclerView instagram;

        public ViewHolder(View view){
            instagram = view.findViewById(R.id.recycler_stories);
        }
    }

}
