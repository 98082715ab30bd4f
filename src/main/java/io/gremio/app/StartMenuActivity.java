/*
 * Hosts the main tabbed screen: it swaps fragments in one frame through FragmentsHolderController
 * and turns push-notification extras into a fragment or a started activity. onCreate builds the
 * view holder and controller, starts the version check and records any push extras. The bottom
 * navigation and the home fragment are set up only by initActions, which runs after that check
 * succeeds, either directly or after getSSOVinculedData and setSocio. getVersionOK and
 * hasPushToCall keep that order: a push seen before the check is deferred and replayed from
 * initActions. Two activity-scoped view models also feed in fragment changes and coin totals, each
 * gated by its own canChange flag.
 */
package io.gremio.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import fragments.AgendaFragment;
import fragments.GamesFragment;
import fragments.HomeFragment;
import fragments.MenuLateralFragment;
import fragments.TimeFragment;
import fragments.VideosFragment;

import informations.UserInformation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import models.user.UserModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.ClubNotificationManager;
import utils.MoedasController;
import utils.UTILS;
import utils.fragment.FragmentsHolderController;

import galvinex.fragment.FragmentHolderViewModel;
import galvinex.utils.MoedasViewModel;

public class StartMenuActivity extends MainActivity{

    private FragmentsHolderController mFragmentsC;
    private ViewHolder mHolder;
    /**
     * Set true just before every initActions call and reset to false before each retry of the
     * version check; checkBundle reads it to decide whether a push may run now or must wait.
     */
    private boolean getVersionOK = false;
    /**
     * Set by checkBundle when a push arrives before getVersionOK; initActions then reads
     * getIntent() again to replay it.
     */
    private boolean hasPushToCall = false;


    private FragmentHolderViewModel mfragmentViewModel;
    /**
     * Mirrors the fragment view model's canChange value; the getFragment observer drops any
     * fragment emitted while this is false rather than queueing it.
     */
    private boolean canChangeFragment;

    private MoedasViewModel mMoedasViewModel;
    /**
     * Mirrors the coin view model's canChange value; a total emitted while this is false is
     * ignored.
     */
    private boolean canGiveCoin;

    /**
     * Only stored and returned through setTriggerPushQuiz and getTriggerPushQuiz; nothing else in
     * this class reads it.
     */
    protected boolean triggerPushQuiz = false;


    /**
     * Looks the views up once, so it must be built after setContentView; before that, findViewById
     * would return null for each field.
     */
    private class ViewHolder {
        FrameLayout frameLayout;
        BottomNavigationView bottomNavigation;
        FrameLayout loading;
        LinearLayout showMoedas;

        public ViewHolder() {
            frameLayout = findViewById(R.id.framelayout);
            loading = findViewById(R.id.loading_card);
            bottomNavigation = findViewById(R.id.navgation);
            showMoedas = findViewById(R.id.show_moedas);
        }
    }


    /**
     * Lets each go method tell changeToFragmentContext whether the tab that was tapped is the one
     * already showing.
     */
    private enum Screen {
        Home,
        Jogos,
        Time,
        Menu,
        Videos
    }

