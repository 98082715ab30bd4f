/*
 * Shows the player screen for one audio item and mirrors the state of a playback component that it
 * reaches only through broadcast intents. onCreate reads the launching intent, registers six
 * receivers, broadcasts HAS_PLAYING and asks AsyncOperation for the item's details. That reply
 * reaches CallHandler, goes through handlerOp and is dispatched to OnAsyncOperationSuccess or
 * OnAsyncOperationError. Seek and skip taps set synquing, which holds the status label on
 * "Carregando" until ON_PREPARED or ON_SEEKTO clears it. The click handlers, the receivers and the
 * one-second ticker in updateSeekBar all read and write audioLoaded, isPlaying, currentTime and
 * duracao.
 */
package io.gremio.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import data.Audio;
import data.PlaylistItemData;

import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.UTILS;

/**
 * Implements IAsyncOpCallback so that getAudio's AsyncOperation reports back through CallHandler.
 * The activity and emptyAsync members it uses are not declared here, so they come from
 * MainActivity.
 */
public class PlayerActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback {

    /**
     * Op id that getAudio passes to AsyncOperation and that OnAsyncOperationSuccess checks. It is
     * the only op whose reply this screen acts on.
     */
    private static final int OP_GET_AUDIO = 0;

    ViewHolder mHolder;

    /**
     * Field initializers call findViewById when the holder is constructed, so it must be created
     * after setContentView or every view would be null.
     */
    class ViewHolder {
        ImageView background = findViewById(R.id.img_background);
        ImageView audioImage = findViewById(R.id.img_audio);
        TextView audioTittle = findViewById(R.id.text_tittle);
        SeekBar bar = findViewById(R.id.seekbar);
        TextView actual = findViewById(R.id.txt_actual_temp);
        TextView max = findViewById(R.id.txt_total_temp);
        TextView playerStatus = findViewById(R.id.text_player_status);
        TextView voltar = findViewById(R.id.voltar);
        ImageView messages;
        ImageView repeat = findViewById(R.id.img_repeat);
        ImageView shufle  = findViewById(R.id.img_shufle);
        ImageView audio = findViewById(R.id.img_mute);
        View back15 = findViewById(R.id.back15);
        ImageView previews = findViewById(R.id.img_previews);
        ImageView action = findViewById(R.id.img_action);
        ImageView next = findViewById(R.id.img_next);
        View go15 = findViewById(R.id.go15);
        TextView lyrics = findViewById(R.id.txt_audio_lyrics);
        ImageView lyric = findViewById(R.id.img_lyrics);
        View viewLyrics = findViewById(R.id.view_lyrics);

    }

    /**
     * Shown in the total-time label by initValues until actualizarMaxTime replaces it. It is only
     * read from the intent when the screen was not opened from a push.
     */
    String textDuracao;


    /**
     * True while a command waits for the player's answer. It freezes the status label in
     * actualizarPLayButton and the seek bar progress in updateSeekBar.
     */
    boolean synquing = false;
    boolean audioLoaded = false;
    boolean isPlaying = false;
    boolean isStream = false;

    /**
     * Track length in milliseconds, also used as the seek bar maximum. It keeps 1000 until
     * ON_PREPARED or GET_PLAYER supplies the real value.
     */
    int duracao = 1000;
    int currentTime = 0;
    /**
     * Position of the item in the playlist, not the server id. It is sent with HAS_PLAYING and
     * ACTION_START and compared against GET_PLAYER's audioID.
     */
    int playlistAudioID = 0;

    boolean fromPush = false;
    /**
     * Never toggled here; only the CHANGE_CONFIGURATION receiver updates it, and it is passed
     * through unchanged in sendConfiguration.
     */
    boolean mRepeat = true;
    boolean mShufle = false;
    boolean mSuperRepeat = false;
    boolean mLyric = false;
    boolean mAudio = true;
    boolean hasLyrics = false;

