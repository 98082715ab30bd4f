/*
 * Shows post thumbnails loaded from display URLs, each with an icon that marks it as a photo or a
 * video, and passes the tapped post's data to the listener. The list is stored as given and never
 * changed here; the item count follows its current size.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import data.InstagramData;

import io.gremio.app.R;

import java.util.List;

import utils.UTILS;

public class InstagramAdapter extends RecyclerView.Adapter<InstagramAdapter.ViewHolder> {
    public interface Listener{
        void OnClick(InstagramData data);
    }
    Context context;
    List<InstagramData> data;
    Listener listener;


    public InstagramAdapter(Context context, List<InstagramData> data, Listener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_stories,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InstagramData temp = data.get(position);

        // The thumbnail is always loaded from the display URL, even for video posts.
        UTILS.getImageAt(context,temp.getDisplay_url(),holder.content);
        // A non-null video source marks a video post: the photo icon is hidden and the video icon
        // shown. Otherwise the photo icon is shown and the video icon hidden.
        if(temp.getVideo_src() != null){
            holder.icImage.setVisibility(View.GONE);
            holder.icVideo.setVisibility(View.VISIBLE);
        }else{
            holder.icImage.setVisibility(View.VISIBLE);
            holder.icVideo.setVisibility(View.GONE);
        }
        // Only the thumbnail image is clickable, not the whole row; the listener receives the
        // bound entry.
        holder.content.setOnClickListener(v -> {
            listener.OnClick(temp);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Declared non-static, so each holder keeps a reference to its adapter instance.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView content, icVideo, icImage;
        public ViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.img_content);
            icVideo = itemView.findViewById(R.id.img_video);
            icImage = itemView.findViewById(R.id.img_fotos);
        }
    }

}
