/*
 * Binds store products into cards showing an image, a name and up to two prices, and reports card
 * taps to a Listener. Which badges show depends on the fields present. A regular price hides the
 * member badge and clears the background. A missing price shows the badge on a tinted background.
 * An acquisition date then hides that badge again and shows the date instead. Each bind also sets
 * the card height from its width.
 */
package adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import data.ProdutoData;

import io.gremio.app.R;

import java.util.List;

import utils.UTILS;

public class AdapterLojaItens extends RecyclerView.Adapter<AdapterLojaItens.ViewHolder> {

    Context context;
    List<ProdutoData> data;
    Listener listener;

    public AdapterLojaItens(Context context, List<ProdutoData> data, Listener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_item_loja, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProdutoData produtoData = data.get(position);
        // The image is loaded through UTILS, with the bag icon as both the placeholder and the
        // fallback on error.
        UTILS.getImageAt(context, produtoData.getImg(), holder.itemImg, new RequestOptions().error(R.drawable.ic_bag_loja)
                .placeholder(R.drawable.ic_bag_loja));

        holder.description.setText(produtoData.getNome());
        // Each optional field has an else branch that resets the view, because a recycled holder
        // still shows the previous product's state.
        if (produtoData.getValorST() != null) {
            holder.socioCoinText.setText(produtoData.getValorST());
            holder.socioCoin.setVisibility(View.VISIBLE);
        }else{
            holder.socioCoin.setVisibility(View.GONE);
        }
        if (produtoData.getValor() != null) {
            holder.normalCoinText.setText(produtoData.getValor());
            holder.normalCoin.setVisibility(View.VISIBLE);
            holder.socio.setVisibility(View.GONE);
            holder.background.setBackground(null);
        }else{
            holder.normalCoin.setVisibility(View.GONE);
            holder.socio.setVisibility(View.VISIBLE);
            holder.background.setBackgroundColor(context.getResources().getColor(R.color.PrimaryAnchor));
        }

        // This block comes after the price block, so it hides the member badge even when that
        // block has just shown it.
        if (produtoData.getAdquirido() != null) {
            Log.d("Async", produtoData.toString());
            holder.socio.setVisibility(View.GONE);
            holder.adiquirido.setVisibility(View.VISIBLE);

            // Only the first five characters of the formatted acquisition date are shown; the
            // formatted text must have at least five characters, or substring throws.
            String data = UTILS.formatDateFromDB(produtoData.getAdquirido()).substring(0, 5);
            holder.adiquirido.setText(context.getResources().getString(R.string.adquirido_em) + " " + data);
        }else{
            holder.adiquirido.setVisibility(View.GONE);
        }

        // The listener receives the product captured for this bind, so a recycled card reports
        // whichever product it was last bound to.
        holder.background.setOnClickListener(v -> listener.OnClick(produtoData));
        // Card height is 130% of its width
        holder.container.getLayoutParams().height = holder.container.getLayoutParams().width +
                ((holder.container.getLayoutParams().width * 30) / 100);
        // The math is integer, so a width of 155 gives 155 + 4650 / 100 = 155 + 46 = 201.
        // requestLayout applies the new height.
        holder.container.requestLayout();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the card views, looked up once per inflation so that binds avoid repeated findViewById
     * calls.
     */
    static class ViewHolder extends  RecyclerView.ViewHolder {
        CardView container;
        View background;
        ImageView itemImg;
        TextView description;
        View normalCoin;
        TextView normalCoinText;
        View socioCoin;
        TextView socioCoinText;
        View socio;
        TextView adiquirido;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            background = itemView.findViewById(R.id.view_back);
            itemImg = itemView.findViewById(R.id.img_produto);
            description = itemView.findViewById(R.id.txt_description);
            normalCoin = itemView.findViewById(R.id.view_coin_normal);
            normalCoinText = itemView.findViewById(R.id.txt_coin_normal);
            socioCoin = itemView.findViewById(R.id.view_coin_socio);
            socioCoinText = itemView.findViewById(R.id.txt_coin_socio);
            socio = itemView.findViewById(R.id.view_socio_torcedor);
            adiquirido = itemView.findViewById(R.id.txt_adiquirido);
        }
    }

    public interface Listener {
        void OnClick(ProdutoData produto);
    }
}
