/*
 * Loads a single home quiz and reports it, or a "no quiz" error, to a listener. getQuizHome stores
 * the listener and starts an AsyncOperation with no parameters. onSucces decodes the whole
 * "Object" value into one QuizData with Gson. A missing "Object", an "Object" equal to "[]" and a
 * null decode all send the same sem_quiz string through onResponseError.
 */
package repository.quiz;

import android.app.Activity;

import com.google.gson.Gson;

import data.QuizData;

import io.gremio.app.R;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import repository.MainRepository;

import utils.AsyncOperation;

public class QuizRepository extends MainRepository {

    /**
     * Operation id shared with AsyncOperation; onSucces handles only replies carrying this value.
     */
    private static final int OP_ID_QUIZ = 2;

    private AsyncResponse asyncResponse;

    public QuizRepository(Activity context) {
        this.context = context;
    }

    public interface AsyncResponse {
        void onResponseSucces(QuizData quizData);

        void onResponseMessage(String msg);

        void onResponseError(String error);
    }

    public void getQuizHome(AsyncResponse asyncResponse) {

        // Must be set before the request, because each outcome in onSucces calls this listener.
        this.asyncResponse = asyncResponse;

        getQuizHome();
    }

    private void getQuizHome() {

        new AsyncOperation(context, 44, OP_ID_QUIZ, this).execute(new Hashtable[0]);

    }

    @Override
    public void onSucces(int operation, int operationType, JSONObject response) {
        super.onSucces(operation, operationType, response);

        if (operation == OP_ID_QUIZ) {
            if (response.has("Object")) {
                try {
                    // getString returns the JSON text of an object value, which is decoded below;
                    // an empty array "[]" means no quiz.
                    if (!response.getString("Object").equals("[]")) {
                        final Gson gson = new Gson();

                        final QuizData quizData = gson.fromJson(response.getString("Object"), QuizData.class);

                        if (quizData != null) {
                            asyncResponse.onResponseSucces(quizData);
                        } else {
                            asyncResponse.onResponseError(context.getResources().getString(R.string.sem_quiz));
                        }
                    } else {
                        asyncResponse.onResponseError(context.getResources().getString(R.string.sem_quiz));
                    }
                } catch (JSONException e) {
                    // Only a JSON read failure ends here, and then no callback runs at all.
                    e.printStackTrace();
                }
            } else {
                asyncResponse.onResponseError(context.getResources().getString(R.string.sem_quiz));
            }
        }
    }

    @Override
    public void onError(int operation, int operationType, JSONObject response) {
        // Error replies are left entirely to MainRepository; this listener's onResponseError is
        // not invoked from here.
        super.onError(operation, operationType, response);
    }

}
