/*
 * Builds one match card per PartidaData entry for a pager: club crests, time, stadium, competition
 * title, an optional header, purchase and check-in buttons, and the channels showing the game.
 * Each page inflates a fresh layout and wraps it in a ViewHolder that looks up its views once, so
 * visibility changes never carry over between items. Button taps go to the Listener when one is
 * given; otherwise the adapter starts the target screen itself.
 */
package pager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import data.PartidaData;

import informations.UserInformation;

import io.gremio.app.LojaTimeActivity;
import io.gremio.app.R;

import java.util.List;

import utils.UTILS;

public class NextGamePageAdapter extends PagerAdapter {
    Context context;
    List<PartidaData> data;
    /**
     * When true, the match time is never written, leaving the time view as the layout defines it.
     */
    boolean hide;
    Listener listener;

    public NextGamePageAdapter(Context context, List<PartidaData> data, boolean hide, Listener listener) {
        this.context = context;
        this.data = data;
        this.hide = hide;
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_agenda_jogos, container, false);
        final ViewHolder holder = new ViewHolder(view);
        PartidaData item = data.get(position);
        UTILS.getImageAt(context, item.getClubeImg1(), holder.image1);
        UTILS.getImageAt(context, item.getClubeImg2(), holder.image2);

        if (!hide)
            holder.timer.setText(UTILS.formatHourFromDBEvent(item.getDataHora()));

        holder.local.setText(item.getEstadio());
        // Title and header are written only when present; otherwise the layout's own text and
        // visibility remain.
        if (item.getTitle() != null) {
            holder.txtCampeonato.setText(item.getTitle());
        }
        if (item.getHeader() != null && !item.getHeader().isEmpty()) {
            holder.tipoPartida.setVisibility(View.VISIBLE);
            holder.txtTipoPartida.setText(item.getHeader());

        }

        // The purchase button shows for a non-empty link. Without a listener, the link opens
        // through ACTION_VIEW. No FLAG_ACTIVITY_NEW_TASK is set, so context needs to be an
        // Activity.
        if (item.getLinkCompra()!=null && !item.getLinkCompra().isEmpty()) {
            holder.comprar.setVisibility(View.VISIBLE);
            holder.comprar.setOnClickListener(v -> {

                if (listener != null) {
                    listener.OnPurchase(item);
                } else {
                    String URL = item.getLinkCompra();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(URL));
                    context.startActivity(i);
                }
            });

        } else {
            // INVISIBLE keeps the button's space in the layout, while the check-in button below
            // uses GONE and collapses.
            holder.comprar.setVisibility(View.INVISIBLE);
        }
        if (item.isPermiteCheckIn()) {
            holder.checkIn.setVisibility(View.VISIBLE);
            holder.checkIn.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnCheckIn();
                } else {
                    // Without a listener, check-in opens LojaTimeActivity through an explicit
                    // intent started from context.
                    Intent intent = new Intent(context, LojaTimeActivity.class);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.checkIn.setVisibility(View.GONE);
        }
        // Channel logos are added only when UserInformation.getHide() is zero or less and the
        // match has at least one channel. Each channel path becomes one ImageView appended to the
        // tvs row in list order.
        if (UserInformation.getHide() <= 0)
            if (item.getChannels() != null)
                if (item.getChannels().size() > 0) {
                    for (String channel : item.getChannels()) {
                        addTransmistion(holder.tvs, channel);
                    }
                }

        container.addView(view);
        return view;
    }

    /**
     * Creates the logo view in code. The 10 px left padding spaces the logos apart, and
     * adjustViewBounds lets the view keep the loaded image's aspect ratio.
     */
    void addTransmistion(LinearLayout container, String path) {
        ImageView img = new ImageView(context);
        img.setPadding(10, 0, 0, 0);
        img.setAdjustViewBounds(true);
        UTILS.getImageAt(context, path, img);
        container.addView(img);
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * OnCheckIn carries no match, while OnPurchase receives the tapped match so the receiver can
     * read its purchase link.
     */
    public interface Listener {
        void OnCheckIn();

        void OnPurchase(PartidaData item);
    }

    /**
     * Not reused across pages: instantiateItem creates a new holder after each of its own
     * inflates.
     */
    static class ViewHolder {

        public TextView timer, local;
        public Button comprar, checkIn;
        public ImageView image1, image2;
        public TextView txtVs, txtCampeonato, txtTipoPartida;
        public ImageView imgTipoPartida;
        public LinearLayout tvs;
        public View tipoPartida;


        public ViewHolder(View view) {
            tipoPartida = view.findViewById(R.id.view_ag_tipo);
            txtTipoPartida = view.findViewById(R.id.txt_age_tipo);
            imgTipoPartida = view.findViewById(R.id.img_age_tipo);
            txtCampeonato = view.findViewById(R.id.txt_tipo_jogo);
            txtVs = view.findViewById(R.id.txt_versus);
            image1 = view.findViewById(R.id.img_time_1);
            image2 = view.findViewById(R.id.img_time_2);
            timer = view.findViewById(R.id.txt_jogo_time);
            local = view.findViewById(R.id.txt_jogo_local);
            tvs = view.findViewById(R.id.view_where_watch);
            comprar = view.findViewById(R.id.btn_comprar);
            checkIn = view.findViewById(R.id.btn_check_in);
        }
    }
}
