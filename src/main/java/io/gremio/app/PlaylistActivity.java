/*
 * Shows a paged playlist. onCreate requests page 1 through AsyncOperation with this activity as
 * the callback. CallHandler wraps each result in a Message for handlerOp, which then calls the
 * success or error method on the handler's thread. A successful response is parsed with Gson into
 * PlaylistItemData and passed to initPlaylist: the first batch fills the featured header and
 * creates the RecyclerView adapter, and later batches are appended. The adapter's LastItem
 * callback advances actualPage and requests the next page, so actualPage, adapter and
 * destaqueSelected are state shared across these calls.
 */
package io.gremio.app;

import adapter.PlaylistItemsAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import data.PlaylistItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.UTILS;

public class PlaylistActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback {

    /**
     * Null until the first non-empty page arrives; initPlaylist uses it to choose between building
     * the list and appending to it.
     */
    PlaylistItemsAdapter adapter;
    ViewHolder mHolder;
    private static final int OP_GET_PLAYLIST = 0;
    /**
     * Next page to request; starts at 1 and is only increased, in LastItem.
     */
    int  actualPage = 1;
    /**
     * Read from the "initFirt" extra; when true, initDestaque opens the player for the first item
     * without a click.
     */
    boolean  initFirtItem = false;
    /**
     * Ensures the header is set only from the first item of the first batch and is not overwritten
     * by later pages.
     */
    boolean  destaqueSelected = false;

    /*-------------------------------------------------------------------------*/
    private Handler handlerOp = new Handler(msg -> {
        try {
            // Unpacks the three values CallHandler put in the Bundle; the response travels as a
            // string, so it is parsed again here.
            int opId = msg.getData().getInt( "opId" );
            JSONObject response = new JSONObject( msg.getData().getString( "response" ) );
            boolean success = msg.getData().getBoolean("success");

            if ( success ) {
                OnAsyncOperationSuccess( opId, response );
            } else {
                OnAsyncOperationError( opId, response );
            }

        } catch (JSONException e) {
            // A response string that is not valid JSON ends here: it is logged and neither
            // callback runs.
            UTILS.DebugLog( "Error", "Error getting handlers params." );
        }

        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;

    });
    /*-------------------------------------------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playlist);

        initFirtItem = getIntent().getBooleanExtra( "initFirt" , false );

        // ViewHolder fields call findViewById when it is constructed, so it must be created after
        // setContentView or every view would be null.
        mHolder = new ViewHolder();

        initActions();

        // Only page 1 is requested here; later pages are requested from the adapter's LastItem
        // callback.
        getPlaylist( actualPage );
    }

    /*-------------------------------------------------------------------------*/
    void initActions( ) {
        mHolder.voltar.setOnClickListener( v-> {

            // The request is started and the activity finishes immediately, without waiting for
            // its result.
            new AsyncOperation( activity, 6, 999, emptyAsync, 160 ).execute();

            finish();

        });
    }
    /*-------------------------------------------------------------------------*/
    void getPlaylist( int page ) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put( "page", page );

