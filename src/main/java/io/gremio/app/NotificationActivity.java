package io.gremio.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import data.NotificationData;

import fragments.NotificationsFragment;

import java.util.Hashtable;

import utils.AsyncOperation;

/**
 * Hosts NotificationsFragment, which lists the user's notifications. A tapped notification closes
 * the screen with RESULT_OK and the push extras (screenKey, t, v) that StartMenuActivity routes.
 */
public class NotificationActivity extends MainActivity {

    ViewHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        mHolder = new ViewHolder();

        // A recreated activity gets its fragment back from the FragmentManager
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_notification, new NotificationsFragment())
                    .commit();
        }

        mHolder.voltar.setOnClickListener(v -> {
            new AsyncOperation(activity, 6, 999, emptyAsync, 189).execute();
            finish();
        });
    }

    /**
     * Called by NotificationsFragment for a tapped row: reports it opened (TYPE 17 with its
     * idPush) and hands its target back. screenKey 1 makes StartMenuActivity.checkBundle read t and
     * v from the top-level extras.
     */
    public void abrirNotificacao(NotificationData notification) {
        new AsyncOperation(activity, 6, 999, emptyAsync, 190, notification.getIdPush()).execute();

        Hashtable<String, Object> params = new Hashtable<>();
        params.put("idPush", notification.getIdPush());
        new AsyncOperation(activity, 17, 999, emptyAsync).execute(params);

        Intent data = new Intent();
        data.putExtra("screenKey", 1);
        data.putExtra("t", notification.getTipo());
        data.putExtra("v", notification.getId());
        setResult(RESULT_OK, data);
        finish();
    }

    class ViewHolder {
        TextView voltar = findViewById(R.id.voltar);
    }
}