    /**
     * Null until the first tab tap: initActions shows HomeFragment without setting it, so a first
     * tap on Home still passes false.
     */
    private Screen currentScreen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_menu);

        // Must run before the version check and checkBundle, because their callbacks and callPush
        // use mHolder and mFragmentsC.
        initValues();
        callGetVersion();
        // getVersionOK is still false at this point, so a launch intent with screenKey only sets
        // hasPushToCall here; the push itself runs later from initActions.
        checkBundle(getIntent());
        // Shows the notification prompt only when the launch intent carries a "login" extra.
        checkIfCameFromLogin(getIntent());
        // Each start sends the choice stored by the last accepted call (enabled until one is
        // stored); checkIfCameFromLogin may later send 0 if the user declines in its dialog.
        updateApns(Integer.parseInt(prefs.getString("prts_need_to_update_apns", "1")), ClubNotificationManager.gcm);




    }


    @Override
    public void onBackPressed() {
        // The fragment controller handles back first; only when it returns false does the activity
        // fall back to initCloseAppMessage.
        if(!mFragmentsC.onBackPressed()){
            initCloseAppMessage();

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the visible fragment; any exception, including a null current
        // fragment, is printed and swallowed so the activity's own handling below still runs.
        try{
            mFragmentsC.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e){
            e.printStackTrace();
        }


        // Result code 2 together with request code 1 calls setHasGetSaldo(true); any other result
        // with RESULT_OK and non-null data is checked for push extras, so a returning activity can
        // trigger navigation.
        if (resultCode == 2) {
            if (requestCode == 1) {
                setHasGetSaldo(true);
            }
        }

        else if (resultCode==RESULT_OK && data != null){
            checkBundle(data);
        }


    }

    @Override
    public void bindViewModel() {
        super.bindViewModel();

        // ViewModelProvider(this) scopes both view models to this activity, so fragments that ask
        // for them with the activity as owner share these same instances.
        mfragmentViewModel = new ViewModelProvider(this).get(FragmentHolderViewModel.class);
        // The flag is cached in a field by its own observer; the getFragment observer below reads
        // only that cached value at delivery time.
        mfragmentViewModel.canChange().observe(this, it -> canChangeFragment = it);

        mfragmentViewModel.getFragment().observe(this, data -> {
            if(canChangeFragment){
                // Fragments pushed through the view model slide in from the right, unlike tab
                // switches, which pass no animations.
                mFragmentsC.addFragmentInFrameSimple(data.getFragment(), data.getName(), null, R.anim.slide_in_right, R.anim.slide_out_left);
                // Tells the view model the change was consumed as soon as the fragment has been
                // added.
                mfragmentViewModel.setHasToChange(false);

            }
        });

        mMoedasViewModel = new ViewModelProvider(this).get(MoedasViewModel.class);
        mMoedasViewModel.canChange().observe(this, it -> canGiveCoin = it);

        mMoedasViewModel.getMoedas().observe(this, it -> {
            if(canGiveCoin){
                // Shows the new total in the showMoedas area, then reports the value consumed
                // through setHasToChange(false).
                setPontos(it);
                mMoedasViewModel.setHasToChange(false);
            }
        });

    }

    @Override
    public void unBindViewModel() {
        super.unBindViewModel();
        // Removes only the data observers; the canChange observers were registered with this
        // activity as owner, so the lifecycle drops them when the activity is destroyed.
        mfragmentViewModel.getFragment().removeObservers(this);
        mMoedasViewModel.getMoedas().removeObservers(this);
    }



    @Override
    public void bindBroadcast() {
        super.bindBroadcast();
    }

    @Override
    public void unBindBroadcast() {
        super.unBindBroadcast();
    }


    // FUNCAO PRINCIPAL PARA INICIAR OS VALORES DA INTERFACE
    void initValues(){
        mHolder = new ViewHolder();
        // Fragments are placed into R.id.framelayout through the support fragment manager; every
        // navigation path below goes through this controller.
        mFragmentsC = new FragmentsHolderController(getSupportFragmentManager(), R.id.framelayout);
    }

    // funcao para executar todos os metodos
    void initActions(){
        // This also hides the loading card, so the spinner stays visible until the version check
        // lets initActions run.
        initBottonView();
        mFragmentsC.changeToFragmentContext(new HomeFragment(), "HomeFragment", "Home", false);

        // Every caller sets getVersionOK to true before calling initActions, so this replay always
        // reaches callPush. It reads the launch intent, whose extras callPush then clears.
        if (hasPushToCall){
            checkBundle(getIntent());
        }
    }

    /**
     * Sends the token and the allow flag (1 or 0). The choice is written to
     * prts_need_to_update_apns only when the call succeeds, so after a failure the previous value
     * stays stored and onCreate sends it again on the next start. Errors are ignored.
     */
    public void updateApns(int allow, String apnsToken){
        Hashtable<String, Object> ht = new Hashtable<>();
        ht.put("apns", apnsToken);
        ht.put("allow", allow);

        // CallHandler only dispatches to the success or error method by isSuccess; the version
        // check and the linked-data lookup use the same pattern.
        new AsyncOperation(this, 8, 0, new AsyncOperation.IAsyncOpCallback() {
            @Override
            public void CallHandler(int requestId, JSONObject jsonMessage, boolean isSuccess) {
                if (isSuccess) {
                    OnAsyncOperationSuccess(requestId,jsonMessage);
                }else {
                    OnAsyncOperationError(requestId,jsonMessage);
                }
            }

            @Override
            public void OnAsyncOperationSuccess(int requestId, JSONObject jsonResult) {

                prefs.put("prts_need_to_update_apns", String.valueOf(allow));

            }
            @Override
            public void OnAsyncOperationError(int requestId, JSONObject jsonMessage) {


            }
        }).execute(ht);
    }



    // FUNCOES DE INICIO-----------------------------------------------------------------------------

    // funcao para iniciar o botton view
    void initBottonView(){
        // remove o progressbar
        mHolder.loading.setVisibility(View.GONE);
        // inicia as acoes
        mHolder.bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            // The item is checked before the switch; an unknown id returns false, which leaves
            // that item unselected.
            item.setChecked(true);
            switch (item.getItemId()){
                case R.id.home:
                    goHome();
                    return true;

                case R.id.functions:
                    goJogos();
                    return true;

                case R.id.videos:
                    goVideos();
                    return true;

                case R.id.time:
                    goTime();
                    return true;

                case R.id.perfil:
                    goMenu();
                    return true;

                default:
                    return false;
            }
        });
    }

    // FRAGMENTOS -----------------------------------------------------------------------------------

    // inicia a home
    void goHome(){
        // Each tab fires a request with emptyAsync and its own trailing number, then swaps the
        // fragment. The comparison runs before currentScreen is updated, so it is true only on a
        // repeat tap: with Home showing, tapping Home passes true, while tapping Jogos passes
        // false and then sets currentScreen to Jogos.
        new AsyncOperation(activity, 6, 999, emptyAsync, 21).execute();
        mFragmentsC.changeToFragmentContext(new HomeFragment(), "HomeFragment", "Home", currentScreen == Screen.Home);
        currentScreen = Screen.Home;
    }

    // inicia o joogs
    void goJogos(){
        new AsyncOperation(activity, 6, 999, emptyAsync, 35).execute();
        mFragmentsC.changeToFragmentContext(new GamesFragment(), "GamesFragment", "Jogos", currentScreen == Screen.Jogos);
        currentScreen = Screen.Jogos;
    }

    // inicia os videos
    void goVideos(){
        new AsyncOperation(activity, 6, 999, emptyAsync, 215).execute();
        mFragmentsC.changeToFragmentContext(new VideosFragment(), "VideosFragment", "Videos", currentScreen == Screen.Videos);
        currentScreen = Screen.Videos;
    }

    // inicia o fragmento com o time
    void goTime(){
        new AsyncOperation(activity, 6, 999, emptyAsync, 62).execute();
        mFragmentsC.changeToFragmentContext(new TimeFragment(), "TimeFragment", "Time", currentScreen == Screen.Time);
        currentScreen = Screen.Time;
    }


    // inicia o menu lateral
    void goMenu(){
        new AsyncOperation(activity, 6, 999, emptyAsync, 156).execute();
        mFragmentsC.changeToFragmentContext(new MenuLateralFragment(), "MenuLateralFragment", "Menu", currentScreen == Screen.Menu);
        currentScreen = Screen.Menu;
    }

    void checkIfCameFromLogin(Intent intent) {
        // Reads getIntent(), not the intent parameter. Accepting sends an extra request and then
        // updateApns(1); declining sends updateApns(0) and dismisses. Either way the stored choice
        // changes only if updateApns succeeds.
        if (getIntent().hasExtra("login")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(StartMenuActivity.this);

            builder.setMessage(R.string.deseja_receber_as_notificacoes).setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    new AsyncOperation(activity, 6, 999, emptyAsync, 20).execute();
                    updateApns(1, ClubNotificationManager.gcm);
                }
            }).setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    updateApns(0, ClubNotificationManager.gcm);
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }


    void checkBundle(Intent intent) {

        Bundle bundle = intent.getExtras();


        // Only extras containing screenKey count as a push. With screenKey 4 the real payload is
        // nested under "pushBundle"; if that is absent, abundle becomes null and callPush treats
        // it as type -1. Any other screenKey uses the outer extras as they are.
        if (bundle != null && bundle.containsKey("screenKey")) {
            Bundle abundle = bundle;
            if (abundle.getInt("screenKey") == 4) {
                abundle = abundle.getBundle("pushBundle");
            }
            // Before the version check has finished, the push is only flagged, and initActions
            // replays it from the launch intent.
            if (getVersionOK){
                callPush(abundle);
            } else {
                hasPushToCall = true;
            }

        } else {
            Log.d("Push", "Não foi chamado");
        }
    }

    public void callPush(Bundle abundle){
        // Clears the launch intent's extras first, so a later checkBundle(getIntent()) from
        // initActions does not run the same push a second time.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                getIntent().replaceExtras((Bundle) null);
            }
        }

        // A null bundle or a missing "t" gives -1, which leaves the switch without navigating.
        int type = abundle != null ? abundle.getInt("t", -1) : -1;

        // push com background: informa o recebimento
        if (abundle != null && abundle.containsKey("idPush") && abundle.containsKey("background"))  {
            Hashtable<String, Object> ht = new Hashtable<>();
            ht.put("idPush", abundle.getInt("idPush"));
            new AsyncOperation(this, 17, 999, emptyAsync, 1, abundle.getInt("idPush")).execute(ht);
        }


        // Fragment cases add their fragment to the frame and check the matching bottom item by
        // hand, so the bar matches the frame without calling a go method. Most cases read the
        // target id from "v", which Bundle.getInt returns as 0 when absent. Types 17 and anything
        // else not listed fall to default and do nothing beyond the report above.
        switch (type){

            case -1:
                break;
            // Render Page Type Noticia
            case 1:
                Intent news = new Intent(activity, NoticiaActivity.class);
                news.putExtra("id", abundle.getInt("v"));
                startActivity(news);
                break;

            // Render Page Type Quiz
            case 2:
                mFragmentsC.addFragmentInFrameSimple(new GamesFragment("quiz", abundle.getInt("v")), "GamesFragment", "Jogos");
                mHolder.bottomNavigation.getMenu().findItem(R.id.functions).setChecked(true);
                break;

            // Render Page Type Pesquisa
            case 3:
                mFragmentsC.addFragmentInFrameSimple(new GamesFragment("pesquisa"), "GamesFragment", "Jogos");
                mHolder.bottomNavigation.getMenu().findItem(R.id.functions).setChecked(true);
                break;

            // Render Page Type Palpite
            case 4:
                mFragmentsC.addFragmentInFrameSimple(new GamesFragment("palpite"), "GamesFragment", "Jogos");
                mHolder.bottomNavigation.getMenu().findItem(R.id.functions).setChecked(true);
                break;

            // Render Page Type Atleta
            case 5:
                Intent atleta = new Intent(this, PerfilAtletaActivity.class);
                atleta.putExtra("id", abundle.getInt("v"));
                mHolder.bottomNavigation.getMenu().findItem(R.id.time).setChecked(true);
                // Switches to the Time tab before starting the athlete screen, so going back from
                // it lands on that tab.
                goTime();
                startActivity(atleta);
                break;

            // Render Page Type Membership
            case 6:
                Intent membership = new Intent(activity, NavegadorActivity.class);
                membership.putExtra("link", getResources().getString(R.string.membership));
                startActivity(membership);
                break;

            // Render Page Type Agenda
            case 7:
                // Added with a null third argument and no bottom item checked, unlike the other
                // fragment cases.
                mFragmentsC.addFragmentInFrameSimple(new AgendaFragment(), "AgendaFragment", null);
                break;

            // Render Page Type Esquema Tatico
            case 8:
                Intent esquema = new Intent(this, EscalarTimeActivity.class);
                esquema.putExtra("esquema", abundle.getInt("v"));
                startActivity(esquema);
                break;

            // Render Page Type Loja
            case 9:
                startActivity(new Intent(this, LojaActivity.class));
                break;

            // Render Page Type Pesquisa por id
            case 10:
                mFragmentsC.addFragmentInFrameSimple(new GamesFragment("pesquisa", abundle.getInt("v")), "GamesFragment", "Jogos");
                mHolder.bottomNavigation.getMenu().findItem(R.id.functions).setChecked(true);
                break;

            // Render Page Type PLAYER

            case 11:
                Intent perfilPlayer = new Intent(activity, PlayerActivity.class);
                perfilPlayer.putExtra("push", true);
                perfilPlayer.putExtra("id", abundle.getInt("v"));
                startActivity(perfilPlayer);

                break;

            // Render Page Type estatistica
            case 12:
                Intent stats = new Intent(this, MatchHistoryActivity.class);
                stats.putExtra("id", abundle.getInt("v"));
                mHolder.bottomNavigation.getMenu().findItem(R.id.time).setChecked(true);
                // Same pattern as type 5: the Time tab is shown first, underneath the started
                // statistics screen.
                goTime();
                startActivity(stats);
                break;

            // Render Page Type Loja Interno
            case 13:
                Intent lojaInterno = new Intent(this, ItemLojaActivity.class);
                lojaInterno.putExtra("id", abundle.getInt("v"));
                startActivity(lojaInterno);
                break;

            // Render Page Type Editar Perfil
            case 14:
                startActivity(new Intent(this, EditarPerfilActivity.class));
                break;

            // Render Page Type Ranking PLayer
            case 15:
                startActivity(new Intent(this, RankingActivity.class));
                break;

            // Render Page Type Agenda Evento
            case 16:
                // Shows the Time tab first, then stacks the agenda for event "v" on top of it and
                // checks the Time item.
                goTime();
                mFragmentsC.addFragmentInFrameSimple(new AgendaFragment(abundle.getInt("v")), "AgendaFragment", null);
                mHolder.bottomNavigation.getMenu().findItem(R.id.time).setChecked(true);

                break;

            case 18:
                startActivity(new Intent(activity, CarteiraTorcedorActivity.class));
                break;

            // Render Page Type Galeria Videos
            case 19:
                mFragmentsC.addFragmentInFrameSimple(new VideosFragment(), "VideosFragment", "Videos");
                mHolder.bottomNavigation.getMenu().findItem(R.id.videos).setChecked(true);

                break;

            // Render Page Type Videos
            case 20:
                Intent video = new Intent(activity, VideoActivity.class);

                // The video id and push flag travel in a nested Bundle under "extra", not as
                // top-level extras.
                Bundle bundle = new Bundle();
                bundle.putBoolean("push", true);
                bundle.putInt("id", abundle.getInt("v"));

                video.putExtra("extra", bundle);

                startActivity(video);

                // The video list is added underneath, so leaving the video screen returns to the
                // Videos tab.
                mFragmentsC.addFragmentInFrameSimple(new VideosFragment(), "VideosFragment", "Videos");
                mHolder.bottomNavigation.getMenu().findItem(R.id.videos).setChecked(true);


                break;
            // Render Page Type Palpite por id
            case 21:
                mFragmentsC.addFragmentInFrameSimple(new GamesFragment("palpite", abundle.getInt("v")), "GamesFragment", "Jogos");
                mHolder.bottomNavigation.getMenu().findItem(R.id.functions).setChecked(true);
                break;

            // Render Page Type Menu por id
            case 22:
                mFragmentsC.addFragmentInFrameSimple(new MenuLateralFragment(abundle.getInt("v")), "MenuLateralFragment", "Menu");
                mHolder.bottomNavigation.getMenu().findItem(R.id.perfil).setChecked(true);
                break;

            // Render Page Type Loja do Time
            case 23:
                mFragmentsC.addFragmentInFrameSimple(new MenuLateralFragment(), "MenuLateralFragment", "Menu");
                mHolder.bottomNavigation.getMenu().findItem(R.id.perfil).setChecked(true);
                // The menu fragment is added and its item checked before the team store starts on
                // top of it.
                startActivity(new Intent(activity, LojaTimeActivity.class));
                break;

            default:
                break;
        }
    }

    public void redirectByNotifications(Intent intent){
        if (intent != null) {
            // A null intent is ignored; otherwise it follows the same gating as the launch intent,
            // deferred until the version check has finished.
            checkBundle(intent);
        }
    }

    // MANIPULACAO DA INTERFACE COM DADOS DA ASYNC---------------------------------------------------

    // atualiza o saldo de moedas do usuario na interface
    void setPontos(int pontos){
        // Delegates the display of the new total to MoedasController in the showMoedas view.
        MoedasController.showNewMoedas(activity, mHolder.showMoedas, pontos);
    }

    public void setTriggerPushQuiz(boolean state){
        triggerPushQuiz = state;
    }

    public boolean getTriggerPushQuiz(){
        return triggerPushQuiz;
    }

    void callGetVersion(){
        // Success with status 200 or 425 moves on toward initActions. Any other status retries,
        // while a failed request ends the session and returns to login.
        new AsyncOperation(this, 7, 999, new AsyncOperation.IAsyncOpCallback() {
            @Override
            public void CallHandler(int requestId, JSONObject jsonMessage, boolean isSuccess) {
                if (isSuccess) {
                    OnAsyncOperationSuccess(requestId,jsonMessage);
                }else {
                    OnAsyncOperationError(requestId,jsonMessage);
                }
            }

            @Override
            public void OnAsyncOperationSuccess(int requestId, JSONObject jsonResult) {
                boolean isSuccess = false;
                try {
                    // The message is read and discarded; only Status and sId affect what happens
                    // next.
                    if (jsonResult.has("Message") && jsonResult.get("Message") != JSONObject.NULL) {
                        jsonResult.getString("Message");
                    }
                    // Only an explicit Status of 200, or 425 (an update is out but this version may
                    // still log in, as the splash reads it), counts as success; a missing, null or
                    // other status falls into the retry branch below.
                    if (jsonResult.has("Status") && jsonResult.get("Status") != JSONObject.NULL && (jsonResult.getInt("Status") == 200 || jsonResult.getInt("Status") == 425)) {
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }

                    // The session id is stored only when it is positive. A JSONException here,
                    // after Status has been read, leaves isSuccess true, so startup goes on.
                    if (jsonResult.has("sId") && jsonResult.getInt("sId") > 0) {
                        UserInformation.setSessionId((Integer) jsonResult.get("sId"));
                    }
                } catch (JSONException e) {
                    UTILS.DebugLog("Async-D", e);

                }

                if (isSuccess) {
                    String codGremistaUser = prefs.getString("prts_cod_gremista_user", "");

                    // A stored code skips the linked lookup. Otherwise both linked tokens must be
                    // non-empty to query the linked account first; if either is missing, startup
                    // goes on directly.
                    if (codGremistaUser==null || codGremistaUser.equals("")) {

                        String token_linked = prefs.getString("prts_linked_token_user", "");
                        String access_token_linked = prefs.getString("prts_linked_access_token_user", "");

                        if (access_token_linked != null && !access_token_linked.isEmpty() && token_linked!=null && !token_linked.isEmpty()){
                            getSSOVinculedData(token_linked, access_token_linked);
                        } else {
                            getVersionOK = true;
                            initActions();
                        }
                    } else {
                        getVersionOK = true;
                        initActions();
                    }


                } else {
                    // Retries once a second with no limit, so the bottom navigation and any
                    // pending push stay blocked until the server answers 200 or 425.
                    getVersionOK = false;

                    new android.os.Handler().postDelayed(
                            () -> callGetVersion(), 1000);

                }
            }
            @Override
            public void OnAsyncOperationError(int requestId, JSONObject jsonMessage) {
                // endType 3 and the current local time, formatted as yyyy-MM-dd HH:mm:ss, are sent
                // with the current session id when the version request fails.
                Hashtable<String, Object> loghashTable = new Hashtable<>();
                loghashTable.put("sId", UserInformation.getSessionId());
                loghashTable.put("endType", 3);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                loghashTable.put("time", dateFormat.format(new Date()));

                // CallHandler never looks at isSuccess, so the session is cleared and the login
                // screen opened whether or not this report succeeds.
                new AsyncOperation(activity, 16, 999, new AsyncOperation.IAsyncOpCallback() {
                    @Override
                    public void CallHandler(int requestId, JSONObject jsonResult, boolean isSuccess) {
                        UserInformation.setSessionId(0);
                        UTILS.ClearInformations(activity);
                        Intent intent = new Intent(activity, LoginActivity.class);

                        // FLAG_ACTIVITY_CLEAR_TOP, together with finish(), keeps this screen from
                        // staying on the back stack behind login.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        Toast.makeText(StartMenuActivity.this, getString(R.string.realize_o_login_novamente), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void OnAsyncOperationError(int requestId, JSONObject jsonResult) {

                    }

                    @Override
                    public void OnAsyncOperationSuccess(int requestId, JSONObject jsonResult) {

                    }
                }).execute(loghashTable);
            }

        }).execute();
    }

    /**
     * Every outcome here ends in initActions: directly on a request error or a parse failure, or
     * through setSocio on success, so a failed lookup cannot block startup.
     */
    private void getSSOVinculedData(String token_linked, String access_token_linked){
        Hashtable<String, Object> ht = new Hashtable<>();
        ht.put("token", token_linked);
        ht.put("accesstoken", access_token_linked);

        new AsyncOperation(activity, 90, 999, new AsyncOperation.IAsyncOpCallback() {
            @Override
            public void CallHandler(int requestId, JSONObject jsonMessage, boolean isSuccess) {
                if (isSuccess) {
                    OnAsyncOperationSuccess(requestId,jsonMessage);
                }else {
                    OnAsyncOperationError(requestId,jsonMessage);
                }
            }

            @Override
            public void OnAsyncOperationSuccess(int requestId, JSONObject jsonResult) {

                try {


                    JSONArray jsonArray = jsonResult.getJSONArray("usuario");

                    Gson gson = new Gson();
                    // Only the first entry of "usuario" is used; a missing or empty array throws
                    // and falls into the catch below.
                    UserModel user = gson.fromJson(jsonArray.get(0).toString(), UserModel.class);

                    String cod_gremista = user.getCod_gremista() != null ? user.getCod_gremista() : "";
                    // A null code and the literal text "null" both become an empty string before
                    // being sent.
                    if (cod_gremista.equals("null")) cod_gremista = "";

                    setSocio(cod_gremista, token_linked, access_token_linked);

                } catch (Exception e) {

                    e.printStackTrace();
                    getVersionOK = true;
                    initActions();
                }

            }
            @Override
            public void OnAsyncOperationError(int requestId, JSONObject jsonMessage) {
                getVersionOK = true;
                initActions();


            }
        }).execute(ht);
    }


    private void setSocio(String codigo_cliente, String token_linked, String access_token_linked){
        Hashtable<String, Object> ht = new Hashtable<>();
        ht.put("cod_gremista", codigo_cliente);

        ht.put("token", token_linked);
        ht.put("access_token", access_token_linked);
        ht.put("login", 0);

        // The request is started via runOnUiThread. CallHandler ignores the result, sets
        // getVersionOK and runs initActions after 500 ms, so startup proceeds even if this call
        // fails.
        runOnUiThread(() -> new AsyncOperation(activity, 50, 999, new AsyncOperation.IAsyncOpCallback() {
            @Override
            public void CallHandler(int requestId, JSONObject jsonMessage, boolean isSuccess) {
                getVersionOK = true;
                new android.os.Handler().postDelayed(() -> initActions(), 500);

            }
            @Override
            public void OnAsyncOperationSuccess(int requestId, JSONObject jsonResult) {

            }
            @Override
            public void OnAsyncOperationError(int requestId, JSONObject jsonMessage) {

            }
        }).execute(ht));
    }

}
