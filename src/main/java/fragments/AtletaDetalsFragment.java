package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import data.AtletaData;

import io.gremio.app.R;

/**
 * Shows an athlete's summary figures. Goalkeepers get their own labels, numbers and icon in the
 * same two slots.
 */
public class AtletaDetalsFragment extends Fragment {

    static class ViewHolder {
        TextView txtGols, txtGolsHeader, txtGolsBottom,
                txtAssistencias, txtAssistenciasHeader, txtAssistenciasBottom,
                txtEstreia;
        ImageView imgDinamic;

        public ViewHolder(View v) {

            imgDinamic = v.findViewById(R.id.img_atleta_dinamic);

            txtGols = v.findViewById(R.id.txt_gols_casa);
            txtGolsHeader = v.findViewById(R.id.gols_header);
            txtGolsBottom = v.findViewById(R.id.gols_bottom);

            txtAssistencias = v.findViewById(R.id.txt_assistencias);
            txtAssistenciasHeader = v.findViewById(R.id.assistencia_header);
            txtAssistenciasBottom = v.findViewById(R.id.assistencia_botoom);

            txtEstreia = v.findViewById(R.id.txt_estreia);
        }
    }

    ViewHolder mHolder;
    AtletaData atleta;

    public AtletaDetalsFragment() {
    }

    public AtletaDetalsFragment(AtletaData atleta) {
        this.atleta = atleta;
        // The system makes the fragment again through the no-argument constructor, with these
        // arguments.
        Bundle args = new Bundle();
        args.putString("atleta", new Gson().toJson(atleta));
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_atleta_detals, container, false);
        mHolder = new ViewHolder(view);
        if (atleta == null && getArguments() != null)
            atleta = new Gson().fromJson(getArguments().getString("atleta"), AtletaData.class);
        initAtleta();
        return view;
    }

    void initAtleta() {
        // Any exception, including one from a null atleta when the no-argument constructor is
        // used without arguments, is printed, and any views not yet set keep their inflated
        // content.
        try {
            // For goalkeepers both slots are relabelled and filled with goals conceded and games.
            // Otherwise the layout's own labels stay and the slots show goals and games.
            if(atleta.isHasGoleiro()){
                mHolder.txtGolsHeader.setText(getResources().getString(R.string.gols_sofridos));
                mHolder.txtGolsBottom.setText(getResources().getString(R.string.pelo_clube));
                mHolder.txtGols.setText(String.valueOf(atleta.getGolsSofridos()));

                mHolder.txtAssistenciasHeader.setText(getResources().getString(R.string.jogos));
                mHolder.txtAssistenciasBottom.setText(getResources().getString(R.string.como_titular));
                mHolder.txtAssistencias.setText(String.valueOf(atleta.getJogos()));

                // A null theme resolves the drawable without theme attributes.
                mHolder.imgDinamic.setImageDrawable(getResources().getDrawable(R.drawable.ic_glove, null));
            } else {
                mHolder.txtGols.setText(String.valueOf(atleta.getGols()));
                mHolder.txtAssistencias.setText(String.valueOf(atleta.getJogos()));
            }

            // Debut text is set only when present; otherwise the layout's default text remains.
            if(atleta.getEstreia() != null && !atleta.getEstreia().isEmpty()){
                mHolder.txtEstreia.setText(atleta.getEstreia());
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
