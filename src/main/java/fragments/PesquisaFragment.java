/*
 * Shows one survey question at a time inside a card and sends the user's answer or skip back
 * through AsyncOperation. The question is drawn either as an open text box or as tappable answer
 * rows with progress bars. Each operation reports back through CallHandler, which queues the
 * result on handlerOp; that handler dismisses the loading dialog and routes by operation id to
 * OnAsyncOperationSuccess. A fetched question rebuilds the card through initPesquisa, and a server
 * message rebuilds it through initNonPesquisa. The click listeners share the fields canAnswer,
 * respondeu, max and pesquisa, which initPesquisa resets for each question; onStop empties the
 * card and onStart fetches it again.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import data.QuizData;
import data.RespostasData;

import io.gremio.app.MainActivity;
import io.gremio.app.R;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Objects;

import models.user.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.OnLoadListener;
import utils.ProgressBarAnimation;
import utils.UTILS;

import galvinex.utils.MoedasViewModel;

/**
 * Passes itself as the callback to every AsyncOperation it starts, so each fetch, answer and skip
 * result returns here tagged with one of the operation ids below.
 */
public class PesquisaFragment extends MainFragment implements AsyncOperation.IAsyncOpCallback {

    /**
     * Replaced by a new holder whenever the card content is inflated again, so lookups must go
     * through this field rather than a saved reference to an old holder.
     */
    private ViewHolder mHolder;

    /**
     * These ids travel with each AsyncOperation and come back as opId. Fetch uses the first, an
     * answer the second and a skip the third, and OnAsyncOperationSuccess switches on them.
     */
    private static final int OP_GET_PESQUISA = 0;
    private static final int OP_SET_PESQUISA= 1;
    private static final int OP_SET_JUMP_PESQUISA= 2;

    Drawable img;
    /**
     * Created right after each fetch starts and dismissed by handlerOp when any operation result
     * arrives.
     */
    Dialog loading;

    /**
     * The root of the layout, kept so ViewHolder can be rebuilt after the content container is
     * inflated again.
     */
    private View view;

    /**
     * The question now on screen; onStart asks again for this id after a stop.
     */
    QuizData pesquisa;

    /**
     * canAnswer turns false after the first accepted answer so further taps are ignored. respondeu
     * tells the next button whether to fetch directly or send a skip. max holds the sum of the
     * answer counts and is the divisor in setAnswer. std is true only when the stored user's
     * getStd() is 1. parado is set by onStop.
     */
    boolean canAnswer = true;
    boolean respondeu;
    int pushID = -1;
    int max = 0;
    boolean std = false;
    boolean parado = false;

    private MoedasViewModel mMoedasViewModel;

    /**
     * Used when the fragment is made with no id; pushID stays -1, so a question is fetched without
     * idPergunta.
     */
    public PesquisaFragment(){
        super();
    }

    /**
     * A positive pushId makes onCreateView fetch that specific question instead of an unspecified
     * one.
     */
    public PesquisaFragment(int pushId) {
        super();
        this.pushID = pushId;
        // The system makes the fragment again through the no-argument constructor, with these
        // arguments.
        Bundle args = new Bundle();
        args.putInt("pushID", pushId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.include_card_quiz, parent, false);

        mHolder = new ViewHolder(root, activity);
        // The saved argument takes precedence over the field, so a fragment recreated through the
        // empty constructor still fetches the same question; it falls back to -1 when the key is
        // absent.
        if (getArguments() != null)
            pushID = getArguments().getInt("pushID", -1);

        // Reads the stored user JSON from MainActivity.prefs, with an empty string as the default
        // when nothing is stored.
        String userJson = MainActivity.prefs.getString("prts:user:11FsERsC$*sdaQ!2", "");
        UserModel user = new Gson().fromJson(userJson, UserModel.class);
        // If reading the flag throws, for example because no user was parsed, the parse and check
        // run once more. A second failure shows a toast and leaves std false, which blocks answers
        // to exclusive questions.
        try {
            if (user.getStd() == 1) {
                std = true;
            } else {
                std = false;
            }
        }catch (Exception e){
            e.printStackTrace();
            user = new Gson().fromJson(userJson, UserModel.class);
            try {
                if (user.getStd() == 1) {
                    std = true;
                } else {
                    std = false;
                }
            }catch (Exception exe){
                Toast.makeText(activity,getResources().getString(R.string.nao_foi_possivel_verificar_usuario_socio), Toast.LENGTH_SHORT).show();
                std = false;
            }
        }

      // Only a positive id selects a question; 0 or the default -1 fetches without idPergunta.
      if(pushID > 0){
          getPesquisa(pushID);
      }else {
          getPesquisa();
      }
        // handlerOp queues its messages, so results are handled after this method returns and
        // after view is assigned; configLayoutPremium needs view when it rebuilds the holder.
        view = root;

        return root;
    }

