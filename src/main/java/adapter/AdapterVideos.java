/*
 * Lists video entries in one of two modes. The first constructor sets a category key and picks a
 * regular card or a "last item" card per view type. The second constructor switches to category
 * mode, which always inflates the category layout and sizes each card from the screen width. Taps
 * on regular entries go to onClickItem, except std entries that are not premium, which open
 * SejaPremiumActivity. The last-item card calls onClickLastItem with the first entry's cat and
 * categoria.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import data.VideosData;

import io.gremio.app.R;
import io.gremio.app.SejaPremiumActivity;

import java.util.ArrayList;

import utils.UTILS;

public class AdapterVideos extends RecyclerView.Adapter<AdapterVideos.ViewHolder> {
    public interface Listener {
        void onClickItem(VideosData video);
        void onClickLastItem(String cat, String categoria);
    }

    private Context context;
    private ArrayList<VideosData> videos;
    private Listener listener;
    /**
     * Compared against the recomendados string during binding; it stays "" when the category-mode
     * constructor is used.
     */
    private String cat = "";
    private boolean isCategoria = false;

    public AdapterVideos(Context context, ArrayList<VideosData> videos, String cat, Listener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
        this.cat = cat;
    }
    public AdapterVideos(Context context, ArrayList<VideosData> videos, boolean isCat, Listener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
        isCategoria = isCat;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Category mode ignores the view type, so a last entry gets the category layout but is
        // still bound through the last-item branch.
        if(!isCategoria){
            // The view type comes from getItemViewType: 1 for regular entries, 2 for the entry
            // flagged last.
            if(viewType == 1){
                view = LayoutInflater.from(context).inflate(R.layout.adapter_video, parent, false);
            }
            else{
                view = LayoutInflater.from(context).inflate(R.layout.adapter_videos_last_item, parent, false);
            }
        }
        else{
            view = LayoutInflater.from(context).inflate(R.layout.adapter_video_cat, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideosData video = videos.get(position);
        // In the recommended list the last-item card is collapsed to zero width instead of
        // removed, so the item count and positions stay unchanged.
        if(cat.equals(context.getResources().getString(R.string.recomendados))&&video.isLast()){
            holder.item.getLayoutParams().width = 0;
            holder.item.requestLayout();
        }
        else{
            holder.item.setVisibility(View.VISIBLE);
            if(!video.isLast()){
                UTILS.getImageAt(context, video.getImg(), holder.img);

                // std entries show the top content block; all others hide it.
                if(video.isStd()){
                    holder.contentTop.setVisibility(View.VISIBLE);
                }
                else{
                    holder.contentTop.setVisibility(View.GONE);
                }
                holder.categoria.setText(video.getCategoria());
                holder.titulo.setText(video.getTitulo());

                // The time label shows only for a non-null, non-empty duration and is hidden
                // otherwise.
                if(video.getDuration() != null && !video.getDuration().equals("")){
                    holder.time.setText(video.getDuration());
                    holder.time.setVisibility(View.VISIBLE);
                }else{
                    holder.time.setVisibility(View.GONE);
                }

                holder.item.setOnClickListener(v -> {
                    // std and premium goes to onClickItem, std and not premium opens the premium
                    // screen, and non-std always goes to onClickItem.
                    if(video.isStd()){
                        if(video.isPremium()){
                            listener.onClickItem(video);
                        }
                        else{
                            // The premium screen is started from the adapter's context with the
                            // extras "videos" = true and the video's "id".
                            Intent intent = new Intent(context, SejaPremiumActivity.class);
                            intent.putExtra("videos", true);
                            intent.putExtra("id", video.getId());
                            context.startActivity(intent);
                        }
                    }
                    else{
                        listener.onClickItem(video);
                    }
                });

                // The card height is the screen width divided by 1.2, and the image area is 78% of
                // that. A 1080 px wide screen gives a 900 px card and a 702 px image. The context
                // must be an Activity, or the cast throws ClassCastException.
                if(isCategoria){
                    DisplayMetrics metrics = new DisplayMetrics();
                    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    holder.item.getLayoutParams().height = (int) (metrics.widthPixels/1.2);
                    holder.item.requestLayout();
                    holder.contentImg.getLayoutParams().height = (78 * holder.item.getLayoutParams().height)/100;
                    holder.contentImg.requestLayout();
                }
            }
            else{
                holder.item.setOnClickListener(v -> {
                    // Takes cat and categoria from element 0 rather than from the last entry;
                    // concatenating with "" turns cat into a String.
                    listener.onClickLastItem(videos.get(0).getCat()+"",videos.get(0).getCategoria());
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only entries flagged last get type 2; every other entry gets 1.
        if(videos.get(position).isLast()){
            return 2;
        }
        return 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        CardView item;
        ImageView img;
        ImageView tag_exclusivo;
        TextView categoria;
        TextView titulo;
        LinearLayout container;
        ConstraintLayout contentTop, contentImg;
        TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
            img = itemView.findViewById(R.id.img);
            tag_exclusivo = itemView.findViewById(R.id.tag_exclusivo);
            categoria = itemView.findViewById(R.id.categoria);
            titulo = itemView.findViewById(R.id.titulo);
            container = itemView.findViewById(R.id.container);
            contentTop = itemView.findViewById(R.id.content_top);
            contentImg = itemView.findViewById(R.id.content_img);
            time = itemView.findViewById(R.id.time);
        }
    }
}
