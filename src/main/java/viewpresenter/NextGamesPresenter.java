/*
 * Shows upcoming matches in a tabbed pager and attaches it to the given container. The constructor
 * stores its inputs and calls initView, which inflates, caches the views, binds, and replaces the
 * container's contents. The cache flag makes the tabs show "--/--" instead of dates. With no
 * matches a single placeholder page is shown and the full-agenda button is hidden. Otherwise that
 * button swaps in AgendaFragment through the fragment view model.
 */
package viewpresenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import data.PartidaData;

import fragments.AgendaFragment;

import io.gremio.app.MainActivity;
import io.gremio.app.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import pager.NextGamePageAdapter;

import utils.AsyncOperation;
import utils.UTILS;

import galvinex.fragment.FragmentHolderViewModel;

public class NextGamesPresenter extends MainViewPresenter {

    ViewHolder mHolder;
    List<PartidaData> dataModel;
    FragmentHolderViewModel mfragmentViewModel;
    Integer hide;

    public NextGamesPresenter(Activity context, int layout, FragmentHolderViewModel mfragmentViewModel, ViewGroup viewHolder, List<PartidaData> dataModel, Integer hide) {
        this.context = context;
        this.viewHolder = viewHolder;
        this.dataModel = dataModel;
        this.mfragmentViewModel = mfragmentViewModel;
        this.hide = hide;
        initView(layout, viewHolder);
    }

    @Override
    protected View initView(int layout, ViewGroup viewHolder) {
        View v = super.initView(layout, viewHolder);
        this.mHolder = new ViewHolder(v);

        initValues(this.dataModel, this.hide);

        viewHolder.removeAllViews();
        viewHolder.addView(v);
        return v;
    }

    void initValues(List<PartidaData> dataModel, Integer hide) {
        // Checking null first avoids a NullPointerException when the Integer is unboxed. Only a
        // value of 1 sets cache, so null or 0 leaves it false.
        boolean cache = hide != null && hide == 1;
        // A null list becomes an empty local list, so the placeholder branch below handles it. The
        // field itself is left unchanged.
        if (dataModel == null) dataModel = new ArrayList<>();

        // placeholder entry when there are no upcoming games
        if (dataModel.size() <= 0) {
            cache = true;
            PartidaData partida = new PartidaData();
            partida.setClube1("");
            partida.setClube2("");
            partida.setTitle(context.getResources().getString(R.string.data_do_proximo_jogo));
            partida.setGames(false);
            dataModel.add(partida);
        }

        // Check-in does nothing. Purchase opens the match's purchase link externally, then fires
        // an async call with the match id.
        NextGamePageAdapter adapter = new NextGamePageAdapter(context, dataModel, cache, new NextGamePageAdapter.Listener() {
            @Override
            public void OnCheckIn() { }

            @Override
            public void OnPurchase(PartidaData dataModel) {
                String url = dataModel.getLinkCompra();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                context.startActivity(i);

                AsyncOperation op = new AsyncOperation(context, 6, 999, MainActivity.emptyAsync, 145, dataModel.getId());
                op.execute(new Hashtable[0]);
            }
        });

        // The TabLayout takes its tabs from the pager's adapter. The labels set below overwrite
        // the default tab titles.
        mHolder.nextGamesTab.setupWithViewPager(mHolder.nextGamesPager);
        mHolder.nextGamesPager.setAdapter(adapter);

        // Only the first entry's isGames flag chooses the branch. Because of the placeholder step,
        // the list holds at least one entry here.
        if (dataModel.get(0).isGames()) {
            // At most the first four tabs get labels. Each label is "--/--" under cache, or
            // otherwise the result of UTILS.isToday applied to the match's database date after
            // formatting.
            if(!dataModel.isEmpty()) mHolder.nextGamesTab.getTabAt(0).setText(cache ? "--/--" : UTILS.isToday(context, UTILS.formatDateFromDB(dataModel.get(0).getDataHora())));
            if (dataModel.size() >= 2)
                mHolder.nextGamesTab.getTabAt(1).setText(cache ? "--/--" : UTILS.isToday(context, UTILS.formatDateFromDB(dataModel.get(1).getDataHora())));
            if (dataModel.size() >= 3)
                mHolder.nextGamesTab.getTabAt(2).setText(cache ? "--/--" : UTILS.isToday(context, UTILS.formatDateFromDB(dataModel.get(2).getDataHora())));
            if (dataModel.size() >= 4)
                mHolder.nextGamesTab.getTabAt(3).setText(cache ? "--/--" : UTILS.isToday(context, UTILS.formatDateFromDB(dataModel.get(3).getDataHora())));

            // On click: switch to AgendaFragment, fire the async call, then remove the
            // "prts_rserver" preference. An exception at any step is printed and skips the steps
            // after it.
            mHolder.agendaCompleta.setOnClickListener(view -> {
                try {
                    mfragmentViewModel.changeFragment(new AgendaFragment(), "AgendaFragment");

                    AsyncOperation op = new AsyncOperation(this.context, 6, 999, MainActivity.emptyAsync, 146);
                    op.execute(new Hashtable[0]);
                    MainActivity.prefs.removeValue("prts_rserver");

                } catch (Exception e) { e.printStackTrace(); }
            });
        } else {
            // With no real matches the button is hidden, and no click listener is set.
            mHolder.agendaCompleta.setVisibility(View.GONE);
        }
    }

    static class ViewHolder {
        TabLayout nextGamesTab;
        ViewPager nextGamesPager;
        View agendaCompleta;

        public ViewHolder(View v) {
            this.nextGamesTab = v.findViewById(R.id.tab_next_games);
            this.nextGamesPager = v.findViewById(R.id.pager_next_games);
            this.agendaCompleta = v.findViewById(R.id.btn_agenda_completa);
        }
    }
}
