/*
 * Shows notifications one page at a time. Each resume drops the adapter and requests currentPage,
 * and the AsyncOperation callback only packs the reply into a Message for handlerOp. handlerOp
 * parses "Object"."itens" and then builds the list or adds to it. Reaching the bottom asks for the
 * next page unless a request is still running or the last page came back empty, which is tracked
 * by gethingNotification and hasMore. Taps are handed to the host activity, which must be a
 * NotificationActivity or the cast fails.
 */
package fragments;

import adapter.NotificationAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import data.NotificationData;

import io.gremio.app.NotificationActivity;
import io.gremio.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.UTILS;

public class NotificationsFragment  extends Fragment {


    NotificationAdapter adapter;
    ViewHolder mHolder;

    /**
     * Set to true when a request starts and back to false when its reply reaches handlerOp, so
     * onBottom cannot start a second request while one is running.
     */
    boolean gethingNotification;


    /**
     * Page numbers start at 1. onResume does not reset this value, so it requests whatever page
     * was reached last.
     */
    int currentPage = 1;

    private static final int OP_GET_NOTIFICATION = 0;

    /**
     * Cleared when a page comes back empty, so reaching the bottom stops asking for more.
     */
    boolean hasMore = true;


    public NotificationsFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view=  inflater.inflate(R.layout.fragment_notifications, container, false);
        mHolder = new ViewHolder(view);
        return view;
    }

    /**
     * Clearing the adapter makes the next reply build a new adapter and attach it, instead of
     * appending to the old one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(adapter != null)
            adapter = null;

        getNotification(currentPage);
    }

    /**
     * Sends {"page": page} and shows the spinner, which stays visible until handlerOp receives the
     * reply.
     */
    void getNotification(int page){
        gethingNotification = true;
        mHolder.load.setVisibility(View.VISIBLE);


        Hashtable<String, Object> parans = new Hashtable<>();
        parans.put("page", page);
        new AsyncOperation(getActivity(), 11, OP_GET_NOTIFICATION, callback).execute(parans);
    }

    /**
     * The first page after a resume creates the adapter; later pages are appended. A tap hands
     * the notification to NotificationActivity.
     */
    void initNotifications(List<NotificationData> list) {
        if (adapter == null) {
            adapter = new NotificationAdapter(getActivity(), list, new NotificationAdapter.Listener() {
                @Override
                public void isPressed(NotificationData notification) {
                    ((NotificationActivity) requireActivity()).abrirNotificacao(notification);
                }

                @Override
                public void onBottom() {
                    if (!gethingNotification && hasMore) {
                        currentPage++;
                        getNotification(currentPage);
                    }
                }
            });
            mHolder.notificationList.setLayoutManager(new LinearLayoutManager(getActivity()));
            mHolder.notificationList.setAdapter(adapter);
        } else {
            adapter.addData(list);
        }
        // The empty label depends on the adapter's total item count, so it appears only when no
        // page so far has returned anything.
        mHolder.noNotification.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Built on the main thread, so the page handed over by the callback fills the list there.
     */
    private final Handler handlerOp = new Handler(msg -> {
        // The busy flag and the spinner are cleared before parsing, so a JSONException still
        // leaves room for the next request.
        gethingNotification = false;
        mHolder.load.setVisibility(View.GONE);
        try {
            JSONObject response = new JSONObject(msg.getData().getString("response"));
            if (msg.getData().getBoolean("success") && response.has("Object")) {
                NotificationData[] notifications = new Gson().fromJson(
                        response.getJSONObject("Object").getString("itens"), NotificationData[].class);
                // A null or empty page clears hasMore and still goes through initNotifications
                // with an empty list, so the empty label can appear. A failed reply or one without
                // "Object" leaves both the list and hasMore unchanged.
                hasMore = notifications != null && notifications.length > 0;
                initNotifications(hasMore ? new ArrayList<>(Arrays.asList(notifications)) : new ArrayList<>());
            }
        } catch (JSONException e) {
            UTILS.DebugLog("Error", "Error getting handlers params.");
        }
        return false;
    });

    /**
     * Only CallHandler does any work here; the success and error hooks stay empty because
     * handlerOp reads the success flag itself. opId is not forwarded, since this fragment starts
     * only one kind of operation.
     */
    private final AsyncOperation.IAsyncOpCallback callback = new AsyncOperation.IAsyncOpCallback() {
        @Override
        public void CallHandler(int opId, JSONObject response, boolean success) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("response", response.toString());
            bundle.putBoolean("success", success);
            msg.setData(bundle);
            handlerOp.sendMessage(msg);
        }

        @Override
        public void OnAsyncOperationSuccess(int opId, JSONObject response) {
        }

        @Override
        public void OnAsyncOperationError(int opId, JSONObject response) {
        }
    };


    /**
     * Caches the list, spinner and empty label, looked up once in onCreateView.
     */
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
