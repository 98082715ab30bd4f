/*
 * Builds a team screen from three activity-scoped view models: a tabbed pager of upcoming games, a
 * horizontal list of recent results, and a squad laid out as one horizontal row per position
 * inside a horizontal scroll view. onCreateView must run before bindViewModel, because every
 * observer writes into the ViewHolder it creates. Each observer rebuilds its section from the
 * emitted data, except the squad, which is built only while its container is empty. Taps open a
 * browser, an activity or another fragment, and each tap also starts an AsyncOperation with a
 * numeric code and the tapped item's id.
 */
package fragments;

import adapter.LastResultAdapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;

import data.ElencoData;
import data.ElencoPosData;
import data.ElencosData;
import data.PartidaData;

import io.gremio.app.MainActivity;
import io.gremio.app.MatchHistoryActivity;
import io.gremio.app.PerfilAtletaActivity;
import io.gremio.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import pager.NextGamePageAdapter;

import repository.elenco.ElencoRepository;
import repository.lastgames.LastGamesRepository;
import repository.nextgames.NextGamesRepository;

import utils.AsyncOperation;
import utils.UTILS;

import galvinex.elenco.ElencoViewModel;
import galvinex.fragment.FragmentHolderViewModel;
import galvinex.lastgames.LastGamesViewModel;
import galvinex.nextgames.NextGamesViewModel;

public class TimeFragment extends MainFragment {
    /**
     * Position rows in the order initElenco added them, one per ElencosData. The squad tab
     * listener adds up their widths to find scroll offsets, so this list must match the children
     * of viewAtletas.
     */
    List<View> groups = new ArrayList<>();
    /**
     * Created in onCreateView. The observers and click handlers below dereference it, so they
     * depend on the view existing.
     */
    private ViewHolder mHolder;
    private NextGamesViewModel nextGamesViewModel;
    private LastGamesViewModel lastGamesViewModel;
    private ElencoViewModel elencoViewModel;
    private FragmentHolderViewModel mfragmentViewModel;

