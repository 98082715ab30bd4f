/*
 * Lists the questions of one prediction with the user's answer, whether it was right, the coins
 * earned and, for wrong ones, the correct answer. Binding derives a correct flag from the certo
 * field. That flag then sets the answer colour and decides whether the correct-answer line is
 * shown.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import data.PalpiteDetailData;

import io.gremio.app.R;

import java.util.List;

public class AdapterPalpiteDetail extends RecyclerView.Adapter<AdapterPalpiteDetail.ViewHolder> {

    Context context;
    List<PalpiteDetailData> data;

    public AdapterPalpiteDetail(Context context, List<PalpiteDetailData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_palpite_detail, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PalpiteDetailData palpiteDetailData = data.get(position);
        boolean correto = false;
        String total = String.valueOf(data.size());
        // Questions are numbered from one: position 2 in a list of 5 reads "3/5".
        holder.perguntaNum.setText((position + 1) + "/" + total);

        // Only a certo value of exactly 1 counts as correct, and any other non-null value shows
        // the error icon. A null value leaves both icons as they were and the flag false.
        if (palpiteDetailData.getCerto() != null) {
            if (palpiteDetailData.getCerto() == 1) {
                correto = true;

                holder.correto.setVisibility(View.VISIBLE);
                holder.incorreto.setVisibility(View.GONE);
            }else{
                correto = false;
                holder.incorreto.setVisibility(View.VISIBLE);
                holder.correto.setVisibility(View.GONE);
            }
        }

        // Positive coins get a plus sign, so 3 becomes "+3"; zero, negative and missing values all
        // show "0".
        if (palpiteDetailData.getMoedas() != null) {
            String moedas = "+" + palpiteDetailData.getMoedas();
            if (palpiteDetailData.getMoedas() <= 0) {
                moedas = "0";
            }
            holder.moedas.setText(moedas);
        }else {
            holder.moedas.setText("0");
        }
        if (palpiteDetailData.getPergunta() != null) {
            holder.pergunta.setText(palpiteDetailData.getPergunta());
        }
        // Two-part answers are joined with x, so parts 2 and 1 show as "2x1". When the second part
        // is missing, the first is shown alone.
        if (palpiteDetailData.getRespostaUser1() != null) {
            String resposta = palpiteDetailData.getRespostaUser1();
            if (palpiteDetailData.getRespostaUser2() != null) {
                resposta = resposta + "x" + palpiteDetailData.getRespostaUser2();
            }
            holder.resposta.setText(resposta);
            // Right answers use PrimaryAnchor and all others use MutedText.
            holder.resposta.setTextColor(context.getResources().getColor(correto ? R.color.PrimaryAnchor : R.color.MutedText));
        }
        // For wrong or unmarked questions, the correct answer is appended to the resposta_correta
        // label. If that answer is missing, the line's visibility is left as it was.
        if (!correto) {
            if (palpiteDetailData.getRespostaCorreta1() != null) {
                String respostaCorreta = palpiteDetailData.getRespostaCorreta1();
                if (palpiteDetailData.getRespostaCorreta2() != null) {
                    respostaCorreta = respostaCorreta + "x" + palpiteDetailData.getRespostaCorreta2();
                }
                holder.respostaCorreta.setText(context.getResources().getString(R.string.resposta_correta) + respostaCorreta);
                holder.respostaCorreta.setVisibility(View.VISIBLE);
            }
        }else{
            holder.respostaCorreta.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row views, found once when the layout is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView perguntaNum;
        TextView pergunta;
        TextView resposta;
        TextView respostaCorreta;
        TextView moedas;
        ImageView correto;
        ImageView incorreto;

        public ViewHolder(View itemView) {
            super(itemView);
            perguntaNum = itemView.findViewById(R.id.txt_pergunta_numero);
            pergunta = itemView.findViewById(R.id.txt_pergunta);
            resposta = itemView.findViewById(R.id.txt_resposta);
            respostaCorreta = itemView.findViewById(R.id.txt_resposta_correta);
            moedas = itemView.findViewById(R.id.txt_moedas);
            correto = itemView.findViewById(R.id.img_acerto);
            incorreto = itemView.findViewById(R.id.img_erro);
        }
    }
}
