/*
 * Lists athletes to choose from while building an eleven-player line-up, and highlights those
 * already placed. The host calls addAtleta with a slot index; it first clears any slot the same
 * player holds, then redraws the list. Binding checks each athlete against the slots through
 * hasOnList and shows position names looked up in the pos list. A tap passes the athlete to the
 * Listener.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import data.AtletaData;
import data.PositonData;

import io.gremio.app.EscalarTimeActivity;
import io.gremio.app.R;

import java.util.List;

public class AdapterPlayerSelector extends RecyclerView.Adapter<AdapterPlayerSelector.ViewHolder> {

    Context context;
    List<AtletaData> atletas;
    List<PositonData> pos;
    /**
     * Eleven line-up slots indexed from 0; a null slot is empty.
     */
    EscalarTimeActivity.AtletaEscalado[] atletasToAdd = new EscalarTimeActivity.AtletaEscalado[11];
    Listener listener;

    public AdapterPlayerSelector(Context context, List<AtletaData> atletas, List<PositonData> pos, Listener listener) {
        this.context = context;
        this.atletas = atletas;
        this.pos = pos;
        this.listener = listener;
    }

    /**
     * index must be 0 to 10. Clearing before assigning keeps each player in one slot: moving
     * player 7 into slot 4 first empties the slot he held.
     */
    public void addAtleta(int index, EscalarTimeActivity.AtletaEscalado at) {
        checkAtletaPlacements(at.idPlayer);
        this.atletasToAdd[index] = at;
        notifyDataSetChanged();
    }

    // Removes the player from any slot he already occupies
    void checkAtletaPlacements(int at) {
        // The slot cleared is idPosicao - 1 of the entry found, so an entry's idPosicao is
        // expected to be its slot index plus one.
        for (EscalarTimeActivity.AtletaEscalado atletaEscalado : this.atletasToAdd) {
            if (atletaEscalado != null) {
                if (atletaEscalado.idPlayer == at)
                    this.atletasToAdd[atletaEscalado.idPosicao - 1] = null;
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_player_selector, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AtletaData atleta = atletas.get(position);

        if (atleta.getCamisa() != null) {
            String camisa = String.valueOf(atleta.getCamisa());
            if (camisa == null) {
                camisa = "";
            }
            holder.camisa.setText(camisa);
        }else{
            holder.camisa.setText("");
        }
        // pos must be numeric text when present, because Integer.parseInt throws on anything else.
        // The number is a position id matched against the pos list.
        if (atleta.getPos() != null && !atleta.getPos().equals("")) {
            int posI = Integer.parseInt(atleta.getPos());
            holder.pos.setText(atleta.getPos() != null ? getPositions(posI) : "");
        }else{
            holder.pos.setText("");
        }
        // The placeholder athlete named Ninguém shows neither a shirt number nor a position.
        if ("Ninguém".equals(atleta.getNome())) {
            holder.camisa.setText("");
            holder.pos.setText("");
        }
        String nome = atleta.getNome();
        if (nome == null) {
            nome = "";
        }
        holder.nome.setText(nome);

        holder.itemView.setOnClickListener(v -> listener.getAtleta(atleta));

        // Placed athletes get a translucent white background and PrimaryBackground name text;
        // others get a transparent background and PrimaryText. Both branches set every colour
        // because holders are recycled.
        if (hasOnList(atleta.getId())) {
            holder.itemView.setBackgroundColor(Color.parseColor("#80FFFFFF"));
            holder.pos.setTextColor(context.getResources().getColor(R.color.PrimaryAnchor));
            holder.camisa.setTextColor(context.getResources().getColor(R.color.PrimaryAnchor));
            holder.nome.setTextColor(context.getResources().getColor(R.color.PrimaryBackground));
        }else{
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.pos.setTextColor(context.getResources().getColor(R.color.PrimaryAnchor));
            holder.camisa.setTextColor(context.getResources().getColor(R.color.PrimaryAnchor));
            holder.nome.setTextColor(context.getResources().getColor(R.color.PrimaryText));
        }
    }

    /**
     * Scans all eleven slots and returns true if any slot holds this player id.
     */
    public boolean hasOnList(int id) {

        boolean hasOnList = false;

        for ( EscalarTimeActivity.AtletaEscalado at: this.atletasToAdd) {
            if (at != null) {
                if (at.idPlayer == id) {
                    hasOnList = true;
                }
            }
        }

        return hasOnList;
    }
    @Override
    public int getItemCount() {
        return atletas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView nome;
        TextView pos;
        TextView camisa;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            nome = itemView.findViewById(R.id.txt_nome);
            pos = itemView.findViewById(R.id.txt_pos);
            camisa = itemView.findViewById(R.id.txt_camisa);
        }
    }

    /**
     * Returns the name of the first position whose id matches, or null when none does.
     */
    String getPositions(int positionId) {
        String res = null;
        for(PositonData p: pos) {
            if (p.getId() == positionId) {
                res = p.getNome();
                break;
            }
        }

        return res;
    }

    public interface Listener {
        void getAtleta(AtletaData atleta);
    }
}