    @Override
    public void bindViewModel() {
        super.bindViewModel();
        // Scoped to the activity, so MoedasViewModel is shared with other parts of the app that
        // use the same activity as owner. It is only assigned here, and OP_SET_PESQUISA success
        // calls into it.
        mMoedasViewModel = new ViewModelProvider(requireActivity()).get(MoedasViewModel.class);

    }

    @Override
    public void unBindViewModel() {
        super.unBindViewModel();

    }

    @Override
    public void onStart() {
        super.onStart();
        // A start after a stop refills the card that onStop emptied, asking again for the question
        // it showed.
        if (parado) {
            parado = false;
            if (pesquisa != null) {
                // Fetching by the stored id brings back the same question rather than the next
                // one.
                getPesquisa(pesquisa.getId());
            } else {
                getPesquisa();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Swaps in a blank include_pesquisa layout, so the old question is gone until onStart
        // fetches it again.
        configLayoutPremium(false);
        parado = true;
    }

    /**
     * Sends an empty input with no idPergunta, which leaves the choice of question to the server.
     * The dialog is created after execute; if its creation throws, loading keeps its old value and
     * the handler's later dismiss is guarded by its own try.
     */
    void getPesquisa(){
        Hashtable<String, Object> input = new Hashtable<>();

        AsyncOperation operation = new AsyncOperation(
                activity,
                23,
                OP_GET_PESQUISA,
                this);

        operation.execute(input);
        try {
            loading = OnLoadListener.createLoadDialog(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same as the no-argument overload, except that idPergunta asks for one particular question.
     */
    void getPesquisa(int id){
        Hashtable<String, Object> input = new Hashtable<>();
        input.put("idPergunta",id);
        AsyncOperation operation = new AsyncOperation(
                activity,
                23,
                OP_GET_PESQUISA,
                this);

        operation.execute(input);
        try {
            loading = OnLoadListener.createLoadDialog(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Clears the content container and inflates a fresh include_pesquisa. It then rebuilds mHolder
     * from the root, because the old holder still points at the removed views.
     */
    void configLayoutPremium(boolean premium){

        mHolder.content.removeAllViews();
        mHolder.content.addView(LayoutInflater.from(activity).inflate(R.layout.include_pesquisa, mHolder.content, false));

        mHolder = new ViewHolder(view,activity);

    }

    /**
     * The layout is reset first so every mHolder reference below points at the newly inflated
     * views. Then the per-question state is cleared so answers from the previous question do not
     * carry over.
     */
    void initPesquisa(QuizData pesquisa){
        configLayoutPremium(pesquisa.isExclusivo());

        this.pesquisa = pesquisa;

        canAnswer = true;
        respondeu = false;
        // Reset here so the loop below counts the votes of this question alone.
        max = 0;
        mHolder.viewNext.setVisibility(View.VISIBLE);
        mHolder.viewAlignTop.setVisibility(View.VISIBLE);
        mHolder.viewAlign.setVisibility(View.VISIBLE);
        // Brings the new question back to the top of the scroll view.
        mHolder.scroll.fullScroll(View.FOCUS_UP);

            mHolder.txtTitle.setText(pesquisa.getGrupo());
            mHolder.txtDescription.setText(pesquisa.getPergunta());
            if(mHolder.viewResults.getChildCount() > 0){
                mHolder.viewResults.removeAllViews();
            }

            // A value of 1 adds a single text box with a send button above any answer rows.
            if(pesquisa.getRespAberta() == 1){
                View resp;
                if(pesquisa.isExclusivo()){
                    resp = LayoutInflater.from(activity).inflate(R.layout.adapter_open_answer,mHolder.viewResults,false);
                }else {
                    resp = LayoutInflater.from(activity).inflate(R.layout.adapter_open_answer,mHolder.viewResults,false);
                }


                EditText answer = resp.findViewById(R.id.edt_answer);
                TextView rspEnviada = resp.findViewById(R.id.txt_resposta_enviada);
                Button btnSend = resp.findViewById(R.id.btn_enviar);
                // Exclusive questions accept a send only when std and canAnswer are both true;
                // other questions need only canAnswer. For std users, the exclusive path fires the
                // analytics call on every tap, before the blank check.
                btnSend.setOnClickListener(v -> {
                    if(pesquisa.isExclusivo()){
                        if(std && this.canAnswer){
                            String validateAnswer = answer.getText().toString();
                            // Only plain spaces are stripped for the emptiness test: "   " is
                            // rejected, while "a b" is sent with its spacing kept, since the
                            // unstripped text is what gets sent.
                            validateAnswer = validateAnswer.replace(" ","");
                            // analytics event for an open answer attempt
                            new AsyncOperation(
                                    activity,
                                    6,
                                    999,
                                    MainActivity.emptyAsync,
                                    43,
                                    pesquisa.getId())
                                    .execute(new Hashtable[0]);


                            // The flags are set before sending so that a second tap is ignored.
                            // The field then becomes non-focusable, the sent label is shown and
                            // the button is hidden.
                            if(!validateAnswer.isEmpty()){
                                this.respondeu = true;
                                this.canAnswer = false;
                                setPesquisa(pesquisa.getId(), null, answer.getText().toString(), false);
                                answer.setFocusable(false);
                                rspEnviada.setVisibility(View.VISIBLE);
                                btnSend.setVisibility(View.INVISIBLE);

                            }else {
                                answer.setError(getResources().getString(R.string.escreva_sua_resposta_antes_de_enviar));
                            }
                        }
                    }else {
                        if(canAnswer){
                            String validateAnswer = answer.getText().toString();
                            validateAnswer = validateAnswer.replace(" ","");
                            if(!validateAnswer.isEmpty()) {
                                this.respondeu = true;

                                this.canAnswer = false;

                                setPesquisa(pesquisa.getId(), null, answer.getText().toString(), false);
                                answer.setFocusable(false);
                                rspEnviada.setVisibility(View.VISIBLE);
                                btnSend.setVisibility(View.INVISIBLE);
                            }else {
                                answer.setError(getResources().getString(R.string.escreva_sua_resposta_antes_de_enviar));
                            }
                        }
                    }

                });
                mHolder.viewResults.addView(resp);
            }
            // The first pass sums every count into max. For counts 3, 5 and 2, max becomes 10
            // before any rows are drawn.
            if(pesquisa.getRespostas() != null) {
                for (RespostasData res : pesquisa.getRespostas()) {
                    max += res.getQtd();
                }
                for (RespostasData res : pesquisa.getRespostas()) {
                    View view;


                    if(pesquisa.isExclusivo()){
                        view = LayoutInflater.from(activity).inflate(R.layout.adapter_answer, null, false);
                    }else {
                        view = LayoutInflater.from(activity).inflate(R.layout.adapter_answer, null, false);
                    }

                    ProgressBar progress = view.findViewById(R.id.progress_answer);
                    TextView resposta = view.findViewById(R.id.txt_answer);
                    TextView porc = view.findViewById(R.id.txt_porc);
                    resposta.setText(res.getResposta());
                    porc.setVisibility(View.GONE);
                    // The label holds the raw count and stays hidden until setAnswer redraws the
                    // rows with real percentages.
                    porc.setText(res.getQtd()+"%");
                    progress.setVisibility(View.VISIBLE);
                    // Exclusive rows start with a full bar; the others start empty.
                    if(pesquisa.isExclusivo()) {
                        progress.setProgress(100);
                    }else {
                       progress.setProgress(0);
                    }

                    Log.d("Resposta","quant: "+res.getQtd()+" max: "+max);

                    // The tapped row's count and max are both raised by one, so the results
                    // include the user's own vote. For counts 3, 5, 2 and a tap on the second row,
                    // the counts become 3, 6, 2 and max becomes 11. setAnswer then shows 27.27%,
                    // 54.55% and 18.18%.
                    view.setOnClickListener(v -> {
                        if(pesquisa.isExclusivo()){
                            if(std && this.canAnswer) {
                                this.respondeu = true;
                                this.canAnswer = false;
                                int p = pesquisa.getRespostas().indexOf(res);
                                int qtd = pesquisa.getRespostas().get(p).getQtd();
                                pesquisa.getRespostas().get(p).setQtd(qtd + 1);
                                this.max = max + 1;
                                // When getShowResults is 1, every row is redrawn with its share.
                                // Otherwise only the tapped row's bar fills to 100.
                                if (this.pesquisa.getShowResults() != null && this.pesquisa.getShowResults() == 1) {
                                    setAnswer(pesquisa);

                                    // analytics event for an objective answer
                                    new AsyncOperation(
                                            activity,
                                            6,
                                            999,
                                            MainActivity.emptyAsync,
                                            42,
                                            pesquisa.getId())
                                            .execute(new Hashtable[0]);

                                } else {
                                    progress.setProgress(100);
                                }

                                // Sends the chosen answer by its id; the open-text argument stays
                                // null, so only idResposta goes into the input.
                                setPesquisa(pesquisa.getId(), res.getId(), null, false);
                            }
                        }else {
                            if(canAnswer ) {
                                this.respondeu = true;

                                this.canAnswer = false;
                                int p = pesquisa.getRespostas().indexOf(res);
                                int qtd = pesquisa.getRespostas().get(p).getQtd();
                                pesquisa.getRespostas().get(p).setQtd(qtd + 1);
                                this.max = max + 1;
                                if (this.pesquisa.getShowResults() != null && this.pesquisa.getShowResults() == 1) {
                                    setAnswer(pesquisa);

                                } else {
                                    progress.setProgress(100);
                                }

                                setPesquisa(pesquisa.getId(), res.getId(), null, false);
                            }
                        }

                    });

                    // stretch the bar to the height of the answer text
                    ViewTreeObserver textObserver = resposta.getViewTreeObserver();
                    ViewTreeObserver barObserver = progress.getViewTreeObserver();
                    // A one-element array lets both listeners share the last measured text height.
                    // The bar listener applies it again when the bar lays out later, and the bar
                    // only grows when the text is taller.
                    final int[] text = {0};
                    textObserver.addOnGlobalLayoutListener(() -> {
                        text[0] = resposta.getHeight();
                        if (text[0] > progress.getHeight() && text[0] > 0) {
                            progress.getLayoutParams().height = text[0];
                            progress.requestLayout();
                        }
                    });

                    barObserver.addOnGlobalLayoutListener(() -> {
                        if (text[0] > progress.getHeight() && text[0] > 0) {
                            progress.getLayoutParams().height = text[0];
                            progress.requestLayout();
                        }
                    });
                    mHolder.viewResults.addView(view);
                }
            }
              // When getBtnNovoDesafio is 1, an answered question fetches the next one right away.
              // An unanswered one first sends a skip, and that skip's success handler fetches the
              // next question. Any other value replaces the card with the "all surveys answered"
              // message.
              mHolder.viewNext.setOnClickListener(v -> {

                  if(pesquisa.getBtnNovoDesafio() == 1){
                      if(respondeu){
                          // analytics event for opening the next survey
                          new AsyncOperation(
                                  activity,
                                  6,
                                  999,
                                  MainActivity.emptyAsync,
                                  41,
                                  pesquisa.getId())
                                  .execute(new Hashtable[0]);


                          getPesquisa();

                      }else {
                          // analytics event for skipping the survey
                          new AsyncOperation(
                                  activity,
                                  6,
                                  999,
                                  MainActivity.emptyAsync,
                                  40,
                                  pesquisa.getId())
                                  .execute(new Hashtable[0]);

                          setPesquisa(pesquisa.getId(), null, null, true);
                      }
                  }else {
                      initNonPesquisa(getResources().getString(R.string.todas_as_pesquisas_foram_respondidas));

                  }
              });

            // Invites a skip until setPesquisa changes the label to "next" once an answer or skip
            // is sent.
            mHolder.txtNext.setText(R.string.toque_aqui_para_pular_esta_pesquisa);

    }

    /**
     * Rebuilds the card as a plain message: txt becomes the title, the description is cleared and
     * the next label thanks the user. The new next view gets no click listener here.
     */
    void  initNonPesquisa(String txt){
        mHolder.content.removeAllViews();
        mHolder.content.addView(LayoutInflater.from(activity).inflate(R.layout.include_pesquisa, mHolder.content, false));

        mHolder = new ViewHolder(view,activity);
        mHolder.viewNext.setVisibility(View.VISIBLE);
        mHolder.viewAlignTop.setVisibility(View.VISIBLE);
        mHolder.viewAlign.setVisibility(View.VISIBLE);
        mHolder.txtTitle.setText(txt);
        mHolder.txtDescription.setText("");
        mHolder.txtNext.setText(R.string.obrigado);

        if(mHolder.viewResults.getChildCount() > 0){

            mHolder.viewResults.removeAllViews();
        }

    }
    /**
     * Redraws every row with its share of max. Each bar's maximum is set to max, so its fill
     * length is qtd divided by max, which matches the percentage label. DecimalFormat "##.##"
     * keeps at most two decimals, so 6/11 shows as 54.55 and a full share as 100.
     */
    void setAnswer(QuizData quiz){
        mHolder.viewResults.removeAllViews();
        Log.d("Resposta","max: "+max);
        for(RespostasData res:quiz.getRespostas()) {
            View view;
            if(quiz.isExclusivo()){
                view  = LayoutInflater.from(activity).inflate(R.layout.adapter_answer, null, false);
            }else {
                view = LayoutInflater.from(activity).inflate(R.layout.adapter_answer, null, false);
            }
            ProgressBar progressBar = view.findViewById(R.id.progress_answer);
            TextView resposta = view.findViewById(R.id.txt_answer);
            TextView porc = view.findViewById(R.id.txt_porc);
            resposta.setText(res.getResposta());
            Log.d("Resposta","max: "+max);
            float porcentagem = ((float)res.getQtd()/(float)max)*100;
            DecimalFormat df = new DecimalFormat("##.##");
            String porcAnimate = df.format(porcentagem)+"%";

            Log.d("Resposta","quant: "+res.getQtd()+" max: "+max+"porc"+Math.round(porcentagem)+"%");

            porc.setVisibility(View.VISIBLE);
            porc.setText(porcAnimate);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(max);
            // API 24 and later animate setProgress directly; older versions run
            // ProgressBarAnimation from 0 to the count over 1000 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(res.getQtd(), true);

            } else {
                ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, 0, res.getQtd());
                anim.setDuration(1000);
                progressBar.startAnimation(anim);
            }

            // stretch the bar to the height of the answer text
            ViewTreeObserver textObserver = resposta.getViewTreeObserver();
            ViewTreeObserver barObserver = progressBar.getViewTreeObserver();
            final int[] text = {0};
            textObserver.addOnGlobalLayoutListener(() -> {

                text[0] = resposta.getHeight();
                if(text[0] > progressBar.getHeight() && text[0] > 0) {
                    progressBar.getLayoutParams().height = text[0];
                    progressBar.requestLayout();
                }
            });
            barObserver.addOnGlobalLayoutListener(() -> {
                        if(text[0] > progressBar.getHeight() && text[0] > 0) {
                            progressBar.getLayoutParams().height = text[0];
                            progressBar.requestLayout();
                        }
                    });
            mHolder.viewResults.addView(view);
        }

    }

    /**
     * idPergunta is always sent. idResposta and aberta are added only when they are non-null and
     * this is not a jump; the null checks matter because Hashtable rejects null values. Both paths
     * start operation 24, and only the opId tells an answer apart from a skip.
     */
    void setPesquisa(int id, Integer respId, String aberta, boolean jump){
        Hashtable<String, Object> input = new Hashtable<>();
        AsyncOperation operation;
        input.put("idPergunta",id);
        // Set when the request starts, so the next button reads "next" even before the server
        // replies.
        mHolder.txtNext.setText(R.string.proxima);
        if(!(respId == null) && !jump) {
            input.put("idResposta",respId);
        }
        if(!(aberta == null) && !jump){
            input.put("aberta",aberta);
        }

        if(jump){
            operation = new AsyncOperation(
                    activity,
                    24,
                    OP_SET_JUMP_PESQUISA,
                    this);
            operation.execute(input);
        }else {
            operation = new AsyncOperation(
                    activity,
                    24,
                    OP_SET_PESQUISA,
                    this);
            operation.execute(input);
        }
    }

    /**
     * Created with the looper of the thread that builds the fragment. Queued results therefore run
     * there, and so does the UI work in the success handler.
     */
    private final Handler handlerOp = new Handler(message -> {
        try {
            loading.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
        int opId;
        JSONObject response;
        boolean success;

        try {
            opId = message.getData().getInt("opId");
            String data = message.getData().getString("response");
            Objects.requireNonNull(data);
            response = new JSONObject(data);
            success = message.getData().getBoolean("success");

        } catch (JSONException e) {
            UTILS.DebugLog("Error", "Error getting handlers params.");
            return false;
        }

        // The success flag from the operation, not the JSON content, picks between the two
        // callbacks.
        if (success) {
            OnAsyncOperationSuccess(opId, response);
        } else {
            OnAsyncOperationError(opId, response);
        }

        return false;
    });

    /**
     * Packs the result into a Bundle and posts it, so handling moves off whichever thread the
     * operation calls from. The JSON is sent as a string and parsed again in handlerOp.
     */
    @Override
    public void CallHandler(int opId, JSONObject response, boolean success){
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putInt("opId", opId);
        b.putString("response", response.toString());
        b.putBoolean("success", success);
        msg.setData(b);
        handlerOp.sendMessage(msg);
    }

    @Override
    public void OnAsyncOperationSuccess(int opId, JSONObject response) {
        switch (opId){
            case OP_GET_PESQUISA:
                // status starts at 0, so a reply with no Status field never passes the 200 check
                // below.
                int status = 0;
                Log.d("Async-PEsquisa", response.toString());
                if (response.has("Status")) {
                    try {
                        status = response.getInt("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (response.has("Object") && status == 200) {

                        try {
                            // A msg field means there is no question to show; its text becomes the
                            // card title instead.
                            if(!response.has("msg")) {
                                QuizData val = new Gson().fromJson(response.getString("Object"), QuizData.class);
                                if (val != null) {
                                    initPesquisa(val);
                                    if(val.getImg() != null){
                                        // Glide loads the image asynchronously. When it arrives,
                                        // it goes into whichever holder is current at that moment,
                                        // and the foreground overlay is made visible.
                                        Glide.with(activity)
                                                .load(val.getImg())
                                                .into(new CustomTarget<Drawable>() {
                                                    @Override
                                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                        mHolder.foreground.setVisibility(View.VISIBLE);
                                                        mHolder.background.setImageDrawable(resource);
                                                    }

                                                    @Override
                                                    public void onLoadCleared(Drawable placeholder) {

                                                    }
                                                });
                                    }
                                }
                            }else {
                                String msg = response.getString("msg");
                                if(msg != null){
                                    initNonPesquisa(msg);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                }

                break;
            case OP_SET_PESQUISA:
                if(response.has("Status")){
                    try {
                        // On status 200, sets hasGetSaldo on MainActivity and hands the current
                        // question's coin amount to the shared MoedasViewModel. It reads pesquisa
                        // at reply time, so the coins come from the question shown then.
                        if(response.getInt("Status") == 200){
                            ((MainActivity)activity).setHasGetSaldo(true);
                            mMoedasViewModel.giveMoedas(pesquisa.getMoedas());
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                break;
            case OP_SET_JUMP_PESQUISA:
                if(response.has("Status")){
                    try {
                        // A skip confirmed with status 200 leads straight to fetching another
                        // question.
                        if(response.getInt("Status") == 200){
                            getPesquisa();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Failures produce no UI change; the loading dialog has already been dismissed by handlerOp
     * before this is reached.
     */
    @Override
    public void OnAsyncOperationError(int opId, JSONObject response) {

    }

    /**
     * Looks up the card's views by id under the given root, so it must be rebuilt after each
     * reinflation of the content. The tab is found in the activity, not under root.
     */
    static class ViewHolder {
        TextView txtTitle;
        TextView txtDescription;
        LinearLayout viewResults;
        LinearLayout viewAlignTop;
        LinearLayout viewAlign;
        NestedScrollView scroll;
        LinearLayout content;
        LinearLayout viewNext;
        TextView txtNext;

        TextView txtCategoryButton;
        ImageView background;
        ImageView foreground;

        TabLayout tab;
        LinearLayout viewAction;

        public ViewHolder(View root, Activity activity) {
            txtTitle = root.findViewById(R.id.txt_nome_quiz);
            txtDescription = root.findViewById(R.id.txt_description_quiz);
            viewResults = root.findViewById(R.id.view_results_quiz);
            scroll = root.findViewById(R.id.swipe_view);
            viewAlign = root.findViewById(R.id.space_bottom_card_quiz);
            viewAlignTop = root.findViewById(R.id.space_bottom_card_quiz_0);
            content = root.findViewById(R.id.content);
            viewNext = root.findViewById(R.id.view_next);
            txtNext = root.findViewById(R.id.txt_next);
            viewAction = root.findViewById(R.id.view_action_quiz);
            txtCategoryButton = root.findViewById(R.id.txt_categoria_2_quiz);
            background = root.findViewById(R.id.img_background);
            foreground = root.findViewById(R.id.img_foreground);


            tab = activity.findViewById(R.id.tab_games);
        }
    }
}
