/*
 * Shows a match bet quiz as a set of paged cards: page 0 is an intro card, and pages 1 to maxPages
 * each hold one question view. All pages are inflated up front into one FrameLayout, and only the
 * current page is visible. getParpite starts a request whose reply goes through CallHandler and
 * handlerOp into OnAsyncOperationSuccess or OnAsyncOperationError, which parse the quiz with Gson
 * and build the pages through addViews. Arrow and main-button listeners move actualPage and call
 * checkPosition, while the question widgets write answers into respostas keyed by page. Once every
 * page has an answer, setAnswer sends them joined by parceAnswer, and a 200 reply switches to the
 * result card.
 */
package fragments;

import adapter.AdapterPlayerSelector;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import data.AtletaData;
import data.PalpiteData;
import data.PalpitePerguntaData;
import data.PositonData;

import io.gremio.app.MainActivity;
import io.gremio.app.PalpitesListActivity;
import io.gremio.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.OnLoadListener;
import utils.UTILS;

public class PalpitesFragment extends MainFragment implements AsyncOperation.IAsyncOpCallback {
    /**
     * Op ids passed to AsyncOperation and echoed back in the handler message, so the success and
     * error methods can tell which request answered.
     */
    private static final int OP_GET_PALPITE = 0;
    private static final int OP_SET_PALPITE = 1;
    private static final int OP_GET_ATLETAS = 2;
    View actualView;
    /**
     * Page index to inflated view: 0 is the intro or error card and 1..maxPages are the questions;
     * createOkScren later overwrites key maxPages with the result card.
     */
    Hashtable<Integer, View> instantiatedViews = new Hashtable<>();
    /**
     * Page index to the answer string for that question; a new answer for a page replaces the old
     * one, which lets checkAnswer compare the size against maxPages.
     */
    Hashtable<Integer, String> respostas = new Hashtable<>();
    ViewHolder mHolder;
    /**
     * Page shown: 0 is the intro, and page n shows question n-1 of palpiteData.getPerguntas().
     */
    int actualPage = 0;
    PalpiteData palpiteData;
    int maxPages, idPalpite;
    /**
     * hasResponded becomes true once the server returns stored answers for the first question or
     * accepts a submission; secondView limits the reload from the last page to once; trigger makes
     * the first type 1 question built record its starting score.
     */
    boolean hasResponded = false, secondView = false, trigger = true;
    AdapterPlayerSelector adapter;
    TextView atletaSelector;
    /**
     * Page position and question id of the type 3 page whose picker is open; the adapter callback
     * built in initAtletas reads them when a player is picked.
     */
    int posID, idPergunta;
    /**
     * Created in getParpite and dismissed on every handler message, including replies to requests
     * that did not create it.
     */
    Dialog loading;

    //HANDLER PARA MENSAGENS DE ASYNC OPERATIONS
    private Handler handlerOp = new Handler(new Handler.Callback() {
        // The Handler was built without a Looper argument, so this runs on the looper of the
        // thread that constructed the fragment; CallHandler posts each reply here so the UI work
        // happens on that thread.
        public boolean handleMessage(Message msg) {
            //dismiss o dialog de loading
            loading.dismiss();
            int OpId;
            boolean success;
            JSONObject json;
            try {
                OpId = msg.getData().getInt("opId");
                //transforma a string em json
                json = new JSONObject(Objects.requireNonNull(msg.getData().getString("response")));
                success = msg.getData().getBoolean("success");
            } catch (JSONException e) {
                UTILS.DebugLog("Error", "Error getting handlers params.");
                return false;
            }
            //caso a operation tenha sido sucesso chame met para success
            if (success)
                OnAsyncOperationSuccess(OpId, json);
                //caso a operation tenha sido fail chame met para fail
            else
                OnAsyncOperationError(OpId, json);
            return false;

        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getParpite runs before initActions, but its reply arrives later through the handler, so
        // any button listener that instantiateFirtView or the error branch sets replaces the one
        // initActions sets here.
        View view = inflater.inflate(R.layout.fragment_palpites, container, false);
        mHolder = new ViewHolder(view);
        getParpite();
        initActions();
        return view;
    }

    void initActions() {
        mHolder.left.setOnClickListener(v -> {
            // Page p shows question p-1, so this sends the id of the question being left; if that
            // index throws, the id at index actualPage is used instead. The reply goes to
            // MainActivity.emptyAsync, not to this fragment.
            try {
                new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync,
                        78, palpiteData.getPerguntas().get(actualPage - 1).getId()).execute();
            } catch (Exception e) {
                new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync,
                        78, palpiteData.getPerguntas().get(actualPage).getId()).execute();
            }
            previusView();
            checkPosition();
        });
        mHolder.right.setOnClickListener(v -> {
            // Sends the id at index actualPage, which is the question on the next page;
            // checkPosition hides this arrow once actualPage reaches maxPages.
            new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync,
                    77, palpiteData.getPerguntas().get(actualPage).getId()).execute();
            nextView();
            checkPosition();
        });