    /**
     * The pending ticker task and its handler. The handler stays null until the first ON_PREPARED
     * or matching GET_PLAYER creates it.
     */
    Runnable runnable;
    Handler handler =  null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        Intent i = getIntent();

        // With a push launch, the position and duration extras are skipped. initAudio then adds
        // the fetched audio to MainActivity and starts it.
        fromPush = i.getBooleanExtra("push",false);

        if (!fromPush) {
            playlistAudioID = i.getIntExtra("position", 0);
            textDuracao = i.getStringExtra("duracao");
        }

        // Server id used to fetch the item's details, separate from the playlist position.
        int audioId = i.getIntExtra("id", 0);

        Log.d("onPrepared", "Audio id:" + audioId + "Audio list id: " + playlistAudioID);

        mHolder = new ViewHolder();

        // Receivers are registered before HAS_PLAYING goes out, so a player broadcast that follows
        // it already finds them in place.
        mregisterBroadCasts();
        initValues();
        initAction();

        Intent intent = new Intent("io.gremio.app.HAS_PLAYING");
        intent.putExtra("audioID", playlistAudioID);
        sendBroadcast(intent);

        getAudio(audioId);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        munRegisterBroadCasts();
        // The handler exists only after the first ON_PREPARED or matching GET_PLAYER; removing
        // the pending tick stops updateSeekBar running after destroy.
        if (handler != null)
            handler.removeCallbacks(runnable);
    }

    /*************************************************************************************************************************
     * VALORES
     *************************************************************************************************************************/

    void initValues(){
        mHolder.actual.setText("00:00");
        mHolder.max.setText(textDuracao);
    }

    /*************************************************************************************************************************
     * ACTIONS
     *************************************************************************************************************************/

    void initAction(){

        mHolder.bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()  {

            // Set only by a user drag. Progress changes made by the ticker call onProgressChanged
            // but not the tracking callbacks, so they never cause a seek.
            boolean hasTouched = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasTouched = true;
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                if (hasTouched) {
                    // Progress is in milliseconds because actualizarMaxTime sets the bar maximum
                    // to duracao.
                    seekTo(seekBar.getProgress());
                    hasTouched = false;
                }
            }
        });

        mHolder.back15.setOnClickListener( v ->{
          // Each control first fires an AsyncOperation with emptyAsync as its callback, so its
          // reply is ignored, and then acts locally.
          new AsyncOperation(activity,6,999,emptyAsync,169,playlistAudioID).execute();
          backTo15();
        });

        mHolder.previews.setOnClickListener( v -> {
            new AsyncOperation(activity,6,999,emptyAsync,171,playlistAudioID).execute();
            goBack();
        });

        mHolder.action.setOnClickListener(v->{
            play();
        });

        mHolder.next.setOnClickListener( v -> {
            new AsyncOperation(activity,6,999,emptyAsync,172,playlistAudioID).execute();
            goNext();
        });

        mHolder.go15.setOnClickListener( v -> {
            new AsyncOperation(activity,6,999,emptyAsync,170,playlistAudioID).execute();
            goTo15();
        });

        mHolder.shufle.setOnClickListener( v ->{
            new AsyncOperation(activity,6,999,emptyAsync,167,playlistAudioID).execute();
            // The flag is flipped before sendConfiguration. This activity also receives that
            // CHANGE_CONFIGURATION broadcast through getConfiguration, which reads the flags back.
            mShufle = !mShufle;
            sendConfiguration(mShufle, mRepeat,mSuperRepeat);
            actualizarShufle();
        });

        mHolder.audio.setOnClickListener( v ->{
            new AsyncOperation(activity,6,999,emptyAsync,168,playlistAudioID).execute();
            // mAudio is not a parameter of sendConfiguration, which reads the field directly. It
            // must therefore be flipped before the call.
            mAudio = !mAudio;
            sendConfiguration(mShufle, mRepeat,mSuperRepeat);
            actualizarAudio();
        });

        mHolder.repeat.setOnClickListener(v ->{
            new AsyncOperation(activity,6,999,emptyAsync,166,playlistAudioID).execute();
            mSuperRepeat = !mSuperRepeat;
            sendConfiguration(mShufle, mRepeat,mSuperRepeat);
            actualizarRepeat();
        });

        mHolder.lyric.setOnClickListener(v -> {
            // Taps are ignored when the loaded item has no lyrics, so the panel cannot open empty.
            if (hasLyrics) {
                mLyric = !mLyric;
                new AsyncOperation(activity, 6, 999, emptyAsync, 165, playlistAudioID).execute();
                actualizarLyric();
            }
        });
    }


    /*************************************************************************************************************************
     * utils
     *************************************************************************************************************************/

    void getAudio(int id){
        // The request's single parameter is the server id. The result comes back asynchronously
        // through CallHandler with OP_GET_AUDIO.
        Hashtable hashtable = new Hashtable();
        hashtable.put("id",id);
        new AsyncOperation(activity,60,OP_GET_AUDIO,this).execute(hashtable);
    }

    void play(){
        // With nothing loaded, MainActivity is asked to start the playlist position. Otherwise
        // play or pause is broadcast depending on isPlaying, and the icon changes only when
        // ON_STATE_CHANGE comes back.
        if (!audioLoaded) {
            synquing = true;
            actualizarSync();
            MainActivity.instance.playAudioFromPlaylist(playlistAudioID);
        } else {
            if (!isPlaying) {
                new AsyncOperation(activity, 6, 999, emptyAsync, 173, playlistAudioID).execute();
                sendBroadcast(new Intent("io.gremio.app.ACTION_PLAY"));
            } else {
                new AsyncOperation(activity,6,999,emptyAsync,174,playlistAudioID).execute();
                sendBroadcast(new Intent("io.gremio.app.ACTION_PAUSE"));
            }
        }
    }

    void sendConfiguration(boolean shufle,boolean repeat, boolean superRepeat){
        Intent intent = new Intent("io.gremio.app.CHANGE_CONFIGURATION");
        intent.putExtra("shufle",shufle);
        intent.putExtra("repeat",repeat);
        intent.putExtra("superRepeat",superRepeat);
        // Carries the current mAudio alongside the three flags passed in.
        intent.putExtra("audio",mAudio);
        sendBroadcast(intent);
    }

    void goTo15(){
        synquing = true;
        actualizarSync();
        // Example: currentTime 30000 and duracao 40000 give 45000, which is not below 40000, so no
        // seek is sent.
        int time15 = currentTime + 15000;
        if (time15 < duracao)
            seekTo(time15);
    }

    void backTo15(){
        synquing = true;
        actualizarSync();
        // Example: currentTime 10000 gives -5000 and currentTime 15000 gives 0. Neither passes the
        // strict check, so only positions after 15 s seek back.
        int time15 = currentTime - 15000;

        if (time15 > 0)
            seekTo(time15);
    }

    void goNext(){
        // With nothing loaded, the position is advanced locally and handed to MainActivity. With
        // audio loaded, the player picks the next item and answers with ON_PREPARED.
        if (!audioLoaded){
            synquing = true;
            playlistAudioID += 1;
            MainActivity.instance.playAudioFromPlaylist(playlistAudioID);
        } else {
            synquing = true;
            actualizarSync();
            sendBroadcast(new Intent("io.gremio.app.ACTION_NEXT"));
        }
    }

    void goBack(){
        if (!audioLoaded){
            synquing = true;
            playlistAudioID -= 1;
            MainActivity.instance.playAudioFromPlaylist(playlistAudioID);
        } else {
            synquing = true;
            actualizarSync();
            sendBroadcast(new Intent("io.gremio.app.ACTION_PREVIOUS"));
        }
    }

    /**
     * Time is in milliseconds. The player's ON_SEEKTO reply clears synquing and sets the real
     * position.
     */
    void seekTo(int time){
        synquing = true;
        actualizarSync();
        Intent intent = new Intent("io.gremio.app.ACTION_SEEKTO");
        intent.putExtra("position",time);
        sendBroadcast(intent);
    }

    /**
     * Fills the screen from fetched item data. It runs again on every OP_GET_AUDIO reply,
     * including those started by ON_PREPARED and GET_PLAYER.
     */
    void initAudio(PlaylistItemData audio){

        if (audio.getImg() != null) {
            UTILS.getImageAt(activity, audio.getImg(), mHolder.audioImage,new RequestOptions().transforms(new RoundedCorners(20)));
            UTILS.getImageAt(activity, audio.getImg(), mHolder.background);
        }

        if (audio.getTitulo() != null) {
            mHolder.audioTittle.setText(audio.getTitulo());
        }

        if (fromPush) {
            MainActivity.instance.addAudio(new Audio(audio.getId(), UTILS.getHtmlContent(audio.getAudio()), "Atletico", audio.getTitulo(), UTILS.formatDateFromDB(audio.getDataHora()), audio.isStream()));
            play();
            // Cleared so the later refetches triggered by ON_PREPARED do not add and play the
            // audio again.
            fromPush = false;
        }

        mSuperRepeat = false;
        // Applied first so the panel matches mLyric as carried over from the previous item.
        actualizarLyric();
        if (audio.getLyrics() != null){
            hasLyrics = true;
            mHolder.lyrics.setText(audio.getLyrics());
        } else {
            hasLyrics = false;
            mLyric = false;
            actualizarLyric();
        }
    }

    /**
     * Stores the time and shows it. The overload below shows the stored currentTime without
     * changing it.
     */
    void atualizarCurrentTime(int time){
        currentTime = time;
        mHolder.bar.setProgress(currentTime);
        mHolder.actual.setText(milisecondsToString(currentTime));
    }

    void atualizarCurrentTime(){
        mHolder.bar.setProgress(currentTime);
        mHolder.actual.setText(milisecondsToString(currentTime));
    }

    /**
     * Setting the bar maximum to duracao makes progress values milliseconds, matching seekTo and
     * the ticker.
     */
    void actualizarMaxTime(){
        mHolder.bar.setMax(duracao);
        mHolder.max.setText(milisecondsToString(duracao));
    }

    /**
     * Does nothing unless synquing is set. The label leaves this state only when
     * actualizarPLayButton runs after synquing is cleared.
     */
    void actualizarSync(){
        if(synquing) {
            mHolder.playerStatus.setText("Carregando");
            mHolder.playerStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            mHolder.playerStatus.getBackground().setTint(Color.parseColor("#AAAAAA"));
            mHolder.playerStatus.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * The status label changes only when no sync is pending. The action icon always follows
     * isPlaying, and a live stream gets its own label and colours.
     */
    void actualizarPLayButton(){
        if (isPlaying) {
            if(!synquing) {
                if (isStream) {
                    mHolder.playerStatus.setText(getResources().getString(R.string.ao_vivo));
                    mHolder.playerStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_play_minor_live), null, null, null);
                    mHolder.playerStatus.getBackground().setTint(Color.parseColor("#0093DD"));
                    mHolder.playerStatus.setTextColor(Color.parseColor("#FFFFFF"));
                    UTILS.changeDrawableColor(mHolder.playerStatus, this, R.color.TextOverSplashImage);
                } else {
                    mHolder.playerStatus.setText(getResources().getString(R.string.tocando));
                    mHolder.playerStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_play_minor), null, null, null);
                    mHolder.playerStatus.getBackground().setTint(Color.parseColor("#30FFD901"));
                    mHolder.playerStatus.setTextColor(Color.parseColor("#F8C400"));
                    UTILS.changeDrawableColor(mHolder.playerStatus,this,R.color.colorLinks);
                }
            }

            mHolder.action.setImageResource(R.drawable.ic_pause_minor);

        } else {

            if(!synquing) {
                mHolder.playerStatus.setText(getResources().getString(R.string.pausado));
                mHolder.playerStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_pause_minor), null, null, null);
                mHolder.playerStatus.getBackground().setTint(Color.parseColor("#C5C5C5"));
                mHolder.playerStatus.setTextColor(Color.parseColor("#333333"));
                UTILS.changeDrawableColor(mHolder.playerStatus, this, R.color.PrimaryButtonText);
            }

            mHolder.action.setImageResource(R.drawable.ic_play_minor);

        }

    }

    void actualizarShufle(){
        if (mShufle)
            mHolder.shufle.setColorFilter(Color.parseColor("#333333"));
        else
            mHolder.shufle.setColorFilter(Color.parseColor("#727272"));
    }

    void actualizarAudio(){
        // The colours are reversed from the other toggles, so the darker tint means sound is off.
        if (!mAudio) {
            mHolder.audio.setColorFilter(Color.parseColor("#333333"));
            mHolder.audio.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute_off));
        }else {
            mHolder.audio.setColorFilter(Color.parseColor("#727272"));
            mHolder.audio.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
        }
    }

    void actualizarRepeat(){

        if (mSuperRepeat)
            mHolder.repeat.setColorFilter(Color.parseColor("#333333"));
        else
            mHolder.repeat.setColorFilter(Color.parseColor("#727272"));

    }

   void actualizarLyric(){
        if(mLyric){
            mHolder.viewLyrics.setVisibility(View.VISIBLE);
            mHolder.lyric.setColorFilter(Color.parseColor("#333333"));
        }else {
            mHolder.viewLyrics.setVisibility(View.GONE);
            mHolder.lyric.setColorFilter(Color.parseColor("#727272"));
        }
    }

    void updateSeekBar(){
        // Adds one second per tick even while synquing. The bar just stops redrawing, and the next
        // ON_SEEKTO or ON_PREPARED sets the real position.
        currentTime += 1000;
        if(!synquing)
            atualizarCurrentTime();
        if (isPlaying) {
            // A new runnable replaces the field on every tick, so removeCallbacks always targets
            // the pending one. The chain ends at the first tick where isPlaying is false, and only
            // ON_PREPARED or a matching GET_PLAYER starts it again.
            runnable = new Runnable() {
                @Override
                public void run() {
                    updateSeekBar();
                }
            };
            // The handler is non-null here because this method is only reached from onPrepared
            // and getPlayer, after the handler has been created.
            handler.postDelayed(runnable, 1000);
        }
    }

    String milisecondsToString(int milliseconds) {

        // Example: 3725000 ms gives 5 s, 2 min and 1 h, so "01:02:05". 65000 ms gives "01:05".
        // Hours wrap at 24.
        int seconds = (milliseconds / 1000) % 60 ;
        int minutes = ((milliseconds / (1000*60)) % 60);
        int hours   = ((milliseconds / (1000*60*60)) % 24);

        if(hours > 0){
            return String.format(Locale.getDefault(),"%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(),"%02d:%02d", minutes, seconds);
        }
    }

    /*************************************************************************************************************************
     * RECEIVERS
     *************************************************************************************************************************/

    private BroadcastReceiver onPrepared = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The player has loaded an item, so its position, duration and playing state replace
            // the local ones. The details are then refetched by the item's server id.
            synquing = false;
            audioLoaded = true;
            isPlaying = intent.getBooleanExtra("playing",true);
            playlistAudioID = intent.getIntExtra("audioID",playlistAudioID);
            duracao = intent.getIntExtra("duracao",0);
            currentTime = intent.getIntExtra("position",0);
            int audioID = intent.getIntExtra("id",0);
            getAudio(audioID);
            actualizarMaxTime();
            atualizarCurrentTime(currentTime);
            actualizarPLayButton();
            sendConfiguration(mShufle, mRepeat,mSuperRepeat);

            // Cancels the running tick chain before a new one starts. Without this, two chains
            // would each add 1000 per second.
            if (handler != null)
                handler.removeCallbacks(runnable);
            else
                handler = new Handler();

            updateSeekBar();
        }
    };

    private BroadcastReceiver onSeekTo = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Seek finished, so the pending sync ends and the label and bar show the player's
            // position.
            synquing = false;
            currentTime = intent.getIntExtra("position",0);
            atualizarCurrentTime();
            actualizarPLayButton();
        }
    };

    private BroadcastReceiver getConfiguration = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Missing extras fall back to these defaults. The mute icon is not redrawn here; only
            // the shuffle and repeat tints are.
            mRepeat = intent.getBooleanExtra("repeat",false);
            mSuperRepeat = intent.getBooleanExtra("superRepeat",false);
            mShufle = intent.getBooleanExtra("shufle",false);
            mAudio = intent.getBooleanExtra("audio",true);

            actualizarShufle();
            actualizarRepeat();

        }
    };

    private BroadcastReceiver onStateChange = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only isPlaying changes here. The ticker is not restarted, so a paused chain stays
            // stopped.
            isPlaying = intent.getBooleanExtra("state",false);
            actualizarPLayButton();
        }
    };

    private BroadcastReceiver onStop = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing audioLoaded makes the next play, next or previous tap go through
            // MainActivity.playAudioFromPlaylist.
            isPlaying = false;
            audioLoaded = false;
            actualizarPLayButton();
        }
    };

    private BroadcastReceiver getPlayer = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaulting to playlistAudioID means a GET_PLAYER without audioID counts as a match.
            int audioID = intent.getIntExtra("audioID",playlistAudioID);

            Log.d("onPrepared", "Audio id:" + audioID + "Audio list id: " + playlistAudioID);

            if(audioID == playlistAudioID){
                Log.d("onPrepared", "Mesmo audio");
                audioLoaded = true;
                playlistAudioID = audioID;
                isPlaying = intent.getBooleanExtra("playing",true);
                duracao = intent.getIntExtra("duracao",0);
                currentTime = intent.getIntExtra("position",0);
                int audioId = intent.getIntExtra("id",0);
                getAudio(audioId);
                actualizarMaxTime();
                atualizarCurrentTime();
                // The ticker follows the playing audio, as after ON_PREPARED.
                if (handler != null)
                    handler.removeCallbacks(runnable);
                else
                    handler = new Handler();
                updateSeekBar();
            } else {
                Log.d("onPrepared", "Audio diferente");
                // The player holds a different item, so this screen resets to unloaded. It asks
                // the player to start its own position with ACTION_START and shows the loading
                // state.
                audioLoaded = false;
                isPlaying = false;
                synquing = true;
                Intent intent1 = new Intent("io.gremio.app.ACTION_START");
                intent1.putExtra("audioID",playlistAudioID);
                sendBroadcast(intent1);
                actualizarPLayButton();
                actualizarSync();
            }

        }
    };

    /**
     * Registers six receivers, and munRegisterBroadCasts unregisters the same six in onDestroy. A
     * receiver added here needs a matching unregister there.
     */
    void mregisterBroadCasts(){

        IntentFilter onPreparedIntent = new IntentFilter("io.gremio.app.ON_PREPARED");
        registerReceiver(onPrepared,onPreparedIntent);

        IntentFilter onSeekToIntent = new IntentFilter("io.gremio.app.ON_SEEKTO");
        registerReceiver(onSeekTo,onSeekToIntent);

        IntentFilter onStateChangeIntent = new IntentFilter("io.gremio.app.ON_STATE_CHANGE");
        registerReceiver(onStateChange,onStateChangeIntent);

        IntentFilter onStopIntent = new IntentFilter("io.gremio.app.ACTION_STOP");
        registerReceiver(onStop,onStopIntent);

        IntentFilter getConfigurationIntent = new IntentFilter("io.gremio.app.CHANGE_CONFIGURATION");
        registerReceiver(getConfiguration,getConfigurationIntent);

        IntentFilter getPlayerIntent = new IntentFilter("io.gremio.app.GET_PLAYER");
        registerReceiver(getPlayer,getPlayerIntent);

    }

    void munRegisterBroadCasts () {
        try {
            unregisterReceiver(onPrepared);
            unregisterReceiver(onSeekTo);
            unregisterReceiver(onStateChange);
            unregisterReceiver(onStop);
            unregisterReceiver(getConfiguration);
            unregisterReceiver(getPlayer);
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    /**
     * Built as a field of the activity, so it uses the main looper and its callback can touch
     * views. CallHandler sends to it instead of calling the dispatch methods directly.
     */
    private final Handler handlerOp = new Handler(msg -> {

        int opId;
        JSONObject jsonObject;
        boolean success;

        try {

            opId = msg.getData().getInt("opId");
            // An unparseable response is only logged. Neither the success nor the error path runs,
            // so the screen stays as it is.
            jsonObject = new JSONObject(msg.getData().getString("response"));
            success = msg.getData().getBoolean("success");

        } catch (JSONException e) {
            UTILS.DebugLog("Error", "Error getting handlers params.");
            return false;
        }

        if (success) {
            OnAsyncOperationSuccess(opId, jsonObject);
        }
        else
            OnAsyncOperationError(opId, jsonObject);

        return false;

    });

    @Override
    public void CallHandler(int opId, JSONObject response, boolean success) {
        // The response crosses to handlerOp as a string inside the Bundle and is parsed again
        // there.
        Message completeMessage = new Message();
        Bundle completeBundle = new Bundle();

        completeBundle.putInt("opId", opId);
        completeBundle.putString("response", response.toString());
        completeBundle.putBoolean("success", success);

        completeMessage.setData(completeBundle);

        handlerOp.sendMessage(completeMessage);
    }

    @Override
    public void OnAsyncOperationSuccess(int opId, JSONObject jsonObject) {

        // Status stays 0 when missing or unreadable, so the reply is then ignored entirely.
        int status = 0;
        if (opId == OP_GET_AUDIO){
            if(jsonObject.has("Status")) {
                try {
                    status = jsonObject.getInt("Status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject.has("Object") && status == 200) {
                try {
                    Gson gson = new Gson();
                    // An empty array means the item is unavailable. The server's msg, or a default
                    // text, is shown and the screen closes.
                    if (!jsonObject.getString("Object").equals("[]")) {
                        PlaylistItemData audio = gson.fromJson(jsonObject.getString("Object"), PlaylistItemData.class);
                        if (audio != null) {
                            isStream = audio.isStream();
                            // Live streams cannot seek: the bar is disabled, the 15-second buttons
                            // are hidden, and the total label shows the live text.
                            if (isStream) {
                                mHolder.bar.setEnabled(false);
                                mHolder.max.setText(R.string.live);
                                mHolder.max.setTextColor(getResources().getColor(R.color.colorLinks));
                                mHolder.back15.setVisibility(View.INVISIBLE);
                                mHolder.go15.setVisibility(View.INVISIBLE);
                                mHolder.bar.setProgress(100);
                            } else {
                                mHolder.back15.setVisibility(View.VISIBLE);
                                mHolder.go15.setVisibility(View.VISIBLE);
                                mHolder.bar.setEnabled(true);
                                mHolder.max.setTextColor(getResources().getColor(R.color.PrimaryButtonText));
                            }
                            // Runs before initAudio so the label already uses the isStream value
                            // just read.
                            actualizarPLayButton();
                            initAudio(audio);
                        }
                    } else {
                        if (jsonObject.has("msg")){
                            Toast.makeText(activity,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity,activity.getResources().getString(R.string.audio_nao_disponivel),Toast.LENGTH_SHORT).show();
                        }
                        this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    this.finish();
                }
            }
        }
    }

    @Override
    public void OnAsyncOperationError(int opId, JSONObject jsonObject) {
        // Any failed request closes the screen after a short message, whatever op it was.
        Toast.makeText(activity,activity.getResources().getString(R.string.audio_nao_disponivel),Toast.LENGTH_SHORT).show();
        this.finish();
    }
}
