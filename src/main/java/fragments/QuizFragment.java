/*
 * Shows a paged list of quiz categories and, once a category is picked or a pushed quiz id is
 * present, a single quiz card whose button launches QuizActivity. Data flows from getQuizes into
 * an AsyncOperation with this fragment as callback; CallHandler packs the result into a Message
 * for handlerOp, which unpacks it and dispatches to OnAsyncOperationSuccess or
 * OnAsyncOperationError. A successful response is parsed with Gson and sent either to initPushQuiz
 * or to initCategorias. The fields adapter, categoryPage, hasData, pushQuiz, id and openingQuiz
 * are shared state: a null adapter means the quiz card is on screen, and categoryPage with hasData
 * drives paging.
 */
package fragments;

import adapter.AdapterQuizCategoria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import data.QuizCategoriaData;

import io.gremio.app.MainActivity;
import io.gremio.app.QuizActivity;
import io.gremio.app.R;
import io.gremio.app.StartMenuActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.UTILS;

public class QuizFragment extends MainFragment implements AsyncOperation.IAsyncOpCallback {
    ViewHolder mHolder;
    /**
     * One-based page of categories; reset to 1 on resume, reload, back and next, and raised only
     * by Onlast, so any value above 1 makes initCategorias append instead of replace.
     */
    int categoryPage = 1;
    /**
     * Non-null while the category list is the current screen; set to null when a category is
     * clicked, which back and next use to tell that the quiz card is showing.
     */
    AdapterQuizCategoria adapter;
    int categoryID = 0;
    /**
     * Id of a quiz to show directly; any value of 0 or below means the category list is requested
     * instead, and it is reset to -1 once the pushed quiz is shown or found missing.
     */
    int pushQuiz = -1;

    public QuizFragment() {

    }

    /**
     * Keeps the pushed id only while the activity's push trigger is on; c must be a
     * StartMenuActivity or the cast throws ClassCastException.
     */
    public QuizFragment(int id, Context c) {
        if (((StartMenuActivity) c).getTriggerPushQuiz()) {
            this.pushQuiz = id;
        } else {
            this.pushQuiz = -1;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.include_card_quiz, container, false);
        mHolder = new ViewHolder(view);

        mHolder.ly_pesquisa.addView(LayoutInflater.from(activity).inflate(R.layout.include_pesquisa, mHolder.ly_pesquisa, false));
        // Holder is rebuilt after the search layout is attached so its lookups also cover views
        // inflated from include_pesquisa.
        mHolder = new ViewHolder(view);


        initAction();

        return view;
    }

