/*
 * Fetches the home product list and delivers it to a caller-supplied listener. The public
 * getProdutosHome stores the listener and starts an AsyncOperation with the parameter home=1. The
 * reply returns through onSucces, which decodes the "Object"."itens" array into ProdutoFData with
 * Gson. The listener lives in a shared field, so a second call replaces the one that pending
 * replies will reach.
 */
package repository.lojatime;

import android.app.Activity;

import com.google.gson.Gson;

import data.ProdutoFData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import repository.MainRepository;

import utils.AsyncOperation;

public class LojaTimeRepository extends MainRepository {

    AsyncResponse asyncResponse;
    
    /**
     * Passed to AsyncOperation and compared in onSucces so that only this request's reply is
     * parsed here.
     */
    private final int OP_GET_PRODUTOS_HOME = 0;

    public LojaTimeRepository(Activity context) {
        this.context = context;
    }

    public interface AsyncResponse {
        void onResponseSucces(List<ProdutoFData> listProd);

        void onResponseMessage(String msg);

        void onResponseError(String error);
    }

    public void getProdutosHome(AsyncResponse asyncResponse){

        // Set before the request starts because onSucces reads this field when the reply arrives.
        this.asyncResponse = asyncResponse;

        getProdutosHome();
    }
    
    private void getProdutosHome(){

            Hashtable<String, Object> params = new Hashtable<>();

            params.put("home", 1);
            
            new AsyncOperation(context, 69, OP_GET_PRODUTOS_HOME, this).execute(params);

    }

    @Override
    public void onSucces(int operation, int operationType, JSONObject response) {
        super.onSucces(operation, operationType, response);

        if (operation == OP_GET_PRODUTOS_HOME) {
            if (response.has("Object")) {
                try {
                    final Gson gson = new Gson();

                    JSONObject json = response.getJSONObject("Object");

                    ProdutoFData[] produtoFDataArray = null;

                    // An empty "itens" array gives the text "[]", so the array stays null and no
                    // callback runs.
                    if (!json.getString("itens").equals("[]")) {
                        produtoFDataArray = gson.fromJson(json.getString("itens"), ProdutoFData[].class);
                    }

                    if (produtoFDataArray != null) {
                        // For example, two entries in "itens" yield a growable list of size two.
                        List<ProdutoFData> listProd = new ArrayList<>(Arrays.asList(produtoFDataArray));
                        asyncResponse.onResponseSucces(listProd);
                    }

                } catch (JSONException e) {
                    // A missing "itens" key lands here; the exception is only printed and the
                    // listener is not called.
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
