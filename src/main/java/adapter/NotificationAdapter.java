/*
 * Shows notifications in a RecyclerView, with clicked ones drawn in muted text. Taps and reaching
 * the last row are reported through the Listener. The data can be replaced through setData or
 * extended through addData, and getData exposes the live list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import data.NotificationData;

import io.gremio.app.R;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder>{

    public interface Listener{
        void isPressed(NotificationData notification);
        void onBottom();
    }

    Context context;
    List<NotificationData> data;
    Listener callback;

    public NotificationAdapter(Context context, List<NotificationData> data, Listener callback) {
        this.context = context;
        this.data = data;
        this.callback = callback;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes to it affect the rows shown.
     */
    public List<NotificationData> getData(){
        return data;
    }

    /**
     * Empties the current list before switching to a new one, so a caller still holding the old
     * list sees it cleared. The current list handed back is kept.
     */
    public void setData(List<NotificationData> data){
        if (data != this.data) this.data.removeAll(this.data);
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list object and redraws everything.
     */
    public void addData(List<NotificationData> data){
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Asks for more data whenever the last row is bound; this can repeat if that row is
        // rebound.
        if(position >= data.size() - 1)
            callback.onBottom();

        NotificationData current = data.get(position);
        holder.text.setText(current.getMsg());
        holder.tittle.setText(current.getTitulo());

        // Read notifications use MutedText and unread ones use PrimaryText; the title line applies
        // the same rule with the condition inverted.
        holder.text.setTextColor(context.getResources().getColor(current.isClicou() ? R.color.MutedText : R.color.PrimaryText));
        holder.tittle.setTextColor(context.getResources().getColor(!current.isClicou() ? R.color.PrimaryText : R.color.MutedText));
        // Looks the item up in the current list at tap time, using the position captured at bind.
        holder.notification.setOnClickListener(v -> callback.isPressed(data.get(position)));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        View notification;
        TextView text;
        TextView tittle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            notification = itemView.findViewById(R.id.holder_notification);
            text = itemView.findViewById(R.id.txt_notification_text);
            tittle = itemView.findViewById(R.id.txt_notification_title);
        }
    }
}
