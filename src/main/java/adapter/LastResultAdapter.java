/*
 * Binds past match results: both club crests, a formatted date, a description, both goal counts,
 * an optional penalty score and a colour bar for each side. The row layout is whatever resource id
 * the caller passes, so that layout must contain every id the holder looks up. Tapping a row
 * reports the match id.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import data.PartidaData;

import io.gremio.app.R;

import java.util.List;

import utils.UTILS;

public class LastResultAdapter extends RecyclerView.Adapter<LastResultAdapter.ViewHolder> {
    public interface Listener{
        void onClick(int id);
    }
    Context context;
    List<PartidaData> data;
    /**
     * Layout resource id inflated for every row in onCreateViewHolder.
     */
    int resorce;
    Listener listener;

    public LastResultAdapter(Context context, List<PartidaData> data, int resorce, Listener listener) {
        this.context = context;
        this.data = data;
        this.resorce = resorce;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(resorce,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PartidaData temp = data.get(position);

        UTILS.getImageAt(context,temp.getClubeImg1(),holder.image1);
        UTILS.getImageAt(context,temp.getClubeImg2(),holder.image2);

        // This local named data hides the list field for the rest of the method; the list is not
        // needed after the entry is read.
        String data = UTILS.getFormattedDate(temp.getDataHora());
        holder.date.setText(data);

        holder.local.setText(temp.getDesc());
        holder.result1.setText(temp.getGolsClube1());
        holder.result2.setText(temp.getGolsClube2());
        // Only a non-null penC1 switches to penalty mode. The "x" label is hidden and the shootout
        // is shown in brackets, e.g. penC1 4 and penC2 3 give "(4 x 3)".
        if(temp.getPenC1()!=null){
            holder.versus.setVisibility(View.GONE);
            String empate = "("+temp.getPenC1()+" x "+temp.getPenC2()+")";
            holder.penalts.setText(empate);
            holder.penalts.setVisibility(View.VISIBLE);
        }else{
            holder.versus.setVisibility(View.VISIBLE);
            holder.penalts.setVisibility(View.GONE);
        }

        // A side's bar shows only when its colour string is non-null and non-empty, parsed by
        // UTILS.parseColorByString. INVISIBLE instead of GONE keeps the bar's space in the layout.
        if(temp.getCor1()!=null){
            if(!temp.getCor1().isEmpty()){
                holder.winner1.setVisibility(View.VISIBLE);
                holder.winner1.setBackgroundColor(UTILS.parseColorByString(temp.getCor1()));
            }else{
                holder.winner1.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.winner1.setVisibility(View.INVISIBLE);
        }
        if(temp.getCor2()!=null){
            if(!temp.getCor2().isEmpty()){
                holder.winner2.setVisibility(View.VISIBLE);
                holder.winner2.setBackgroundColor(UTILS.parseColorByString(temp.getCor2()));
            }else{
                holder.winner2.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.winner2.setVisibility(View.INVISIBLE);
        }

        holder.view.setOnClickListener(v ->{
            // A null listener is allowed; taps then do nothing.
            if(listener!=null)
                listener.onClick(temp.getId());
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        FrameLayout winner1,winner2;
        TextView date,local,result1,result2,versus,penalts;
        ImageView image1,image2;
        View view;
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            image1 = itemView.findViewById(R.id.img_time_1);
            image2 = itemView.findViewById(R.id.img_time_2);
            date = itemView.findViewById(R.id.txt_date_match);
            local = itemView.findViewById(R.id.txt_local_match);
            result1 = itemView.findViewById(R.id.txt_result_1);
            result2 = itemView.findViewById(R.id.txt_result_2);
            versus = itemView.findViewById(R.id.txt_versus);
            penalts = itemView.findViewById(R.id.txt_empate);
            winner1 = itemView.findViewById(R.id.frame_winner_1);
            winner2 = itemView.findViewById(R.id.frame_winner_2);
        }
    }
}