        // The result comes back through this activity with opId OP_GET_PLAYLIST, which
        // OnAsyncOperationSuccess switches on.
        AsyncOperation operation = new AsyncOperation(activity, 59, OP_GET_PLAYLIST, this);
        operation.execute( params );
    }
    /*-------------------------------------------------------------------------*/
    void initPlaylist( List<PlaylistItemData> items ) {

        //init and set destaque
        if( !destaqueSelected ) {
            // Needs at least one item; OnAsyncOperationSuccess skips this call when itens is
            // exactly "[]".
            initDestaque( items.get(0));
            destaqueSelected = true;
        }

        if( adapter == null ) {
            adapter = new PlaylistItemsAdapter(this.activity, items, new PlaylistItemsAdapter.Listener() {
                @Override
                public void LastItem() {
                    // For example, after page 1 is shown and the last row is reached, actualPage
                    // becomes 2, and page 2's items reach the else branch below and are appended.
                    actualPage++;
                    getPlaylist( actualPage );
                }

                @Override
                public void onClick(int clickedItem) {
                    // This overload opens the player without any extras.
                    Intent intent = new Intent( PlaylistActivity.this ,PlayerActivity.class);
                    startActivity( intent );
                }

                @Override
                public void onClick(int clickedItem, PlaylistItemData itemData) {

                    new AsyncOperation(activity, 6, 999, emptyAsync, 162, itemData.getId()).execute();

                    Intent intent = new Intent(PlaylistActivity.this, PlayerActivity.class);
                    intent.putExtra("position", clickedItem);
                    intent.putExtra("duracao", itemData.getDuracao());
                    intent.putExtra("id", itemData.getId());
                    startActivity(intent);
                }
            });

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.divider));

            mHolder.players.setAdapter(adapter);
            mHolder.players.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            mHolder.players.addItemDecoration(dividerItemDecoration);
            mHolder.players.setNestedScrollingEnabled(false);
        } else {
            // Later pages reuse the same adapter instead of replacing it, so rows already shown
            // stay in place.
            adapter.addPlaylists( items );
        }
    }
    /*-------------------------------------------------------------------------*/
    void initDestaque( PlaylistItemData item ) {
        //init destaque
        UTILS.getImageAt( activity, item.getImg(), mHolder.audioImage );
        UTILS.getImageAt( activity, item.getImg(), mHolder.background );
        mHolder.audioTittle.setText( item.getTitulo() );
        mHolder.destaqueBtn.setOnClickListener(v-> {
            new AsyncOperation( activity, 6, 999, emptyAsync, 161, item.getId() ).execute();

            // Uses the same extras as a list click, with position fixed at 0 because the header
            // item is items.get(0).
            Intent intent = new Intent( this ,PlayerActivity.class);
            intent.putExtra("position", 0);
            intent.putExtra("duracao", item.getDuracao());
            intent.putExtra("id", item.getId());
            startActivity( intent );
        });

        // Runs while the header is being built, so the player opens as soon as the first page
        // arrives.
        if( initFirtItem ) {
            //open destaque
            Intent intent = new Intent( this ,PlayerActivity.class);
            intent.putExtra("position", 0);
            intent.putExtra("duracao", item.getDuracao());
            intent.putExtra("id", item.getId());
            startActivity( intent );
        }
    }

    /*-------------------------------------------------------------------------*/
    @Override
    public void CallHandler(int opId, JSONObject response, boolean success) {
        // Copies the result into a Bundle so the parsing and view updates run through handlerOp
        // rather than directly in this callback.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("opId", opId);
        bundle.putString( "response", response.toString() );
        bundle.putBoolean( "success", success );
        msg.setData( bundle );

        handlerOp.sendMessage( msg );
    }

    /*-------------------------------------------------------------------------*/
    @Override
    public void OnAsyncOperationSuccess(int opId, JSONObject response) {
        int status = 0;
        try {
            switch ( opId ) {
                case OP_GET_PLAYLIST:
                    // A missing Status leaves status at 0, so the response is ignored like any
                    // other non-200 status.
                    if ( response.has("Status")) {
                        status = response.getInt("Status");
                    }
                    if( response.has("Object") && ( status == 200 ) ) {
                        Gson gson = new Gson();
                        JSONObject obj = response.getJSONObject("Object");
                        // itens is read as a string and parsed by Gson; when it is exactly "[]",
                        // the view is not changed and no further page is requested from here.
                        if( !obj.getString( "itens" ).equals( "[]") ) {
                            PlaylistItemData[] items = gson.fromJson(obj.getString("itens"), PlaylistItemData[].class);
                            //init playlist
                            if( items != null ) {
                                initPlaylist( new ArrayList<>(Arrays.asList(items)) );
                            }
                        }
                    }
            }
        } catch (JSONException e){
           // Parse failures are only printed, and the list stays as it was.
           e.printStackTrace();
        }
    }

    /*-------------------------------------------------------------------------*/
    @Override
    public void OnAsyncOperationError(int opId, JSONObject response) {

    }

    /*-------------------------------------------------------------------------*/

    //controla os view do xml
    class ViewHolder {
        /**
         * Each field is looked up once, when the holder is constructed in onCreate.
         */
        ImageView audioImage = findViewById( R.id.img_audio_image );
        ImageView background = findViewById( R.id.background );
        TextView audioTittle = findViewById( R.id.txt_audio_tittle );

        Button destaqueBtn = findViewById( R.id.btn_audio_play );
        TextView voltar = findViewById( R.id.voltar );

        RecyclerView players = findViewById( R.id.recycler );
    }
    /*-------------------------------------------------------------------------*/
}
