/*
 * Shows a leaderboard: it fetches the list of ranking groups, adds one radio button per group, and
 * loads the chosen group's ranking page by page into a RecyclerView, with a header row for the
 * current user. Every request goes through AsyncOperation with this activity as callback;
 * CallHandler posts each result to handlerOp, which unpacks it and calls OnAsyncOperationSuccess
 * or OnAsyncOperationError. The path is onCreate, getRankingGrupos, then initRankGroups, which
 * requests page 1 of the first group, then initRank for each ranking answer. The fields page,
 * actualID and pedidos are shared by the click listeners, the adapter's load-more callback and the
 * answer handler.
 */
package io.gremio.app;

import adapter.AdapterRankItem;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import data.PositonData;
import data.RankData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.UTILS;

public class RankingActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback{

    ViewHolder mHolder;

    private static final int OP_GET_RANK_GROUPS = 0;
    private static final int OP_GET_RANK = 1;

    /**
     * Next ranking page to ask for. It is set to 1 when a group is picked and raised by one after
     * each non-empty answer, so once page 1 has arrived it reads 2 and the adapter's load-more
     * callback asks for page 2.
     */
    int page = 1;
    /**
     * Id of the signed-in user's row, kept from the last answer that had a user and handed to the
     * adapter; it stays empty until such an answer arrives.
     */
    String userID = "";
    AdapterRankItem adapterRankItem;
    /**
     * Set after the first group is auto-selected, so a later call to initRankGroups adds buttons
     * without starting another load.
     */
    boolean hasCreatedGrups = false;
    /**
     * Group whose ranking is shown; the adapter's load-more callback reads it together with page
     * when it fires.
     */
    int actualID;
    /**
     * Ranking requests not answered yet. Answers come in the order sent, so only the answer to
     * the last one is for the group and page now asked for.
     */
    int pedidos = 0;

    private Handler handlerOp = new Handler(message -> {
        int opId;
        JSONObject responseObject;
        boolean success;
        try {
            opId = message.getData().getInt("opId");
            // Only a JSONException from reparsing the response is caught; the message is then
            // dropped after a log line.
            responseObject = new JSONObject(Objects.requireNonNull(message.getData().getString("response")));
            success = message.getData().getBoolean("success");
        }
        catch (JSONException ex) {
            UTILS.DebugLog("Error", "Error getting handlers params.");
            return false;
        }
        if (success)
            OnAsyncOperationSuccess(opId, responseObject);
        else
            OnAsyncOperationError(opId, responseObject);
        // Returning false lets Handler.handleMessage run after this callback as well.
        return false;
    });

    /**
     * The field initializers call findViewById, so an instance must be created only after
     * setContentView, as onCreate does.
     */
    class ViewHolder{
        RadioGroup radioGroup = findViewById(R.id.radioGroup_filters);
        View userTop = findViewById(R.id.view_userTop);
        TextView userPos = findViewById(R.id.txt_pos);
        ImageView userImage = findViewById(R.id.img_photo);
        TextView userNome = findViewById(R.id.txt_nome);
        TextView userNivel = findViewById(R.id.txt_nivel);
        TextView userPontos = findViewById(R.id.txt_pontos);
        ImageView imgInfo = findViewById(R.id.imgInfo);
        TextView moedas = findViewById(R.id.txt_moedas);
        TextView moedasDesc = findViewById(R.id.txt_moedas_des);
        TextView voltar = findViewById(R.id.voltar);

        RecyclerView recyclerRanking = findViewById(R.id.recycle_ranking);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        mHolder = new ViewHolder();
        mHolder.imgInfo.setOnClickListener(v -> showDialog());
        initActions();
        // Only the group list is requested here; the first ranking request follows once the groups
        // arrive.
        getRankingGrupos();
    }

    void initActions() {
        mHolder.voltar.setOnClickListener(v -> {
            // Sends a fire-and-forget operation whose answer goes to emptyAsync instead of this
            // activity's callbacks, then closes the screen without waiting for it.
            new AsyncOperation(this, 6, 999, emptyAsync, 88).execute(new Hashtable[]{});
            finish();
        });
    }

