/*
 * Shows one category's videos as a paged two-column grid that grows as the user scrolls.
 * onCreateView inflates the layout and fills the header. bindViewModel observes an activity-scoped
 * CategoriaVideoViewModel and requests the page held in the page field. Each list it emits goes
 * through initVideos, which tags the items, merges them into the fragment's own list without
 * duplicate ids, advances the page and rebuilds the adapter. Scrolling to the bottom and the retry
 * button both ask again for the current page, and unBindViewModel removes the observers.
 */
package fragments;

import adapter.AdapterVideos;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.VideosData;

import io.gremio.app.MainActivity;
import io.gremio.app.R;
import io.gremio.app.VideoActivity;

import java.util.ArrayList;

import repository.videos.CategoriaVideoRepository;

import utils.AsyncOperation;
import utils.UTILS;

import view.VerticalSpaceItemDecoration;

import galvinex.fragment.FragmentHolderViewModel;
import galvinex.videos.CategoriaVideoViewModel;

public class CategoriaVideoFragment extends MainFragment {
    /**
     * Views of the current layout; replaced on each onCreateView, while the fields below keep the
     * loaded list and page across view recreation.
     */
    private ViewHolder mHolder;

    private static final String TAG = CategoriaVideoFragment.class.getSimpleName();

    private CategoriaVideoViewModel categoriaVideoViewModel;
    private FragmentHolderViewModel fragmentHolderViewModel;

    private String categoria, txtCategoria;
    private boolean isPremium;
    /**
     * Next page to request, starting at 1. It only advances in initVideos, so a failed request
     * followed by a retry or a scroll asks for the same page again.
     */
    private int page;

    /**
     * Every video loaded so far across pages, in arrival order; it backs the adapter. It is null
     * until a constructor or onCreate sets it.
     */
    private ArrayList<VideosData> videos;

    /**
     * Leaves categoria, the list and page unset. Only the three-argument constructor initialises
     * them; an instance the system makes again takes them from its arguments in onCreate.
     */
    public CategoriaVideoFragment(){}

    /**
     * Keeps the values both in fields and in the arguments Bundle, so a copy re-created through
     * the empty constructor can restore them in onCreate.
     */
    public CategoriaVideoFragment(String categoria, String txtCategoria, boolean isPremium) {
        this.categoria = categoria;
        this.txtCategoria = txtCategoria;
        this.isPremium = isPremium;
        this.page = 1;
        this.videos = new ArrayList<>();
        Bundle args = new Bundle();
        args.putString("categoria", categoria);
        args.putString("txtCategoria", txtCategoria);
        args.putBoolean("isPremium", isPremium);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null list marks an instance made through the empty constructor; an instance already
        // filled keeps its list and page instead of starting over at page 1.
        if (videos == null && getArguments() != null) {
            categoria = getArguments().getString("categoria");
            txtCategoria = getArguments().getString("txtCategoria");
            isPremium = getArguments().getBoolean("isPremium");
            page = 1;
            videos = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_categoria_video, container, false);
        mHolder = new ViewHolder(root);
        initValues();
        initActions();
        return root;
    }

    @Override
    public void bindViewModel() {
        super.bindViewModel();

        // The view model is shared through the activity and may still hold another screen's list;
        // a new LiveData observer is given the last value held, so with nothing loaded yet the
        // data is cleared before observing.
        if (videos.size() <= 0)
            new ViewModelProvider(requireActivity()).get(CategoriaVideoViewModel.class).clearLiveData();

        CategoriaVideoRepository repository = new CategoriaVideoRepository(activity);
        categoriaVideoViewModel = new ViewModelProvider(requireActivity()).get(CategoriaVideoViewModel.class);
        categoriaVideoViewModel.setmRepository(repository);
        // Observed with the fragment as lifecycle owner; unBindViewModel removes these observers.
        categoriaVideoViewModel.videos().observe(this, this::initVideos);
        categoriaVideoViewModel.getError().observe(this, model -> {
            mHolder.msgErro.setText(model.getMsg());

            // Both branches show the message and hide both spinners; only a code other than 1 also
            // shows the retry panel, so code 1 leaves no way to retry from this screen.
            if (model.getError() == 1) {
                UTILS.DebugLog(TAG, model.getMsg());
                mHolder.progressPage.setVisibility(View.GONE);
                mHolder.back_load.setVisibility(View.GONE);
            } else {
                mHolder.progressPage.setVisibility(View.GONE);
                mHolder.back_load.setVisibility(View.GONE);
                mHolder.tryAgain.setVisibility(View.VISIBLE);
            }
        });
        // The full-screen loading layer stays up until initVideos or the error observer hides it.
        mHolder.back_load.setVisibility(View.VISIBLE);
        categoriaVideoViewModel.getVideos(page + "", categoria, activity);

        fragmentHolderViewModel = new ViewModelProvider(requireActivity()).get(FragmentHolderViewModel.class);
    }

