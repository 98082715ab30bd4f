/*
 * Builds a ViewPager where each page is one group of matches (PartidasData), stacked as cards in a
 * vertical container. instantiateItem inflates the page, fills one card per PartidaData and adds
 * the page to the pager. destroyItem later removes that same view, and isViewFromObject matches
 * pages by identity. The buy and check-in buttons call the Listener when one is set. Otherwise the
 * buy button opens the match's purchase link and the check-in button starts LojaTimeActivity.
 */
package adapter;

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
import data.PartidasData;

import io.gremio.app.LojaTimeActivity;
import io.gremio.app.R;

import java.util.List;

import utils.UTILS;

public class NextGamesPageAdapter extends PagerAdapter {

    public interface Listener{
        void OnPurchase(PartidaData partida);
        void OnCheckIn();
    }


    Context context;
    List<PartidasData> data;

    /**
     * When true, the match time is not written into the card.
     */
    boolean hide;

    Listener listener;

    int gameFocusID;

    public NextGamesPageAdapter (Context context, List<PartidasData> data, boolean hide, int gameFocusID, Listener listener) {
        this.context = context;
        this.data = data;
        this.hide = hide;
        this.listener = listener;
        this.gameFocusID = gameFocusID;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, because the pager page is added explicitly at the end of
        // this method.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_simple_linear_list, container, false);

        LinearLayout linear = view.findViewById(R.id.linear_childs);

        // Pages are rebuilt from scratch on each instantiation, and every match in the group gets
        // its own freshly inflated card.
        for(PartidaData current: data.get(position).getPartidas()) {

            View gameView = LayoutInflater.from(context).inflate(R.layout.include_agenda_jogos_full, container, false);

            ViewHolder holder = new ViewHolder(gameView);

            UTILS.getImageAt(context, current.getClubeImg1(), holder.image1);
            UTILS.getImageAt(context, current.getClubeImg2(), holder.image2);

            // When hide is set, the time view keeps whatever text the layout gives it.
            if (!hide)
                holder.timer.setText(UTILS.formatHourFromDBEvent(current.getDataHora()));
            holder.local.setText(current.getEstadio());

            // The title is set only when present, so a null title leaves the layout's default
            // text.
            if(current.getTitle() != null)
                holder.txtCampeonato.setText(current.getTitle());

            // The header row is made visible only for a non-empty header; otherwise its visibility
            // stays as inflated.
            if(current.getHeader() != null && !current.getHeader().isEmpty()){
                holder.tipoPartida.setVisibility(View.VISIBLE);
                holder.txtTipoPartida.setText(current.getHeader());
            }

            // Read into a local so the click lambda can open it later.
            String linkCompra = current.getLinkCompra();
            if (current.getLinkCompra() != null && !current.getLinkCompra().isEmpty()) {
                holder.comprar.setVisibility(View.VISIBLE);
                // A set listener takes precedence; without one, the link is opened with an
                // ACTION_VIEW intent.
                holder.comprar.setOnClickListener((v) -> {
                    if (listener != null) {
                        listener.OnPurchase(current);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(linkCompra));
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.comprar.setVisibility(View.GONE);
            }

            // Shown only for matches that allow check-in; otherwise the button is removed from the
            // layout with GONE.
            if (current.isPermiteCheckIn()) {
                holder.checkIn.setVisibility(View.VISIBLE);

                holder.checkIn.setOnClickListener((v) -> {
                    if (listener != null) {
                        listener.OnCheckIn();
                    } else {
                        Intent intent = new Intent(context, LojaTimeActivity.class);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.checkIn.setVisibility(View.GONE);
            }

            // Adds one channel logo per URL to the "where to watch" row, in list order.
            if (current.getChannels() != null && current.getChannels().size() > 0) {
                for (String url : current.getChannels()) {
                    addTransmistion(holder.tvs, url);
                }
            }

            linear.addView(gameView);
        }

        // The page must be in the container before it is returned, since isViewFromObject compares
        // the returned object with the child view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the exact view that instantiateItem returned for this page.
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Creates a logo image with 10 px left padding. Adjusting view bounds keeps the image's aspect
     * ratio.
     */
    void addTransmistion(LinearLayout container, String url){
        ImageView item = new ImageView(context);
        item.setPadding(10, 0, 0, 0);
        item.setAdjustViewBounds(true);

        UTILS.getImageAt(context, url, item);
        container.addView(item);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Plain lookup holder; one is created per card and is not recycled.
     */
    static class ViewHolder {
        public View tipoPartida;
        public TextView txtTipoPartida;
        public ImageView imgTipoPartida;
        public TextView txtCampeonato;
        public ImageView image1;
        public ImageView image2;
        public TextView timer;
        public TextView local;
        public LinearLayout tvs;
        public Button comprar;
        public Button checkIn;

        public ViewHolder(View v) {
            tipoPartida = v.findViewById(R.id.view_ag_tipo);
            txtTipoPartida = v.findViewById(R.id.txt_age_tipo);
            imgTipoPartida = v.findViewById(R.id.img_age_tipo);
            txtCampeonato = v.findViewById(R.id.txt_tipo_jogo);
            image1 = v.findViewById(R.id.img_time_1);
            image2 = v.findViewById(R.id.img_time_2);
            timer = v.findViewById(R.id.txt_jogo_time);
            local = v.findViewById(R.id.txt_jogo_local);
            tvs = v.findViewById(R.id.view_where_watch);
            comprar = v.findViewById(R.id.btn_comprar);
            checkIn = v.findViewById(R.id.btn_check_in);
        }
    }
}
