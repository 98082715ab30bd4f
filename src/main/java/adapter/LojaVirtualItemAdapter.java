/*
 * Shows store products in a RecyclerView list, one card per ProdutoFData, with image, name, two
 * formatted prices and an installment line. The list is held by reference and can be swapped whole
 * through changeData. A tap on a card hands that product to the Listener. When a positive item
 * width is given, every bound card is forced to that width.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import data.ProdutoFData;

import io.gremio.app.R;

import java.util.List;
import java.util.Locale;

import utils.UTILS;

public class LojaVirtualItemAdapter extends RecyclerView.Adapter<LojaVirtualItemAdapter.ViewHolder>{

    public interface Listener{
        void onClick(ProdutoFData produto);
    }

    /**
     * A value of 0 or less keeps the width from the layout; only a positive value overrides it in
     * onBindViewHolder.
     */
    int itemWidth = 0;
    int height = 0;

    Context context;
    List<ProdutoFData> data;
    Listener listener;

    public LojaVirtualItemAdapter(Context context, List<ProdutoFData> data, Listener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    /**
     * Used when cards must all share a fixed pixel width.
     */
    public LojaVirtualItemAdapter(Context context, int itemWidth, List<ProdutoFData> data, Listener listener) {
        this.context = context;
        this.itemWidth = itemWidth;
        this.data = data;
        this.listener = listener;
    }

    /**
     * Keeps the new list by reference and redraws every row, since no finer change is reported.
     */
    public void changeData(List<ProdutoFData> produtoDataList){
        data = produtoDataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.adapter_loja_virtual_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ProdutoFData current = data.get(position);

        UTILS.getImageAt(context, current.getImg(), holder.image);

        holder.nome.setText(current.getNome());
        holder.precoST.setText(getValor(current.getValorST()));
        // The second price is prefixed with the R.string.ou text and a space.
        holder.preco.setText(context.getResources().getString(R.string.ou) + " " + getValor(current.getValor()));

        holder.precoDetails.setText(createPrecoParcelado(current.getNumeroParcelas(), current.getValorParcelado()));


        holder.mainView.setOnClickListener(v -> listener.onClick(current));

        // The width is applied on every bind, so recycled cards keep the same forced width.
        if(itemWidth > 0 ){
            holder.mainView.getLayoutParams().width = itemWidth;
            holder.mainView.requestLayout();
        }
    }


    /**
     * Formats with two decimals in the device locale: 12.5 gives "R$ 12.50", or "R$ 12,50" in a
     * locale that uses a decimal comma.
     */
    String getValor(float val){
        return "R$ @".replace("@", String.format(Locale.getDefault(), "%.2f", val));
    }

    /**
     * For example, 3 installments of 33.3 give "Em até 3x de R$ 33.30".
     */
    String createPrecoParcelado(int parcelas, float valor){
        return "Em até #x de @".replace("#", String.valueOf(parcelas)).replace("@", getValor(valor));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        View mainView;
        ImageView image;
        TextView nome;
        TextView precoST;
        TextView preco;
        TextView precoDetails;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mainView = itemView;

            image = itemView.findViewById(R.id.img_produto);

            nome = itemView.findViewById(R.id.txt_nome);
            precoST = itemView.findViewById(R.id.txt_preco_socio);
            preco = itemView.findViewById(R.id.txt_preco);
            precoDetails = itemView.findViewById(R.id.txt_parcelado);
        }
    }
}
