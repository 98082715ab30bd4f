/*
 * Lists playlist items in a RecyclerView, with a rounded thumbnail, title, post date and duration.
 * Each bind also builds an Audio entry from the item and registers it with MainActivity.instance.
 * Taps report the position and item through the Listener, and binding the last row asks for more
 * items. addPlaylists appends to the list the adapter was built with.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import data.Audio;
import data.PlaylistItemData;

import io.gremio.app.MainActivity;
import io.gremio.app.R;

import java.util.List;

import utils.UTILS;

public class PlaylistItemsAdapter extends RecyclerView.Adapter<PlaylistItemsAdapter.ViewHolder> {

    public interface Listener {
        void onClick(int position, PlaylistItemData data);

        void onClick(int position);

        void LastItem();
    }

    Context context;
    List<PlaylistItemData> data;

    Listener listener;

    public PlaylistItemsAdapter(Context context, List<PlaylistItemData> data, Listener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    /**
     * Appends into the shared list and redraws all rows.
     */
    public void addPlaylists(List<PlaylistItemData> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_playlist_item, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Signals the end of the list whenever the last row is bound, including on rebinds.
        if (position >= data.size() - 1)
            listener.LastItem();

        final PlaylistItemData current = data.get(position);

        // The app name is passed into each Audio built below.
        String appName = String.valueOf(context.getResources().getText(R.string.app_name));

        // The audio source is taken from the item's HTML audio field through UTILS.getHtmlContent.
        Audio audio = new Audio(current.getId(), UTILS.getHtmlContent(current.getAudio()), appName, current.getTitulo(), UTILS.formatDateFromDB(current.getDataHora()), current.isStream());

        // Runs on every bind, so an item that scrolls back into view is passed again;
        // MainActivity.instance must already be set.
        MainActivity.instance.addAudio(audio);

        holder.tittle.setText(current.getTitulo());
        holder.date.setText(UTILS.getDatePost(current.getDataHora()));

        holder.time.setText(current.getDuracao());
        // The image is center-cropped and then given corners rounded by 20 px.
        UTILS.getImageAt(context, current.getImg(), holder.image, new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20)));

        // Reports the position captured at bind time along with the item.
        holder.view.setOnClickListener(v -> listener.onClick(position, current));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView image;
        TextView tittle;
        TextView date;
        TextView time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            image = itemView.findViewById(R.id.img_content_image);
            tittle = itemView.findViewById(R.id.txt_tittle);
            date = itemView.findViewById(R.id.txt_date);
            time = itemView.findViewById(R.id.txt_time);
        }
    }
}
