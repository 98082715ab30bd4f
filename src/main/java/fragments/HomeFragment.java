/*
 * Builds the home screen and keeps it filled. onCreateView inflates the layout into a ViewHolder.
 * bindViewModel fetches a set of activity-scoped view models, and each of their LiveData observers
 * fills one holder section through a presenter. onResume and onReload send three AsyncOperation
 * requests, for the store banner, the video and the lineup field; their JSON replies come back
 * through CallHandler, are posted to handlerOp and are parsed by opId in OnAsyncOperationSuccess.
 * Incoming user data is copied into the static UserInformation state, whose getHide value
 * suppresses several sections. A Handler drives the banner carousel and is cleared when the view
 * is destroyed.
 */
package fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;

import data.BannerData;
import data.BannerLojaData;
import data.EscalacaoData;
import data.InstagramData;
import data.NotificationData;
import data.PartidaData;
import data.PlaylistItemData;
import data.ProdutoFData;
import data.QuizData;
import data.TweetResultData;
import data.VideoHomeData;

import informations.UserInformation;

import io.gremio.app.CarteiraTorcedorActivity;
import io.gremio.app.ConfigurationActivity;
import io.gremio.app.EscalarTimeActivity;
import io.gremio.app.LojaActivity;
import io.gremio.app.MainActivity;
import io.gremio.app.NavegadorActivity;
import io.gremio.app.NoticiaActivity;
import io.gremio.app.NotificationActivity;
import io.gremio.app.PerfilAtletaActivity;
import io.gremio.app.PlayerActivity;
import io.gremio.app.R;
import io.gremio.app.RankingActivity;
import io.gremio.app.StartMenuActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import models.user.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import repository.audioteca.AudioTecaRepository;
import repository.lastgames.LastGamesRepository;
import repository.lojatime.LojaTimeRepository;
import repository.nextgames.NextGamesRepository;
import repository.noticia.NoticiaRepository;
import repository.pesquisa.PesquisaRepository;
import repository.quiz.QuizRepository;
import repository.stories.StoriesRepository;
import repository.twitter.TwitterRepository;
import repository.user.UserRepository;

import utils.AsyncOperation;
import utils.UTILS;

import viewpresenter.AudioHomePresenter;
import viewpresenter.CampoPresenter;
import viewpresenter.LastGamesPresenter;
import viewpresenter.LojaTimePresenter;
import viewpresenter.NextGamesPresenter;
import viewpresenter.NoticiaPresenter;
import viewpresenter.PesquisaPresenter;
import viewpresenter.QuizHomePresenter;
import viewpresenter.StoriesPresenter;
import viewpresenter.TwitterPresenter;
import viewpresenter.UserHeaderPresenter;

import galvinex.audioteca.AudioTecaViewModel;
import galvinex.fragment.FragmentHolderViewModel;
import galvinex.lastgames.LastGamesViewModel;
import galvinex.lojatime.LojaTimeViewModel;
import galvinex.nextgames.NextGamesViewModel;
import galvinex.noticia.NoticiaViewModel;
import galvinex.pesquisa.PesquisaViewModel;
import galvinex.quiz.QuizViewModel;
import galvinex.stories.StoriesViewModel;
import galvinex.twitter.TwitterViewModel;
import galvinex.user.UserViewModel;

/**
 * Implementing IAsyncOpCallback lets each AsyncOperation started here report back through
 * CallHandler with its operation id, the parsed JSON reply and a success flag.
 */
public class HomeFragment extends MainFragment implements AsyncOperation.IAsyncOpCallback {

    /**
     * Fetched from the activity's ViewModelProvider in bindViewModel and used to move to another
     * fragment through changeFragment, both from this class and from presenters that receive it.
     */
    private FragmentHolderViewModel mfragmentViewModel;
    /**
     * Every view model below comes from the activity scope, so ViewModelProvider returns the same
     * instance on each rebind and it outlives this fragment's view, while a new repository is
     * attached to it on every bindViewModel.
     */
    private UserViewModel userViewModel;
    private LastGamesViewModel lastGamesViewModel;
    private NextGamesViewModel nextGamesViewModel;
    private AudioTecaViewModel audioTecaViewModel;
    /**
     * Assigned only in updateUser, not in bindViewModel, so it stays null until the first user
     * data has arrived.
     */
    private NoticiaViewModel noticiaViewModel;
    private TwitterViewModel twitterViewModel;
    private StoriesViewModel storiesViewModel;
    private PesquisaViewModel pesquisaViewModel;
    private LojaTimeViewModel lojaTimeViewModel;
    private QuizViewModel quizViewModel;

