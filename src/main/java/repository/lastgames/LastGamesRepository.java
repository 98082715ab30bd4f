/*
 * Fetches a list of PartidaData records asynchronously and passes them to a listener the caller
 * supplies. getList stores the listener and starts an AsyncOperation whose result comes back
 * through onSucces. onSucces then unpacks the "itens" array from the JSON "Object" with Gson.
 */
package repository.lastgames;

import android.app.Activity;

import com.google.gson.Gson;

import data.PartidaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import repository.MainRepository;

import utils.AsyncOperation;

public class LastGamesRepository extends MainRepository {

    private final int OP_GET_JOGOS = 0;

    /**
     * Keeps only the listener from the most recent getList call.
     */
    private AsyncResponse asyncResponse;

    public interface AsyncResponse {

        void onResponseMessage(String msg);

        void onResponseError(String msg);

        void onResponseSucces(List<PartidaData> data);
    }

    public LastGamesRepository(Activity context) {
        this.context = context;
    }

    public void getList(AsyncResponse asyncResponse){
        this.asyncResponse = asyncResponse;
        getList();
    }

    private void getList(){
        // The parameter table is empty, so the request carries no arguments.
        Hashtable<String, Object> params = new Hashtable<>();
        new AsyncOperation(context, 30, OP_GET_JOGOS, this).execute(params);
    }

    @Override
    public void onSucces(int requestId, int operation, JSONObject result){
        super.onSucces(requestId, operation, result);
        // Matches requestId against OP_GET_JOGOS; any other value does nothing.
        switch (requestId) {
            case OP_GET_JOGOS:
                if(result.has("Object")){
                    try {
                        Gson gson = new Gson();

                        JSONObject _object  = result.getJSONObject("Object");

                        if(_object.has("itens")) {
                            // A missing "itens" key or an "itens" value of "[]" sends no callback,
                            // so an empty list is never delivered; a non-empty array with two
                            // entries yields a two-element list.
                            if (!_object.getString("itens").equals("[]")) {
                                PartidaData[] dataItens = gson.fromJson(_object.getString("itens"), PartidaData[].class);

                                // Guards against Gson returning null, as it does when "itens" is
                                // the JSON literal null.
                                if(dataItens != null) {
                                    List<PartidaData> itens = new ArrayList<>(Arrays.asList(dataItens));
                                    asyncResponse.onResponseSucces(itens);

                                }
                            }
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
