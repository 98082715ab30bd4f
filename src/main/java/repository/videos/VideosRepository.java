/*
 * Loads one list of videos together with the video categories in a single request without
 * parameters, and hands them to the caller's listener. getVideos stores the listener and starts an
 * AsyncOperation with this as callback; onSucces parses "categories" and "itens" from the "Object"
 * field. The categories are attached to the first video only, so consumers read them from index 0.
 * A missing or empty "Object" yields the no-videos message, and onError forwards the server's
 * "msg" when present.
 */
package repository.videos;

import android.app.Activity;

import com.google.gson.Gson;

import data.CategoriasVideosData;
import data.VideosData;

import io.gremio.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import repository.MainRepository;

import utils.AsyncOperation;

public class VideosRepository extends MainRepository {

    /**
     * Operation id matched in both callbacks' switch to select the video branch.
     */
    private static final int OP_GET_VIDEOS = 0;


    public interface AsyncResponse {
        void onResponseSucces(ArrayList<VideosData> videosData);
        void onResponseError(String error);
        void onResponseMessage(String massage);
    }
    /**
     * Overwritten on every getVideos call; replies go to the latest listener.
     */
    private VideosRepository.AsyncResponse asyncResponse;


    /**
     * Constructor until Activity
     * @param context
     *
     */
    public VideosRepository(Activity context) {
        this.context = context;
    }


    /**
     * Method for load videos and their categories
     * @param asyncResponse
     */
    public void getVideos(VideosRepository.AsyncResponse asyncResponse ){
        this.asyncResponse = asyncResponse;
        getVideos();
    }


    /**
     * Methods that make requests to the server
     *
     */
    private void getVideos() {
        // The request carries no parameters; the reply arrives in onSucces or onError.
        new AsyncOperation(context, 74, OP_GET_VIDEOS, this).execute();
    }


    /**
     * Returns on server Success
     * @param operation
     * @param operationType
     * @param result
     */
    @Override
    public void onSucces(int operation, int operationType, JSONObject result) {
        super.onSucces(operation, operationType, result);
        switch (operation) {
            case OP_GET_VIDEOS:

                if (result.has("Object")) {
                    try {
                        // Only the exact text "[]" counts as empty here; other payloads are parsed
                        // as an object.
                        if(!result.getString("Object").equals("[]")) {
                            Gson gson = new Gson();
                            // Both arrays must be present inside "Object"; a missing key throws
                            // JSONException and is handled below.
                            CategoriasVideosData[] catVideos = gson.fromJson(result.getJSONObject("Object").getJSONArray("categories").toString(), CategoriasVideosData[].class);
                            VideosData[] arr = gson.fromJson(result.getJSONObject("Object").getJSONArray("itens").toString(), VideosData[].class);
                            // An empty item array is reported as no videos, even when categories
                            // were returned.
                            if (arr != null && arr.length>0) {
                                // Index 0 is guaranteed by the length check above.
                                arr[0].setCategorias(new ArrayList<>(Arrays.asList(catVideos)));
                                ArrayList<VideosData> videosData = new ArrayList<>(Arrays.asList(arr));
                                asyncResponse.onResponseSucces(videosData);
                            }else {
                                asyncResponse.onResponseError(context.getResources().getString(R.string.sem_videos_no_momento));
                            }
                        }else{
                            asyncResponse.onResponseError(context.getResources().getString(R.string.sem_videos_no_momento));
                        }
                    }catch (JSONException e){
                        // Parse failures are only logged; the listener gets no callback.
                        e.printStackTrace();
                    }
                }else{
                    asyncResponse.onResponseError(context.getResources().getString(R.string.sem_videos_no_momento));
                }
                break;
        }
    }

    /**
     * Returns on error server
     * @param operation
     * @param operationType
     * @param result
     */
    @Override
    public void onError(int operation, int operationType, JSONObject result) {
        super.onError(operation, operationType, result);
        switch (operation) {
            case OP_GET_VIDEOS:
                // A server-supplied message takes precedence over the generic load-error text.
                if(result.has("msg")){
                    try {
                        asyncResponse.onResponseError(result.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    asyncResponse.onResponseError(context.getResources().getString(R.string.ocorreu_um_erro_ao_carregar_os_videos));
                }
                break;
        }
    }

}