        // Before any answers exist: on the last page the button submits only if checkAnswer
        // passes, on page 0 it leaves the intro and shows the indicator, and elsewhere it
        // advances. Once answers exist, it browses them read-only.
        mHolder.btn.setOnClickListener(v -> {
            if (!hasResponded) {
                if (actualPage == maxPages) {
                    if (checkAnswer()) {
                        setAnswer();
                        new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync,
                                 81, idPalpite).execute();
                    } else
                        Toast.makeText(activity, getString(R.string.responda_todos_os_palpites), Toast.LENGTH_SHORT).show();
                } else if (actualPage == 0) {
                    new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync,
                            76, idPalpite).execute();
                    nextView();
                    mHolder.indicator.setVisibility(View.VISIBLE);
                    checkPosition();
                } else {
                    nextView();
                    checkPosition();
                }

            } else {
                //caso esteja sendo mostrado o flag indo para frente
                if (actualPage == 0) {
                    // With answers stored, page 0 opens the first question page and the button
                    // becomes a back button.
                    nextView();
                    mHolder.btn.setText(R.string.voltar);
                    mHolder.indicator.setVisibility(View.VISIBLE);
                    checkPosition();
                } else {
                    //caso esteja sendo mostrado o ultimo elemento retorne para a primeira posicao
                    if (actualPage == maxPages) {
                        // On the last page, which holds the result card after a submission, the
                        // first press clears every page and reloads the quiz so the stored answers
                        // show; secondView makes later presses here do nothing.
                        if (!secondView) {
                            mHolder.frameLayout.removeAllViews();
                            mHolder.btn.setText(R.string.ver_palpite);
                            actualPage = 0;
                            //retorne para a posicao inicial do palpite e recarrega o palpite caso ocorra alguma alteracao
                            getParpite();
                            secondView = true;
                        }
                    }
                    //mostre o historico do palpite
                    else {
                        // Any middle page jumps straight back to the intro without a reload.
                        actualPage = 0;
                        mHolder.btn.setText(R.string.ver_palpite);
                        mHolder.indicator.setVisibility(View.INVISIBLE);
                        getInstantiatedView(actualPage);
                        new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync,
                                82, idPalpite).execute();
                    }
                }

            }
        });
        // Closes the player overlay without choosing; posID and idPergunta stay set, but they are
        // only read when a player is picked.
        mHolder.voltar.setOnClickListener(v -> {
            new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync,
                    85, idPalpite).execute();
            mHolder.atletas.setVisibility(View.GONE);
        });
    }

    /**
     * Sends every recorded answer as one string under idPalpite; the reply comes back as
     * OP_SET_PALPITE.
     */
    void setAnswer() {

        Hashtable<String, Object> params = new Hashtable<>();
        params.put("idPalpite", idPalpite);
        params.put("palpites", parceAnswer());
        new AsyncOperation(activity, 49, OP_SET_PALPITE, this).execute(params);
    }

    /**
     * Resets to the intro page and opens a new loading dialog; the reply comes back as
     * OP_GET_PALPITE and rebuilds every page.
     */
    void getParpite() {
        actualPage = 0;
        new AsyncOperation(activity, 48, OP_GET_PALPITE, this).execute();
        loading = OnLoadListener.createLoadDialog(activity);
    }

    /**
     * The counter reads actualPage/maxPages, e.g. 2/5 on the second question. The left arrow shows
     * only from page 2 on, and the right arrow hides on the last page, where the button reads
     * finalizar until answers exist. The button text changes only when an arrow's visibility
     * actually flips.
     */
    void checkPosition() {
        String total = actualPage + "/" + maxPages;
        mHolder.quant.setText(total);
        if (actualPage > 1) {
            if (mHolder.left.getVisibility() == View.INVISIBLE) {
                mHolder.left.setVisibility(View.VISIBLE);
                mHolder.btn.setText(hasResponded ? R.string.voltar : R.string.proximo);
            }
        } else {
            if (mHolder.left.getVisibility() == View.VISIBLE) {
                mHolder.left.setVisibility(View.INVISIBLE);
                mHolder.btn.setText(hasResponded ? R.string.voltar : R.string.proximo);
            }
        }
        if (actualPage < maxPages) {
            if (mHolder.right.getVisibility() == View.INVISIBLE) {
                mHolder.right.setVisibility(View.VISIBLE);
                mHolder.btn.setText(hasResponded ? R.string.voltar : R.string.proximo);
            }
        } else {
            if (mHolder.right.getVisibility() == View.VISIBLE) {
                mHolder.right.setVisibility(View.INVISIBLE);
                mHolder.btn.setText(hasResponded ? R.string.voltar : R.string.finalizar);
            }
        }
    }

    /**
     * maxPages is the question count, so with three questions the pages run 0..3. Every page is
     * inflated and added here; instantiateView leaves the question pages GONE, so only the intro
     * stays visible.
     */
    void addViews(PalpiteData palpiteData) {
        maxPages = palpiteData.getPerguntas().size();
        idPalpite = palpiteData.getId();
        instantiateFirtView(palpiteData);
        for (int i = 0; i < palpiteData.getPerguntas().size(); i++) {
            instantiateView(i + 1, palpiteData.getPerguntas().get(i).getTipo(), palpiteData.getPerguntas().get(i), palpiteData);
        }
    }

    void nextView() {
        getInstantiatedView(++actualPage);
    }

    void previusView() {
        getInstantiatedView(--actualPage);
    }

    /**
     * Builds page 0 from the quiz header and makes it the current view.
     */
    void instantiateFirtView(PalpiteData data) {
        View v = LayoutInflater.from(activity).inflate(R.layout.include_palpite_tipo_0, mHolder.frameLayout, false);

        TextView txt_TITTLE = v.findViewById(R.id.txt_tittle);
        TextView txt_RODADA = v.findViewById(R.id.txt_rodada);
        TextView txt_MESSAGE = v.findViewById(R.id.txt_message);
        TextView txt_VALIDADE = v.findViewById(R.id.txt_expiration);
        ImageView img_CLUB1 = v.findViewById(R.id.img_club_1);
        ImageView img_CLUB2 = v.findViewById(R.id.img_club_2);
        Button btn_TODOS = v.findViewById(R.id.btn_ver_todos);
        // The button to the bet list shows only when the reply carries a non-null more value.
        if (data.getMore() != null) {
            btn_TODOS.setVisibility(View.VISIBLE);
            btn_TODOS.setOnClickListener((x) -> startActivity(new Intent(activity, PalpitesListActivity.class)));
        }

        txt_TITTLE.setText(data.getCampeonato());

        // getDataHoraJogo must be a date and a time joined by one space; substring(0,5) keeps the
        // first five characters of the time, and the rodada line keeps the first five characters
        // of the formatted date.
        String validade = activity.getResources().getString(R.string.disponiel_ate)+ UTILS.formatDateFromDB(data.getDataHoraJogo().split(" ")[0]);
        String hora = " ás "+UTILS.formatDateFromDBEvent(data.getDataHoraJogo().split(" ")[1].substring(0,5));
        txt_VALIDADE.setText(validade+hora);
        txt_RODADA.setText(data.getRodada() + " - " + UTILS.formatDateFromDB(data.getDataHoraJogo().split(" ")[0]).substring(0, 5));

        // The layout's preset message holds placeholders: @ becomes the question count, * and %
        // the two club names, and # the coin amount.
        txt_MESSAGE.setText(txt_MESSAGE.
                getText().
                toString().
                replace("@", String.valueOf(data.getPerguntas().size())).
                replace("*", data.getClube1()).
                replace("%", data.getClube2()).
                replace("#", String.valueOf(data.getCoins()))
        );


        UTILS.getImageAt(activity, data.getImgClube1(), img_CLUB1);
        UTILS.getImageAt(activity, data.getImgClube2(), img_CLUB2);
        mHolder.frameLayout.addView(v);
        putView(0, v);
        actualView = v;
        // While unanswered and checkExpired returns false, the main button is dimmed and its
        // listener is replaced with one that does nothing.
        if (!hasResponded && !checkExpired(data.getExpire())) {
            mHolder.btn.setAlpha(.5f);
            mHolder.btn.setOnClickListener((x) -> {
            });
        }
    }

    // compara a expiracao (yyyyMMddHHmm) com o horario atual; true se ainda nao expirou
    boolean checkExpired(String s) {
        // Removing -, : and spaces leaves digits, and the first 12 run from year to minute, most
        // significant first, so numeric order matches time order. Fewer than 12 characters left
        // makes substring throw.
        double expire = Double.valueOf(s.replace("-", "").replace(":", "").replace(" ", "").substring(0, 12));
        Date now = Calendar.getInstance().getTime();
        // Now is taken in the device's default time zone; an expiry equal to now counts as
        // expired, because only a positive difference returns true.
        Double current = Double.valueOf(new SimpleDateFormat("yyyyMMddHHmm").format(now));
        double result = expire - current;
        Log.d("Result-Expire", String.valueOf(result));

        return result > 0;
    }

    /**
     * Builds one question page chosen by tipo: 1 is two score fields, 2 a two-option radio group,
     * and 3 a player picker. Any other tipo adds no view, so that page key stays empty and
     * navigating to it leaves the current view showing.
     */
    void instantiateView(int pos, int tipo, PalpitePerguntaData data, PalpiteData palpiteData) {
        View v = null;
        switch (tipo) {
            case 1:
                v = LayoutInflater.from(activity).inflate(R.layout.include_palpite_tipo_1, mHolder.frameLayout, false);
                TextView txt_TITTLE = v.findViewById(R.id.txt_tittle);
                TextView txt_RODADA = v.findViewById(R.id.txt_rodada);
                TextView txt_MESSAGE = v.findViewById(R.id.txt_message);
                ImageView img_CLUB1 = v.findViewById(R.id.img_club_1);
                TextView txt_CLUB1 = v.findViewById(R.id.txt_club_1);
                EditText edt_CLUB1 = v.findViewById(R.id.edt_club_1);

                ImageView img_CLUB2 = v.findViewById(R.id.img_club_2);
                TextView txt_CLUB2 = v.findViewById(R.id.txt_club_2);
                EditText edt_CLUB2 = v.findViewById(R.id.edt_club_2);

                // This card dates the round from getExpire, while the intro card uses
                // getDataHoraJogo.
                txt_RODADA.setText(palpiteData.getRodada() + " - " +
                        UTILS.formatDateFromDB(palpiteData.getExpire().split(" ")[0]).substring(0, 5));
                txt_TITTLE.setText(palpiteData.getCampeonato());
                txt_MESSAGE.setText(data.getPergunta());
                txt_CLUB1.setText(palpiteData.getClube1());
                txt_CLUB2.setText(palpiteData.getClube2());
                UTILS.getImageAt(activity, palpiteData.getImgClube1(), img_CLUB1);
                UTILS.getImageAt(activity, palpiteData.getImgClube2(), img_CLUB2);

                // A stored score fills the field and makes it non-focusable, so it cannot be
                // edited.
                if (data.getV1() != null) {
                    edt_CLUB1.setText(data.getV1());
                    edt_CLUB1.setFocusable(false);
                }
                if (data.getV2() != null) {
                    edt_CLUB2.setText(data.getV2());
                    edt_CLUB2.setFocusable(false);
                }

                // Single-element arrays let the two TextWatchers share both values; each watcher
                // rewrites the whole answer. Example: question id 12 with fields 2 and empty gives
                // 12:2/0.
                final String[] v1 = {"0"};
                final String[] v2 = {"0"};

                // The initial answer is recorded for the first type 1 question built since the
                // fragment was created, and for each other one that has none yet, so a score left
                // blank counts as 0 to 0.
                if (trigger || !respostas.containsKey(pos)) {
                    v1[0] = edt_CLUB1.getText().toString().equals("") ? "0" : edt_CLUB1.getText().toString();
                    // This first call still carries v2's starting 0; the next call overwrites it
                    // with both field values.
                    setAnswer(pos, data.getId() + ":" + v1[0] + "/" + v2[0]);
                    v2[0] = edt_CLUB2.getText().toString().equals("") ? "0" : edt_CLUB2.getText().toString();
                    setAnswer(pos, data.getId() + ":" + v1[0] + "/" + v2[0]);
                    trigger = false;
                }
                edt_CLUB1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // An empty field counts as 0, so clearing a field records a 0 score rather
                        // than removing the answer.
                        v1[0] = edt_CLUB1.getText().toString().equals("") ? "0" : edt_CLUB1.getText().toString();
                        setAnswer(pos, data.getId() + ":" + v1[0] + "/" + v2[0]);
                    }
                });
                edt_CLUB2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        v2[0] = edt_CLUB2.getText().toString().equals("") ? "0" : edt_CLUB2.getText().toString();
                        setAnswer(pos, data.getId() + ":" + v1[0] + "/" + v2[0]);
                    }
                });

                mHolder.frameLayout.addView(v);
                putView(pos, v);
                // Question pages start hidden; getInstantiatedView shows them one at a time.
                v.setVisibility(View.GONE);
                break;
            case 2:
                v = LayoutInflater.from(activity).inflate(R.layout.include_palpite_tipo_2, mHolder.frameLayout, false);
                TextView txt_TITTLE_2 = v.findViewById(R.id.txt_tittle);
                TextView txt_RODADA_2 = v.findViewById(R.id.txt_rodada);
                TextView txt_MESSAGE_2 = v.findViewById(R.id.txt_message);
                RadioGroup rbg_PALPITE_2 = v.findViewById(R.id.radio_palpites);

                txt_TITTLE_2.setText(palpiteData.getCampeonato());
                txt_RODADA_2.setText(palpiteData.getRodada());
                txt_MESSAGE_2.setText(data.getPergunta());

                // A stored answer locks both buttons and checks the matching one: 1 checks the
                // first child, 0 the second, and any other value checks neither. The toggle runs
                // before the listener below is attached, so restoring a choice records nothing in
                // respostas.
                if (data.getV1() != null) {
                    int answered = Integer.parseInt(data.getV1());
                    (rbg_PALPITE_2.getChildAt(1)).setEnabled(false);
                    (rbg_PALPITE_2.getChildAt(1)).setFocusable(false);
                    (rbg_PALPITE_2.getChildAt(0)).setEnabled(false);
                    (rbg_PALPITE_2.getChildAt(0)).setFocusable(false);
                    switch (answered) {
                        case 0:
                            ((RadioButton) rbg_PALPITE_2.getChildAt(1)).toggle();
                            break;
                        case 1:
                            ((RadioButton) rbg_PALPITE_2.getChildAt(0)).toggle();
                            break;
                    }
                    rbg_PALPITE_2.setOnCheckedChangeListener((x, z) -> {
                    });
                }
                // This listener replaces the one set just above. The first child means 1 and the
                // second means 0, matching how stored answers are restored; e.g. picking the first
                // option on question 12 records 12:1 and sends 0@12.
                rbg_PALPITE_2.setOnCheckedChangeListener((group, checkedId) -> {
                    int radioButtonID = group.getCheckedRadioButtonId();
                    View radioButton = group.findViewById(radioButtonID);
                    // indexOfChild returns -1 when no button is checked, which matches neither
                    // case below, so nothing is recorded.
                    int idx = group.indexOfChild(radioButton);
                    String data_question = idx + "@" + data.getId();
                    new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync,
                            80, data_question).execute();


                    switch (idx) {
                        case 0:
                            setAnswer(pos, data.getId() + ":" + "1");
                            break;
                        case 1:
                            setAnswer(pos, data.getId() + ":" + "0");
                            break;
                    }
                });

                mHolder.frameLayout.addView(v);
                putView(pos, v);
                v.setVisibility(View.GONE);

                break;
            case 3:
                v = LayoutInflater.from(activity).inflate(R.layout.include_palpite_tipo_3, mHolder.frameLayout, false);
                TextView txt_TITTLE_3 = v.findViewById(R.id.txt_tittle);
                TextView txt_RODADA_3 = v.findViewById(R.id.txt_rodada);
                TextView txt_MESSAGE_3 = v.findViewById(R.id.txt_message);
                TextView txt_JOGADOR = v.findViewById(R.id.txt_jogador);

                txt_TITTLE_3.setText(palpiteData.getCampeonato());
                txt_RODADA_3.setText(palpiteData.getRodada());
                txt_MESSAGE_3.setText(data.getPergunta());

                txt_JOGADOR.setOnClickListener((x) -> {
                });

                // A stored answer shows the player name from getV2, or the ninguem text when that
                // is null, and disables the label; the listener set below stays attached, but a
                // disabled view does not pass taps to its click listener.
                if (data.getV1() != null) {
                    txt_JOGADOR.setText(data.getV2() != null ? data.getV2() : getResources().getString(R.string.ninguem));
                    txt_JOGADOR.setEnabled(false);
                    txt_JOGADOR.setOnClickListener((x) -> {
                    });
                }

                // Remembers which label to fill, so the picker callback can write the chosen name
                // back onto this page.
                txt_JOGADOR.setOnClickListener((z) -> {
                    new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync,
                            79, idPalpite).execute();
                    atletaSelector = txt_JOGADOR;
                    // The question id is passed as the second argument.
                    getAtletas(pos, data.getId());

                });

                mHolder.frameLayout.addView(v);
                v.setVisibility(View.GONE);
                putView(pos, v);


                break;

        }

    }

    /**
     * Keyed by page, so the latest answer for a page wins.
     */
    void setAnswer(int i, String data) {
        respostas.put(i, data);

    }

    void putView(int index, View v) {
        instantiatedViews.put(index, v);
    }

    /**
     * Hides the visible page and shows the one at index; a missing index changes nothing and
     * returns the current view.
     */
    View getInstantiatedView(int index) {

        if (instantiatedViews.containsKey(index)) {
            if (actualView != null && actualView.getVisibility() == View.VISIBLE) {
                actualView.setVisibility(View.GONE);
            }
            actualView = instantiatedViews.get(index);
            actualView.setVisibility(View.VISIBLE);
        }

        return actualView;
    }

    /**
     * The player list is requested only while no adapter exists; after the first load, the overlay
     * is just shown again with the same list.
     */
    void getAtletas(int pos, int idPergunta) {
        posID = pos;
        this.idPergunta = idPergunta;
        if (adapter == null)
            new AsyncOperation(activity, 33, OP_GET_ATLETAS, this).execute();
        else
            mHolder.atletas.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the overlay and builds the picker. Its callback writes the chosen name into
     * atletaSelector and stores questionId:athleteId under posID, e.g. 14:7, using the values
     * getAtletas set last.
     */
    void initAtletas(List<AtletaData> atletas, List<PositonData> pos) {
        mHolder.atletas.setVisibility(View.VISIBLE);
        adapter = new AdapterPlayerSelector(activity, atletas, pos, atleta -> {
            new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync,
                    86, atleta.getId()).execute();
            atletaSelector.setText(atleta.getNome());
            String data = idPergunta + ":" + atleta.getId();
            setAnswer(posID, data);
            mHolder.atletas.setVisibility(View.GONE);
        });
        mHolder.recyclerView.setAdapter(adapter);
        mHolder.recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
    }

    /**
     * Answers are stored only under question pages 1..maxPages, so a size of maxPages means every
     * question page holds one.
     */
    boolean checkAnswer() {
        return respostas.size() >= maxPages;
    }

    /**
     * Joins the answers with a ; after each, e.g. 12:2/1;13:1;. Hashtable returns values in no set
     * order, so the pieces need not follow page order.
     */
    String parceAnswer() {
        StringBuilder x = new StringBuilder();
        for (String k : respostas.values()) {
            x.append(k).append(";");
        }
        return x.toString();
    }

    /**
     * Runs only once hasResponded is set. It hides the current page and the left arrow, and stores
     * the result card under maxPages, taking the last question's slot.
     */
    void createOkScren(PalpiteData data) {
        if (hasResponded) {
            View v = LayoutInflater.from(activity).inflate(R.layout.include_palpite_result, mHolder.frameLayout, false);
            TextView txt_TITTLE = v.findViewById(R.id.txt_tittle);
            TextView txt_RODADA = v.findViewById(R.id.txt_rodada);
            txt_TITTLE.setText(data.getCampeonato());
            txt_RODADA.setText(data.getRodada());
            mHolder.left.setVisibility(View.INVISIBLE);
            actualView.setVisibility(View.GONE);
            mHolder.frameLayout.addView(v);
            putView(maxPages, v);
            v.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Makes the error card page 0 and the current view; callers then point the main button at a
     * retry or at the bet list.
     */
    void createErrorScreen() {
        View v = LayoutInflater.from(activity).inflate(R.layout.inclcude_palpite_error, mHolder.frameLayout, false);
        mHolder.frameLayout.addView(v);
        putView(0, v);
        actualView = v;
    }

    @Override
    public void OnAsyncOperationSuccess(int OpId, JSONObject jsonObject) {
        // status stays 0 when Status is missing or unreadable, so every 200 check below fails.
        int status = 0;

        switch (OpId) {
            case OP_GET_PALPITE:
                if (jsonObject.has("Status")) {
                    try {
                        status = jsonObject.getInt("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (jsonObject.has("Object")) {
                    if (status == 200) {
                        // Removing the old page views lets a reload rebuild them; respostas is not
                        // cleared, so answers from before a reload remain.
                        if (mHolder.frameLayout.getChildCount() > 0)
                            mHolder.frameLayout.removeAllViews();

                        try {
                            PalpiteData palpite = new Gson().fromJson(jsonObject.getString("Object"), PalpiteData.class);
                            try {
                                UTILS.getImageAt(activity, palpite.getImg(), mHolder.backImg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (palpite.getPerguntas() != null) {
                                // Only the first question decides whether the user has already
                                // answered.
                                if (palpite.getPerguntas().get(0).getV1() != null || palpite.getPerguntas().get(0).getV2() != null) {
                                    hasResponded = true;
                                    mHolder.btn.setText(R.string.ver_palpites);
                                }
                                palpiteData = palpite;

                                addViews(palpite);
                            } else {
                                // With no questions, the error card shows, and the main button
                                // opens the bet list when more is set, otherwise it retries the
                                // load.
                                createErrorScreen();
                                if (palpite.getMore() != null) {
                                    mHolder.btn.setText(R.string.ver_ultimos_palpites);
                                    mHolder.btn.setOnClickListener((u) -> {
                                        startActivity(new Intent(activity, PalpitesListActivity.class));
                                    });
                                } else {
                                    mHolder.btn.setText(R.string.atualizar);
                                    mHolder.btn.setOnClickListener((u) -> {
                                        getParpite();
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                } else {
                    // A reply without Object gets the error card and a retry button; a reply with
                    // Object but a status other than 200 changes nothing.
                    createErrorScreen();
                    mHolder.btn.setText(R.string.atualizar);
                    mHolder.btn.setOnClickListener((u) -> {
                        getParpite();
                    });
                }

                break;
            case OP_SET_PALPITE:
                if (jsonObject.has("Status")) {
                    try {
                        status = jsonObject.getInt("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Only a 200 reply counts as an accepted submission.
                if (status == 200) {
                    hasResponded = true;
                    createOkScren(palpiteData);
                }
                break;
            case OP_GET_ATLETAS:
                Gson gson;
                JSONObject data;
                AtletaData[] itens;
                PositonData[] positons;
                if (jsonObject.has("Status")) {
                    try {
                        status = jsonObject.getInt("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (jsonObject.has("Object") && status == 200) {
                    try {
                        gson = new Gson();
                        data = jsonObject.getJSONObject("Object");
                        itens = gson.fromJson(data.getString("itens"), AtletaData[].class);
                        positons = gson.fromJson(data.getString("pos"), PositonData[].class);
                        // The overlay opens only when itens parsed to a non-null array.
                        List<AtletaData> atletaDataList = itens != null ? new ArrayList<>(Arrays.asList(itens)) : null;
                        List<PositonData> listPos = new ArrayList<>(Arrays.asList(positons));
                        if (itens != null) {
                            initAtletas(atletaDataList,listPos);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }


    @Override
    public void CallHandler(int id, final JSONObject jsonObject, boolean success) {
        // Packs the op id, the reply text and the success flag into a Bundle for handlerOp, which
        // rebuilds the JSON on its own thread.
        Message hMsg = new Message();
        Bundle b = new Bundle();

        b.putInt("opId", id);
        b.putString("response", jsonObject.toString());
        b.putBoolean("success", success);
        hMsg.setData(b);
        handlerOp.sendMessage(hMsg);
    }

    @Override
    public void OnAsyncOperationError(int OpId, JSONObject jsonObject) {
        int status;
        switch (OpId) {
            // For a failed submission, only status 202 shows a message: the server's msg when
            // present, otherwise the already-answered text. Other statuses show nothing, and a
            // JSON read error shows the generic error.
            case OP_SET_PALPITE:
                try {
                    if (jsonObject.has("Status")) {
                        status = jsonObject.getInt("Status");
                        if (status == 202) {
                            if (jsonObject.has("msg"))
                                Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(activity, activity.getResources().getString(R.string.voce_ja_realizou_o_palpite), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, activity.getResources().getString(R.string.erro_enviar_palpite), Toast.LENGTH_LONG).show();
                }
                break;
            // A failure of any other request shows the generic send error.
            default:
                Toast.makeText(activity, activity.getResources().getString(R.string.erro_enviar_palpite), Toast.LENGTH_LONG).show();

                break;
        }
    }

    /**
     * Looks up the fragment_palpites widgets once: left and right are the arrows, quant the page
     * counter, atletas the picker overlay that holds recyclerView, and voltar the control that
     * closes it.
     */
    static class ViewHolder {
        FrameLayout frameLayout;
        View indicator;
        TextView left, quant, right;
        ImageView backImg;
        LinearLayout foreImg;
        Button btn;
        View atletas;
        RecyclerView recyclerView;
        TextView voltar;

        public ViewHolder(View rootView) {
            this.frameLayout = rootView.findViewById(R.id.view_content);
            this.indicator = rootView.findViewById(R.id.view_indicator);
            this.left = rootView.findViewById(R.id.txt_voltar);
            this.quant = rootView.findViewById(R.id.txt_quantidade);
            this.right = rootView.findViewById(R.id.txt_proxima);
            this.backImg = rootView.findViewById(R.id.img_back);
            this.foreImg = rootView.findViewById(R.id.foreground);
            this.btn = rootView.findViewById(R.id.btn_next);
            this.atletas = rootView.findViewById(R.id.view_card_selecionar);
            this.recyclerView = rootView.findViewById(R.id.recycle_atletas);
            this.voltar = rootView.findViewById(R.id.txt_voltar_palpites);
        }
    }
}