    @Override
    public void onReload() {
        super.onReload();

        categoryPage = 1;

        // A positive pushQuiz asks only for that quiz id with no page key, otherwise the first
        // page of categories.
        if (pushQuiz > 0) {
            getQuizes(null, pushQuiz);
        } else {
            getQuizes(null, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 is the one openQuiz uses, so an OK return from QuizActivity sets the
            // activity's saldo flag; other OK results carrying "quant" put that text on the
            // category button.
            if (requestCode == 1) {
                ((StartMenuActivity) activity).setHasGetSaldo(true);
            } else if (data != null && data.hasExtra("quant")) {
                mHolder.txtCategoryButton.setText(data.getStringExtra("quant"));
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        categoryPage = 1;
        if (pushQuiz > 0) {
            getQuizes(null, pushQuiz);
        } else {
            getQuizes(null, null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // A null adapter means the single quiz card is showing, so the first category page is
        // fetched again; otherwise the list already exists and is only made visible.
        if (adapter == null) {
            categoryPage = 1;
            getQuizes(null, null);
        } else {
            mHolder.categorias.setVisibility(View.VISIBLE);
        }
    }

    //region - ON CLICK
    private void initAction() {
        mHolder.viewNext.setOnClickListener(v -> {
            // Fires a separate AsyncOperation with the current quiz id and an empty callback, so
            // its result is never handled here.
            new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 47, id).execute();

            if (adapter == null) {
                categoryPage = 1;
                // viewNext acts as the way back from the card: card parts are hidden and the
                // category list is fetched anew.
                mHolder.viewNext.setVisibility(View.INVISIBLE);
                mHolder.imgBackground.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.PrimaryCardBackground)));

                mHolder.viewNext.setVisibility(View.GONE);
                mHolder.viewAlignTop.setVisibility(View.GONE);
                mHolder.viewAlign.setVisibility(View.GONE);

                mHolder.viewAction.setVisibility(View.GONE);
                mHolder.txtCategoryButton.setVisibility(View.GONE);

                getQuizes(null, null);
            } else {
                mHolder.categorias.setVisibility(View.VISIBLE);
            }
        });

    }
    //endregion 

    //region - ASSYNC

    static private final int OP_GET_QUIZES = 0;

    void getQuizes(Integer page, Integer id) {
        // Hashtable throws NullPointerException on null values, which is why each optional
        // argument is added only when present.
        Hashtable<String, Object> params = new Hashtable<>();

        if (page != null) {
            params.put("page", page);
        }

        if (id != null) {
            params.put("id", id);
        }

        AsyncOperation task = new AsyncOperation(getActivity(),
                20,
                OP_GET_QUIZES, this);
        task.execute(params);
    }

    /**
     * Switches the screen from the list to one quiz card and stores id in the field so the next
     * and open clicks can send it. A null img throws on equals; with an empty img only
     * categoriaCor 0 or 1 sets colours, and any other value keeps the previous ones.
     */
    private void initQuiz(int id, String tittle, String descricao, String quant, String categoria, String img, int categoriaCor, boolean unlocked) {
        mHolder.categorias.setVisibility(View.GONE);

        this.id = id;
        mHolder.imgBackground.setImageDrawable(null);
        if (img.equals("")) {
            if (categoriaCor == 0) {
                mHolder.imgForeground.setVisibility(View.GONE);
                mHolder.imgBackground.setBackgroundColor(activity.getResources().getColor(R.color.PrimaryButtonBackground));
                mHolder.action.getBackground().setTint(activity.getResources().getColor(R.color.PrimaryCardBackground));
            } else if (categoriaCor == 1) {
                mHolder.imgForeground.setVisibility(View.GONE);
                mHolder.imgBackground.setBackgroundColor(activity.getResources().getColor(R.color.PrimaryCardBackground));
                mHolder.action.getBackground().setTint(activity.getResources().getColor(R.color.PrimaryButtonBackground));
            }
        } else {
            mHolder.imgForeground.setAlpha(1f);
            mHolder.imgForeground.setImageDrawable(activity.getResources().getDrawable(R.drawable.mask_img_jogos));
            mHolder.action.getBackground().setTint(activity.getResources().getColor(R.color.PrimaryButtonBackground));

            UTILS.getImageAt(activity, img, mHolder.imgBackground);
        }

        mHolder.viewNext.setVisibility(View.VISIBLE);
        mHolder.viewAlignTop.setVisibility(View.VISIBLE);
        mHolder.viewAlign.setVisibility(View.VISIBLE);

        mHolder.txtTitle.setText(tittle);
        mHolder.txtDescription.setText(descricao);
        mHolder.txtCategoryButton.setText(categoria);

        mHolder.viewResults.setVisibility(View.GONE);

        mHolder.viewAction.setVisibility(View.VISIBLE);
        mHolder.txtCategoryButton.setVisibility(View.VISIBLE);

        // quant must be "hits/total": for "3/10" indexOf gives 1, substring(0,1) is "3" and
        // substring(1) is "/10", which loses the slash to give total 10. A string without a slash
        // makes substring throw, and non-digits throw NumberFormatException.
        int acertos = Integer.parseInt(quant.substring(0, quant.indexOf("/")).replaceAll("/", ""));
        int total = Integer.parseInt(quant.substring(quant.indexOf("/")).replaceAll("/", ""));

        // The card is playable only when unlocked and questions remain, so "3/10" enables it while
        // "10/10" leaves it dimmed and inert.
        if (unlocked && total - acertos > 0) {
            mHolder.action.setActivated(true);
            mHolder.action.setAlpha(1f);

            mHolder.txtTitle.setTextColor(Color.WHITE);
            mHolder.txtDescription.setTextColor(Color.WHITE);
            mHolder.txtCategoryButton.setTextColor(Color.WHITE);
            mHolder.txtNext.setTextColor(Color.WHITE);
            mHolder.txtNext.setText(getResources().getString(R.string.voltar));
            mHolder.txtNext.setTextSize(19);

            // The button says continue unless categoria is "0/0"; initPushQuiz passes the count
            // string as categoria, so this check then reads the count.
            if (!categoria.equals("0/0")) {
                mHolder.action.setText(activity.getResources().getString(R.string.continuar_quiz));
            }

            mHolder.action.setOnClickListener(v -> {
                // openingQuiz is set before launching and cleared at the end of openQuiz, blocking
                // a second launch while one is in progress.
                if (!openingQuiz) {
                    openingQuiz = true;

                    new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 46, id).execute();

                    String[] categorias = categoria.split("/");

                    // The first part of categoria becomes the hit count passed on, so "3/10" gives
                    // 3.
                    openQuiz(id, tittle, categoriaCor, img, quant, Integer.parseInt(categorias[0]));
                }
            });
        } else {
            mHolder.action.setActivated(false);
            mHolder.action.setAlpha(0.5f);

            // An empty listener replaces any earlier one, so a card that was playable before stops
            // reacting once it is locked.
            mHolder.action.setOnClickListener(v -> {

            });
        }
    }

