package io.gremio.app;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import data.BadgeData;

import utils.AsyncOperation;
import utils.UTILS;

/**
 * The badges just won in a quiz ("badges" = the answer's newBadges JSON array), one at a time:
 * "próxima" moves on, "concluir" on the last one closes the screen.
 */
public class WinBadgeActivity extends MainActivity {

    ViewHolder mHolder;
    BadgeData[] badges;
    int atual = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_win_badge);

        mHolder = new ViewHolder();

        badges = new Gson().fromJson(getIntent().getStringExtra("badges"), BadgeData[].class);

        mHolder.next.setOnClickListener(v -> {
            if (atual < badges.length - 1) {
                new AsyncOperation(activity, 6, 999, emptyAsync, 140, badges[atual].getId()).execute();
                atual++;
                showBadge();
            } else {
                new AsyncOperation(activity, 6, 999, emptyAsync, 139, badges[atual].getId()).execute();
                finish();
            }
        });

        showBadge();
    }

    void showBadge() {
        BadgeData badge = badges[atual];
        UTILS.getImageAt(activity, badge.getImg(), mHolder.badge);
        mHolder.title.setText(badge.getNome());
        mHolder.desc.setText(badge.getDesc());
        mHolder.next.setText(atual < badges.length - 1 ? R.string.proxima : R.string.concluir);
    }

    class ViewHolder {
        ImageView badge = findViewById(R.id.img_badge);
        TextView title = findViewById(R.id.txt_title);
        TextView desc = findViewById(R.id.txt_desc);
        TextView next = findViewById(R.id.btn_next);
    }
}
