/*
 * Shows a premium offer screen: back closes it, and subscribe opens the address held in the
 * landing_premium string resource through an ACTION_VIEW intent, leaving the choice of app to the
 * system.
 */
package io.gremio.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class SejaPremiumActivity extends MainActivity{

    ViewHolder mHolder;

    class ViewHolder
    {
        LinearLayout back;
        Button subscribe;

        /**
         * Calls findViewById, so it must run after setContentView.
         */
        public ViewHolder(){
            back = findViewById(R.id.back);
            subscribe = findViewById(R.id.subscribe);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seja_premium);

        mHolder = new ViewHolder();

        initActions();
    }

    void initActions(){
        mHolder.back.setOnClickListener(v -> finish());

        mHolder.subscribe.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.landing_premium)))));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
