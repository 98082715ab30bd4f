/*
 * Shows ranking entries as rows with photo, position, name, subtitle and score, and highlights the
 * row whose id equals the stored user id. newData replaces both the list contents and that user
 * id; addData appends. Both methods refresh the whole list. Binding the final row calls onLastItem
 * so the caller can append the next page.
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

import com.bumptech.glide.request.RequestOptions;

import data.RankData;

import io.gremio.app.R;

import java.util.List;

import utils.UTILS;

public class AdapterRankItem extends RecyclerView.Adapter<AdapterRankItem.ViewHolder>{
    Context context;
    List<RankData> data;
    Listener listener;
    String userId;
    public interface Listener{
        void onLastItem();
    }

    public AdapterRankItem(Context context, List<RankData> data, String userId, Listener listener){
        this.context = context;
        this.data = data;
        this.userId = userId;
        this.listener = listener;
    }

    public void newData(List<RankData> data,String id){
        // Clears the shared list in place; a null argument leaves it empty, but the user id is
        // still replaced.
        this.data.removeAll(this.data);
        if(data!=null)
            this.data.addAll(data);
        this.userId = id;
        notifyDataSetChanged();
    }
    public void addData(List<RankData> data){
        if(data!=null)
            this.data.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.adapter_rank_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if(position>=data.size()-1){//Quando chega no final dos conteudos;
            listener.onLastItem();
        }

        RankData temp  = data.get(position);
        // The photo is cropped to a circle, and the user placeholder drawable shows while it loads
        // and if loading fails.
        UTILS.getImageAt(context,temp.getImg(),holder.userImage,new RequestOptions().circleCrop().placeholder(R.drawable.ic_placeholderuser).error(R.drawable.ic_placeholderuser));
        // Ranks above 999 are capped in the text: 1250 shows "999+", and 999 shows "999".
        String pos = temp.getRank()>999?"999+":String.valueOf(temp.getRank());
        holder.userPos.setText(pos);
        holder.userNome.setText(temp.getNome());
        // Only the current user's row gets the button and anchor colours; other rows get the
        // background and card colours. Both branches set text colour and tint, so a recycled row
        // never keeps the highlight.
        if(!temp.getId().equals(userId)){
            holder.userPos.setTextColor(context.getResources().getColor(R.color.PrimaryBackground));
            holder.userPos.getBackground().setTint(context.getResources().getColor(R.color.PrimaryCardBackground));
        }else{
            holder.userPos.setTextColor(context.getResources().getColor(R.color.PrimaryButtonText));
            holder.userPos.getBackground().setTint(context.getResources().getColor(R.color.PrimaryAnchor));
        }
        // A null subtitle falls back to the torcedor string resource.
        if(temp.getSubtitle()!=null){
            holder.userNivel.setText(temp.getSubtitle());
        }else{
            holder.userNivel.setText(context.getResources().getString(R.string.torcedor));
        }
        holder.userPontos.setText(String.valueOf(temp.getScore()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView userPos,userNome,userNivel,userPontos;
        ImageView userImage;
        public ViewHolder(View itemView) {
            super(itemView);
            userPos = itemView.findViewById(R.id.txt_pos);
            userImage = itemView.findViewById(R.id.img_photo);
            userNome = itemView.findViewById(R.id.txt_nome);
            userNivel = itemView.findViewById(R.id.txt_nivel);
            userPontos = itemView.findViewById(R.id.txt_pontos);
        }
    }
}
