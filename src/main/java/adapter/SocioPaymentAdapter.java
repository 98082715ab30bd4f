/*
 * Shows a list of membership payment records in a RecyclerView, one inflated row per
 * SocioPaymentsModel. onCreateViewHolder inflates the row, and ViewHolder caches its views.
 * onBindViewHolder fills those views from the item at that position through UTILS helpers. For
 * records whose status reads AWAITING in any letter case, it also shows a pay button that opens a
 * URL built from a string resource plus the payment id. The list is held by reference, so
 * getItemCount reads its current size.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.gremio.app.R;

import java.util.List;

import models.socio.SocioPaymentsModel;

import utils.UTILS;

public class SocioPaymentAdapter extends RecyclerView.Adapter<SocioPaymentAdapter.ViewHolder> {
    List<SocioPaymentsModel> data;
    Context context;

    public SocioPaymentAdapter(Context context, List<SocioPaymentsModel> data) {
        this.context = context;
        this.data = data;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with attachToRoot false lets the RecyclerView add the row itself while still
        // giving the row layout params from parent.
        View view = layoutInflater.inflate(R.layout.adapter_socio_payment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        SocioPaymentsModel item = data.get(position);
        // The same UTILS.getPaymentType mapping is applied to the type, payment type and status
        // fields.
        holder.type.setText(UTILS.getPaymentType(item.getType()));
        holder.typepament.setText(UTILS.getPaymentType(item.getPaymentType()));
        holder.status.setText(UTILS.getPaymentType(item.getStatus()));
        String gerado = UTILS.formatDate(item.getCreatedAt());
        // Every dash in the string from UTILS.formatDate becomes a slash before display, and the
        // expiry date below gets the same treatment.
        gerado = gerado.replace("-", "/");
        holder.geradoEm.setText(gerado);
        String expira = UTILS.formatDate(item.getValidUntil());
        expira = expira.replace("-", "/");
        holder.expiraEm.setText(expira);
        holder.value.setText(UTILS.getValor(item.getAmount()));

        // getStatus must be non-null here. Both branches set the button's visibility because rows
        // are recycled; without the GONE branch, a row reused from an awaiting payment would keep
        // its pay button and old listener.
        if (item.getStatus().toUpperCase().equals("AWAITING")){
            holder.pagar.setVisibility(View.VISIBLE);
            holder.pagar.setOnClickListener(view -> {
                // The url_socio_payment string gets the payment id appended with no separator, and
                // ACTION_VIEW hands the resulting URI to whichever app handles it.
                Intent i = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                                context.getResources().getString(R.string.url_socio_payment) +
                                        item.getIdPayment())
                );
                context.startActivity(i);
            });
        }else{
            holder.pagar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each row view once at creation, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView type;
        TextView typepament;
        TextView status;
        TextView geradoEm;
        TextView expiraEm;
        TextView value;
        Button pagar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.txt_type);
            value = itemView.findViewById(R.id.txt_value);
            typepament = itemView.findViewById(R.id.txt_formas_pagamento);
            status = itemView.findViewById(R.id.txt_status);
            geradoEm = itemView.findViewById(R.id.txt_gerado_em);
            expiraEm = itemView.findViewById(R.id.txt_valido_ate);
            pagar = itemView.findViewById(R.id.btn_pagar);
        }
    }
}
