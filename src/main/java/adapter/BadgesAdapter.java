/*
 * Shows badge images, at full opacity for owned badges and half opacity for the rest, and reports
 * taps with the badge and its ImageView. addBadges appends a page of badges, or empties the list
 * when given null. Binding the last row calls OnEndOfList so the caller can request more.
 */
package adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import data.BadgeData;

import io.gremio.app.R;

import java.util.List;

import utils.UTILS;

public class BadgesAdapter extends RecyclerView.Adapter<BadgesAdapter.ViewHolder>{
    List<BadgeData> data;
    Context context;
    Listener listener;
    public interface Listener{
        void OnEndOfList();
        void OnClick(BadgeData data, ImageView image);
    }

    public BadgesAdapter(Context context, List<BadgeData> data, Listener listener) {
        this.data = data;
        this.context = context;
        this.listener = listener;
    }

    public void addBadges(List<BadgeData> data){
        // Null is treated as a reset and clears the list passed to the constructor in place.
        if(data == null){
            this.data.removeAll(this.data);
            notifyDataSetChanged();
        }else{
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_badge_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Fires on every bind of the last position, so OnEndOfList can be called more than once
        // for the same end.
        if(position>=data.size()-1){//Quando chega no final dos conteudos;
            listener.OnEndOfList();
        }
        BadgeData temp = data.get(position);
        UTILS.getImageAt(context,temp.getImg(),holder.image);
        // Only getOwned() == 1 counts as owned. setSaturation(1) keeps full colour; the other
        // branch only lowers alpha to 0.5 and leaves any colour filter already set on the view.
        if(temp.getOwned()==1){
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(1);
            holder.image.setAlpha((float) 1.0);
            holder.image.setColorFilter(new ColorMatrixColorFilter(matrix));
        }else{
            holder.image.setAlpha((float) 0.5);
        }

        holder.image.setOnClickListener(v->{
            // Passes the bound ImageView along with the badge so the listener can work with that
            // exact view.
            listener.OnClick(temp,holder.image);
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView's default, which gives NO_ID unless a subclass supplies stable
        // ids.
        return super.getItemId(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_image_gallery);
        }
    }

}
