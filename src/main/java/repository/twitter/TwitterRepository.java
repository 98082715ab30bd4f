/*
 * Requests a batch of tweet results through AsyncOperation, sending quanty as the "home"
 * parameter, and returns them to a caller-supplied AsyncResponse. getTwetters stores the callback
 * and starts the request, and onSucces parses "Object.items" with Gson into TweetResultData. A
 * non-empty result goes to onResponseSucces as a list. A null or empty array yields one error
 * text, while a missing "Object", a JSON failure or a request error yields another. Each call
 * overwrites the callback, so only the latest caller is answered.
 */
package repository.twitter;

import android.app.Activity;

import com.google.gson.Gson;

import data.TweetResultData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import repository.MainRepository;

import utils.AsyncOperation;

public class TwitterRepository extends MainRepository {

    AsyncResponse asyncResponse;

    private final int OP_GET_TWITTER = 0;

    /**
     * Count sent with each request. It is 20 unless the two-argument constructor sets another
     * value.
     */
    private int quanty = 20;

    public TwitterRepository(Activity context) {
        this.context = context;
    }

    public TwitterRepository(Activity context, int quanty) {
        this.context = context;
        this.quanty = quanty;
    }

    public void getTwetters(AsyncResponse response) {
        this.asyncResponse = response;
        getTwetters();
    }

    private void getTwetters() {
        Hashtable<String, Object> param = new Hashtable<>();
        param.put("home", quanty);
        new AsyncOperation(context, 52, OP_GET_TWITTER, this).execute(param);
    }

    @Override
    public void onSucces(int tag, int requestCode, JSONObject obj) {
        super.onSucces(tag, requestCode, obj);
        switch (tag) {
            case OP_GET_TWITTER:
                // There is no "[]" check here. Gson turns an empty array into a zero-length array,
                // and the length test below catches it.
                TweetResultData[] data;
                if (obj.has("Object")) {
                    try {
                        Gson g = new Gson();
                        data = g.fromJson(obj.getJSONObject("Object").getString("items"), TweetResultData[].class);

                        if (data != null && data.length > 0) {
                            // Copied into an ArrayList so the caller receives a resizable list
                            // rather than the fixed-size Arrays.asList view.
                            List<TweetResultData> list = new ArrayList<>(Arrays.asList(data));

                            asyncResponse.onResponseSucces(list);
                        } else {
                            asyncResponse.onResponseError("Não tem Twitter");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        asyncResponse.onResponseError("Erro ao obter twets");
                    }
                } else {
                    asyncResponse.onResponseError("Erro ao obter twets");
                }
                break;
        }
    }

    @Override
    public void onError(int tag, int requestCode, JSONObject obj) {
        super.onError(tag, requestCode, obj);
        asyncResponse.onResponseError("Erro ao obter twets");
    }

    public interface AsyncResponse {
        void onResponseError(String messageError);

        void onResponseMessage(String message);

        void onResponseSucces(List<TweetResultData> data);
    }
}