    /**
     * The first call builds the adapter; later calls with a non-null list append when categoryPage
     * is above 1 and replace otherwise. Each call sets the adapter and a new layout manager on the
     * RecyclerView again.
     */
    private void initCategorias(List<QuizCategoriaData> category) {
        mHolder.categorias.setVisibility(View.VISIBLE);

        if (adapter == null) {
            adapter = new AdapterQuizCategoria(getContext(), category, new AdapterQuizCategoria.Listener() {
                @Override
                public void OnClick(int id,
                                    String tittle,
                                    String descricao,
                                    String quantidade,
                                    String categoria,
                                    String img,
                                    int categoriaCor,
                                    boolean unlocked) {

                    initQuiz(id,
                            tittle,
                            descricao,
                            quantidade,
                            categoria,
                            img,
                            categoriaCor,
                            unlocked);

                    new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 45, id).execute();

                    // Clearing the adapter marks card mode and forces the next initCategorias to
                    // build a fresh adapter from the new data.
                    adapter = null;
                    categoryID = id;
                }

                @Override
                public void OnLastItem() {
                    Onlast();
                }
            });
        } else {
            if (category != null)
                if (categoryPage > 1) {
                    adapter.addCategoria(category);
                } else {
                    adapter.changeCategoria(category);
                }
        }

        mHolder.categorias.setAdapter(adapter);
        mHolder.categorias.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Set on each non-empty page and consumed by Onlast, so only one next-page request goes out
     * per loaded page, and an empty page stops further paging.
     */
    boolean hasData = false;

    void Onlast() {
        if (hasData) {
            // Example: after page 1 loads, reaching the last item requests page 2 and raises
            // categoryPage to 2, so its items are appended.
            getQuizes(++categoryPage, null);
            hasData = false;
        }
    }

    /**
     * Shows the first returned item as the card with colour scheme 1 and unlocked forced true,
     * passing the count string as both quant and categoria, then clears pushQuiz so later loads
     * show the list.
     */
    private void initPushQuiz(QuizCategoriaData quiz) {
        initQuiz(quiz.getId(),
                quiz.getTitulo(),
                quiz.getDescricao(),
                quiz.getQuantidade(),
                quiz.getQuantidade(),
                quiz.getImg(),
                1,
                true);

        pushQuiz = -1;
    }

    int id = 0;
    boolean openingQuiz = false;

    private void openQuiz(int id, String tittle, int categoriaCor, String img, String perguntas, int acertos) {
        Log.d("Acertos", "category: " + tittle);
        Intent intent = new Intent(activity, QuizActivity.class);
        // Extras carry everything QuizActivity receives; request code 1 is matched in
        // onActivityResult.
        intent.putExtra("id", id);
        intent.putExtra("tittle", tittle);
        intent.putExtra("color", categoriaCor);
        intent.putExtra("img", img);
        intent.putExtra("quant", perguntas);
        intent.putExtra("acertos", acertos);
        // Started from the activity, as QuizHomePresenter does: GamesFragment re-adds this
        // fragment on every start, so only StartMenuActivity is there to get the result.
        activity.startActivityForResult(intent, 1);

        openingQuiz = false;
    }

