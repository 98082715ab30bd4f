package repository.badges;

import android.app.Activity;

import com.google.gson.Gson;

import data.BadgeData;

import io.gremio.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import repository.MainRepository;

import utils.AsyncOperation;

/**
 * Fetches the user's badges page by page and hands each page to the AsyncResponse given to
 * getBadges.
 */
public class BadgeRepository extends MainRepository {

    private final int OP_GET_BADGES = 0;

    private AsyncResponse asyncResponse;

    public interface AsyncResponse {
        void onResponseSucces(List<BadgeData> badges);

        void onResponseError(String error);
    }

    public BadgeRepository(Activity context) {
        this.context = context;
    }

    /**
     * Only the latest listener is kept. A new request replaces it.
     */
    public void getBadges(int page, AsyncResponse asyncResponse){
        this.asyncResponse = asyncResponse;
        getBadges(page);
    }

    private void getBadges(int page){
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("page", page);
        new AsyncOperation(context, 13, OP_GET_BADGES, this).execute(params);
    }

    @Override
    public void onSucces(int operation, int operationType, JSONObject response) {
        super.onSucces(operation, operationType, response);

        if (operation == OP_GET_BADGES) {
            try {
                // "Object.itens" holds the page. A missing or empty list is an empty page, the
                // end of the badges.
                List<BadgeData> badges = new ArrayList<>();
                if (response.has("Object") && response.getJSONObject("Object").has("itens")) {
                    BadgeData[] badgeArray = new Gson().fromJson(response.getJSONObject("Object").getString("itens"), BadgeData[].class);
                    if (badgeArray != null) {
                        badges.addAll(Arrays.asList(badgeArray));
                    }
                }
                asyncResponse.onResponseSucces(badges);
            } catch (JSONException e) {
                e.printStackTrace();
                asyncResponse.onResponseError(context.getResources().getString(R.string.ocorreu_um_erro));
            }
        }
    }

    @Override
    public void onError(int operation, int operationType, JSONObject response) {
        super.onError(operation, operationType, response);

        if (operation == OP_GET_BADGES) {
            // A server "msg" is passed on as it is. Otherwise a generic localized error is used.
            asyncResponse.onResponseError(response.optString("msg", context.getResources().getString(R.string.ocorreu_um_erro)));
        }
    }

}
