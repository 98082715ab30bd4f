package io.gremio.app;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import utils.UTILS;

/**
 * A tweet's media full screen. contentType 0 (the only one sent) is an image whose URL is
 * "content".
 */
public class MediaPlayActivity extends MainActivity {

    ViewHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_play);

        mHolder = new ViewHolder();

        if (getIntent().getIntExtra("contentType", 0) == 0) {
            UTILS.getImageAt(activity, getIntent().getStringExtra("content"), mHolder.media);
        }

        mHolder.voltar.setOnClickListener(v -> finish());
    }

    class ViewHolder {
        ImageView media = findViewById(R.id.img_media);
        TextView voltar = findViewById(R.id.voltar);
    }
}
