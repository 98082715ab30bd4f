/*
 * Retrieves the home survey list and hands it to a listener. getPesquisaHome stores the listener
 * and starts an AsyncOperation with an empty parameter array. onSucces decodes "Object"."itens"
 * into QuizData with Gson. Unlike the news and product repositories, an empty result reaches the
 * listener as an error.
 */
package repository.pesquisa;

import android.app.Activity;

import com.google.gson.Gson;

import data.QuizData;

import io.gremio.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import repository.MainRepository;

import utils.AsyncOperation;

public class PesquisaRepository extends MainRepository {

    /**
     * Shared with onSucces; a second getPesquisaHome call replaces the listener that pending
     * replies will reach.
     */
    AsyncResponse asyncResponse;

    private final int OP_GET_PPESQUISA_HOME = 0;

    public PesquisaRepository(Activity context) {
        this.context = context;
    }

    public interface AsyncResponse {
        void onResponseSucces(List<QuizData> quizDataList);

        void onResponseMessage(String msg);

        void onResponseError(String error);
    }

    public void getPesquisaHome(AsyncResponse asyncResponse){

        // Assigned before the request so that the reply handler can find it.
        this.asyncResponse = asyncResponse;

        getPesquisaHome();
    }

    private void getPesquisaHome(){

        // A zero-length Hashtable array is passed as the varargs, so the request carries no
        // parameters.
        new AsyncOperation(context, 22, OP_GET_PPESQUISA_HOME, this).execute(new Hashtable[0]);

    }

    @Override
    public void onSucces(int operation, int operationType, JSONObject response) {
        super.onSucces(operation, operationType, response);

        if (operation == OP_GET_PPESQUISA_HOME) {
            if (response.has("Object")) {
                try {
                    final Gson gson = new Gson();

                    JSONObject json = response.getJSONObject("Object");

                    QuizData[] quizDataArray = null;

                    // The text "[]" marks an empty array; decoding is skipped and quizDataArray
                    // stays null.
                    if (!json.getString("itens").equals("[]")) {
                        quizDataArray = gson.fromJson(json.getString("itens"), QuizData[].class);
                    }

                    if (quizDataArray != null) {
                        List<QuizData> quizes = new ArrayList<>(Arrays.asList(quizDataArray));
                        asyncResponse.onResponseSucces(quizes);
                    } else {
                        // Reached for an empty list, and also when Gson returns null, which gives
                        // the listener a localized error string.
                        asyncResponse.onResponseError(context.getResources().getString(R.string.erro_ao_obter_pesquisas));
                    }

                } catch (JSONException e) {
                    // A missing "itens" key lands here; nothing is sent to the listener.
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
