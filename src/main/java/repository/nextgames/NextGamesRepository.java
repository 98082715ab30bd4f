/*
 * Fetches upcoming matches and reports them to a listener as one NextGameModel. getList stores the
 * listener and sends the caller's home value through AsyncOperation. onSucces then decodes
 * "Object"."itens" into PartidaData with Gson, reads an optional "hide" value, and wraps both in
 * the model. When "itens" is absent or exactly "[]", no callback runs. Because the listener is a
 * field, each call replaces the previous one.
 */
package repository.nextgames;

import android.app.Activity;

import com.google.gson.Gson;

import data.PartidaData;

import io.gremio.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import models.nextgames.NextGameModel;

import org.json.JSONException;
import org.json.JSONObject;

import repository.MainRepository;

import utils.AsyncOperation;

public class NextGamesRepository extends MainRepository {

    /**
     * Matched against the operation id in onSucces to pick out the reply to getList.
     */
    private final int OP_GET_JOGOS = 0;

    private AsyncResponse asyncResponse;

    public NextGamesRepository(Activity context) {
        this.context = context;
    }

    public interface AsyncResponse {
        void onResponseSucces(NextGameModel nextGame);

        void onResponseMessage(String msg);

        void onResponseError(String error);
    }

    public void getList(int home, AsyncResponse asyncResponse){

        // Must be assigned before the request, since the reply handler reads it.
        this.asyncResponse = asyncResponse;

        getList(home);
    }

    private void getList(int home){

        Hashtable<String, Object> params = new Hashtable<>();

        params.put("home", home);

        new AsyncOperation(context, 31, OP_GET_JOGOS, this).execute(params);

    }

    @Override
    public void onSucces(int operation, int operationType, JSONObject response) {
        super.onSucces(operation, operationType, response);

        if (operation == OP_GET_JOGOS) {
            if (response.has("Object")) {
                try {
                    final Gson gson = new Gson();

                    JSONObject json = response.getJSONObject("Object");

                    PartidaData[] partidaArray = null;

                    // A missing "itens" key is skipped here rather than raising a JSONException,
                    // unlike in the sibling repositories.
                    if (json.has("itens")) {
                        if (!json.getString("itens").equals("[]")) {
                            partidaArray = gson.fromJson(json.getString("itens"), PartidaData[].class);

                            // Defaults to 0 when the reply has no "hide" key; for example
                            // {"itens":[{…}],"hide":1} builds a model with hide 1 and one match.
                            int hide = 0;

                            if (json.has("hide")) {
                                hide = json.getInt("hide");
                            }

                            // A null or zero-length decode sends a localized message through
                            // onResponseMessage instead of a model.
                            if (partidaArray != null && partidaArray.length > 0) {
                                ArrayList<PartidaData> matches = new ArrayList<>(Arrays.asList(partidaArray));

                                NextGameModel nextGame = new NextGameModel(hide, matches);

                                asyncResponse.onResponseSucces(nextGame);
                            } else {
                                asyncResponse.onResponseMessage(context.getResources().getString(R.string.data_proximo_jogo_nao_definida));
                            }
                        }
                    }



                } catch (JSONException e) {
                    // Malformed values, such as a non-integer "hide", end here; the error is only
                    // printed and no callback runs.
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onError(int operation, int operationType, JSONObject response) {
        super.onError(operation, operationType, response);
    }

}
