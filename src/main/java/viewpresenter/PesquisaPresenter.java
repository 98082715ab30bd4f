/*
 * Lists quiz results in a horizontal RecyclerView attached to the given container. The constructor
 * stores its inputs, including the fragment view model, and calls initView, which inflates, caches
 * the views, binds, and replaces the container's contents. Binding fixes the visibility of the
 * list, its label and the answer button, and wires that button to switch to GamesFragment.
 */
package viewpresenter;

import adapter.QuizAdapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.QuizData;

import fragments.GamesFragment;

import io.gremio.app.R;

import java.util.List;

import galvinex.fragment.FragmentHolderViewModel;

public class PesquisaPresenter extends MainViewPresenter {
    ViewHolder mHolder;
    List<QuizData> dataModel;
    FragmentHolderViewModel mfragmentViewModel;

    public PesquisaPresenter(Activity context, int layout, FragmentHolderViewModel mfragmentViewModel, ViewGroup viewHolder, List<QuizData> dataModel) {
        this.context = context;
        this.viewHolder = viewHolder;
        this.dataModel = dataModel;
        this.mfragmentViewModel = mfragmentViewModel;
        initView(layout, viewHolder);
    }

    @Override
    protected View initView(int layout, ViewGroup viewHolder) {
        View v = super.initView(layout, viewHolder);
        this.mHolder = new ViewHolder(v);

        initValues(this.dataModel);

        viewHolder.removeAllViews();
        viewHolder.addView(v);
        return v;
    }

    void initValues(List<QuizData> dataModel) {
        // The list and its label are shown and the answer button is hidden every time this binds,
        // whatever the size of the list.
        mHolder.searchResults.setVisibility(View.VISIBLE);
        mHolder.respondaPesquisas.setVisibility(View.GONE);

        mHolder.searchText.setVisibility(View.VISIBLE);

        // The list goes to the adapter as given, and no null check is made here.
        QuizAdapter adapter = new QuizAdapter(context, dataModel);
        mHolder.searchResults.setAdapter(adapter);
        mHolder.searchResults.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        // The click swaps in a GamesFragment built with "pesquisa" and tagged "GamesFragment",
        // through the shared fragment view model.
        mHolder.respondaPesquisas.setOnClickListener(view -> mfragmentViewModel.changeFragment(new GamesFragment("pesquisa"), "GamesFragment"));
    }

    /**
     * Caches the label, the button and the list that initValues shows, hides and fills.
     */
    static class ViewHolder {
        TextView searchText;
        Button respondaPesquisas;
        RecyclerView searchResults;

        public ViewHolder(View v) {
            this.searchText = v.findViewById(R.id.txt_last_pesquisas);
            this.respondaPesquisas = v.findViewById(R.id.btn_responda_pesquisas);
            this.searchResults = v.findViewById(R.id.last_pesquisa_pager);
        }
    }
}
