/*
 * Runs a timed multiple-choice quiz session, one question at a time, from a quiz id, a
 * "done/total" counter, a title, an image and a running score passed in the launching intent.
 * getQuiz asks the server for a question, and its reply comes back through CallHandler and
 * handlerOp to OnAsyncOperationSuccess, which calls initQuiz to render shuffled answer rows and
 * start the countdown. A tap or a timeout leads to the graded view in initOptions(list, id), which
 * stops the timer, updates the score, submits the choice or a timeout, and arms a six-second
 * countdown to the next fetch. The flags canAnwer, hasExited, hasFinished and isRefresh tie the
 * timers, the lifecycle callbacks and the result code handed back to the caller together.
 */
package io.gremio.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import data.QuizData;
import data.RespostasData;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.MoedasController;
import utils.UTILS;

/**
 * Implements the async callback so that both question fetches and answer submissions report back
 * here; activity and emptyAsync are not declared in this class and come from MainActivity.
 */
public class QuizActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback
{
    /**
     * Operation ids passed to AsyncOperation and matched in the success and error handlers to tell
     * a fetch reply from a submit reply.
     */
    private static final int OP_GET_QUIZ = 0;
    private static final int OP_SET_QUIZ = 1;
    ViewHolder mHolder;
    /**
     * id is the quiz id sent with every fetch, actualQuiz and maxQuiz are the shown and total
     * question counts parsed from quant, and acertos is the correct-answer count seeded from the
     * intent.
     */
    int id,color,acertos, actualQuiz, maxQuiz;
    /**
     * hasFinished is set once the last question is graded, so that a successful submit reply opens
     * the exit popup.
     */
    boolean hasExited=false,hasFinished= false;
    String tittle,img,quant;
    List<RespostasData> options;
    QuizData quiz;
    /**
     * True only while a question waits for an answer; option clicks check it, and onStop copies it
     * into hasExited.
     */
    boolean canAnwer=true;

    /**
     * timer counts the answer window of the current question; nextTimer is the six-second
     * auto-advance shown after grading.
     */
    CountDownTimer timer,nextTimer;

    /**
     * Seconds the current timer was built for; initQuiz compares it to decide whether to reuse
     * timer, and grading subtracts the bar's progress from it to get elapsed time.
     */
    private int actualTimer;

    /**
     * Set when any submit reply carries "us"; it makes setIntentResult return result code 2
     * instead of 0.
     */
    private boolean isRefresh = false;

    /**
     * Unpacks the Bundle built by CallHandler and dispatches by the success flag to the matching
     * callback.
     */
    private final Handler handlerOp = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            int opId;
            JSONObject response;
            boolean success;

            try {
                opId = msg.getData().getInt("opId");
                // If the response text does not parse back into JSON, the message is dropped after
                // a debug log and neither callback runs.
                response = new JSONObject(msg.getData().getString("response"));
                success = msg.getData().getBoolean("success");
            } catch (JSONException e) {
                UTILS.DebugLog("Error", "Error getting handlers params.");
                return false;
            }

            if (success)
                OnAsyncOperationSuccess(opId, response);
            else
                OnAsyncOperationError(opId, response);

            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        LinearLayout ads = findViewById(R.id.adView);

        Intent i = getIntent();
        id = i.getIntExtra("id",0);
        color = i.getIntExtra("color",0);
        tittle = i.getStringExtra("tittle");
        img = i.getStringExtra("img");
        quant = i.getStringExtra("quant");
        acertos = i.getIntExtra("acertos",0);
        Log.d("Acertos", "Quiz: " + acertos);

        String[] temp;
        /* delimiter */
        String delimiter = "/";
        /* given string will be split by the argument delimiter provided. */
        temp = quant.split(delimiter);

        // quant must be two integers joined by "/", and a missing slash or a non-number throws
        // here; "3/10" gives actualQuiz 3 and maxQuiz 10, and because initQuiz increments first,
        // the first question shown reads 4/10.
        actualQuiz = Integer.parseInt(temp[0]);
        maxQuiz = Integer.parseInt(temp[1]);

