/*
 * Lets the user choose a formation and assign eleven players to the positions of a field view,
 * then sends the lineup to be saved. onCreate reads the "id", "esquema" and "tittle" extras, wires
 * the buttons, builds a CampoPresenter over the field frame and starts background requests through
 * AsyncOperation. Each reply comes back through CallHandler, is queued on handlerOp and is routed
 * by opId in OnAsyncOperationSuccess. A pick follows this order: changeButton records buttonID and
 * shows a player list, the adapter's callback calls addAtleta to fill that slot of atletasToAdd,
 * and btnContinue submits all slots through sendAtletas.
 */
package io.gremio.app;

import adapter.AdapterPlayerSelector;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import data.AtletaData;
import data.PositonData;
import data.SponsorData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.UTILS;

import viewpresenter.CampoPresenter;

public class EscalarTimeActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback {

    /**
     * Operation ids given to AsyncOperation; each comes back as opId in CallHandler and picks the
     * branch in OnAsyncOperationSuccess.
     */
    private static final int OP_GET_ESCALACAO = 0;
    private static final int OP_GET_ATLETAS = 1;
    private static final int OP_SET_ESCALA = 2;

    ViewHolder mHolder;
    /**
     * Replaced by the "id" extra when one is present; a negative value makes onCreate draw the
     * field at once without loading a saved lineup.
     */
    int id = 1;
    /**
     * Stays -1 until the "esquema" extra is read, and is clamped to at least 1 in onCreate; after
     * that it is the 1-based index of the checked radio button.
     */
    int idEsquema = -1;
    CampoPresenter campo;
    String title;
    AdapterPlayerSelector adapter;
    List<AtletaData> goleiros;
    List<AtletaData> atletas;
    List<PositonData> positions;
    private Handler handler = new Handler();
    /**
     * One slot per field button, indexed by the button id (0 is the goalkeeper), with position id
     * = index + 1; a null slot is unfilled, and sendAtletas refuses to send while any slot is
     * null.
     */
    AtletaEscalado[] atletasToAdd = new AtletaEscalado[11];
    /**
     * Index of the field button tapped last, set by changeButton and read by addAtleta to choose
     * which slot to fill.
     */
    int buttonID;
    SponsorData patrocinador;
    /**
     * Cleared when a saved lineup with players is loaded; changeButton then ignores taps on the
     * field.
     */
    boolean canChange = true;


    /**
     * An inner class, so its field initializers call the activity's findViewById; it must be built
     * after setContentView, as onCreate does.
     */
    class ViewHolder {
        View holderPositions = findViewById(R.id.holder_positions);
        View positions = findViewById(R.id.view_card_quiz);
        RadioGroup radioGroup = findViewById(R.id.radio_escalas);
        View fragmentLayout = findViewById(R.id.frame_campo);
        Button btnContinue = findViewById(R.id.btn_concluir);
        View btnShare = findViewById(R.id.btn_compartilhar);
        TextView tittle = findViewById(R.id.txt_tittle);
        TextView tittle2 = findViewById(R.id.txt_tittle2);
        RelativeLayout patrocinio = findViewById(R.id.view_patrocinio);
        View atletas = findViewById(R.id.view_card_selecionar);
        RecyclerView recyclerView = findViewById(R.id.recycle_atletas);
        TextView voltar = findViewById(R.id.txt_voltar);
        TextView voltar2 = findViewById(R.id.voltar);


    }

    /**
     * Pairs a 1-based position id with a player id; toString serves the log output.
     */
    public static class AtletaEscalado {
        @Override
        public String toString() {
            return "AtletaEscalado{" +
                    "idPosicao=" + idPosicao +
                    ", idPlayer=" + idPlayer +
                    '}';
        }

        public Integer idPosicao;
        public int idPlayer;

        public AtletaEscalado(int idPosicao, int idPlayer) {
            this.idPosicao = idPosicao;
            this.idPlayer = idPlayer;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_escalar_time);

        // initView reads mHolder, so the holder must exist first.
        mHolder = new ViewHolder();
        initView();