    /**
     * These ids travel with each AsyncOperation request and are matched by the switch in
     * OnAsyncOperationSuccess to choose which parser and which section handle the reply.
     */
    private static final int OP_ID_LOJA_VIDEOS = 14;
    private static final int OP_ID_BANNER = 12;
    private static final int OP_ID_CAMPO = 4;
    /**
     * Replaced on every onCreateView, so callbacks that arrive afterwards write into the current
     * view hierarchy rather than an earlier one.
     */
    private ViewHolder mHolder;
    /** Runs the banner carousel's steps. */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the self-reposting carousel runnable from animateBanner; without this it would
        // keep posting steps every 2000 ms and animating views of a destroyed hierarchy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        mHolder = new ViewHolder(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
            // Runs on every resume, so the banner, the video and the field are requested again
            // each time the fragment returns to the foreground, not only the first time.
            mHolder.firtView.setVisibility(View.VISIBLE);
            initAsyncViews();
    }

    @Override
    public void onReload() {
        super.onReload();
        // Repeats the same three requests as onResume but leaves firtView's visibility unchanged.
        initAsyncViews();
    }

    @Override
    public void bindViewModel() {
        super.bindViewModel();
        // Shared with the presenters for next games and last searches, which receive this same
        // instance.
        mfragmentViewModel = new ViewModelProvider(requireActivity()).get(FragmentHolderViewModel.class);

        // The user repository reads MainActivity's static prefs, so those must be set up before
        // this fragment binds.
        UserRepository userRepository = new UserRepository(activity, MainActivity.prefs);
        userViewModel = new ViewModelProvider((requireActivity())).get(UserViewModel.class);
        userViewModel.setmRepository(userRepository, activity);
        // uploadUser runs on each emission of user data and, through updateUser, also restarts the
        // news load, so the news section waits for the user.
        userViewModel.getUserData().observe(this, this::uploadUser);

        // At most one refresh runs: a pending profile request takes precedence over a pending coin
        // balance request, and each branch then passes false to the matching setter on the
        // activity so the same request is not sent again on the next bind.
        if (((StartMenuActivity) activity).isGetPerfil()) {
            userViewModel.getUser();
            ((StartMenuActivity) activity).setHasPerfil(false);
        } else if (((StartMenuActivity) activity).isGetSaldo()) {
            userViewModel.getCoins();
            ((StartMenuActivity) activity).setHasGetSaldo(false);
        }

        NextGamesRepository nextGamesRepository = new NextGamesRepository(activity);
        nextGamesViewModel = new ViewModelProvider((requireActivity())).get(NextGamesViewModel.class);
        nextGamesViewModel.setmRepository(nextGamesRepository);
        // The next-games model carries both the match list and a hide value, which are split apart
        // here for initNextGames.
        nextGamesViewModel.nextGames().observe(this, model -> initNextGames(model.getPartidaData(), model.getHide()));

        LastGamesRepository lastGamesRepository = new LastGamesRepository(activity);
        lastGamesViewModel = new ViewModelProvider((requireActivity())).get(LastGamesViewModel.class);
        lastGamesViewModel.setmRepository(lastGamesRepository);
        // Observers are registered with this fragment as owner, so the presenters only run while
        // the fragment is at least started.
        lastGamesViewModel.lastGames().observe(this, this::initLastResults);

        AudioTecaRepository audioTecaRepository = new AudioTecaRepository((activity));
        audioTecaViewModel = new ViewModelProvider((requireActivity())).get(AudioTecaViewModel.class);
        audioTecaViewModel.setmRepository(audioTecaRepository);
        audioTecaViewModel.audio().observe(this, this::initAudio);

        // Each repository gets the hosting activity, which the view models use for loading; the
        // arguments are passed as given.
        TwitterRepository twitterRepository = new TwitterRepository(activity, 1);
        twitterViewModel = new ViewModelProvider((requireActivity())).get(TwitterViewModel.class);
        twitterViewModel.setmRepository(twitterRepository);
        twitterViewModel.tweets().observe(this, this::configureTwitterFeedSup);

        StoriesRepository storiesRepository = new StoriesRepository(activity);
        storiesViewModel = new ViewModelProvider((requireActivity())).get(StoriesViewModel.class);
        storiesViewModel.setmRepository(storiesRepository, activity);
        storiesViewModel.stories().observe(this, this::initStories);

        PesquisaRepository pesquisaRepository = new PesquisaRepository(activity);
        pesquisaViewModel = new ViewModelProvider((requireActivity())).get(PesquisaViewModel.class);
        pesquisaViewModel.setmRepository(pesquisaRepository);
        pesquisaViewModel.lastPesquisas().observe(this, this::initLastSearch);

        LojaTimeRepository lojaTimeRepository = new LojaTimeRepository(activity);
        lojaTimeViewModel = new ViewModelProvider((requireActivity())).get(LojaTimeViewModel.class);
        lojaTimeViewModel.setmRepository(lojaTimeRepository);
        lojaTimeViewModel.produtos().observe(this, this::initLojaTime);

        QuizRepository quizRepository = new QuizRepository(activity);
        quizViewModel = new ViewModelProvider(requireActivity()).get(QuizViewModel.class);
        quizViewModel.setmRepository(quizRepository);
        // The quiz view model drives two observers: a quiz builds the normal quiz card, and an
        // error builds the empty state through initNoQuiz.
        quizViewModel.quizHome().observe(this, this::initQuiz);
        quizViewModel.getError().observe(this, model -> initNoQuiz());
    }

    @Override
    public void unBindViewModel() {
        super.unBindViewModel();

        // Each removal sits in its own try so that one failure, for example noticiaViewModel still
        // being null before any user data arrived, does not skip the removals after it.
        try{
            userViewModel.getUserData().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            lastGamesViewModel.lastGames().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            nextGamesViewModel.nextGames().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            audioTecaViewModel.audio().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // noticiaViewModel is null here if uploadUser has never run; the resulting
            // NullPointerException is caught and printed.
            noticiaViewModel.noticia().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            twitterViewModel.tweets().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            lojaTimeViewModel.produtos().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            storiesViewModel.stories().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            storiesViewModel.getError().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            pesquisaViewModel.lastPesquisas().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            pesquisaViewModel.getError().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the three requests without waiting for any of them; each reply is handled on its own
     * by its opId, so no section depends on another finishing first.
     */
    void initAsyncViews(){

        getLoja();

        getVideos();

        getCampo();

    }

    public void GoTop() {
        // fullScroll with FOCUS_UP moves the home ScrollView to its very top.
        mHolder.scrollHome.fullScroll(View.FOCUS_UP);
    }

    void getLoja(){
        // The reply to this request is routed by OP_ID_BANNER and parsed into a BannerLojaData for
        // initBanner.
        new AsyncOperation(activity,
                65,
                OP_ID_BANNER,
                this).execute();
    }

    void getCampo(){
        // The reply to this request is routed by OP_ID_CAMPO and parsed into an EscalacaoData for
        // initCampo; an empty reply hides the field section.
        new AsyncOperation(activity,
                36,
                OP_ID_CAMPO,
                this).execute();
    }

    void getVideos(){
        // The reply to this request is routed by OP_ID_LOJA_VIDEOS and parsed into a VideoHomeData
        // for initVideo.
        new AsyncOperation(activity,
                93,
                OP_ID_LOJA_VIDEOS,
                this).execute();
    }

    void uploadUser(UserModel userData){
        // The profile is copied into UserInformation first, which also starts the news load, and
        // then the header is rebuilt from the same data on every emission.
        updateUser(userData);

        // The presenter is built only for what its constructor does to holderUserHeader; no
        // reference to it is kept.
        UserHeaderPresenter headerPresenter = new UserHeaderPresenter(activity,
                R.layout.include_home_user_header,
                (ViewGroup) mHolder.holderUserHeader,
                userData,
                new UserHeaderPresenter.Listener() {
                    @Override
                    public void OnNotificationClick() {
                        // The notification tap first sends an AsyncOperation with the extra value
                        // 187 and MainActivity.emptyAsync as its callback, then opens
                        // NotificationActivity for a result with request code 762, which goes back
                        // to the activity and not to this fragment.
                        new AsyncOperation(activity,
                                6,
                                999,
                                MainActivity.emptyAsync,
                                187
                        ).execute();
                        Intent i = new Intent(activity,NotificationActivity.class);
                        activity.startActivityForResult(i, 762);
                    }
                    @Override
                    public void OnPerfilClick() {
                        // The profile tap swaps in a new PerfilFragment through the shared
                        // fragment view model instead of starting an activity.
                        mfragmentViewModel.changeFragment( new PerfilFragment(),"PerfilFragment");
                    }
                    @Override
                    public void OnCoinClick() {
                        // The coin tap opens LojaActivity with a plain startActivity and expects
                        // no result.
                        Intent intent = new Intent(activity, LojaActivity.class);
                        startActivity(intent);
                    }
                });

    }

    void updateUser(UserModel data){
        // The string fields are concatenated with "" so that a null value is stored as the text
        // "null" instead of a null reference; SocioBeneficio, SocioTorcedor and Moedas are copied
        // as they come.
        UserInformation.getUserData().setSocioBeneficio(data.getSocioBeneficio());
        UserInformation.getUserData().setSocioTorcedor(data.getSocioTorcedor());
        UserInformation.getUserData().setNickname(data.getNome()+"");
        UserInformation.getUserData().setCelular(data.getCelular()+"");
        UserInformation.getUserData().setCpf(data.getCpf()+"");
        UserInformation.getUserData().setImg(data.getImg()+"");
        UserInformation.getUserData().setDn(data.getDn()+"");
        UserInformation.getUserData().setEmail(data.getEmail()+"");
        UserInformation.getUserData().setMoedas(data.getMoedas());
        UserInformation.getUserData().setSocioStatus(data.getSocioStatus()+"");

        // Removing the old observer before observing again keeps repeated user updates from
        // stacking more initBannerNews observers on the same activity-scoped LiveData; on the
        // first call noticiaViewModel is null and the exception is caught.
        try{
            noticiaViewModel.noticia().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        NoticiaRepository noticiaRepository = new NoticiaRepository(activity);
        noticiaViewModel = new ViewModelProvider((requireActivity())).get(NoticiaViewModel.class);
        noticiaViewModel.setmRepository(noticiaRepository);
        noticiaViewModel.noticia().observe(this, this::initBannerNews);
        // The news request is issued only after the observer above is attached, so its result is
        // delivered to initBannerNews.
        noticiaViewModel.getNoticia(1);
    }

    void initBannerNews( List<BannerData> data ){
        // A hide value above zero returns before the presenter is built, so the news holder stays
        // empty; the store products, the tweet feed, the stories and the store banner use the same
        // check.
        if(UserInformation.getHide() > 0 )
            return;

        NoticiaPresenter noticiasPresenter = new NoticiaPresenter( activity,
                R.layout.include_home_noticias,
                (ViewGroup) mHolder.holderNoticia,
                data);
    }

    void initLojaTime( List<ProdutoFData> data ){
        if(UserInformation.getHide() > 0 )
            return;

        // Like the other presenters here, it is constructed only to fill its holder and is not
        // stored.
        LojaTimePresenter lojaTimePresenter = new LojaTimePresenter( activity,
                R.layout.include_home_loja_time,
                (ViewGroup) mHolder.holderLojaTime,
                data);

    }

    void initLastResults( List<PartidaData> data ){
        // Unlike the news, the store products and the stories, the last results are shown whatever
        // the hide value is.
        LastGamesPresenter last = new LastGamesPresenter( activity,
                R.layout.include_home_lastgame,
                (ViewGroup) mHolder.holderLastGames,
                data);
    }

    void initNextGames( List<PartidaData> data, Integer hide ){
        // The hide value and the fragment view model are passed on, so the next-games presenter
        // decides for itself what to show and where a tap leads.
        new NextGamesPresenter( activity,
                R.layout.include_home_nextgames,
                mfragmentViewModel,
                (ViewGroup) mHolder.holderNextGames,
                data,
                hide);
    }

    void initAudio( PlaylistItemData data ){
        new AudioHomePresenter( activity,
                R.layout.include_home_audio,
                (ViewGroup) mHolder.holderAudio,
                data);
    }

    void configureTwitterFeedSup( List<TweetResultData> tweets){
        if(UserInformation.getHide() > 0 )
            return;

        TwitterPresenter twitter = new TwitterPresenter( activity,
                R.layout.include_home_twitter,
                (ViewGroup) mHolder.holderTwitter,
                tweets);
    }

    void initStories( List<InstagramData> images){
        if(UserInformation.getHide() > 0 )
            return;

        new StoriesPresenter( activity,
                R.layout.include_home_stories,
                (ViewGroup) mHolder.holderStories,
                images);
    }

    void initLastSearch( List<QuizData> quizes){
        // The search presenter also gets mfragmentViewModel, alongside the list of QuizData it
        // renders into holderPesquisa.
        PesquisaPresenter presenter = new PesquisaPresenter( activity,
                R.layout.include_home_pesquisa,
                mfragmentViewModel,
                (ViewGroup) mHolder.holderPesquisa,
                quizes);
    }

    void initQuiz( QuizData quiz){
        // Fills the quiz holder with the quiz that was received; initNoQuiz uses the same layout
        // and holder for the empty state.
        new QuizHomePresenter( activity,
                R.layout.include_home_quiz,
                (ViewGroup) mHolder.holderQuiz,
                quiz);
    }

    void initNoQuiz(  ){
        // The constructor without a quiz argument is the one used when the quiz view model reports
        // an error.
        new QuizHomePresenter( activity,
                R.layout.include_home_quiz,
                (ViewGroup) mHolder.holderQuiz);
    }

    void initCampo( EscalacaoData data){
        // A null lineup leaves the field section exactly as it was; OnAsyncOperationSuccess hides
        // it only when the reply is empty.
        if(data != null) {
            int id=0;
            int esquema=0;

            // The presenter is sized from holderCampo's current width and height, which are both 0
            // if the holder has not been laid out yet when the reply arrives.
            CampoPresenter holder = new CampoPresenter( activity,
                    R.layout.fragment_campo,
                    (ViewGroup ) mHolder.holderCampo,
                    mHolder.holderCampo.getWidth(),
                    mHolder.holderCampo.getHeight());

            mHolder.campoTittle.setText(data.getTitulo());
            // Both branches read id and esquema the same way; they differ only in drawing: a
            // non-empty players list passes the whole lineup to changeEsquema, while a missing or
            // empty list draws the bare formation from esquema with the float 0.06.
            if(data.getPlayers() != null && data.getPlayers().size() > 0){
                id=data.getId();
                esquema=data.getEsquema();
                holder.changeEsquema(data);
            }else {
                id=data.getId();
                esquema=data.getEsquema();
                holder.changeEsquema(esquema, (float) 0.06);
            }
            // The id and formation are copied into effectively final locals so that both click
            // lambdas below can capture them.
            int finalId = id;
            int finalEsquema = esquema;
            // The field itself and btnCampo open EscalarTimeActivity with the same id, esquema and
            // tittle extras and send the same AsyncOperation with 31 and the lineup id, so a
            // change to one handler has to be made to the other as well.
            holder.setClickListenet(view -> {
                Intent getSelecao = new Intent(activity, EscalarTimeActivity.class);
                getSelecao.putExtra("id", finalId);
                getSelecao.putExtra("esquema", finalEsquema);
                getSelecao.putExtra("tittle", data.getTitulo());
                startActivity(getSelecao);

                new AsyncOperation(activity,
                        6,
                        999,
                        MainActivity.emptyAsync,
                        31,
                        finalId
                ).execute();
            });

            mHolder.btnCampo.setOnClickListener( view -> {
                Intent getSelecao = new Intent(activity, EscalarTimeActivity.class);
                getSelecao.putExtra("id", finalId);
                getSelecao.putExtra("esquema", finalEsquema);
                getSelecao.putExtra("tittle", data.getTitulo());
                startActivity(getSelecao);

                new AsyncOperation(activity,
                        6,
                        999,
                        MainActivity.emptyAsync,
                        31,
                        finalId
                ).execute();
            });
        }
    }

    void initVideo( VideoHomeData data){
        // The title and the video container are made visible only here, so they stay in their
        // layout state until a valid video reply arrives.
        mHolder.videoTittle.setVisibility(View.VISIBLE);
        mHolder.videoTittle.setText(data.getTitulo());
        mHolder.holderVideo.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        // The height is 60 percent of the screen width with the division done first: a width of
        // 1080 gives 1080 / 100 = 10 and then 60 * 10 = 600 pixels rather than 648.
        mHolder.videoHolder.getLayoutParams().height = (60 * (width / 100));
        mHolder.videoHolder.requestLayout();

        // JavaScript and a WebChromeClient are enabled for the page that is loaded; the wide
        // viewport with overview mode makes that page fit the WebView's width.
        mHolder.videoHolder.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = mHolder.videoHolder.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        mHolder.videoHolder.setBackgroundColor(Color.TRANSPARENT);// transparent

        // clearCache(true) also clears the disk cache, so each load fetches the page again instead
        // of showing an earlier copy.
        mHolder.videoHolder.clearCache(true);
        mHolder.videoHolder.loadUrl(data.getUrl());
    }

    void initBanner(BannerLojaData data){
        // With hide above zero the banner is never shown and the request that follows is not sent.
        if(UserInformation.getHide() > 0 )
            return;

        // Sent with 212 and the banner id each time a banner reply is rendered, before any view is
        // touched.
        new AsyncOperation( activity,
                6,
                999,
                MainActivity.emptyAsync,
                212, // Banner Loja
                data.getId()
        ).execute();
        if(data != null){
            // Removes the images of an earlier carousel so that a reloaded banner does not stack
            // new images on top of old ones.
            mHolder.imgBanerLoja2.removeAllViews();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;

            // The banner height is 30 percent of the width, with integer division first: 1080
            // gives 10 * 30 = 300 pixels.
            int height = 30 * (width / 100);
            // Mode 2 builds the sliding carousel; mode 1 and every other mode show only the first
            // image in the static imgBanerLoja, so the list needs at least one entry.
            if(data.getMode() == 1){
                UTILS.getImageAt(activity, data.getImages().get(0), mHolder.imgBanerLoja);
                mHolder.imgBanerLoja.setVisibility(View.VISIBLE);

                mHolder.imgBanerLoja.getLayoutParams().height = height;
                mHolder.imgBanerLoja.requestLayout();
            }
            else if(data.getMode() == 2){
                List<ImageView> images = new ArrayList<>();

                // The list is padded in place to at least three entries by repeating the first
                // image, because animateBanner starts with indexes 1 and 2: [a] becomes [a, a, a]
                // and [a, b] becomes [a, b, a].
                if(data.getImages().size() <= 1){
                    data.getImages().add(data.getImages().get(0));
                    data.getImages().add(data.getImages().get(0));
                }else if(data.getImages().size() == 2){
                    data.getImages().add(data.getImages().get(0));
                }

                for (String s :
                        data.getImages()) {
                    // Each image wraps its content and starts out GONE inside the FrameLayout, so
                    // all of them sit at the same spot and only the one animateAction slides in
                    // becomes visible.
                    LinearLayout.LayoutParams newParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

                    ImageView newImg = new ImageView(activity);
                    newImg.setLayoutParams(newParam);
                    UTILS.getImageAt(activity, s, newImg);
                    images.add(newImg);

                    newImg.setVisibility(View.GONE);
                    mHolder.imgBanerLoja2.addView(newImg);
                }

                // The static image is hidden while the carousel runs, so only the FrameLayout's
                // images show.
                mHolder.imgBanerLoja.setVisibility(View.GONE);
                animateBanner(images);
            }else{
                UTILS.getImageAt(activity, data.getImages().get(0), mHolder.imgBanerLoja);
                mHolder.imgBanerLoja.setVisibility(View.VISIBLE);

                mHolder.imgBanerLoja.getLayoutParams().height = height;
                mHolder.imgBanerLoja.requestLayout();
            }

            // The outer banner container gets the same height as the image, 300 pixels for a width
            // of 1080.
            mHolder.bannerLoja.getLayoutParams().height = height;
            mHolder.bannerLoja.requestLayout();

            mHolder.txtBanerLoja.setText(data.getTittle());
            mHolder.bannerLoja.setVisibility(View.VISIBLE);
            // The colour may arrive with or without a leading '#', which is removed and added
            // back, so "ff8800" and "#ff8800" both become "#ff8800"; Color.parseColor throws
            // IllegalArgumentException for text it cannot read.
            if(!data.getColor().isEmpty()){
                int color = Color.parseColor("#" + data.getColor().replace("#",""));
                mHolder.bannerBackground.setBackgroundColor(color);
            }

            // A tap is handled in order: a non-negative T builds a NotificationData from V, the id
            // and T and routes it through SetNotification; otherwise an embed value of "1" opens
            // the link inside NavegadorActivity; otherwise the link goes to an ACTION_VIEW intent;
            // after the chosen action an AsyncOperation with 219 and the banner id is sent.
            mHolder.bannerLoja.setOnClickListener( view -> {
                if (data.getT() >= 0){
                    NotificationData notification = new NotificationData(data.getV(), data.getId(), data.getT());
                    SetNotification(notification);
                }else if(data.getEmbed() != null && data.getEmbed().equals("1")){
                    Intent link = new Intent(activity, NavegadorActivity.class);
                    link.putExtra("link", data.getLink());
                    startActivity(link);
                }else{
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getLink())));
                }
                new AsyncOperation( activity,
                        6,
                        999,
                        MainActivity.emptyAsync,
                        219, // Banner Loja
                        data.getId()
                ).execute();

            });
        }
    }

    /**
     * Slides between carousel images every 2000 ms. It starts with index 1 leaving and index 2
     * entering, and both indexes wrap to 0 after the last image. With three images the pairs run
     * (1,2), (2,0), (0,1) and then repeat. The one-element arrays let the lambda update its
     * counters and post itself again, because captured locals must be effectively final. The
     * runnable reposts itself after every step, until the next carousel replaces it or the view
     * is destroyed.
     */
    void animateBanner( List<ImageView> images){
        // With old at 1 and next set to 2 below, the first slide uses type 1, which is
        // translationY with direction -0.5: image 1 moves to -400 on Y while image 2 enters from
        // +400.
        int[] old = { 1 };
        int[] next = { 1 };
        int[] type = { 1 };
        next[0] = old[0] + 1;
        // Cancels any carousel left from an earlier banner; in this class the handler carries only
        // carousel steps, so nothing else is lost.
        handler.removeCallbacksAndMessages(null);
        final Runnable[] r = new Runnable[1];
        r[0] = () -> {
            Log.d("Animation", "old:" + old[0] + ": new" + next[0]);
            try {
                // A failing step is caught and printed so that the counters still advance and the
                // loop keeps reposting.
                animateAction(images.get(old[0]), images.get(next[0]), getAnim(type[0]), getValueAnim(type[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The type runs 1, 2, 3, 0, 1 and so on, so each full cycle of four slides goes up,
            // right, down and left in turn.
            if(type[0] >= 3)
                type[0] = 0;
            else type[0] ++;

            if(old[0] >= images.size() - 1)
                old[0] = 0;
            else old[0] ++;

            if(next[0] >= images.size() - 1)
                next[0] = 0;
            else next[0] ++;

            handler.postDelayed(r[0], 2000);
        };
        handler.post(r[0] );
    }

    /**
     * Moves img1 from rest to 800 * direction pixels on the given property. img2 comes in from the
     * opposite side, from -800 * direction back to 0, over the same 2000 ms. With direction -2 on
     * translationX, img1 ends at -1600 and img2 starts at +1600. Each animator sets its start
     * value explicitly, and img2's offsets on both axes are cleared first, so an offset left over
     * from an earlier slide on the other axis does not matter.
     */
    void animateAction( ImageView img1, ImageView img2, String animation, float direction){

        // The outgoing image is hidden when its animation ends, so at rest only the incoming image
        // is visible in the FrameLayout.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(img1, animation, 0f, 800f * direction);
        animator1.setDuration(2000);
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                img1.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator1.start();
        img2.setTranslationX(0f);
        img2.setTranslationY(0f);
        img2.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(img2, animation, -800f * direction, 0f);
        animator.setDuration(2000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                img2.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animator) {
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    /**
     * Even types slide on translationX and odd types on translationY; any value outside 0 to 3
     * falls back to translationX.
     */
    String getAnim(int type){
        switch (type){
            case 0:
                return "translationX";
            case 1:
                return "translationY";
            case 2:
                return "translationX";
            case 3:
                return "translationY";
        }

        return "translationX";
    }

    /**
     * Multiplied by 800 in animateAction, these give 1600 pixels sideways for types 0 and 2 and
     * 400 pixels vertically for types 1 and 3; any other type gives a direction of 1, that is 800
     * pixels.
     */
    float getValueAnim(int type){
        switch (type){
            case 0:
                return -2f;
            case 1:
                return -0.5f;
            case 2:
                return 2f;
            case 3:
                return 0.5f;
        }

        return 1;
    }

    void SetNotification(NotificationData data){

        // The push id is sent with an AsyncOperation using 17 and MainActivity.emptyAsync before
        // the switch runs, so it is sent even when the type matches no case.
        Hashtable<String, Object> args = new Hashtable<String, Object>();
        args.put("idPush", data.getIdPush());
        new AsyncOperation(activity,
                17,
                999,
                MainActivity.emptyAsync
        ).execute(args);

        // Types 6, 12, 13, 16, 17 and any value not listed open nothing; some types start an
        // activity while others swap the fragment through mfragmentViewModel.
        switch (data.getTipo()) {
            case 1: {
                Intent getNoticia = new Intent(activity, NoticiaActivity.class);
                getNoticia.putExtra("id", data.getId());
                startActivity(getNoticia);
                break;
            }
            case 2: {
                mfragmentViewModel.changeFragment( new QuizFragment(data.getId(), activity),"QuizFragment");
                break;
            }
            case 3: {
                mfragmentViewModel.changeFragment( new PesquisaFragment(),"PesquisaFragment");
                break;
            }
            case 4: {
                mfragmentViewModel.changeFragment( new PalpitesFragment(),"PalpitesFragment");
                break;
            }
            case 5: {
                Intent getPerfil = new Intent(activity, PerfilAtletaActivity.class);
                getPerfil.putExtra("id", data.getId());
                startActivity(getPerfil);
                break;
            }
            case 7: {
                mfragmentViewModel.changeFragment( new AgendaFragment(),"AgendaFragment");
                break;
            }
            case 8: {
                Intent getSelecao = new Intent(activity, EscalarTimeActivity.class);
                // For type 8 the id is passed as the "esquema" extra, not as "id" as initCampo
                // does for the same activity.
                getSelecao.putExtra("esquema", data.getId());
                getSelecao.putExtra("tittle", data.getTitulo());
                startActivity(getSelecao);
                break;
            }
            case 9: {
                startActivity(new Intent(activity, LojaActivity.class));
                break;
            }
            case 10: {
                mfragmentViewModel.changeFragment( new PesquisaFragment(data.getId()),"PesquisaFragment");
                break;
            }
            case 11: {
                Intent getVideo = new Intent(activity, PlayerActivity.class);
                getVideo.putExtra("push", true);
                getVideo.putExtra("id", data.getId());
                startActivity(getVideo);
                break;
            }
            case 14: {
                startActivity(new Intent(activity, ConfigurationActivity.class));
                break;
            }
            case 15: {
                startActivity(new Intent(activity, RankingActivity.class));
                break;
            }
            case 18: {
                startActivity(new Intent(activity, CarteiraTorcedorActivity.class));
                break;
            }
        }
    }

    //Handler e CallHandler utilizado para chamadas assincronas
    private Handler handlerOp = new Handler(message -> {
        String json;
        int opId;
        JSONObject JSONresponse;
        boolean success;
        // Only JSON parse errors are caught: a malformed reply is logged and dropped, and neither
        // OnAsyncOperationSuccess nor OnAsyncOperationError runs for it.
        try{
            opId = message.getData().getInt("opId");
            json = message.getData().getString("response");
            Objects.requireNonNull(json);
            JSONresponse = new JSONObject(json);
            success = message.getData().getBoolean("success");
        }catch(JSONException e){
            UTILS.DebugLog("Error","Error getting handlers params.");
            return false;
        }

        if(success)
            OnAsyncOperationSuccess(opId,JSONresponse);
        else
            OnAsyncOperationError(opId ,JSONresponse);
        // Returning false lets Handler fall through to its own handleMessage, which does nothing
        // for this plain Handler.
        return false;
    });

    @Override
    public void CallHandler(int opId, JSONObject response, boolean success){
        // The JSONObject is flattened to a string because a Bundle cannot hold it directly;
        // handlerOp parses it back before dispatching, so both callbacks run on handlerOp's
        // thread.
        Message handlerMsg = new Message();
        Bundle dataBundle =new Bundle();
        dataBundle.putInt("opId", opId);
        dataBundle.putString("response", response.toString());
        dataBundle.putBoolean("success", success);

        handlerMsg.setData(dataBundle);
        handlerOp.sendMessage(handlerMsg);
    }

    @Override
    public void OnAsyncOperationSuccess(int opId, JSONObject response) {
        // Status starts at 0, so a reply without a readable integer Status is never treated as 200
        // and nothing is rendered.
        int status = 0;
        boolean empty = true;

        switch (opId){
            case OP_ID_LOJA_VIDEOS: {
                status = 0;
                VideoHomeData videoLoja;

                if (response.has("Status")) {
                    try {
                        status = (int) response.get("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The video needs only status 200 and an Object key, so an empty object is still
                // handed to Gson and to initVideo if Gson returns a value.
                if (status == 200 && response.has("Object")) {
                    try {
                        videoLoja = (new Gson()).fromJson(response.getJSONObject("Object").toString(), VideoHomeData.class);

                        if (videoLoja != null) {
                            initVideo(videoLoja);
                        }
                    } catch (JSONException e) {
                        Log.e("Video22", Objects.requireNonNull(e.getMessage()));
                    }
                }
                break;
            }
            case OP_ID_BANNER: {
                status = 0;
                empty = true;

                if (response.has("Status")) {
                    try {
                        status = (int) response.get("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (status == 200 && response.has("Object")) {
                    try {
                        // An Object with no keys, or one that is not a JSON object at all and
                        // makes getJSONObject throw, leaves empty true.
                        empty = !(response.getJSONObject("Object").length() > 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (!empty) {
                    try {
                        // getString returns the nested object's JSON text, which Gson maps onto
                        // BannerLojaData.
                        BannerLojaData loja = (new Gson()).fromJson(response.getString("Object"), BannerLojaData.class);
                        if (loja != null) {
                            initBanner(loja);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case OP_ID_CAMPO: {
                status = 0;
                empty = true;

                if (response.has("Status")) {
                    try {
                        status = (int) response.get("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (status == 200 && response.has("Object")) {
                    try {
                        empty = !(response.getJSONObject("Object").length() > 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (!empty) {
                    try {
                        EscalacaoData campo = (new Gson()).fromJson(response.getString("Object"), EscalacaoData.class);
                        if (campo != null) {
                            initCampo(campo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Only the field section is hidden when the reply is empty or has a non-200
                    // status; an empty banner or video reply just leaves those sections untouched.
                    mHolder.campo.setVisibility(View.GONE);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void OnAsyncOperationError(int opId, JSONObject response) {

    }

    /**
     * Looks up every view once per inflated layout, so later code reuses the references instead of
     * calling findViewById again.
     */
    static class ViewHolder {

        private WebView videoHolder;
        private TextView videoTittle;
        Button btnCompartilhar;

        FrameLayout imgBanerLoja2;
        TextView txtBanerLoja;
        ImageView imgBanerLoja;
        ImageView bannerBackground;
        RelativeLayout bannerLoja;
        Button btnCampo;

        TextView campoTittle;
        View firtView;
        View holderNextGames;
        View holderLastGames;
        View holderAudio;
        View holderTwitter;
        View holderStories;
        View holderPesquisa;
        View holderLojaTime;
        View holderUserHeader;
        View holderNoticia;
        View holderQuiz;
        View holderCampo;
        View holderVideo;
        ScrollView scrollHome;
        View campo;

        /**
         * Each id must exist in fragment_home; findViewById returns null for a missing id, and the
         * first use of that field then throws NullPointerException.
         */
        public ViewHolder(View v) {
            firtView = v.findViewById(R.id.firt_view);
            holderNoticia = v.findViewById(R.id.noticia_holder);
            holderNextGames = v.findViewById(R.id.next_game_holder);
            holderLastGames = v.findViewById(R.id.last_game_holder);
            holderAudio = v.findViewById(R.id.audio_holder);
            holderTwitter = v.findViewById(R.id.twitter_holder);
            holderStories = v.findViewById(R.id.stories_holder);
            holderPesquisa = v.findViewById(R.id.pesquisa_holder);
            holderLojaTime = v.findViewById(R.id.loja_time_holder);
            holderUserHeader = v.findViewById(R.id.header_holder);
            holderQuiz = v.findViewById(R.id.quiz_holder);
            holderCampo = v.findViewById(R.id.campo_holder);
            holderVideo = v.findViewById(R.id.view_video);
            bannerLoja = v.findViewById(R.id.view_banner_loja);
            bannerBackground = v.findViewById(R.id.img_banner_background);
            imgBanerLoja = v.findViewById(R.id.img_banner_loja);
            imgBanerLoja2 = v.findViewById(R.id.img_banner_loja2);
            txtBanerLoja = v.findViewById(R.id.txt_banner_loja);
            scrollHome = v.findViewById(R.id.scroll_home);
            campo = v.findViewById(R.id.view_campinho);
            campoTittle = v.findViewById(R.id.txt_selecao);
            btnCampo = v.findViewById(R.id.btn_criar_campo);
            btnCompartilhar = v.findViewById(R.id.btn_compartilhar);
            videoHolder = v.findViewById(R.id.video_holder);
            videoTittle = v.findViewById(R.id.video_title);
        }
    }
}
