/*
 * Binds quiz category entries to list rows showing a title, an image and a "correct/total"
 * subtitle built from each entry. The list passed to the constructor is stored as is, so
 * addCategoria and changeCategoria change the caller's list in place and then refresh every row.
 * Binding the final row calls OnLastItem so the caller can load more entries. A row tap sends the
 * entry's fields, a reply flag and the parity of the row's position to OnClick.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import data.QuizCategoriaData;

import io.gremio.app.R;

import java.util.List;

import utils.UTILS;

public class AdapterQuizCategoria extends RecyclerView.Adapter<AdapterQuizCategoria.ViewHolder> {
    Context context;
    List<QuizCategoriaData> data;
    Listener listener;

    public void addCategoria(List<QuizCategoriaData> categorias){
        data.addAll(categorias);
        notifyDataSetChanged();
    }
    public void changeCategoria(List<QuizCategoriaData> categorias){
        // removeAll with the list itself as argument empties it in place, so the caller's list is
        // cleared as well before the new categories are copied in.
        data.removeAll(data);
        data.addAll(categorias);
        notifyDataSetChanged();
    }

    public interface Listener{
        void OnLastItem();
        void OnClick(int id, String name, String description, String max, String corretas, String img, int posicao, boolean reply);
    }
    public AdapterQuizCategoria(Context context, List<QuizCategoriaData> data, Listener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_quiz_categoria,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Any bind of the last position calls OnLastItem, e.g. position 9 of 10 entries, and it
        // does so again each time that row is rebound.
        if(position>=data.size()-1){
            Log.d("Async","Last Item");
            listener.OnLastItem();
        }

        QuizCategoriaData temp = data.get(position);
        holder.tittle.setText(temp.getTitulo());
        UTILS.getImageAt(context,temp.getImg(),holder.image);
        String corretas = "0";
        int par = (position % 2);
        if(temp.getCorretas()!=null){
            corretas = temp.getCorretas();
        }
        // getQuantidade must hold two integers joined by "/"; for "5/8" the subtitle becomes "3/5"
        // when corretas is "3", or "0/5" when it is null. A value without "/" throws when index 1
        // is read, and non-numeric parts throw NumberFormatException.
        String totalReq[] = temp.getQuantidade().split("/");
        corretas+="/"+Integer.parseInt(totalReq[0]);
        holder.subTittle.setText(corretas);
        int qntd = Integer.parseInt(totalReq[0]);
        int totalRes = Integer.parseInt(totalReq[1]);
        String corretasFinal = "0";
        boolean reply = false;
        if(temp.getCorretas()!=null){
            corretasFinal = temp.getCorretas();
        }
        corretasFinal+="/"+qntd;
        // reply is true only when the first number is below the second: "5/8" gives true, "8/8"
        // gives false.
        if(qntd<totalRes){
            reply = true;
        }

        // division and rest parse the same string again: for "5/8", division is 5 and rest is 8 -
        // 5 = 3.
        int division = Integer.parseInt(temp.getQuantidade().substring(0,temp.getQuantidade().indexOf("/")).replaceAll("/",""));

        int rest = Integer.parseInt(temp.getQuantidade().substring(temp.getQuantidade().indexOf("/")).replaceAll("/","")) - division;

        // Every branch gives the foreground the same fixed colour and both texts the
        // PrimaryCardElements colour. Setting them on every bind keeps a recycled row from showing
        // an earlier entry's look.
        if(reply && rest > 0){
            if(temp.getImg().equals("")){
                holder.foreground.setBackgroundColor(Color.parseColor("#00A0E5"));
                holder.tittle.setTextColor(context.getResources().getColor(R.color.PrimaryCardElements));
                holder.subTittle.setTextColor(context.getResources().getColor(R.color.PrimaryCardElements));
            }else{
                holder.foreground.setBackgroundColor(Color.parseColor("#00A0E5"));
                UTILS.getImageAt(context,temp.getImg(),holder.image);
                holder.tittle.setTextColor(context.getResources().getColor(R.color.PrimaryCardElements));
                holder.subTittle.setTextColor(context.getResources().getColor(R.color.PrimaryCardElements));
            }
        }else{
            holder.foreground.setBackgroundColor(Color.parseColor("#00A0E5"));
            UTILS.getImageAt(context,temp.getImg(),holder.image);
            holder.tittle.setTextColor(context.getResources().getColor(R.color.PrimaryCardElements));
            holder.subTittle.setTextColor(context.getResources().getColor(R.color.PrimaryCardElements));
        }

        // The divider is hidden only under the last row. Both cases are set because recycled
        // holders keep their earlier visibility.
        if(position==data.size()-1){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }

        // reply and corretasFinal are reassigned above, so effectively final copies are needed for
        // the lambda to capture them.
        String finalCorretasFinal = corretasFinal;
        boolean finalReply = reply;
        holder.view.setOnClickListener(v->{
            // max receives the raw quantity string, and corretas receives the "correct/first
            // number" text. posicao receives position % 2 (0 for even rows, 1 for odd), not the
            // position itself.
            listener.OnClick(temp.getId(),temp.getTitulo(),temp.getDescricao(),temp.getQuantidade(),finalCorretasFinal,temp.getImg(), par, finalReply);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's child views once per inflated layout; view is the whole row and serves as
     * the click target.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tittle,subTittle;
        ImageView image,foreground;
        LinearLayout divider;
        View view;
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            image = itemView.findViewById(R.id.img_background);
            foreground = itemView.findViewById(R.id.color_background);
            tittle = itemView.findViewById(R.id.txt_titulo);
            subTittle = itemView.findViewById(R.id.txt_description);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