        title = activity.getResources().getString(R.string.monte_seu_escalao);

        Intent intent = getIntent();
        if (intent.hasExtra("esquema")) {
            idEsquema = intent.getIntExtra("esquema", 1);
        }
        if (intent.hasExtra("id")) {
            id = intent.getIntExtra("id", -1);
        }
        if (intent.hasExtra("tittle")) {
            String temp = intent.getStringExtra("tittle");
            if (temp != null && !temp.isEmpty()) {
                title = temp;
                mHolder.tittle.setVisibility(View.VISIBLE);
                mHolder.tittle.setText(title);
                mHolder.tittle2.setText(title);
            }
        }
        // Keeps the radio index idEsquema - 1 used below from going negative; an "esquema" extra
        // of 0 becomes 1 and checks child 0.
        if (idEsquema < 1) {
            idEsquema = 1;
        }

        initAction();

        // With a saved lineup id, the work waits for the first global layout, so the frame has a
        // real width and height when CampoPresenter receives them; the listener removes itself so
        // this runs only once.
        if (id < 0) {
            if (idEsquema > 0) {
                initCampo(idEsquema);
            } else {
                initCampo(1);
            }
        } else {
            mHolder.fragmentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    getEscalacao();
                    initCampo(1);
                    mHolder.fragmentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
        // When id is negative, initCampo has already installed the radio listener, so this toggle
        // also runs it; otherwise the toggle happens before the listener exists. If the child
        // index is out of range the cast target is null, the exception is caught, and getAtletas
        // is skipped.
        try {
            ((RadioButton) mHolder.radioGroup.getChildAt(idEsquema - 1)).toggle();
            getAtletas();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the lineup id under "id"; the reply is handled under OP_GET_ESCALACAO.
     */
    void getEscalacao() {
        Hashtable mHash = new Hashtable();
        mHash.put("id", id);

        new AsyncOperation(activity, 37, OP_GET_ESCALACAO, this).execute(mHash);
    }

    /**
     * Uses the same "id" key; the reply fills the goalkeeper and outfield lists under
     * OP_GET_ATLETAS.
     */
    void getAtletas() {
        Hashtable mHash = new Hashtable();
        mHash.put("id", id);

        new AsyncOperation(activity, 38, OP_GET_ATLETAS, this).execute(mHash);
    }

    /**
     * Sets the positions card to about 95% of the screen height; the division runs first in
     * integers, so 1920 pixels gives 19 * 95 = 1805 rather than 1824.
     */
    void initView() {
        DisplayMetrics metrics = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;

        ViewGroup.LayoutParams paramsPositions = mHolder.positions.getLayoutParams();
        paramsPositions.height = (height / 100) * 95;
        mHolder.positions.requestLayout();
    }

    void initAction() {
        // These calls send an event through AsyncOperation with the inherited emptyAsync callback,
        // so no reply is acted on; the activity closes right after.
        mHolder.voltar2.setOnClickListener(view -> {
            AsyncOperation async = new AsyncOperation(activity, 6, 999, emptyAsync, 55);
            async.execute();
            finish();
        });

        // Goes back from the player list to the field without picking anyone.
        mHolder.voltar.setOnClickListener(view -> {
            mHolder.holderPositions.setVisibility(View.VISIBLE);
            mHolder.atletas.setVisibility(View.GONE);
            AsyncOperation async = new AsyncOperation(activity, 6, 999, emptyAsync, 60, id);
            async.execute();
        });

        mHolder.btnContinue.setOnClickListener(view -> {
            sendAtletas(atletasToAdd);
        });

        // Passes the lineup id, the formation and the title to ShareCampoActivity.
        mHolder.btnShare.setOnClickListener(view -> {
            AsyncOperation async = new AsyncOperation(activity, 6, 999, emptyAsync, 210, id);
            async.execute();
            Intent intent = new Intent(activity, ShareCampoActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("esquema", idEsquema);
            intent.putExtra("tittle", title);
            startActivity(intent);
        });

    }

    /**
     * Builds a new presenter on each call, sized from the frame's current width and height. The
     * click listener gives the index of the tapped field button. initRadio runs last because its
     * listener uses campo.
     */
    void initCampo(int tempEsquema) {
        campo = new CampoPresenter(activity, R.layout.fragment_campo, (ViewGroup) mHolder.fragmentLayout, mHolder.fragmentLayout.getWidth(), mHolder.fragmentLayout.getHeight());

        campo.changeEsquema(tempEsquema, 0f);

        campo.setClickListenet((id) -> {
            changeButton(id);
        });

        initRadio();

    }

    @Override
    public void onBackPressed() {

        // Back first closes an open player list and only leaves the screen when the list is
        // hidden.
        if (mHolder.atletas.getVisibility() == View.VISIBLE) {
            mHolder.atletas.setVisibility(View.GONE);
            mHolder.holderPositions.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    void initRadio() {
        if (idEsquema < 1) {
            idEsquema = 1;
        }

        // The lambda's id parameter hides the field id; the formation is the position of the
        // checked child plus one, so the third button gives 3.
        mHolder.radioGroup.setOnCheckedChangeListener((radioGroup, id) -> {
            idEsquema = radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())) + 1;

            AsyncOperation async = new AsyncOperation(activity, 6, 999, emptyAsync, 56, idEsquema);
            async.execute();

            campo.changeEsquema(idEsquema, 0f);
        });

    }

    /**
     * Index 0 lists goalkeepers and every other index lists outfield players; both lists stay null
     * until the OP_GET_ATLETAS reply arrives.
     */
    void changeButton(int id) {

        if (canChange) {
            if (id == 0) {
                adapter = new AdapterPlayerSelector(this, goleiros, positions, (atleta) -> {
                    addAtleta(atleta);
                });
                mHolder.recyclerView.setAdapter(adapter);
            } else {
                adapter = new AdapterPlayerSelector(this, atletas, positions, (atleta) -> {
                    addAtleta(atleta);
                });
                mHolder.recyclerView.setAdapter(adapter);
            }
            mHolder.atletas.setVisibility(View.VISIBLE);
            mHolder.holderPositions.setVisibility(View.GONE);
            buttonID = id;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending callbacks or messages posted to handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Does anything only when a sponsor was parsed from the lineup reply; it shows the patrocinio
     * container, and its layout listener removes itself on the first pass.
     */
    void initBanner() {
        if (patrocinador != null) {
            LayoutInflater.from(activity).inflate(R.layout.include_home_banner, mHolder.patrocinio, false);
            mHolder.patrocinio.setVisibility(View.VISIBLE);

            mHolder.patrocinio.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    mHolder.patrocinio.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }


    }

    /**
     * Shows a saved lineup: it checks the radio button for the formation, applies the formation,
     * and puts each player's image, name and percentage on button pos - 1. It then dims and
     * disables continue and gives it an empty listener, so this lineup cannot be sent again.
     */
    void initEsquema(List<Players> players, int tempEsquema) {

        ((RadioButton) mHolder.radioGroup.getChildAt(tempEsquema - 1)).toggle();

        campo.changeEsquema(tempEsquema, 0f);

        for (Players player : players) {

            campo.changeButtonImgNome(player.pos - 1, player.getImg(), player.getNome(), player.getPerc());
        }

        mHolder.btnContinue.setAlpha(0.5f);
        mHolder.btnContinue.setEnabled(false);
        mHolder.btnContinue.setOnClickListener(view -> {
        });

    }

    /**
     * Also sets a vertical layout manager; onCreate's path passes the outfield list here, so it is
     * what the list holds until changeButton swaps adapters.
     */
    void initAtletas(List<AtletaData> atletas, List<PositonData> positionData) {


        adapter = new AdapterPlayerSelector(this, atletas, positionData, (atleta) -> {
            addAtleta(atleta);
        });
        mHolder.recyclerView.setAdapter(adapter);
        mHolder.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

    }


    /**
     * Keeps each player in at most one slot. checkAtletaPlacements clears the field buttons that
     * already hold the player, the loop nulls those slots, and only then is the tapped slot
     * filled. For example, player 7 in slot 3 picked for button 5 clears button 3 and nulls slot
     * 3, then slot 5 becomes (6, 7).
     */
    void addAtleta(AtletaData atleta) {

        checkAtletaPlacements(atleta.getId());

        int slot = 0;
        for (AtletaEscalado atletaEscalado : atletasToAdd) {
            if (atletaEscalado != null)
                if (atletaEscalado.idPlayer == atleta.getId()) {
                    if (slot == 11) {
                        atletasToAdd[slot - 1] = null;
                    } else {
                        atletasToAdd[slot] = null;
                    }

                }
            slot++;
        }

        atletasToAdd[buttonID] = new AtletaEscalado((buttonID + 1), atleta.getId());
        adapter.addAtleta(buttonID, new AtletaEscalado((buttonID + 1), atleta.getId()));

        // Without an image, only the name is put on the button.
        if (atleta.getImg() != null && !atleta.getImg().isEmpty())
            campo.changeButtonImgNome(buttonID, atleta.getImg(), atleta.getNome());
        else {
            campo.changeButtonNOME(buttonID, atleta.getNome());
        }

        mHolder.atletas.setVisibility(View.GONE);
        mHolder.holderPositions.setVisibility(View.VISIBLE);
    }

    /**
     * idPosicao - 1 equals the slot index, which is the field button index.
     */
    void checkAtletaPlacements(int idAtleta) {

        for (AtletaEscalado atlet : atletasToAdd) {
            if (atlet != null && atlet.idPlayer == idAtleta) {
                campo.removeAtleta(atlet.idPosicao - 1);
            }
        }

    }

    /**
     * Encodes each slot as "position:player;", for example "1:10;2:4;...;11:9;", and sends it with
     * the lineup id and the formation; the reply is handled under OP_SET_ESCALA.
     */
    void sendAtletas(AtletaEscalado[] atletas) {

        if (!checkArray(atletas)) {
            Toast.makeText(this, getResources().getString(R.string.selecione_11_jogadores), Toast.LENGTH_SHORT).show();
            return;
        }

        if (idEsquema < 1) {
            idEsquema = 1;
        }

        String players = "";
        for (AtletaEscalado atlet : atletas) {
            players = players.concat(atlet.idPosicao + ":" + atlet.idPlayer + ";");
        }

        Hashtable mHash = new Hashtable();
        mHash.put("idEscalacao", id);
        mHash.put("idEsquema", idEsquema);
        mHash.put("players", players);


        new AsyncOperation(activity, 39, OP_SET_ESCALA, this).execute(mHash);
    }

    /**
     * Returns true only when no slot is null; a zero-length array would also pass.
     */
    boolean checkArray(AtletaEscalado[] atletas) {
        for (AtletaEscalado atleta : atletas) {
            if (atleta == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Turns the result into a string inside a Bundle and posts it to handlerOp, so the result is
     * handled on the thread that built handlerOp rather than in the caller's thread.
     */
    @Override
    public void CallHandler(int opId, JSONObject result, boolean success) {
        Message m = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("opId", opId);
        bundle.putString("response", result.toString());
        bundle.putBoolean("success", success);
        m.setData(bundle);
        handlerOp.sendMessage(m);
    }

    /**
     * Rebuilds the JSONObject from the string; if parsing fails, the message is logged and
     * dropped. Returning false tells Handler that the callback did not fully handle the message.
     */
    private final Handler handlerOp = new Handler(msg -> {
        try {
            int opId = msg.getData().getInt("opId");
            JSONObject result = new JSONObject(Objects.requireNonNull(msg.getData().getString("response")));
            boolean success = msg.getData().getBoolean("success");

            // A true "success" flag goes to the success path and false goes to the error path.
            if (success)
                OnAsyncOperationSuccess(opId, result);
            else OnAsyncOperationError(opId, result);
        } catch (JSONException e) {
            UTILS.DebugLog("Error", "Error getting handlers params.");
        }

        return false;
    });


    @Override
    public void OnAsyncOperationSuccess(int opId, JSONObject result) {

        // Each branch reads "Status", which stays 0 when it is missing or unreadable; only 200
        // (and 202 for the save) leads to any action.
        switch (opId) {
            case OP_GET_ATLETAS:
                int status = 0;
                if (result.has("Status")) {
                    try {
                        status = result.getInt("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (result.has("Object") && status == 200) {
                    try {
                        Gson gson = new Gson();
                        JSONObject objectPlayer = result.getJSONObject("Object");

                        AtletaData[] data = gson.fromJson(objectPlayer.getString("itens"), AtletaData[].class);
                        PositonData[] positionData = gson.fromJson(objectPlayer.getString("pos"), PositonData[].class);

                        // Both lists are rebuilt on each reply, so a later reply replaces any
                        // earlier one.
                        goleiros = new ArrayList<AtletaData>();
                        atletas = new ArrayList<AtletaData>();

                        // position "6" marks the goalkeepers; a null list leaves both empty
                        for (AtletaData at : data != null ? data : new AtletaData[0]) {
                            if (at.getPos().equals("6")) {
                                goleiros.add(at);
                            } else {
                                atletas.add(at);
                            }
                        }

                        // The position list is handed to every adapter that changeButton and
                        // initAtletas create.
                        positions = new ArrayList<>(Arrays.asList(positionData));

                        if (data != null) {
                            initAtletas(atletas, positions);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                break;
            case OP_GET_ESCALACAO:
                int tempIdEsquema = 1;
                int statusEs = 0;
                if (result.has("Status")) {
                    try {
                        statusEs = result.getInt("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (result.has("Object") && statusEs == 200) {
                    try {
                        Gson gson = new Gson();
                        JSONObject objectPlayer = result.getJSONObject("Object");

                        // "players" and "idEsquema" come from the same "Object" payload; a missing
                        // key throws JSONException, and the whole branch, banner included, is
                        // skipped.
                        Players[] data = gson.fromJson(objectPlayer.getString("players"), Players[].class);

                        tempIdEsquema = objectPlayer.getInt("idEsquema");

                        if (objectPlayer.has("sponsor") && objectPlayer.getString("sponsor") != JSONObject.NULL) {
                            patrocinador = gson.fromJson(objectPlayer.getString("sponsor"), SponsorData.class);
                        }


                        // A non-empty saved lineup locks editing and is drawn as it was saved; an
                        // empty one unlocks editing and redraws the formation that is currently
                        // chosen.
                        if (data != null && data.length > 0) {

                            ArrayList<Players> temp = new ArrayList<>(Arrays.asList(data));
                            Log.d("Async", "Data: " + Arrays.toString(data));

                            canChange = false;
                            if (tempIdEsquema < 1) {
                                tempIdEsquema = 1;
                            }

                            initEsquema(temp, tempIdEsquema);
                        } else {
                            canChange = true;
                            campo.changeEsquema(idEsquema, 0f);
                        }

                        initBanner();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case OP_SET_ESCALA:

                int statusSet = 0;
                if (result.has("Status")) {
                    try {
                        statusSet = result.getInt("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // 200 shows success and disables continue the way initEsquema does; 202 shows the
                // server's "msg" text; any other status does nothing.
                if (statusSet == 200) {
                    Toast.makeText(this, getResources().getString(R.string.escalao_cadastrado_com_sucesso), Toast.LENGTH_LONG).show();
                    mHolder.btnContinue.setAlpha(0.5f);
                    mHolder.btnContinue.setEnabled(false);
                    mHolder.btnContinue.setOnClickListener(view -> {
                    });

                } else if (statusSet == 202) {
                    try {
                        Toast.makeText(this, result.getString("msg"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
        }
    }

    /**
     * Failed operations have no effect on the screen.
     */
    @Override
    public void OnAsyncOperationError(int opId, JSONObject result) {

    }

    /**
     * Filled by Gson from the "players" array; pos is 1-based, so initEsquema uses pos - 1 as the
     * field button index.
     */
    public static class Players {

        private String img;
        private String nome;
        private String perc;
        private int pos;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public String getPerc() {
            return perc;
        }
    }

}
