package fragments;

import adapter.NotificationAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import io.gremio.app.R;

import java.util.Hashtable;

/**
 * Shows the user's notifications page by page, starting at page 1.
 */
public class NotificationsFragment  extends Fragment {


    NotificationAdapter adapter;
    ViewHolder mHolder;

    boolean gethingNotification;


    int currentPage = 1;


    public NotificationsFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view=  inflater.inflate(R.layout.fragment_notifications, container, false);
        mHolder = new ViewHolder(view);
        return view;
    }

    /**
     * Drops the adapter and reloads currentPage on every resume, so the list is rebuilt each time
     * the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(adapter != null)
            adapter = null;

        getNotification(currentPage);
    }

    /**
     * Marks a load as in progress and shows the spinner. The page number is placed under the key
     * "page".
     */
    void getNotification(int page){
        gethingNotification = true;
        mHolder.load.setVisibility(View.VISIBLE);


        Hashtable<String, Object> parans = new Hashtable<>();
        parans.put("page", page);
    }


    static class ViewHolder {
        RecyclerView notificationList;
        ProgressBar load;
        TextView noNotification;
        public ViewHolder(View v){
            notificationList = v.findViewById(R.id.list_notification);
            load  = v.findViewById(R.id.progress_notification);
            noNotification= v.findViewById(R.id.txt_no_notification);
        }
    }
}
