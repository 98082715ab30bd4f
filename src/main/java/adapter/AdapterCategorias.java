/*
 * Shows one row per video category, each holding a horizontal list of that category's videos.
 * Binding a row with videos marks the end of the category's own list, sorts that list newest first
 * by its date-time text, and hands the same list to a new AdapterVideos. Clicks from that
 * AdapterVideos are forwarded to this adapter's Listener. A category with no videos is bound with
 * zero height, so its row takes no space.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.VideoData;
import data.VideosData;

import io.gremio.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class AdapterCategorias extends RecyclerView.Adapter<AdapterCategorias.ViewHolder> {

    private final Context context;
    /**
     * Categories in display order; the video list inside each one is changed in place while its
     * row is bound.
     */
    private final ArrayList<VideoData> itens;
    private final Listener listener;

    public AdapterCategorias(Context context, ArrayList<VideoData> itens, Listener listener) {
        this.context = context;
        this.itens = itens;
        this.listener =listener;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.adapter_categorias_videos, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoData videoData = itens.get(position);
        // Rows are recycled, so the height is set in both branches: WRAP_CONTENT here restores a
        // holder that an empty category had collapsed to 0.
        if (videoData.getVideos().size() > 0 ) {
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.categoria.setText(videoData.getCategoria());
            // A new horizontal layout manager and a new AdapterVideos are made every time this row
            // is bound.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.lista.setLayoutManager(layoutManager);
            // An entry flagged as last goes into the category's own list, which AdapterVideos then
            // receives, once: a row bound again finds it there. It is added before sorting, so it
            // is sorted along with the real videos.
            VideosData last = new VideosData();
            last.setLast(true);
            boolean temLast = false;
            // The whole list is scanned, and |= keeps the flag true once any entry is marked last.
            for (VideosData v : videoData.getVideos()) temLast |= v.isLast();
            if (!temLast) videoData.getVideos().add(last);

            // Newest videos first
            Comparator<VideosData> compareByDate = (VideosData o1, VideosData o2) -> {
                Date start1;
                Date start2;
                try {
                    start1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o1.getDataHora());
                    start2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o2.getDataHora());
                } catch (ParseException e) {
                    e.printStackTrace();
                    return 1;
                }
                return start2.compareTo(start1);
            };
            // Exceptions from the sort are printed, and binding goes on with the list as it
            // stands.
            try {
                Collections.sort(videoData.getVideos(), compareByDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // AdapterVideos gets the category's own list, not a copy. Its two callbacks pass their
            // arguments unchanged to the outer Listener.
            AdapterVideos adapterVideos = new AdapterVideos(context, videoData.getVideos(), videoData.getCategoria(), new AdapterVideos.Listener() {
                @Override
                public void onClickItem(VideosData item) {
                    listener.onClickItem(item);
                }

                @Override
                public void onClickLastItem(String tag, String categoria) {
                    listener.onClickLastItem(tag, categoria);
                }
            });
            holder.lista.setAdapter(adapterVideos);
        }else{
            // Zero height hides an empty category while it still counts in getItemCount.
            ViewGroup.LayoutParams param = holder.itemView.getLayoutParams();
            param.height = 0;
        }
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView lista;
        TextView categoria;

        public ViewHolder(View itemView) {
            super(itemView);
            lista = itemView.findViewById(R.id.list_videos);
            categoria = itemView.findViewById(R.id.categoria);
        }

    }

    /**
     * Receives the clicks forwarded from every row's AdapterVideos.
     */
    public interface Listener{
        public void onClickItem(VideosData item);
        public void onClickLastItem(String tag, String categoria);
    }
}
