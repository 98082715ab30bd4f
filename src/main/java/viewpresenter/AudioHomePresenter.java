/*
 * Builds the home card for one playlist item and attaches it to the given container. All the work
 * happens in the constructor: it stores the context, container and item, then initView inflates
 * the layout through the base class, caches the child views, binds the image and title, and swaps
 * the container's contents for the new view. The play button fires an async call carrying the item
 * id, then opens the playlist screen.
 */
package viewpresenter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import data.PlaylistItemData;

import io.gremio.app.MainActivity;
import io.gremio.app.PlaylistActivity;
import io.gremio.app.R;

import java.util.Hashtable;

import utils.AsyncOperation;
import utils.UTILS;

public class AudioHomePresenter extends MainViewPresenter {

    ViewHolder mHolder;
    PlaylistItemData dataModel;

    public AudioHomePresenter(Activity context, int layout, ViewGroup viewHolder, PlaylistItemData dataModel) {
        this.context = context;
        this.viewHolder = viewHolder;
        this.dataModel = dataModel;
        // dataModel must be assigned before this call, because initView reads the field rather
        // than taking it as a parameter.
        initView(layout, viewHolder);
    }

    @Override
    protected View initView(int layout, ViewGroup viewHolder) {
        View v = super.initView(layout, viewHolder);
        this.mHolder = new ViewHolder(v);

        // Runs after mHolder is built, since binding writes into the cached views.
        initValeus(this.dataModel);

        // Clearing first makes the container hold only this card, so building again on the same
        // container replaces the old card instead of stacking a second one.
        viewHolder.removeAllViews();
        viewHolder.addView(v);

        return v;
    }

    void initValeus(PlaylistItemData dataModel) {
        Log.d("HOME",dataModel.toString());
        UTILS.getImageAt(context, dataModel.getImg(), mHolder.audioImage);
        mHolder.audioTittle.setText(dataModel.getTitulo());
        mHolder.audioPlay.setOnClickListener(view->{
            // The async call is started before the new activity launches, and it carries this
            // item's id.
            AsyncOperation op = new AsyncOperation(this.context, 6, 999, MainActivity.emptyAsync, 177, dataModel.getId());
            op.execute(new Hashtable[0]);

            Intent intent = new Intent(this.context, PlaylistActivity.class);
            intent.putExtra("initFirt",true);
            context.startActivity(intent);
        });

    }

    /**
     * Looks up the three child views by id once, so binding does not search the tree again.
     */
    static class ViewHolder {
        ImageView audioImage;
        TextView audioTittle;
        Button audioPlay;

        public ViewHolder(View v) {
            this.audioImage = v.findViewById(R.id.img_audio_image);
            this.audioTittle = v.findViewById(R.id.txt_audio_tittle);
            this.audioPlay = v.findViewById(R.id.btn_audio_play);
        }
    }
}
