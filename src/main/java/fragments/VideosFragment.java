/*
 * Shows a vertical list of video categories, led by a "recommended" row built from featured
 * videos. bindViewModel observes user data to record premium status and observes the videos view
 * model, requesting videos only on this instance's first bind. initVideos sorts the categories,
 * groups videos under them, stamps each video with its category title and the premium flag, and
 * hands the rows to AdapterCategorias. Taps either open VideoActivity or swap in
 * CategoriaVideoFragment through the shared fragment view model. isPremium is read when videos are
 * grouped, so it reflects only user data that arrived before.
 */
package fragments;

import adapter.AdapterCategorias;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.CategoriasVideosData;
import data.VideoData;
import data.VideosData;

import io.gremio.app.MainActivity;
import io.gremio.app.R;
import io.gremio.app.VideoActivity;

import java.util.ArrayList;
import java.util.Collections;

import models.user.UserModel;

import repository.user.UserRepository;
import repository.videos.VideosRepository;

import utils.AsyncOperation;

import view.FullScreenVideoView;
import view.VerticalSpaceItemDecoration;

import galvinex.fragment.FragmentHolderViewModel;
import galvinex.user.UserViewModel;
import galvinex.videos.VideosViewModel;

public class VideosFragment extends MainFragment {

    private ViewHolder mHolder;
    private VideosViewModel videosViewModel;
    private FragmentHolderViewModel mfragmentViewModel;
    private UserViewModel userViewModel;
    /**
     * Cleared after the first request, so later rebinds of the same instance reuse whatever the
     * view model already holds instead of fetching again.
     */
    private boolean triggerVideos = true;
    private boolean isPremium = false;
    private boolean isPush = false;
    private int id = -1;

    public VideosFragment() {
    }

    public VideosFragment(boolean isPush, int id) {
        this.isPush = isPush;
        this.id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        mHolder = new ViewHolder(view);
        initActions();
        return view;
    }

    @Override
    public void bindViewModel() {
        super.bindViewModel();
        mfragmentViewModel = new ViewModelProvider(requireActivity()).get(FragmentHolderViewModel.class);
        UserRepository userRepository = new UserRepository(activity, MainActivity.prefs);
        userViewModel = new ViewModelProvider(requireActivity()).get(UserViewModel.class);
        userViewModel.setmRepository(userRepository, activity);
        userViewModel.getUserData().observe(this, res -> {
            configUser(res);
        });
        // Asks the user view model to load the user, and the observer above receives the result.
        // Because it is called before the videos request, premium status can be known before
        // grouping, though only if it arrives first.
        userViewModel.getUser(false);

        VideosRepository videosRepository = new VideosRepository(activity);
        videosViewModel = new ViewModelProvider(requireActivity()).get(VideosViewModel.class);
        videosViewModel.setmRepository(videosRepository);
        videosViewModel.videos().observe(this, res -> {

            initVideos(res);
        });
        if (triggerVideos) {
            videosViewModel.getVideos(activity);
            triggerVideos = false;
        }


    }

    @Override
    public void unBindViewModel() {
        super.unBindViewModel();

        try {
            videosViewModel.videos().removeObservers(this);
        } catch (Exception x) {
            x.printStackTrace();
        }

        try {
            mfragmentViewModel.canChange().removeObservers(this);
        } catch (Exception x) {
            x.printStackTrace();
        }

    }

    /**
     * Affects only videos grouped and category fragments opened after this call. Rows already
     * shown keep the flag they were built with.
     */
    private void configUser(UserModel userData) {
        isPremium = userData.isPremium();
    }

