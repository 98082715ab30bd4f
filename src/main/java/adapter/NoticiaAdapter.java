/*
 * Lists news banners in a RecyclerView card feed and reports taps and reaching the end through a
 * Listener. AddMoreData and ChangeData change the same list object the adapter was built with, so
 * the caller's list changes too. Each bound card sizes its image from the screen width, which
 * requires the Context to be an Activity.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import data.BannerData;

import io.gremio.app.R;

import java.util.List;

import utils.UTILS;

public class NoticiaAdapter extends RecyclerView.Adapter<NoticiaAdapter.ViewHolder> {

    public interface Listener{
        void OnCick(BannerData objeto);

        void OnLast();
    }

    Listener listener;

    Context context;
    List<BannerData> data;

    public NoticiaAdapter(Context context, List<BannerData> data, Listener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    /**
     * Appends to the shared list and redraws all rows; used for paging in more items.
     */
    public void AddMoreData(List<BannerData> bannerDataList) {
        data.addAll(bannerDataList);
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place and refills it, so the adapter and the caller keep the same list
     * object.
     */
    public void ChangeData(List<BannerData> bannerDataList) {
        data.removeAll(data);
        data.addAll(bannerDataList);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_banner_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Fires when the last row is bound and again each time it is rebound; an empty list never
        // triggers it.
        if(position >= data.size() - 1)
            listener.OnLast();
        final BannerData current = data.get(position);

        UTILS.getImageAt(context, current.getImg(), holder.imageView );

        // Image height is 45% of the screen width, so a 1080 px wide screen gives 486 px. The cast
        // fails unless the context is an Activity.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        holder.imageView.getLayoutParams().height = displayMetrics.widthPixels * 45 / 100;
        holder.imageView.requestLayout();

        // If date conversion throws, the error is only printed and the date text is left
        // unchanged.
        try {
            holder.txtData.setText(UTILS.dataConvert(current.getData(), context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The description is capped at two lines.
        holder.txtDesc.setMaxLines(2);
        holder.txtTitulo.setText(current.getTitulo());
        holder.txtDesc.setText(current.getDesc());

        holder.btnCat.setText(current.getCat());

        holder.cv.setOnClickListener(v -> listener.OnCick(current));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        ImageView imageView;
        TextView txtTitulo;
        TextView txtDesc;
        TextView txtData;
        TextView btnCat;

        public ViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.container);
            imageView = itemView.findViewById(R.id.img_adapterBanner);
            txtTitulo = itemView.findViewById(R.id.txt_titulo);
            txtDesc = itemView.findViewById(R.id.txt_desc);
            txtData = itemView.findViewById(R.id.txt_dt);
            btnCat = itemView.findViewById(R.id.txt_cat);

        }
    }
}
