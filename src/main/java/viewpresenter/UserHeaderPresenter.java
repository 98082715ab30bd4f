/*
 * Fills a profile header with the user's avatar, name, coin count, level text and notification
 * badge, and routes taps on the avatar, notification icon and coin area to a Listener. The
 * constructor stores the model and listener and calls initView, which binds a ViewHolder, runs
 * initValues and replaces the container's children with the new view.
 */
package viewpresenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.bumptech.glide.request.RequestOptions;

import io.gremio.app.R;

import models.user.UserModel;

import utils.UTILS;

public class UserHeaderPresenter extends MainViewPresenter {

    ViewHolder mHolder;
    UserModel dataModel;
    Listener listener;

    public UserHeaderPresenter(Activity context, @LayoutRes int layoutID, ViewGroup viewGroup, UserModel data, Listener listener) {
        this.context = context;
        this.viewHolder = viewGroup;
        this.dataModel = data;
        this.listener = listener;
        // dataModel and listener must be set before initView, because initValues reads the model
        // at once. The listener is read only when a tap happens, so a null listener fails on the
        // first click rather than here.
        initView(layoutID, this.viewHolder);
    }

    @Override
    protected View initView(int layoutID, ViewGroup viewGroup) {
        View view = super.initView(layoutID, viewGroup);
        mHolder = new ViewHolder(view);
        initValues(dataModel);
        viewGroup.removeAllViews();
        viewGroup.addView(view);
        return view;
    }

    void initValues (UserModel data) {
        // The same placeholder drawable serves both while loading and on error, and circleCrop
        // shapes the avatar into a circle.
        UTILS.getImageAt(context, data.getImg(), mHolder.imagePerfil,
                new RequestOptions()
                        .circleCrop()
                        .placeholder(R.drawable.ic_placeholderuser)
                        .error(R.drawable.ic_placeholderuser));

        mHolder.nomePerfil.setText(data.getNome());
        int moedas = data.getMoedasParce();
        mHolder.moedas.setText(String.valueOf(moedas));
        // R.string.moeda is used for any count up to 1, including 0 and negatives; R.string.moedas
        // is used from 2 up.
        if (moedas <= 1) {
            mHolder.moedasDes.setText(context.getResources().getString(R.string.moeda));
        } else {
            mHolder.moedasDes.setText(context.getResources().getString(R.string.moedas));
        }

        // The badge appears only for a positive count, so 3 shows "3". Zero or less hides it with
        // GONE so it takes no space.
        if (data.getNotifications() > 0) {
            mHolder.notificationCount.setVisibility(View.VISIBLE);
            mHolder.notificationCount.setText(String.valueOf(data.getNotifications()));
        } else {
            mHolder.notificationCount.setVisibility(View.GONE);
        }
        // The level text comes from UTILS.generateLevel, which receives the whole model rather
        // than a single field.
        mHolder.nivel.setText(UTILS.generateLevel(data,context));

        // Each of the three click listeners only forwards to the matching Listener method; the
        // presenter holds no navigation logic of its own.
        mHolder.imagePerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnPerfilClick();
            }
        });

        mHolder.notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnNotificationClick();
            }
        });

        mHolder.ll_coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnCoinClick();
            }
        });
    }

    /**
     * Holds the header widgets, looked up once from the inflated view, so initValues can bind them
     * without repeated lookups.
     */
    static class ViewHolder {

        ImageView imagePerfil;
        TextView nomePerfil;
        TextView nivel;
        TextView moedas;
        TextView notificationCount;
        ImageView notification;
        LinearLayout ll_coin;
        TextView moedasDes;

        public ViewHolder(View view){
            imagePerfil = view.findViewById(R.id.user_image_menu);
            nomePerfil = view.findViewById(R.id.menu_txt_user);
            nivel = view.findViewById(R.id.menu_txt_nivel);
            moedas = view.findViewById(R.id.txt_moedas);
            moedasDes = view.findViewById(R.id.txt_moedas_des);
            notificationCount = view.findViewById(R.id.txt_notification);
            notification = view.findViewById(R.id.notification);
            ll_coin = view.findViewById(R.id.ll_coins);
        }
    }

    /**
     * Implemented by the hosting screen; each method matches one tappable area of the header.
     */
    public interface Listener {
        void OnPerfilClick();
        void OnNotificationClick();
        void OnCoinClick();
    }

}