    /**
     * Categories are taken from the first video only, so res must not be empty (get(0) throws
     * IndexOutOfBoundsException). The comparator sorts ascending by ordem. Collections.sort is
     * stable, so categories with equal ordem keep their received order: ordem [3, 1, 3] becomes
     * [1, 3, 3].
     */
    private void initVideos(ArrayList<VideosData> res) {
        // ordena as categorias pelo campo ordem
        ArrayList<CategoriasVideosData> categorias = res.get(0).getCategorias();
        Collections.sort(categorias, (o1, o2) -> {
            if (o1.getOrdem() < o2.getOrdem()) {
                return -1;
            }
            if (o1.getOrdem() > o2.getOrdem()) {
                return 1;
            }
            return 0;
        });

        ArrayList<VideoData> listaFinal = new ArrayList<>();
        // a lista destaque fica por primeiro, seguida das categorias ordenadas
        // a lista destaque eh gerada a partir da lista geral, seguindo a mesma ordem
        ArrayList<VideosData> listaDestaque = new ArrayList<>();

        for (CategoriasVideosData cat : categorias) {

            ArrayList<VideosData> listaVideos = new ArrayList<>();

            // Every video is checked against each category. A video whose cat matches no category
            // appears in no row, and one matching several categories gets the title of the last
            // one.
            for (int i = 0; i < res.size(); i++) {

                if (res.get(i).getCat() == cat.getId()) {
                    // These setters change the shared VideosData objects in place, so the
                    // recommended row and the category rows hold the same instances.
                    res.get(i).setCategoria(cat.getTitulo());
                    res.get(i).setPremium(isPremium);
                    listaVideos.add(res.get(i));


                    if (res.get(i).isDestaque()) {

                        // Featured videos are deduplicated by id, in category order and then in
                        // res order. A featured video reached twice, such as one repeated in res,
                        // appears only once in the recommended row.
                        boolean canAdd = true;

                        for (VideosData ld : listaDestaque) {
                            if (ld.getId() == res.get(i).getId()) {
                                canAdd = false;
                                break;
                            }
                        }
                        if (canAdd) {
                            listaDestaque.add(res.get(i));
                        }
                    }
                }

            }

            VideoData categoria = new VideoData();
            categoria.setCategoria(cat.getTitulo());
            categoria.setVideos(listaVideos);
            listaFinal.add(categoria);
        }

        VideoData destaques = new VideoData();
        destaques.setCategoria(activity.getResources().getString(R.string.recomendados));
        destaques.setVideos(listaDestaque);
        // Inserted at index 0 after the loop, so the recommended row comes before the sorted
        // category rows even though it is filled last.
        listaFinal.add(0, destaques);

        // Removes the spacing decorations from earlier emissions. Without this, each reload would
        // stack another 70 px gap between rows.
        while (mHolder.lista.getItemDecorationCount() > 0)
            mHolder.lista.removeItemDecorationAt(0);
        LinearLayoutManager llm = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        mHolder.lista.setLayoutManager(llm);
        AdapterCategorias categoriasAdapter = new AdapterCategorias(activity,
                listaFinal
                , new AdapterCategorias.Listener() {
            @Override
            public void onClickItem(VideosData v) {

                new AsyncOperation(activity, 6,
                        999, MainActivity.emptyAsync, 213, v.getId()).execute();

                // VideoActivity receives a bundle under "extra" with the embed link and
                // isExclusivo (taken from isStd), plus the video id as a separate extra.
                Intent i = new Intent(activity, VideoActivity.class);
                Bundle b = new Bundle();
                b.putString("link", v.getEmbed());
                b.putBoolean("isExclusivo", v.isStd());
                i.putExtra("extra", b);
                i.putExtra("id", v.getId());
                startActivity(i);

            }

            @Override
            public void onClickLastItem(String tag, String titulo) {

                new AsyncOperation(activity, 6,
                        999, MainActivity.emptyAsync, 214, tag).execute();


                // The category fragment gets the isPremium value at tap time, which may be newer
                // than the flag stamped on the rows already shown.
                CategoriaVideoFragment categoriaVideoFragment = new CategoriaVideoFragment(tag, titulo, isPremium);
                mfragmentViewModel.changeFragment(categoriaVideoFragment, "CategoriaVideoFragment");

            }
        });
        mHolder.lista.setLayoutManager(llm);
        VerticalSpaceItemDecoration dividerItemDecoration = new VerticalSpaceItemDecoration(70);
        mHolder.lista.addItemDecoration(dividerItemDecoration);
        mHolder.lista.setAdapter(categoriasAdapter);
    }


    void initActions() {
    }


    /**
     * Finds the views by id from the inflated layout.
     */
    static class ViewHolder {

        LinearLayout contentVerMais;
        RecyclerView lista;
        FullScreenVideoView videoView;
        TextView data;
        TextView categoria;
        TextView titulo;

        LinearLayout contentSejaSocio;

        TextView txt_header;


        LinearLayout contentiVideo;
        TextView txt_likes;
        TextView subtitulo;
        NestedScrollView scroll;

        public ViewHolder(View view) {
            this.scroll = view.findViewById(R.id.scroll);

            this.contentSejaSocio = view.findViewById(R.id.content_seja_premium);
            this.contentiVideo = view.findViewById(R.id.content_video);

            this.categoria = view.findViewById(R.id.categoria);
            this.titulo = view.findViewById(R.id.titulo);

            this.txt_header = view.findViewById(R.id.txt_header);

            this.lista = view.findViewById(R.id.list_videos);

            this.videoView = view.findViewById(R.id.video_view);


        }
    }

}
