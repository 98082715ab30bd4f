/*
 * Fetches a list of story items through AsyncOperation and reports them to a caller-supplied
 * AsyncResponse. getStories stores the callback and starts the request, and the answer comes back
 * in onSucces or onError. onSucces parses the "Object.itens" JSON array with Gson. A non-empty
 * array goes to onResponseSucces as a list, and every other outcome (missing key, empty array,
 * JSON failure, request error) becomes the same localized "no stories" error. Each call overwrites
 * the callback field, so only the latest caller hears a result.
 */
package repository.stories;

import android.app.Activity;

import com.google.gson.Gson;

import data.InstagramData;

import io.gremio.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import repository.MainRepository;

import utils.AsyncOperation;

public class StoriesRepository extends MainRepository {

    /**
     * Set by getStories before the request starts, because both onSucces and onError call it
     * without a null check.
     */
    AsyncResponse asyncResponse;

    /**
     * Tag handed to AsyncOperation and matched in onSucces; this repository has only the one
     * operation.
     */
    private final int OP_GET_STORIES = 0;


    public StoriesRepository(Activity context) {
        this.context = context;
    }

    public void getStories(AsyncResponse response) {
        this.asyncResponse = response;
        getStories();
    }

    private void getStories() {
        new AsyncOperation(context, 27, OP_GET_STORIES, this).execute();
    }

    @Override
    public void onSucces(int tag, int requestCode, JSONObject obj) {
        super.onSucces(tag, requestCode, obj);
        switch (tag) {
            case OP_GET_STORIES:
                InstagramData[] data = null;
                if (obj.has("Object")) {
                    try {
                        Gson g = new Gson();
                        JSONObject object = obj.getJSONObject("Object");
                        // The literal text "[]" is skipped before Gson runs, which leaves data
                        // null so the else branch reports no stories.
                        if (!object.getString("itens").equals("[]")) {
                            data = g.fromJson(object.getString("itens"), InstagramData[].class);
                        }

                        if (data != null && data.length > 0) {
                            // Copied into an ArrayList because Arrays.asList is fixed-size; the
                            // caller gets a list it can resize.
                            List<InstagramData> list = new ArrayList<>(Arrays.asList(data));

                            asyncResponse.onResponseSucces(list);
                        } else {
                            asyncResponse.onResponseError(context.getString(R.string.nao_tem_stories));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        asyncResponse.onResponseError(context.getString(R.string.nao_tem_stories));
                    }
                } else {
                    asyncResponse.onResponseError(context.getString(R.string.nao_tem_stories));
                }
                break;
        }
    }

    /**
     * A failed request gets the same "no stories" error as an empty answer.
     */
    @Override
    public void onError(int tag, int requestCode, JSONObject obj) {
        super.onError(tag, requestCode, obj);
        asyncResponse.onResponseError(context.getString(R.string.nao_tem_stories));
    }

    public interface AsyncResponse {
        void onResponseError(String messageError);

        void onResponseMessage(String message);

        void onResponseSucces(List<InstagramData> data);
    }
}