        // Six seconds with one-second ticks; the Next button label shows the whole seconds left,
        // worded as "leaving" on the last question and "next question" otherwise.
        nextTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int)millisUntilFinished/1000;
                if(actualQuiz >= maxQuiz){
                    mHolder.btnNext.setText(activity.getResources().getString(R.string.saindo_em) + " ("+seconds+")");
                }
                else{
                    mHolder.btnNext.setText(activity.getResources().getString(R.string.proxima_pergunta) + " ("+seconds+")");
                }
            }

            @Override
            public void onFinish() {
                // When the countdown runs out, the last question closes the screen; otherwise a
                // fire-and-forget operation with code 51 is sent and the next question is fetched.
                if(actualQuiz >= maxQuiz){
                    finish();
                }
                else {
                    new AsyncOperation(activity, 6, 999, emptyAsync, 51, quiz.getId()).execute(new Hashtable[]{});
                    getQuiz(id);
                }
            }
        };

        // Must run after setContentView, because the ViewHolder constructor looks up views, and
        // before getQuiz and initAction, which use it.
        mHolder = new ViewHolder();

        getQuiz(id);

        initAction();
    }

    @Override
    protected void onResume() {
        // Coming back after leaving the screen counts as running out of time
        if(hasExited){
            // Zeroing the bar and the label before calling timer.onFinish directly sends the
            // question down the timeout path: grading with id -1 followed by a timeout submit.
            // Resetting hasExited afterwards keeps a later resume from repeating this.
            mHolder.progressTime.setProgress(0);
            mHolder.time.setText(String.valueOf(0));
            if(timer != null)
                timer.onFinish();
            hasExited = false;

        }

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        setIntentResult();
        super.onBackPressed();
    }

    /**
     * Every way out passes through here: back, the exit text, Next on the last question, the exit
     * popup and an empty fetched quiz. It always calls finish after picking the result code.
     */
    void setIntentResult() {
        if(isRefresh){
            setResult(2);
        }
        else
            setResult(0);
        finish();
    }

    @Override
    protected void onStop() {
        // Marked here and checked in onResume, so leaving the screen while a question is open ends
        // it as a timeout; an answered question stays as it is.
        hasExited=canAnwer;

        // Both countdowns are cancelled so that neither ticks or fires while the screen is hidden.
        if(timer != null)
            timer.cancel();

        if(nextTimer != null)
            nextTimer.cancel();

        super.onStop();

    }

    void initAction(){
        // Sends code 52, fetches another question only while questions remain, and cancels the
        // auto-advance so that it does not fetch a second time; on the last question initQuiz
        // replaces this listener.
        mHolder.btnNext.setOnClickListener(v -> {
            new AsyncOperation(activity, 6, 999, emptyAsync, 52, quiz.getId()).execute(new Hashtable[]{});
            if(actualQuiz < maxQuiz) {
                getQuiz(id);
            }
            nextTimer.cancel();
        });

        // Sends code 53 and then leaves through setIntentResult, whatever state the current
        // question is in.
        mHolder.txtSair.setOnClickListener(v -> {
            new AsyncOperation(activity, 6, 999, emptyAsync, 53, quiz.getId()).execute(new Hashtable[]{});
            setIntentResult();

        });
    }

    /**
     * The request carries only the quiz id, so the server chooses which question comes next; the
     * reply arrives under OP_GET_QUIZ.
     */
    void getQuiz(int quizId){
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("id",quizId);

        AsyncOperation operation = new AsyncOperation(activity, 9, OP_GET_QUIZ, this);
        operation.execute(new Hashtable[]{params});
    }

    /**
     * Prepares a fresh question: it reopens answering, advances the counter, hides the result
     * menus and scrolls back to the top.
     */
    void initQuiz(QuizData quiz){
        this.quiz = quiz;
        options = quiz.getRespostas();

        canAnwer = true;
        actualQuiz++;
        mHolder.menu_bottom.setVisibility(View.INVISIBLE);
        mHolder.menuGameStatus.setVisibility(View.INVISIBLE);
        mHolder.scrollView.scrollTo(0, 0);

        // A null or non-empty img loads that image with the foreground overlay; an empty img uses
        // a flat colour instead, where color 0 and 1 pick two theme colours and any other value
        // leaves the background as it was.
        if(img == null || !img.equals("")){
            UTILS.getImageAt(activity,img,mHolder.background);
            mHolder.foreground.setVisibility(View.VISIBLE);
        }
        else{
            switch(color){
                case 0:
                    mHolder.background.setBackgroundColor(activity.getResources().getColor(R.color.PrimaryButtonBackground));
                    break;
                case 1:
                    mHolder.background.setBackgroundColor(activity.getResources().getColor(R.color.PrimaryCardBackground));
                    break;
            }
        }

        mHolder.tittle.setText(tittle);
        mHolder.description.setText(quiz.getPergunta());
        mHolder.progressTime.setVisibility(View.VISIBLE);
        // The bar's maximum and start value are both the question time in seconds, and onTick
        // lowers the progress to the seconds left, so the bar drains toward 0.
        mHolder.progressTime.setMax(quiz.getTempo());
        mHolder.progressTime.setProgress(quiz.getTempo());
        mHolder.quizQuant.setText(actualQuiz + "/" + maxQuiz);

        // Plural wording applies only above 1, so a score of 0 or 1 gets the singular word.
        mHolder.acertos.setText(String.valueOf(acertos) + (acertos > 1 ? " Acertos" : " Acerto"));

        mHolder.time.setText(String.valueOf(quiz.getTempo()));

        // Shuffling reorders the list that options holds, and the graded view and the timeout path
        // reuse that same list, so the rows keep their order after grading.
        Collections.shuffle(options);
        initOptions(options);

        // The timer is built again when the question's time differs from the last one's; else the
        // same countdown restarts.
        if(timer != null && actualTimer == quiz.getTempo()) {
            timer.cancel();
            timer.start();
        }
        else {
            if(timer != null)
                timer.cancel();
            actualTimer = quiz.getTempo();

            // One extra second is added so that the label starts near the full time and reaches 0
            // before onFinish; a time of 15 gives 16000 ms.
            timer = new CountDownTimer(((actualTimer+1) * 1000), 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    int seconds = (int) millisUntilFinished / 1000;
                    mHolder.progressTime.setProgress(seconds);
                    mHolder.time.setText(String.valueOf(seconds));
                }

                @Override
                public void onFinish() {
                    // Grades with chosen id -1, which skips the answer submit and calls
                    // setTimeOut. The status text written afterwards overrides the "wrong" text
                    // that grading set, so it must come after initOptions.
                    canAnwer = false;
                    initOptions(options, -1);
                    mHolder.txtGameStatus.setText(activity.getResources().getString(R.string.tempo_acabou));
                    mHolder.txtGameCoin.setText("-" + quiz.getMoedasTimeout());
                    // Reports the timeout as a fire-and-forget operation with code 49, in addition
                    // to the timeout submit made during grading.
                    new AsyncOperation(activity, 6, 999, emptyAsync, 49, quiz.getId()).execute(new Hashtable[]{});
                }
            }.start();
        }

        // On the last question, Next returns the result instead of fetching another question.
        if(actualQuiz >= maxQuiz) {
            mHolder.btnNext.setOnClickListener(v -> {
                setIntentResult();
            });
        }
    }

    /**
     * Builds one unanswered row per option from adapter_answer, with neutral tint and the
     * percentage and progress views hidden. Any exception shows an error toast and closes the
     * screen.
     */
    void initOptions(List<RespostasData> options){
        try{
            if(mHolder.options.getChildCount() > 0){
                mHolder.options.removeAllViews();
            }
            for (RespostasData respostas : options){
                LayoutInflater inflater = LayoutInflater.from(activity);
                View v = inflater.inflate(R.layout.adapter_answer, null, false);

                TextView txt_answer = v.findViewById(R.id.txt_answer);
                TextView txt_porc = v.findViewById(R.id.txt_porc);
                ProgressBar progress_answer = v.findViewById(R.id.progress_answer);
                ImageView background = v.findViewById(R.id.img_background);

                txt_answer.setText(respostas.getResposta());
                txt_answer.setTextColor(getResources().getColor(R.color.TabBarUnselected));

                txt_porc.setVisibility(View.GONE);
                progress_answer.setVisibility(View.GONE);

                background.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(R.drawable.back_rectangle_rounded_10_answer_select_correct);
                drawable.setTint(getResources().getColor(R.color.PrimaryCardBackground));
                background.setImageDrawable(drawable);
                background.setAlpha(0.8f);

                // The click is ignored once canAnwer is false, so a second tap after grading or
                // after a timeout does nothing; a valid tap sends code 50 and grades with this
                // option's id.
                v.setOnClickListener(view -> {
                    if (canAnwer) {
                        new AsyncOperation(activity, 6, 999, emptyAsync, 50, quiz.getId()).execute(new Hashtable[]{});
                        initOptions(options, respostas.getId());
                    }
                });


                mHolder.options.addView(v);
            }

        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(activity, getResources().getString(R.string.erro_ao_enviar_a_resposta),Toast.LENGTH_SHORT).show();
            this.finish();
        }

    }

    /**
     * Rebuilds the rows in graded form for the chosen answer id. It cancels the answer timer first
     * so that a timeout cannot fire after a choice, and it closes answering.
     */
    void initOptions(List<RespostasData> options, int id){
        try{
            if(mHolder.options.getChildCount() > 0){
                mHolder.options.removeAllViews();
            }
            if(timer != null) {
                timer.cancel();
            }

            boolean isCorrect = false;

            canAnwer = false;

            for (RespostasData respostas : options){
                LayoutInflater inflater = LayoutInflater.from(activity);
                View v = inflater.inflate(R.layout.adapter_answer, null, false);

                TextView txt_answer = v.findViewById(R.id.txt_answer);
                ImageView img_status = v.findViewById(R.id.img_status);
                TextView txt_porc = v.findViewById(R.id.txt_porc);
                ProgressBar progress_answer = v.findViewById(R.id.progress_answer);
                ImageView background = v.findViewById(R.id.img_background);
                txt_answer.setText(respostas.getResposta());
                txt_porc.setVisibility(View.GONE);
                progress_answer.setVisibility(View.GONE);
                background.setVisibility(View.VISIBLE);

                Drawable drawable = getResources().getDrawable(R.drawable.back_rectangle_rounded_10_answer_select_correct);
                drawable.setTint(getResources().getColor(R.color.PrimaryCardBackground));
                background.setImageDrawable(drawable);
                txt_answer.setTextColor(getResources().getColor(R.color.TabBarUnselected));
                background.setAlpha(0.8f);

                // Every correct option gets the tick whether or not it was chosen, so the player
                // always sees the right answer.
                if(respostas.getCorreto() == 1){
                    img_status.setVisibility(View.VISIBLE);
                    img_status.setImageResource(R.drawable.ic_correct);
                }

                // isCorrect comes only from the row whose id matches the choice; if no row
                // matches, as with -1, it stays false.
                if(id == respostas.getId()){
                    isCorrect = respostas.getCorreto() == 1;
                }

                // Only the chosen row is restyled: a correct choice gets the highlight tint, and a
                // wrong one gets the cross icon and the selection background.
                switch (respostas.getId() == id ? 1: 0){
                    case 1:
                        if(respostas.getCorreto() == 1){
                            img_status.setVisibility(View.VISIBLE);
                            img_status.setImageResource(R.drawable.ic_correct);
                            txt_answer.setTextColor(getResources().getColor(R.color.TabBarUnselected));
                            Drawable drawable2 = getResources().getDrawable(R.drawable.back_rectangle_rounded_10_answer_select_correct);
                            drawable2.setTint(getResources().getColor(R.color.PrimaryAnchor));
                            background.setImageDrawable(drawable2);
                        }
                        else{
                            img_status.setVisibility(View.VISIBLE);
                            img_status.setImageResource(R.drawable.ic_incorrect);
                            background.setImageResource(R.drawable.back_rectangle_rounded_10_answer_select);
                            txt_answer.setTextColor(getResources().getColor(R.color.TabBarUnselected));
                        }
                        break;

                }
                mHolder.options.addView(v);
            }

            // Scrolling down by the height of firtView brings the graded rows and the result menu
            // into view.
            mHolder.scrollView.scrollTo(0, mHolder.firtView.getHeight());

            if(isCorrect){
                // The pre-increment makes the label show the new total: a score of 1 becomes 2 and
                // uses the plural string.
                String acertosText = String.valueOf(++acertos) + (acertos > 1 ? " " + activity.getResources().getString(R.string.acertos) : " " + activity.getResources().getString(R.string.acerto));
                mHolder.acertos.setText(acertosText);
                mHolder.txtGameStatus.setText(activity.getResources().getString(R.string.voce_acertou));
                mHolder.txtGameCoin.setText("+" + quiz.getMoedasVitoria());
                mHolder.txtGameCoin.setVisibility(View.VISIBLE);
                MoedasController.showNewMoedas(activity, mHolder.showMoedas, quiz.getMoedasVitoria());

            }
            else{
                mHolder.txtGameStatus.setText(activity.getResources().getString(R.string.voce_errou));
                mHolder.txtGameCoin.setVisibility(View.GONE);
            }

            // The last question only marks the session finished and waits for the submit reply to
            // open the popup; any other question starts the auto-advance.
            if(actualQuiz >= maxQuiz){
                hasFinished = true;
            }
            else{
                nextTimer.start();
            }

            mHolder.menu_bottom.setVisibility(View.VISIBLE);
            mHolder.menuGameStatus.setVisibility(View.VISIBLE);

            // Elapsed time is the question time minus the seconds left on the bar; a time of 15
            // with the bar at 9 gives 6.0. Only ids above 0 submit an answer, and anything else is
            // sent as a timeout.
            if(id > 0) {
                float elapsed = (float) (actualTimer - mHolder.progressTime.getProgress());
                Log.d("Async",String.valueOf(elapsed));
                Hashtable<String, Object> params = setQuizParams(quiz.getId(), id, -1, elapsed);
                AsyncOperation operation = new AsyncOperation(activity, 21, OP_SET_QUIZ, this);
                operation.execute(new Hashtable[]{params});
            }
            else{
                setTimeOut();
            }

        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(activity, getResources().getString(R.string.erro_ao_enviar_a_resposta),Toast.LENGTH_SHORT).show();
            this.finish();
        }

    }

    /**
     * Offers a single OK button that returns the result to the caller. If show throws, for example
     * while the activity is closing, the error is only printed.
     */
    void showExitPopup(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        // set dialog message
        alertDialogBuilder.setMessage(activity.getResources().getString(R.string.parabens_peruntas));
        alertDialogBuilder.setPositiveButton(activity.getResources().getString(R.string.ok), (dialog, id) -> {

            setIntentResult();

        });

        try {
            alertDialogBuilder.show();
        }
        catch (Exception e) {e.printStackTrace();}
    }

    /**
     * A negative idResposta or timeOut and a tempo of 0 or less are left out of the request. An
     * answer sends idPergunta, idResposta and tempo, while a timeout sends idPergunta, timeout 1
     * and tempo equal to the full question time.
     */
    Hashtable<String, Object> setQuizParams(int idPergunta,int idResposta, int timeOut, float tempo){
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("idPergunta",idPergunta);

        if(idResposta >= 0)
            params.put("idResposta",idResposta);
        if(timeOut >= 0)
            params.put("timeout",timeOut);
        if(tempo > 0)
            params.put("tempo",tempo);

        return params;

    }

    /**
     * Submits a timeout for the current question under OP_SET_QUIZ, charging the whole question
     * time.
     */
    void setTimeOut(){

        Hashtable<String, Object> params = setQuizParams(quiz.getId(), -1, 1, actualTimer);
        AsyncOperation operation = new AsyncOperation(activity, 21, OP_SET_QUIZ, this);
        operation.execute(new Hashtable[]{params});
    }

    /**
     * Turns the reply into text because a Bundle cannot hold a JSONObject; handlerOp parses it
     * back before dispatching. A null response throws here.
     */
    @Override
    public void CallHandler(int operationId, JSONObject response, boolean isSuccess) {

        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("opId", operationId);
        bundle.putString("response", response.toString());
        bundle.putBoolean("success", isSuccess);

        msg.setData(bundle);
        handlerOp.sendMessage(msg);
    }

    @Override
    public void OnAsyncOperationSuccess(int operationId, JSONObject response) {
        // Reads Status for either operation. For a fetch, 200 with Object starts the question and
        // 202 ends the session with the server's msg or a default congratulation.
        int status = 0;
        switch (operationId) {
            case OP_GET_QUIZ:



                if (response.has("Status")) {
                    try {
                        status = response.getInt("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // status defaults to 0 when absent or unreadable, and then neither branch runs.
                if (status == 200) {
                    if (response.has("Object")) {

                        try {
                            Gson gson = new Gson();
                            // Object is read as a JSON string and mapped by Gson; a null result or
                            // a question without text ends the session.
                            QuizData quiz = gson.fromJson(response.getString("Object"), QuizData.class);
                            if(quiz != null && quiz.getPergunta() != null)
                                initQuiz(quiz);
                            else setIntentResult();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                else if(status == 202){

                    if (response.has("msg")) {
                        try {
                            showMessageFinish(response.getString("msg"));
                        }
                        catch (JSONException e) {e.printStackTrace();}
                    }
                    else{
                        showMessageFinish(activity.getResources().getString(R.string.parabens_perguntas2));
                    }


                }

                break;

            case OP_SET_QUIZ:


                if (response.has("Status")) {
                    try {
                        status = response.getInt("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (status == 200) {

                    // A successful submit can do three independent things: flag the caller for a
                    // refresh, open WinBadgeActivity with the badge text, and show the exit popup
                    // after the last question.
                    if(response.has("us")){
                        isRefresh = true;
                    }
                    if(response.has("newBadges")){
                        try {
                            String badges = response.getString("newBadges");
                            Intent intent = new Intent(activity, WinBadgeActivity.class);
                            intent.putExtra("badges", badges);

                            activity.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (hasFinished) {
                        showExitPopup();
                    }

                }

                break;
        }
    }

    /**
     * Any fetch error other than 202 is reported as a quiz that no longer exists; submit errors
     * are ignored, so a failed last submit never shows the exit popup.
     */
    @Override
    public void OnAsyncOperationError(int operationId, JSONObject response) {
        int status = 0;
            switch (operationId) {
                case OP_GET_QUIZ:



                    if (response.has("Status")) {
                        try {
                            status = response.getInt("Status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if(status == 202){

                        if (response.has("msg")) {
                            try {
                                showMessageFinish(response.getString("msg"));
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                                showMessageFinish(activity.getResources().getString(R.string.parabens_perguntas2));
                            }
                        }
                        else{
                            showMessageFinish(activity.getResources().getString(R.string.parabens_perguntas2));
                        }


                    }
                    else{
                        showMessageFinish(activity.getResources().getString(R.string.esse_quiz_nao_existe_mais));
                    }

                    break;

                case OP_SET_QUIZ:


                    break;
            }
    }

    /**
     * Looks every widget up once from the activity's content view; the answer rows are inflated
     * separately and their inner views are found on each row.
     */
    class ViewHolder{
        ScrollView scrollView;
        LinearLayout firtView, showMoedas;
        TextView tittle;
        LinearLayout ads;
        ProgressBar progressTime;
        TextView time;
        TextView quizQuant, acertos;
        TextView description;
        LinearLayout options;
        LinearLayout menu_bottom;
        Button btnNext;
        TextView txtSair;
        LinearLayout menuGameStatus;
        TextView txtGameStatus, txtGameCoin;
        ImageView background, foreground;


        public ViewHolder(){
            scrollView = findViewById(R.id.scroll_quiz);
            firtView = findViewById(R.id.view_firtView);
            showMoedas = findViewById(R.id.show_moedas);
            tittle = findViewById(R.id.txt_quiz_tittle);
            ads = findViewById(R.id.view_ads);
            progressTime = findViewById(R.id.progress_quiz_timer);
            time = findViewById(R.id.txt_quiz_timer);
            quizQuant= findViewById(R.id.txt_quiz_number);
            acertos= findViewById(R.id.txt_quiz_number_acertos);
            description = findViewById(R.id.txt_description_quiz);
            options = findViewById(R.id.view_quiz_options);
            menu_bottom = findViewById(R.id.menu_bottom);
            btnNext = findViewById(R.id.btn_next_quiz);
            txtSair = findViewById(R.id.txt_sair);
            menuGameStatus = findViewById(R.id.menu_game_status);
            txtGameStatus = findViewById(R.id.txt_game_status);
            txtGameCoin = findViewById(R.id.txt_game_coin);
            background = findViewById(R.id.img_background);
            foreground = findViewById(R.id.img_foreground);
        }
    }

}
