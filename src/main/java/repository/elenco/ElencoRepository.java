/*
 * Requests ElencoModel data asynchronously and delivers it to a listener, but only once both its
 * "itens" and "pos" arrays parse. getElenco stores the listener, then starts an AsyncOperation
 * with no parameters and with this repository as the callback target. onSucces turns the JSON
 * "Object" into two lists and wraps them in an ElencoModel.
 */
package repository.elenco;

import android.app.Activity;

import com.google.gson.Gson;

import data.ElencoData;
import data.ElencoPosData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import models.elenco.ElencoModel;

import org.json.JSONException;
import org.json.JSONObject;

import repository.MainRepository;

import utils.AsyncOperation;

public class ElencoRepository extends MainRepository {

    private final int OP_GET_ELENCO = 0;

    /**
     * Holds the listener from the latest getElenco call; a later call replaces it.
     */
    private AsyncResponse asyncResponse;

    public interface AsyncResponse {

        void onResponseMessage(String msg);

        void onResponseError(String msg);

        void onResponseSucces(ElencoModel data);
    }

    public ElencoRepository(Activity context) {
        this.context = context;
    }

    public void getElenco(AsyncResponse asyncResponse){
        this.asyncResponse = asyncResponse;
        getElenco();
    }

    private void getElenco(){
        // The empty Hashtable array passes no parameter tables to execute.
        new AsyncOperation(context, 32, OP_GET_ELENCO, this).execute(new Hashtable[0]);
    }

    @Override
    public void onSucces(int requestId, int operation, JSONObject result){
        super.onSucces(requestId, operation, result);
        switch (requestId) {
            case OP_GET_ELENCO:
                if(result.has("Object")){
                    try {
                        Gson gson = new Gson();

                        JSONObject _object  = result.getJSONObject("Object");

                        // A missing "itens" key or an "itens" text of "[]" ends handling silently,
                        // with no listener call.
                        if(_object.has("itens")) {
                            if (!_object.getString("itens").equals("[]")) {
                                ElencoData[] dataItens = gson.fromJson(_object.getString("itens"), ElencoData[].class);
                                // "pos" is read only after "itens" is known to be non-empty. If
                                // "pos" is absent, getString throws JSONException and the catch
                                // swallows it, so no result is sent.
                                ElencoPosData[] dataPos = gson.fromJson(_object.getString("pos"), ElencoPosData[].class);

                                // Gson yields null for a JSON null literal, so both checks guard
                                // against a null array; the listener is called only when itens and
                                // pos both parsed.
                                if(dataItens != null) {
                                    List<ElencoData> itens = new ArrayList<>(Arrays.asList(dataItens));

                                    if(dataPos != null) {
                                        List<ElencoPosData> pos = new ArrayList<>(Arrays.asList(dataPos));
                                        asyncResponse.onResponseSucces(new ElencoModel(pos, itens));
                                    }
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
