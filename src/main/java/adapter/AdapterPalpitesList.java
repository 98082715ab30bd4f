/*
 * Displays a paged list of the user's match predictions, one card per match with the competition,
 * round, both teams, scores, hits and coins. Binding the last row calls the Listener's OnLast, so
 * the host can fetch the next page and pass it to ChangeList. ChangeList appends to the same list
 * and redraws every row. A tap on a card goes to OnClick with that prediction.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import data.PalpiteData;

import io.gremio.app.R;

import java.util.List;

import utils.UTILS;

public class AdapterPalpitesList extends RecyclerView.Adapter<AdapterPalpitesList.ViewHolder> {

    Context context;
    List<PalpiteData> data;
    Listener listener;

    public AdapterPalpitesList(Context context, List<PalpiteData> data, Listener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    /**
     * Appends rather than replaces, so earlier pages stay. The list passed to the constructor is
     * the one that grows, so it must accept additions.
     */
    public void ChangeList(List<PalpiteData> newData) {
        this.data.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_palpites_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This fires every time the final row is bound, including rebinds after scrolling back, so
        // the host sees repeated calls while a page is loading.
        if (position == data.size() -1) {
            listener.OnLast();
        }

        PalpiteData palpite = data.get(position);
        // A null field leaves that view's text untouched.
        if (palpite.getCampeonato() != null) {
            holder.tittle.setText(palpite.getCampeonato());
        }
        if (palpite.getRodada() != null) {
            holder.rodada.setText(palpite.getRodada());
        }
        // A penalty score replaces the versus marker: values 4 and 3 show as "(4x3)", and with
        // only the first value present, just "(4)".
        if (palpite.getPenC1() != null) {
            holder.versus.setVisibility(View.GONE);
            holder.empate.setVisibility(View.VISIBLE);
            String empate = palpite.getPenC1();
            if (palpite.getPenC2() != null) {
                empate = empate + "x" + palpite.getPenC2();
            }
            holder.empate.setText("(" + empate + ")");
        }else{
            holder.versus.setVisibility(View.VISIBLE);
            holder.empate.setVisibility(View.GONE);
        }

        if (palpite.getTime1() != null) {
            holder.time1.setText(palpite.getTime1());
        }
        if (palpite.getTime1img() != null) {
            UTILS.getImageAt(context, palpite.getTime1img(), holder.imgTime1);
        }
        if (palpite.getGolsClube1() != null) {
            holder.gols1.setText(palpite.getGolsClube1());
        }

        if (palpite.getTime2() != null) {
            holder.time2.setText(palpite.getTime2());
        }
        if (palpite.getTime2img() != null) {
            UTILS.getImageAt(context, palpite.getTime2img(), holder.imgTime2);
        }
        if (palpite.getGolsClube2() != null) {
            holder.gols2.setText(palpite.getGolsClube2());
        }

        // A missing hit count shows as "0".
        if (palpite.getAcertos() != null) {
            holder.pontos.setText(palpite.getAcertos());
        }else{
            holder.pontos.setText("0");
        }

        // Coins get a plus sign except zero: 5 shows "+5", while 0 would read "+0" and is shown as
        // "0".
        if (palpite.getMoedas() != null) {
            String moedas = "+" + palpite.getMoedas();
            if (moedas.equals("+0")) {
                moedas = "0";
            }
            holder.moedas.setText(moedas);
        }else{
            holder.moedas.setText("0");
        }

        holder.itemView.setOnClickListener(v -> listener.OnClick(palpite));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tittle;
        TextView rodada;
        TextView pontos;
        TextView moedas;
        TextView empate;
        View versus;
        ImageView imgTime1;
        TextView time1;
        TextView gols1;
        ImageView imgTime2;
        TextView time2;
        TextView gols2;

        public ViewHolder(View view) {
            super(view);
            tittle = view.findViewById(R.id.txt_tittle);
            rodada = view.findViewById(R.id.txt_rodada);
            pontos = view.findViewById(R.id.txt_acertos);
            moedas = view.findViewById(R.id.txt_moedas);
            empate = view.findViewById(R.id.txt_empate);
            versus = view.findViewById(R.id.txt_versus);
            imgTime1 = view.findViewById(R.id.img_time_1);
            time1 = view.findViewById(R.id.txt_time_1);
            gols1 = view.findViewById(R.id.txt_result_1);
            imgTime2 = view.findViewById(R.id.img_time_2);
            time2 = view.findViewById(R.id.txt_time_2);
            gols2 = view.findViewById(R.id.txt_result_2);
        }
    }

    /**
     * OnLast reports that the end of the loaded list was bound; OnClick passes the tapped
     * prediction.
     */
    public interface Listener {
        void OnClick(PalpiteData data);
        void OnLast();
    }
}
