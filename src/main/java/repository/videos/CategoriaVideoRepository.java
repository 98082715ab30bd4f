package repository.videos;

import android.app.Activity;

import com.google.gson.Gson;

import data.VideosData;

import io.gremio.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import repository.MainRepository;

import utils.AsyncOperation;

/**
 * Repository for Server Requests, CategoriaVideoRepository
 * return the video list(capa, url,...)
 * from a cat and page
 */

public class CategoriaVideoRepository extends MainRepository {


    private static final int OP_GET_VIDEOS = 0;


    public interface AsyncResponse {
        void onResponseSucces(ArrayList<VideosData> videosData);
        void onResponseError(String error);
        void onResponseMessage(String massage);
    }
    private CategoriaVideoRepository.AsyncResponse asyncResponse;

    /**
     * Constructor until Activity
     * @param context
     */
    public CategoriaVideoRepository(Activity context) {
        this.context = context;
    }

    /**
     * Method for load videos of a category
     * @param page
     * @param asyncResponse
     */
    public void getVideos(String page, String cat, CategoriaVideoRepository.AsyncResponse asyncResponse ){
        // The callback is kept on the instance, so a later call replaces the receiver of any
        // response still pending.
        this.asyncResponse = asyncResponse;
        getVideos(page, cat);
    }


    /**
     * Methods that make requests to the server
     * @param page
     * @param cat
     */
    private void getVideos(String page, String cat) {
        Hashtable<String, String> prms = new Hashtable<>();
        prms.put("page", page);
        prms.put("cat", cat);
        new AsyncOperation(context, 85, OP_GET_VIDEOS, this).execute(prms);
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
                        // Two payloads count as "no videos": an empty array, and an object holding
                        // only limit 12 and margin 4. The comparison is exact text, so any other
                        // key order or spacing is parsed as a normal response, and one without
                        // "itens" then gets the same no-videos error.
                        if(!result.getString("Object").equals("[]") && !result.getString("Object").equals("{\"limit\":12,\"margin\":4}")) {
                            Gson gson = new Gson();
                            VideosData[] arr = gson.fromJson(result.getJSONObject("Object").getJSONArray("itens").toString(), VideosData[].class);
                            // Both values are read from inside "Object". They are set on the first
                            // item only, so consumers read paging from index 0.
                            if (result.getJSONObject("Object").has("margin") && arr.length > 0) {
                                arr[0].setMargin(result.getJSONObject("Object").getInt("margin"));
                                arr[0].setLimit(result.getJSONObject("Object").getInt("limit"));
                            }
                            if (arr != null) {
                                ArrayList<VideosData> videosData = new ArrayList<>(Arrays.asList(arr));
                                asyncResponse.onResponseSucces(videosData);
                            } else {
                                asyncResponse.onResponseError(context.getResources().getString(R.string.sem_videos_no_momento));
                            }
                        }else{
                            asyncResponse.onResponseError(context.getResources().getString(R.string.sem_videos_no_momento));
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        asyncResponse.onResponseError(context.getResources().getString(R.string.sem_videos_no_momento));
                    }
                }else{
                    // A response without "Object" gets the same no-videos message as an empty one.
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
                // A server "msg" is passed to the caller as it is. Otherwise a generic localized
                // error is used.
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