    /**
     * The JSON is carried as a string in the Bundle and parsed again in handlerOp; a null response
     * throws here before anything is sent.
     */
    @Override
    public void CallHandler(int opId, JSONObject response, boolean success) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("opId", opId);
        bundle.putString("response", response.toString());
        bundle.putBoolean("success", success);
        msg.setData(bundle);
        handlerOp.sendMessage(msg);

    }

    @Override
    public void OnAsyncOperationSuccess(int opId, JSONObject response) {
        switch (opId) {
            case OP_GET_QUIZES:
                int retorno = 0;
                // retorno stays 0 when Status is missing or unreadable, so only an explicit 200
                // with an Object is processed.
                if (response.has("Status")) {
                    try {
                        retorno = response.getInt("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (response.has("Object") && retorno == 200) {
                    try {


                        JSONObject json = response.getJSONObject("Object");
                        String perguntas = json.getString("itens");


                        Gson gson = new Gson();
                        QuizCategoriaData[] category = gson.fromJson(perguntas, QuizCategoriaData[].class);
                        // Any non-empty result turns the push trigger off and re-enables paging
                        // before showing either the pushed quiz or the list.
                        if (category != null && category.length > 0) {
                            ((StartMenuActivity) activity).setTriggerPushQuiz(false);
                            hasData = true;
                            List<QuizCategoriaData> list = new ArrayList<>(Arrays.asList(category));
                            if (pushQuiz > 0) {
                                initPushQuiz(list.get(0));
                            } else {
                                initCategorias(list);
                            }
                        } else {
                            // An empty result for a pushed id means the quiz is gone: paging and
                            // the push id reset, a toast is shown, and onReload then requests the
                            // category list; an empty list page changes nothing.
                            if (pushQuiz > 0) {
                                categoryPage = 1;
                                pushQuiz = -1;

                                Toast.makeText(activity, activity.getResources().getString(R.string.esse_quiz_nao_existe_mais), Toast.LENGTH_LONG).show();
                                ((StartMenuActivity) activity).setTriggerPushQuiz(false);

                                onReload();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed Object or missing itens for a pushed id is treated like a
                        // vanished quiz and falls back to the list the same way.
                        if (pushQuiz > 0) {
                            categoryPage = 1;
                            pushQuiz = -1;

                            Toast.makeText(activity, activity.getResources().getString(R.string.esse_quiz_nao_existe_mais), Toast.LENGTH_LONG).show();
                            ((StartMenuActivity) activity).setTriggerPushQuiz(false);

                            onReload();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void OnAsyncOperationError(int opId, JSONObject response) {
        ((StartMenuActivity) activity).setTriggerPushQuiz(false);
    }
    //endregion

    private final Handler handlerOp = new Handler(message -> {
        // Unpacks the Bundle written by CallHandler; if the stored response string cannot be
        // parsed the message is dropped after a debug log.
        int opId;
        JSONObject response;
        boolean success;
        try {
            opId = message.getData().getInt("opId");
            response = new JSONObject(message.getData().getString("response"));
            success = message.getData().getBoolean("success");

        } catch (JSONException e) {
            UTILS.DebugLog("Error", "Error getting handlers params.");
            return false;
        }
        if (success) {
            OnAsyncOperationSuccess(opId, response);
        } else {
            OnAsyncOperationError(opId, response);
        }
        // Returning false lets the Handler's own handleMessage also run after this callback.
        return false;
    });

    /**
     * Caches the layout's view lookups once per inflation; a field stays null when its id is not
     * found in the inflated view.
     */
    static class ViewHolder {
        RecyclerView categorias;
        LinearLayout mask;
        LinearLayout viewNext;
        LinearLayout viewAlignTop;
        LinearLayout viewAlign;
        LinearLayout viewResults;
        LinearLayout ly_pesquisa;
        LinearLayout viewAction;
        FrameLayout div;
        TextView txtNext;
        TextView txtTitle;
        TextView txtDescription;
        TextView txtCategoryButton;
        ImageView imgBackground;
        ImageView imgForeground;
        Button action;

        public ViewHolder(View v) {
            categorias = v.findViewById(R.id.view_categorias);
            viewNext = v.findViewById(R.id.view_next);
            viewAlignTop = v.findViewById(R.id.space_bottom_card_quiz_0);
            viewAlign = v.findViewById(R.id.space_bottom_card_quiz);
            viewResults = v.findViewById(R.id.view_results_quiz);
            viewAction = v.findViewById(R.id.view_action_quiz);
            mask = v.findViewById(R.id.mask);
            txtNext = v.findViewById(R.id.txt_next);
            txtTitle = v.findViewById(R.id.txt_nome_quiz);
            txtDescription = v.findViewById(R.id.txt_description_quiz);
            txtCategoryButton = v.findViewById(R.id.txt_categoria_2_quiz);
            imgForeground = v.findViewById(R.id.img_foreground);
            imgBackground = v.findViewById(R.id.img_background);
            action = v.findViewById(R.id.btn_quiz_play);
            ly_pesquisa = v.findViewById(R.id.content);
            div = v.findViewById(R.id.div);
        }
    }
}
