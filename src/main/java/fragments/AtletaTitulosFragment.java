package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import data.AtletaData;
import data.TituloData;

import io.gremio.app.R;

import utils.UTILS;

public class AtletaTitulosFragment extends Fragment
{
    private AtletaData atletaData;
    private ViewHolder mHolder;

    public AtletaTitulosFragment()
    {
        // Required empty public constructor
    }

    public AtletaTitulosFragment(AtletaData atletaData)
    {
       this.atletaData = atletaData;
       // The system makes the fragment again through the no-argument constructor, with these
       // arguments.
       Bundle args = new Bundle();
       args.putString("atleta", new Gson().toJson(atletaData));
       setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_atleta_titulos, container, false);

        mHolder = new ViewHolder(view);

        // atletaData has to be set before the view is created, because initTitulos reads it
        // straight away. An instance made again by the system takes it from its arguments.
        if (atletaData == null)
            atletaData = new Gson().fromJson(requireArguments().getString("atleta"), AtletaData.class);
        initTitulos(atletaData);

        return view;
    }

    /**
     * Adds one row to the holder for each title. A null or empty title list leaves the holder as
     * the layout defines it. getImg() and getInfo() must not return null, since isEmpty is called
     * on both.
     */
    void initTitulos(AtletaData atleta)
    {
        if(atleta.getTitulos() != null && atleta.getTitulos().size() > 0)
            for(final TituloData titulo : atleta.getTitulos()) {
                // The holder is passed only so the row gets its layout params. With attachToRoot
                // false, the row is added by the addView call below.
                View layout_titulo = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_titulos_atletas, mHolder.titulosListHolder, false);

                ImageView imageView = layout_titulo.findViewById(R.id.titulo_img);
                TextView textView = layout_titulo.findViewById(R.id.titulo_txt);

                // An empty image path skips loading, so the row keeps whatever image the layout
                // declares.
                if (!titulo.getImg().isEmpty()) {
                    UTILS.getImageAt(getActivity(), titulo.getImg(), imageView);
                }

                // With empty info, the text view keeps its layout default instead of being set to
                // an empty string.
                if (!titulo.getInfo().isEmpty())
                    textView.setText(titulo.getInfo());

                mHolder.titulosListHolder.addView(layout_titulo);
            }
    }

    static class ViewHolder
    {
        LinearLayout titulosListHolder;

        public ViewHolder(View view)
        {
            titulosListHolder = view.findViewById(R.id.holder_titulos);
        }
    }
}
