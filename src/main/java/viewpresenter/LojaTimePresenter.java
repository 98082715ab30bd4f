/*
 * Shows a horizontal strip of store products plus a "see all" link, attached to the given
 * container. The constructor stores its inputs and calls initView, which inflates, caches the
 * views, binds, and replaces the container's contents. A product tap records an async call with
 * the product id, then opens the product URL either in the in-app browser or through an external
 * viewer.
 */
package viewpresenter;

import adapter.LojaVirtualItemAdapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.ProdutoFData;

import io.gremio.app.LojaTimeActivity;
import io.gremio.app.MainActivity;
import io.gremio.app.NavegadorActivity;
import io.gremio.app.R;

import java.util.Hashtable;
import java.util.List;

import utils.AsyncOperation;

public class LojaTimePresenter extends MainViewPresenter {

    ViewHolder mHolder;
    List<ProdutoFData> dataModel;

    public LojaTimePresenter(Activity context, int layout, ViewGroup viewHolder, List<ProdutoFData> dataModel) {
        this.context = context;
        this.viewHolder = viewHolder;
        this.dataModel = dataModel;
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

    void initValues(List<ProdutoFData> dataModel) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The screen width is read here to size the adapter's items.
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Passes (widthPixels / 100) * 60. The integer division drops the remainder first, so 1080
        // gives 10*60 = 600.
        LojaVirtualItemAdapter adapter = new LojaVirtualItemAdapter(context, (metrics.widthPixels / 100) * 60, dataModel, produto -> {

            AsyncOperation op = new AsyncOperation(this.context, 6, 999, MainActivity.emptyAsync, 195, produto.getId());
            op.execute(new Hashtable[0]);

            // Only an embed value of exactly 1 opens NavegadorActivity with the URL as "link". Any
            // other value hands the URL to an ACTION_VIEW intent.
            if (produto.getEmbed() == 1) {
                Intent intent = new Intent(context, NavegadorActivity.class);
                intent.putExtra("link", produto.getUrl());
                context.startActivity(intent);
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(produto.getUrl()));
                context.startActivity(i);
            }
        });
        mHolder.lojaTime.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring.
        mHolder.lojaTime.setHasFixedSize(true);
        mHolder.lojaTime.setAdapter(adapter);

        mHolder.verTodosLojaTime.setOnClickListener(view -> {

            // The "see all" call carries no product id, unlike the per-product call.
            AsyncOperation op = new AsyncOperation(this.context, 6, 999, MainActivity.emptyAsync, 194);
            op.execute(new Hashtable[0]);
            Intent intent = new Intent(context, LojaTimeActivity.class);
            context.startActivity(intent);
        });
    }

    static class ViewHolder {
        RecyclerView lojaTime;
        TextView verTodosLojaTime;

        public ViewHolder(View v) {
            this.lojaTime = v.findViewById(R.id.recycler_loja_time);
            this.verTodosLojaTime = v.findViewById(R.id.txt_ver_todos_loja_time);
        }
    }
}
