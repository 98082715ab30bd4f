/*
 * Shows poll cards in a RecyclerView, each with a group title, question, background image and one
 * result row per answer. For each card the total vote count is summed first and then used as the
 * maximum of every answer's progress bar and as the base of its percentage. There is no Listener,
 * so the cards are display only.
 */
package adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import data.QuizData;
import data.RespostasData;

import io.gremio.app.R;

import java.text.DecimalFormat;
import java.util.List;

import utils.UTILS;

public class QuizAdapter extends RecyclerView.Adapter<QuizAdapter.ViewHolder> {

    Context context;
    List<QuizData> data;

    public QuizAdapter(Context context, List<QuizData> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_card_pesquisa_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final QuizData current = data.get(position);

        holder.txtTitle.setText(current.getGrupo());
        holder.txtDescription.setText(current.getPergunta());

        UTILS.getImageAt(context, current.getImg(), holder.background);

        // Total votes across all answers of this poll; the first loop fills it before any row is
        // built.
        int max = 0;
        // Holders are recycled, so rows from the previously bound poll must be cleared before rows
        // are added.
        holder.viewResults.removeAllViews();

        for(RespostasData respostas : current.getRespostas()){
            max += respostas.getQtd();
        }

        // One row per answer, in list order.
        for(RespostasData respostas : current.getRespostas()){

            View view = LayoutInflater.from(context).inflate(R.layout.adapter_answer, null, false);

            ProgressBar progressBar = view.findViewById(R.id.progress_answer);
            TextView txtAnswer = view.findViewById(R.id.txt_answer);
            TextView txtPorc = view.findViewById(R.id.txt_porc);

            txtAnswer.setText(respostas.getResposta());

            progressBar.setVisibility(View.VISIBLE);
            // With 12 total votes and 3 for this answer, the bar is filled to a quarter.
            progressBar.setMax(max);
            progressBar.setProgress(respostas.getQtd());


            // With no answers at all the share is 0 instead of NaN
            float porc = max > 0 ? ((float)respostas.getQtd() / max) * 100 : 0;

            // Prints at most two decimals and drops trailing zeros, so 3 of 7 votes gives "42.86%"
            // and 3 of 12 gives "25%".
            DecimalFormat df = new DecimalFormat("##.##");
            String porcentagem = df.format(porc)+"%";

            Log.d("Home", "quant: "+ respostas.getQtd() + " max: "+max+ "porc"+ Math.round(porc)+"%");

            txtPorc.setVisibility(View.VISIBLE);
            txtPorc.setText(porcentagem);

            holder.viewResults.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView background, foreground;
        TextView txtTitle, txtDescription;
        LinearLayout viewResults;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.img_pesquisa_back);
            foreground = itemView.findViewById(R.id.img_foreground);
            txtTitle = itemView.findViewById(R.id.txt_nome_quiz);
            txtDescription = itemView.findViewById(R.id.txt_description_quiz);
            viewResults = itemView.findViewById(R.id.view_results_quiz);
        }
    }
}