    public TimeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time, container, false);
        mHolder = new ViewHolder(view);
        return view;
    }

    @Override
    public void bindViewModel() {
        // Every view model comes from requireActivity(), so it is shared with other fragments of
        // the same activity. A new repository is set on it at each bind, and each observer uses
        // this fragment as its lifecycle owner.
        super.bindViewModel();
        NextGamesRepository nextGamesRepository = new NextGamesRepository(activity);
        nextGamesViewModel = new ViewModelProvider(requireActivity()).get(NextGamesViewModel.class);
        nextGamesViewModel.setmRepository(nextGamesRepository);
        nextGamesViewModel.nextGames().observe(this, res -> {
            initNextGames(res.getPartidaData(), res.getHide());
        });

        LastGamesRepository lastGamesRepository = new LastGamesRepository(activity);
        lastGamesViewModel = new ViewModelProvider(requireActivity()).get(LastGamesViewModel.class);
        lastGamesViewModel.setmRepository(lastGamesRepository);
        lastGamesViewModel.lastGames().observe(this, res -> {
            initLastResults(res);
        });


        ElencoRepository elencoRepository = new ElencoRepository(activity);
        elencoViewModel = new ViewModelProvider(requireActivity()).get(ElencoViewModel.class);
        elencoViewModel.setmRepository(elencoRepository);
        elencoViewModel.elenco().observe(this, res -> {
            // The squad is built only when the container has no rows. Later emissions are ignored
            // while rows exist, so changed squad data is not redrawn until the rows are gone.
            if (mHolder.viewAtletas.getChildCount() <= 0)
                adjustElencos(res.getElencoData(), res.getElencoPosDataList());
        });

        // Only the full-agenda button uses this, to swap in AgendaFragment.
        mfragmentViewModel = new ViewModelProvider(requireActivity()).get(FragmentHolderViewModel.class);
    }

    @Override
    public void unBindViewModel() {
        // Each removal has its own try block, so a failure on one, such as a NullPointerException
        // when bindViewModel never ran, does not stop the others from being removed.
        super.unBindViewModel();
        try {
            nextGamesViewModel.nextGames().removeObservers(this);
        } catch (Exception x) {
            x.printStackTrace();
        }
        try {
            lastGamesViewModel.lastGames().removeObservers(this);
        } catch (Exception x) {
            x.printStackTrace();
        }

        try {
            elencoViewModel.elenco().removeObservers(this);
        } catch (Exception x) {
            x.printStackTrace();
        }

    }

    @Override
    public void onReload() {
        super.onReload();
    }

    /**
     * A hideVal of exactly 1 hides the game details. A null or any other value shows them, unless
     * the list turns out empty, which forces hiding.
     */
    void initNextGames(List<PartidaData> nextgames, Integer hideVal) {
        boolean hide = false;
        if (hideVal != null) {
            hide = hideVal == 1;
        }

        // A null or empty list becomes a single placeholder page with blank clubs, the "date not
        // defined" title and games=false. The tab, pager and button code below then always has an
        // index 0 to read.
        if (nextgames == null) {
            nextgames = new ArrayList<>();
        }
        if (nextgames.size() <= 0) {
            PartidaData dados = new PartidaData();
            dados.setClube1("");
            dados.setClube2("");
            dados.setTitle(getResources().getString(R.string.data_proximo_jogo_ainda_nao_definida));
            dados.setGames(false);//esse tratamente eh para quando não tem proximos jogos nem partidas
            nextgames.add(dados);
            hide = true;
        }
        // A new adapter is built on every emission. Check-in does nothing here, and purchase opens
        // the game's purchase link in whatever app handles ACTION_VIEW.
        NextGamePageAdapter nextGamesAdapter = new NextGamePageAdapter(activity, nextgames,
                hide,
                new NextGamePageAdapter.Listener() {


                    @Override
                    public void OnCheckIn() {

                    }

                    @Override
                    public void OnPurchase(PartidaData dados) {
                        final String url = dados.getLinkCompra();
                        Intent browse = new Intent(Intent.ACTION_VIEW);
                        browse.setData(Uri.parse(url));
                        activity.startActivity(browse);
                        new AsyncOperation(activity, 6,
                                999,
                                MainActivity.emptyAsync,
                                65, dados.getId()).execute();

                    }
                });
        // The TabLayout fills its tabs from the pager adapter's pages. The getTabAt calls below
        // rely on those tabs existing.
        mHolder.nextGamesTab.setupWithViewPager(mHolder.nextGamesPager);
        mHolder.nextGamesPager.setAdapter(nextGamesAdapter);
        // Only the first entry is checked. A placeholder list goes to the else branch, which hides
        // the full-agenda button and never sets its click listener; real games show it again.
        if (nextgames.get(0).isGames()) {//esse tratamento eh para quando tem um proximo jogo ou alguma partida
            mHolder.agendaCompleta.setVisibility(View.VISIBLE);

            if (!nextgames.isEmpty()) {
                TabLayout.Tab tabCl1 = mHolder.nextGamesTab.getTabAt(0);
                // A hidden list labels the tab "--/--". Otherwise the label is the game's
                // date/time from the database, passed through UTILS.formatDateFromDB and then
                // UTILS.isToday.
                Objects.requireNonNull(tabCl1).setText(hide ? "--/--" : UTILS.isToday(activity, UTILS.formatDateFromDB(nextgames.get(0).getDataHora())));


            }
            if (nextgames.size() >= 2) {

                Objects.requireNonNull(mHolder.nextGamesTab.getTabAt(1)).setText(hide ? "--/--" : UTILS.isToday(activity, UTILS.formatDateFromDB(nextgames.get(1).getDataHora())));

            }
            if (nextgames.size() >= 3) {

                Objects.requireNonNull(mHolder.nextGamesTab.getTabAt(2)).setText(hide ? "--/--" : UTILS.isToday(activity, UTILS.formatDateFromDB(nextgames.get(2).getDataHora())));


            }
            if (nextgames.size() >= 4) {

                // Same result as the earlier tabs with the ternary inverted. Only the first four
                // tabs are relabelled, so a fifth or later game keeps the tab's existing text.
                Objects.requireNonNull(mHolder.nextGamesTab.getTabAt(3)).setText(!hide ? UTILS.isToday(activity, UTILS.formatDateFromDB(nextgames.get(3).getDataHora())) : "--/--");

            }

            // Swaps the visible fragment for a new AgendaFragment through the shared view model,
            // then starts the tracking operation.
            mHolder.agendaCompleta.setOnClickListener(v -> {


                AgendaFragment agendaFragment = new AgendaFragment();
                mfragmentViewModel.changeFragment(agendaFragment, "AgendaFragment");
                new AsyncOperation(activity, 6,
                        999,
                        MainActivity.emptyAsync, 66).execute();

            });
        } else {
            mHolder.agendaCompleta.setVisibility(View.GONE);

        }

    }

    /**
     * Called on every emission with a fresh adapter and a horizontal layout manager. A tap passes
     * the clicked item to MatchHistoryActivity under "id" and reuses the same value in the
     * AsyncOperation.
     */
    void initLastResults(List<PartidaData> lastResultsList) {

        LastResultAdapter lastResultsAdapter = new LastResultAdapter(activity,
                lastResultsList,
                R.layout.adapter_last_results, partida -> {
            Intent i = new Intent(getContext(), MatchHistoryActivity.class);
            i.putExtra("id", partida);
            startActivity(i);
            new AsyncOperation(activity, 6,
                    999, MainActivity.emptyAsync,
                    150, partida).execute();
        });
        mHolder.ultimosResultados.setAdapter(lastResultsAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        mHolder.ultimosResultados.setLayoutManager(mLayoutManager);


    }

    /**
     * Groups athletes by position. For each position, it scans the whole athlete list and keeps
     * those whose getPos equals the position id. Example: positions [1, 2] and athletes with pos
     * 1, 1, 3 give row 1 with two athletes, row 2 empty, and the pos-3 athlete in no row. A
     * position with no athletes still produces an empty row.
     */
    void adjustElencos(List<ElencoData> lista, List<ElencoPosData> posicoes) {

        List<ElencosData> dados = new ArrayList<>();

        for (int i = 0; i < posicoes.size(); i++) {

            ElencoPosData dadosPos = posicoes.get(i);

            List<ElencoData> temp = new ArrayList<>();
            for (ElencoData atleta : lista) {
                if (atleta.getPos() == dadosPos.getId()) {
                    temp.add(atleta);
                }
            }
            dados.add(new ElencosData(
                    posicoes.get(i).getId(),
                    posicoes.get(i).getNome(),
                    temp
            ));

        }

        initElenco(dados);
    }

    void initElenco(List<ElencosData> elencoLista) {

        // Sorted in place by ElencosData's natural ordering. That ordering decides the row order,
        // and so which row each squad tab scrolls to.
        Collections.sort(elencoLista);


        // Old rows are cleared from both the container and groups, so group indexes start again at
        // 0. groups is cleared even when a new view's container is empty.
        if (mHolder.viewAtletas.getChildCount() > 0) {
            mHolder.viewAtletas.removeAllViews();
        }
        groups.removeAll(groups);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // Item width is 48 whole hundredths of the screen width, with integer truncation. 1080 px
        // gives unit 10 and itemWidth 480, and so does 1099 px, so two items take just under the
        // screen width.
        int unit = width / 100;
        int itemWidth = unit * 48;


        for (ElencosData elenco : elencoLista) {
            LinearLayout group = new LinearLayout(activity);
            group.setOrientation(LinearLayout.HORIZONTAL);
            group.setGravity(Gravity.BOTTOM);
            // Each row reuses the container's own LayoutParams object.
            group.setLayoutParams(mHolder.viewAtletas.getLayoutParams());


            for (ElencoData atleta : elenco.getElenco()) {

                // Inflated against the row only to get layout params. attachToRoot is false, so
                // the item is added later with addView.
                View iHolderV = LayoutInflater.from(activity).inflate(R.layout.adapter_elenco_item_image, group, false);

                ImageView iHolder = iHolderV.findViewById(R.id.atleta_img);

                View iContainer = iHolderV.findViewById(R.id.atleta_back);


                // The player placeholder shows both while loading and on error. The image is
                // decoded as ARGB_8888 with rounded corners of radius 20.
                UTILS.getImageAt(activity, atleta.getImg(), iHolder, new RequestOptions()
                        .placeholder(R.drawable.player_placeholder)
                        .error(R.drawable.player_placeholder)
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .transforms(new RoundedCorners(20)));


                // The id is kept as a String and parsed with Integer.parseInt inside the click
                // handler. A non-numeric id would throw NumberFormatException only when tapped.
                String idAtleta = atleta.getId();

                iHolder.setOnClickListener(v -> {
                    Intent i = new Intent(activity, PerfilAtletaActivity.class);
                    i.putExtra("id", Integer.parseInt(idAtleta));
                    startActivity(i);
                    new AsyncOperation(activity, 6,
                            999, MainActivity.emptyAsync,
                            69, Integer.parseInt(idAtleta)).execute();
                });

                // The computed width is set on both the background container and the image.
                // requestLayout on the container makes the new width take effect.
                iContainer.getLayoutParams().width = itemWidth;

                iHolder.getLayoutParams().width = itemWidth;

                iContainer.requestLayout();

                group.addView(iHolderV);
            }

            groups.add(group);
            mHolder.viewAtletas.addView(group);
        }
        // Tab N scrolls to the sum of the widths of rows 0 to N-1. With rows 480 and 960 px wide,
        // tab 2 scrolls to 1440. Tabs after index 3 do nothing. getWidth is 0 before layout, so a
        // tab selected early scrolls to 0.
        mHolder.elencoTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                switch (tab.getPosition()) {

                    case 0:
                        mHolder.scrollElenco.setScrollX(0);

                        break;
                    case 1:

                        mHolder.scrollElenco.setScrollX(groups.get(0).getWidth());

                        break;
                    case 2:

                        mHolder.scrollElenco.setScrollX(groups.get(0).getWidth() + groups.get(1).getWidth());

                        break;

                    case 3:

                        mHolder.scrollElenco.setScrollX(groups.get(0).getWidth() + groups.get(1).getWidth() + groups.get(2).getWidth());

                        break;

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    /**
     * Looks up the screen's views once from the inflated layout. findViewById returns null for any
     * id that is absent.
     */
    static class ViewHolder {

        TabLayout nextGamesTab;
        ViewPager nextGamesPager;
        View agendaCompleta;
        RecyclerView ultimosResultados;
        HorizontalScrollView scrollElenco;
        LinearLayout viewAtletas;
        TabLayout elencoTab;
        View firtView;


        public ViewHolder(View view) {
            this.firtView = view.findViewById(R.id.firt_view);
            this.nextGamesTab = view.findViewById(R.id.tab_next_games);

            nextGamesPager = view.findViewById(R.id.pager_next_games);
            agendaCompleta = view.findViewById(R.id.btn_agenda_completa);

            ultimosResultados = view.findViewById(R.id.recycler_last_results);

            scrollElenco = view.findViewById(R.id.scroll_elenco);

            viewAtletas = view.findViewById(R.id.view_atletas);

            elencoTab = view.findViewById(R.id.tab_elenco);
        }
    }

}