    public void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_informativo_ranking, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view).create();
        AlertDialog alertDialog = builder.show();

        // This transparent background is replaced two lines below by a transparent InsetDrawable,
        // which leaves a 30-pixel clear margin on every side of the dialog content.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 30);

        alertDialog.getWindow().setBackgroundDrawable(insetDrawable);
        alertDialog.setCancelable(true);

        // Looked up on the dialog after show, when the inflated view is attached; tapping it
        // closes the dialog.
        alertDialog.findViewById(R.id.menu_itm_ialog_ranking).setOnClickListener(vv -> alertDialog.dismiss());
    }

    void getRankingGrupos(){
        new AsyncOperation(activity, 45, OP_GET_RANK_GROUPS, this).execute(new Hashtable[]{});
    }

    void getRanking(Integer id, Integer page){
        Toast.makeText(activity, R.string.carregando, Toast.LENGTH_SHORT).show();
        Hashtable<String, Object> filter = new Hashtable<>();
        // A null id or page leaves that key out of the filter.
        if(id != null) filter.put("id", id);
        if(page != null) filter.put("page", page);
        // Raised before sending; each answer or error lowers it again, so it returns to zero only
        // when the last request sent has been answered.
        pedidos++;
        new AsyncOperation(activity, 46, OP_GET_RANK, this).execute(new Hashtable[]{filter});
    }

    void initRankGroups(List<PositonData> grupos){
        for (PositonData grupo : grupos) {
            RadioButton radio = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.include_radio_button, null, false);

            // Each button is a third of the screen wide plus an eighth of that third. On a
            // 1080-pixel screen, 1080 / 3 = 360 and 360 + 45 = 405 pixels, so about two and a half
            // buttons fit across.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int widthScreen = displaymetrics.widthPixels;
            int width = (widthScreen / 3);
            width += width / 8;

            RadioGroup.LayoutParams paramsRadio = new RadioGroup.LayoutParams(width, RadioGroup.LayoutParams.MATCH_PARENT, 1f);
            paramsRadio.setMargins(10, 0, 0, 0);

            radio.setText(grupo.getNome());
            radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            int idGrupo = grupo.getId();
            radio.setLayoutParams(paramsRadio);
            // Picking a group restarts paging at 1 for that group. actualID is set after the
            // request is sent, which is still in time because the answer is handled later through
            // the handler.
            radio.setOnClickListener(btn -> {
                // Fire-and-forget operation carrying the group id, answered to emptyAsync.
                new AsyncOperation(activity, 6, 999, emptyAsync, 89, idGrupo).execute(new Hashtable[]{});
                mHolder.radioGroup.check(btn.getId());
                page = 1;
                getRanking(idGrupo, page);
                actualID = idGrupo;
            });
            mHolder.radioGroup.addView(radio);
        }
        // Runs once. Child 0 is taken as the first group's button, and toggle checks it without
        // firing its click listener, so the first group's page 1 is requested only from here.
        if(!hasCreatedGrups && grupos.size() > 0) {
            RadioButton radio = (RadioButton) mHolder.radioGroup.getChildAt(0);
            int id = grupos.get(0).getId();
            actualID = id;
            page = 1;
            getRanking(id, page);
            radio.toggle();
            hasCreatedGrups = true;
        }
    }

    /**
     * Data goes to the adapter. The adapter is created on first use with a load-more callback that
     * reads actualID and page when it fires. Later answers replace the adapter's data when page is
     * 1 and are appended otherwise.
     */
    void initRank(List<RankData> data, RankData user){
        if(user != null)
            userID = user.getId();

        if(data != null) {
            if(adapterRankItem == null) {
                adapterRankItem = new AdapterRankItem(activity, data, userID, () -> getRanking(actualID, page));
                mHolder.recyclerRanking.setAdapter(adapterRankItem);
                mHolder.recyclerRanking.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            }
            else{
                if(page == 1){
                    adapterRankItem.newData(data, userID);
                }else
                    adapterRankItem.addData(data);
            }
        }
        // page has not been raised yet when this runs, so 1 means the first page was just loaded.
        // Only then is the user header refreshed, or hidden when the answer has no user.
        if(page == 1) {
            if (user != null) {
                mHolder.userTop.setVisibility(View.VISIBLE);
                int score = user.getScore();
                mHolder.moedas.setText(String.valueOf(score));
                // Singular text for scores of 0 or 1, plural above that: 1 shows moeda and 5 shows
                // moedas.
                if (Integer.parseInt(mHolder.moedas.getText().toString()) <= 1) {
                    mHolder.moedasDesc.setText(getResources().getString(R.string.moeda));
                } else {
                    mHolder.moedasDesc.setText(getResources().getString(R.string.moedas));
                }
                UTILS.getImageAt(activity, user.getImg(), mHolder.userImage, new RequestOptions().circleCrop().placeholder(R.drawable.ic_placeholderuser).error(R.drawable.ic_placeholderuser));
                String pos;
                // Ranks above 999 show as 999+, so 1500 gives 999+ while 999 stays 999.
                if(user.getRank() > 999){
                    pos = "999+";
                }else
                    pos = String.valueOf(user.getRank());
                mHolder.userPos.setText(pos);
                mHolder.userNome.setText(user.getNome());
                mHolder.userNivel.setText(user.isSocioTorcedor() ? R.string.nivel_socio : R.string.torcedor);
                mHolder.userPontos.setText(String.valueOf(user.getScore()));
            } else
                mHolder.userTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void CallHandler(int opId, JSONObject responseObject, boolean success) {
        // Packs the result into a Bundle and posts it to handlerOp. OnAsyncOperationSuccess and
        // OnAsyncOperationError then run on the handler's looper thread, whatever thread calls
        // this. The JSON travels as text and is parsed again there.
        Message handlerMessage = new Message();
        Bundle handlerParams = new Bundle();
        handlerParams.putInt("opId", opId);
        handlerParams.putString("response", responseObject.toString());
        handlerParams.putBoolean("success", success);
        handlerMessage.setData(handlerParams);
        handlerOp.sendMessage(handlerMessage);
    }

    @Override
    public void OnAsyncOperationSuccess(int opID, JSONObject responseObject) {
        int code = 0;
        switch (opID){
            case OP_GET_RANK_GROUPS:
                // Without a Status field, code stays 0 and the answer is ignored.
                if(responseObject.has("Status")){
                    try {
                        code = responseObject.getInt("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(responseObject.has("Object") && code == 200){
                    try {
                        Gson gson = new Gson();
                        // The groups come as the JSON text of Object.itens, parsed by Gson into an
                        // array; a null array adds no buttons.
                        PositonData[] grupos = gson.fromJson(responseObject.getJSONObject("Object").getString("itens"), PositonData[].class);
                        List<PositonData> listGruposRank = grupos != null ? new ArrayList<>(Arrays.asList(grupos)) : new ArrayList<>();
                        if(grupos != null){
                            initRankGroups(listGruposRank);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case OP_GET_RANK:
                // A newer request is pending: this answer is for a group or page no longer shown.
                if(--pedidos > 0)
                    break;
                if(responseObject.has("Status")){
                    try {
                        code = responseObject.getInt("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Anything other than Status 200 with an Object leaves the list as it is; pedidos
                // was already lowered above.
                if(responseObject.has("Object") && code == 200){
                    try {
                        Gson gson = new Gson();
                        JSONObject objectItens = responseObject.getJSONObject("Object");
                        if(objectItens.has("itens")) {
                            RankData[] rank = gson.fromJson(objectItens.getString("itens"), RankData[].class);
                            RankData user = null;
                            if(objectItens.has("user")){
                                user = gson.fromJson(objectItens.getString("user"), RankData.class);
                            }
                            // An empty later page changes nothing and leaves page as is; an empty
                            // first page clears the list. page++ comes after initRank, so
                            // initRank still sees the page just loaded.
                            if(rank != null && rank.length > 0) {
                                List<RankData> rankList = new ArrayList<>(Arrays.asList(rank));
                                initRank(rankList, user);
                                page++;
                            } else if(page == 1) {
                                initRank(new ArrayList<>(), user);
                            }
                        }
                        else{
                            // With no itens key, the list is emptied on the first page and left
                            // unchanged on later pages.
                            if(adapterRankItem != null && page == 1)
                                adapterRankItem.newData(null, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void OnAsyncOperationError(int opID, JSONObject responseObject) {
        // Also lowered when a ranking request fails, so the count still reaches zero and the next
        // answer is not discarded. Failures of the group request are ignored.
        if(opID == OP_GET_RANK)
            pedidos--;
    }
}
