/*
 * Fetches audio data from the backend asynchronously and hands the parsed result to a listener the
 * caller supplies. Each public getter stores its listener in a field, then starts an
 * AsyncOperation with this repository as the callback target. onSucces later parses the JSON
 * "Object" payload with Gson and reports through whichever listener was stored. Each listener
 * lives in a single field, so a second request of the same kind made before the first returns
 * replaces the earlier listener.
 */
package repository.audioteca;

import android.app.Activity;

import com.google.gson.Gson;

import data.PlaylistItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import repository.MainRepository;

import utils.AsyncOperation;

public class AudioTecaRepository extends MainRepository {

    /**
     * Request codes that onSucces compares against requestId to choose which payload shape to
     * parse.
     */
    private final int OP_GET_AUDIOS = 0;
    private final int OP_GET_AUDIOHOME = 1;

    /**
     * Holds the listener from the last getAudios call; onSucces dereferences it for the list
     * request, so it must be set before a result arrives.
     */
    private AsyncResponse asyncResponse;
    private AsyncResponseHome asyncResponseHome;

    public interface AsyncResponse {

        void onResponseMessage(String msg);

        void onResponseError(String msg);

        void onResponseSucces(List<PlaylistItemData> data);
    }

    public interface AsyncResponseHome {

        void onResponseMessage(String msg);

        void onResponseError(String msg);

        void onResponseSucces(PlaylistItemData data);
    }

    /**
     * Stores the activity in the context field inherited from MainRepository, and every
     * AsyncOperation started here receives it.
     */
    public AudioTecaRepository(Activity context) {
        this.context = context;
    }

    public void getAudios(AsyncResponse asyncResponse){
        this.asyncResponse = asyncResponse;
        getAudios();
    }

    public void getAudioHome(AsyncResponseHome asyncResponse){
        this.asyncResponseHome = asyncResponse;
        getAudioHome();
    }

    private void getAudios(){
        Hashtable<String, Object> params = new Hashtable<>();
        new AsyncOperation(context, 59, OP_GET_AUDIOS, this).execute(params);
    }

    private void getAudioHome(){
        Hashtable<String, Object> params = new Hashtable<>();
        new AsyncOperation(context, 61, OP_GET_AUDIOHOME, this).execute(params);
    }

    @Override
    public void onSucces(int requestId, int operation, JSONObject result){
        super.onSucces(requestId, operation, result);
        // Branches on requestId; a value that matches neither constant falls through without any
        // listener call.
        switch (requestId) {
            case OP_GET_AUDIOS:
                if(result.has("Object")){
                    try {
                        Gson gson = new Gson();

                        JSONObject _object  = result.getJSONObject("Object");
                        // Reads "itens" as a JSON string and maps it to an array; a missing
                        // "itens" key throws JSONException, which the catch below absorbs.
                        PlaylistItemData[] dataItens = gson.fromJson(_object.getString("itens"), PlaylistItemData[].class);
                        // Copies into an ArrayList so the listener receives a resizable list
                        // rather than the fixed-size view that Arrays.asList returns.
                        List<PlaylistItemData> data = new ArrayList<>(Arrays.asList(dataItens));

                        // An empty array sends no callback at all, so the listener hears nothing
                        // for an empty result.
                        if(dataItens.length > 0) {
                            asyncResponse.onResponseSucces(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case OP_GET_AUDIOHOME:
                if(result.has("Object")){
                    try {
                        Gson gson = new Gson();

                        // Here "Object" holds either a single item or an empty array; the text
                        // "[]" means no item and skips the callback, and anything else is parsed
                        // as one PlaylistItemData.
                        if(!result.getString("Object").equals("[]")) {
                            PlaylistItemData data = gson.fromJson(result.getString("Object"), PlaylistItemData.class);
                            asyncResponseHome.onResponseSucces(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int requestId, int operation, JSONObject error){
        super.onError(requestId, operation, error);
    }

}
