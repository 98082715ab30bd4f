/*
 * Loads news banners and passes them to a listener as a list. getNoticias stores the listener and
 * sends the caller's home value through AsyncOperation. The reply reaches onSucces, which decodes
 * "Object"."itens" into BannerData with Gson. The listener is a single field that each call
 * overwrites.
 */
package repository.noticia;

import android.app.Activity;

import com.google.gson.Gson;

import data.BannerData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import repository.MainRepository;

import utils.AsyncOperation;

public class NoticiaRepository extends MainRepository {

    /**
     * Compared in onSucces so that only this request's reply is decoded as banners.
     */
    private final int OP_GET_NOTICIA = 0;

    private AsyncResponse asyncResponse;

    public NoticiaRepository(Activity context) {
        this.context = context;
    }

    public interface AsyncResponse {
        void onResponseSucces(List<BannerData> bannerDataList);

        void onResponseMessage(String msg);

        void onResponseError(String error);
    }

    public void getNoticias(int home, AsyncResponse asyncResponse){

        // Stored first because onSucces uses it once the reply arrives.
        this.asyncResponse = asyncResponse;

        getNoticias(home);
    }

    private void getNoticias(int home){

        Hashtable<String, Object> params = new Hashtable<>();

        params.put("home", home);

        new AsyncOperation(context, 28, OP_GET_NOTICIA, this).execute(params);

    }

    @Override
    public void onSucces(int operation, int operationType, JSONObject response) {
        super.onSucces(operation, operationType, response);

        if (operation == OP_GET_NOTICIA) {
            if (response.has("Object")) {
                try {
                    final Gson gson = new Gson();

                    JSONObject json = response.getJSONObject("Object");

                    BannerData[] bannerArray = null;

                    // An empty array produces the text "[]", which leaves bannerArray null, so the
                    // listener is not called.
                    if (!json.getString("itens").equals("[]")) {
                        bannerArray = gson.fromJson(json.getString("itens"), BannerData[].class);

                    }

                    if (bannerArray != null) {
                        // For example, three entries in "itens" produce a growable list of three
                        // banners.
                        List<BannerData> banners = new ArrayList<>(Arrays.asList(bannerArray));
                        asyncResponse.onResponseSucces(banners);
                    }

                } catch (JSONException e) {
                    // A missing "itens" key throws here; the error is printed and the listener
                    // gets nothing.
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
