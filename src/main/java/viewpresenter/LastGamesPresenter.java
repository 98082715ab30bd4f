/*
 * Shows recent match results in a horizontal list and attaches it to the given container. The
 * constructor stores its inputs and calls initView, which inflates through the base class, builds
 * the holder, binds the list and replaces the container's contents. Tapping a result fires an
 * async call with its id and opens that match's history screen.
 */
package viewpresenter;

import adapter.LastResultAdapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.PartidaData;

import io.gremio.app.MainActivity;
import io.gremio.app.MatchHistoryActivity;
import io.gremio.app.R;

import java.util.Hashtable;
import java.util.List;

import utils.AsyncOperation;

public class LastGamesPresenter extends MainViewPresenter {

    ViewHolder mHolder;
    List<PartidaData> dataModel;

    public LastGamesPresenter(Activity context, int layout, ViewGroup viewHolder, List<PartidaData> dataModel) {
        this.context = context;
        this.viewHolder = viewHolder;
        this.dataModel = dataModel;
        initView(layout, viewHolder);
    }

    @Override
    protected View initView(int layout, ViewGroup viewHolder) {
        View v = super.initView(layout, viewHolder);
        this.mHolder = new ViewHolder(v);

        // Must follow holder creation, because binding sets the adapter on the cached
        // RecyclerView.
        initValues(this.dataModel);

        viewHolder.removeAllViews();
        viewHolder.addView(v);
        return v;
    }

    void initValues(List<PartidaData> dataModel) {
        // The adapter hands back the tapped match id. It is sent in the async call and passed on
        // as the "id" extra.
        LastResultAdapter adapter = new LastResultAdapter(context, dataModel, R.layout.adapter_last_results, id -> {
            AsyncOperation op = new AsyncOperation(this.context, 6, 999, MainActivity.emptyAsync, 149, id);
            op.execute(new Hashtable[0]);

            Intent intent = new Intent(context, MatchHistoryActivity.class);
            intent.putExtra("id", id);
            context.startActivity(intent);
        });

        mHolder.lastResults.setAdapter(adapter);
        // Horizontal and not reversed, so the first list entry is at the start edge.
        mHolder.lastResults.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }

    static class ViewHolder {
        RecyclerView lastResults;

        public ViewHolder(View v) {
            this.lastResults = v.findViewById(R.id.recycle_last_results);
        }
    }
}