    @Override
    public void unBindViewModel() {
        super.unBindViewModel();

        // Each removal sits in its own try, so a view model that was never fetched (bindViewModel
        // not yet run) does not stop the other removals.
        try {
            categoriaVideoViewModel.videos().removeObservers(this);
        } catch (Exception ex) { ex.printStackTrace(); }
        try {
            categoriaVideoViewModel.getError().removeObservers(this);
        } catch (Exception ex) { ex.printStackTrace(); }
        try {
            fragmentHolderViewModel.canChange().removeObservers(this);
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    void initActions() {
        mHolder.voltar.setOnClickListener(view -> {
            // Sends event 217 with the category before leaving the screen.
            new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 217, categoria).execute();
            activity.onBackPressed();
        });

        mHolder.refresh.setOnClickListener(view -> {
            mHolder.tryAgain.setVisibility(View.GONE);

            // Asks for the same page as before, since page did not advance after the failure.
            categoriaVideoViewModel.getVideos(page + "", categoria, activity);
        });

        // Loads the next page once the scroll reaches the bottom
        mHolder.scroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // This only matches when the scroll sits exactly at its maximum offset, which is
            // content height minus viewport height. For example, 2400 - 1600 gives 800. While a
            // page is loading its spinner shows, and no other request is sent.
            if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())
                    && mHolder.progressPage.getVisibility() != View.VISIBLE) {
                mHolder.progressPage.setVisibility(View.VISIBLE);
                // The bottom spinner stays visible, blocking further scroll requests, until a
                // result or an error hides it.
                categoriaVideoViewModel.getVideos(page + "", categoria, activity);
            }
        });
    }

    void initValues() {
        mHolder.categoria.setText(txtCategoria);
    }

    /**
     * Runs on every list the view model emits, whether or not it holds anything new.
     */
    void initVideos(ArrayList<VideosData> videos) {
        mHolder.back_load.setVisibility(View.GONE);
        mHolder.progressPage.setVisibility(View.GONE);

        // Items are labelled with this screen's display name and premium flag before merging, so
        // all items in the grid carry them.
        for (int i = 0; i < videos.size(); i++) {
            videos.get(i).setCategoria(txtCategoria);
            videos.get(i).setPremium(isPremium);
        }

        addData(videos);

        // Advances even when every item was a duplicate or the list was empty: after page 3
        // returns nothing new, the next request is for page 4.
        page++;

        // The adapter is rebuilt over the whole merged list, not only the new page, each time a
        // list arrives.
        AdapterVideos adapterVideos = new AdapterVideos(activity, this.videos, true, new AdapterVideos.Listener() {
            @Override
            public void onClickItem(VideosData videosData) {
                // Sends event 218 with the video id, then opens VideoActivity with the embed link
                // and the isStd flag under "isExclusivo" inside an "extra" bundle, plus the id as
                // its own extra.
                new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 218, videosData.getId()).execute();
                Intent intent = new Intent(activity, VideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("link", videosData.getEmbed());
                bundle.putBoolean("isExclusivo", videosData.isStd());
                intent.putExtra("extra", bundle);
                intent.putExtra("id", videosData.getId());
                startActivity(intent);
            }

            @Override
            public void onClickLastItem(String mostrar, String txtUltimo) {
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        mHolder.lista.setLayoutManager(layoutManager);

        // Decorations are cleared first because this runs on every emission; without it each page
        // would add another spacing of 30.
        while (mHolder.lista.getItemDecorationCount() > 0) {
            mHolder.lista.removeItemDecorationAt(0);
        }
        VerticalSpaceItemDecoration decoration = new VerticalSpaceItemDecoration(30);
        mHolder.lista.addItemDecoration(decoration);
        mHolder.lista.setAdapter(adapterVideos);
    }

    /**
     * Appends each incoming video whose id is not yet in this.videos, scanning the whole list per
     * item. With ids {1, 2} stored and {2, 3} incoming, only 3 is added and order is kept; an
     * empty list adds nothing.
     */
    private void addData(ArrayList<VideosData> videos) {
        if (videos == null || videos.size() > 0) {
            for (VideosData video : videos) {
                boolean hasId = false;
                for (int i = 0; i < this.videos.size(); i++) {
                    if (this.videos.get(i).getId() == video.getId()) {
                        hasId = true;
                        break;
                    }
                }
                if (!hasId)
                    this.videos.add(video);
            }
        }
    }

    /**
     * Finds each view once from the inflated root so handlers reuse the references.
     */
    static class ViewHolder {
        NestedScrollView scroll;

        RecyclerView lista;

        TextView categoria;

        ImageView voltar;

        FrameLayout back_load;
        ProgressBar progressPage;

        LinearLayout refresh, tryAgain;

        TextView msgErro;

        public ViewHolder(View v) {
            this.scroll = v.findViewById(R.id.scroll);

            this.lista = v.findViewById(R.id.list_videos);

            this.categoria = v.findViewById(R.id.categoria);

            this.voltar = v.findViewById(R.id.voltar);

            this.back_load = v.findViewById(R.id.dialog_loading);
            this.progressPage = v.findViewById(R.id.progress_page);

            this.refresh = v.findViewById(R.id.refresh);
            this.tryAgain = v.findViewById(R.id.try_again);

            this.msgErro = v.findViewById(R.id.msg_erro);
        }
    }
}
