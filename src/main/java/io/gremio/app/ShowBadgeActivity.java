package io.gremio.app;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import utils.AsyncOperation;
import utils.UTILS;

/**
 * A badge's detail over the blurred snapshot of the profile ("back" is its file path). The badge
 * image carries the transition name "shared_element", so it grows from the tapped grid cell.
 */
public class ShowBadgeActivity extends MainActivity {

    ViewHolder mHolder;
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_badge);

        mHolder = new ViewHolder();

        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);

        mHolder.back.setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra("back")));
        UTILS.getImageAt(activity, intent.getStringExtra("img"), mHolder.badge);
        mHolder.title.setText(intent.getStringExtra("title"));
        mHolder.desc.setText(intent.getStringExtra("desc"));

        // Closing runs the shared-element transition backwards
        mHolder.voltar.setOnClickListener(v -> {
            new AsyncOperation(activity, 6, 999, emptyAsync, 111, id).execute();
            supportFinishAfterTransition();
        });
    }

    class ViewHolder {
        ImageView back = findViewById(R.id.img_back);
        ImageView badge = findViewById(R.id.img_badge);
        TextView title = findViewById(R.id.txt_title);
        TextView desc = findViewById(R.id.txt_desc);
        TextView voltar = findViewById(R.id.voltar);
    }
}
