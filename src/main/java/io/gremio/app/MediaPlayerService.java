/*
 * Keeps at most one MediaPlayer. playIndex releases the old player, builds a new one for the
 * chosen audio and prepares it asynchronously; onPrepared then starts it and reports its state.
 * onCompletion picks the next index from the shuffle and repeat options. The prepared flag is
 * cleared by stopMedia and set in onPrepared, and the play, pause, seekTo and HAS_PLAYING
 * receivers act only while it is set. An index outside the list, a source that fails to open or a
 * player error ends in ACTION_STOP.
 */
package io.gremio.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import data.Audio;

import java.util.List;
import java.util.Random;

/**
 * Plays the playlist stored by StorageUtil with a MediaPlayer. MainActivity starts and binds it;
 * PlayerActivity drives it with the io.gremio.app.* broadcasts and follows it through the ones sent
 * back (ON_PREPARED, GET_PLAYER, ON_SEEKTO, ON_STATE_CHANGE, ACTION_STOP).
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * Handed to every bound client; its getService returns this instance for direct calls.
     */
    private final IBinder iBinder = new LocalBinder();

    MediaPlayer mediaPlayer;
    List<Audio> audioList;
    /**
     * -1 until the first audio plays; afterwards it is the index last chosen by playIndex, which
     * nextIndex and previousIndex step from.
     */
    int audioIndex = -1;
    Audio activeAudio;
    // True once the current audio is prepared, so its state can be reported and changed
    boolean prepared = false;

    // Playback options sent by PlayerActivity in CHANGE_CONFIGURATION
    boolean shufle = false;
    /**
     * repeat wraps the playlist at either end, superRepeat replays the current audio on
     * completion, and audio false mutes playback through setVolume.
     */
    boolean repeat = true;
    boolean superRepeat = false;
    boolean audio = true;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Receivers stay registered for the service's whole life and are removed in onDestroy, so
        // any receiver added here must also be added to unregisterBroadCasts.
        registerBroadCasts();
    }

    /**
     * Each start (action "audio") plays the index MainActivity stored last.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        playStored();
        // If the system kills the service, it is not recreated; playback comes back only with a
        // new start command.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released before the receivers are removed, and ACTION_STOP tells an open
        // player screen that playback ended.
        stopMedia();
        unregisterBroadCasts();
        sendBroadcast(new Intent("io.gremio.app.ACTION_STOP"));
    }

    /*************************************************************************************************************************
     * PLAYER
     *************************************************************************************************************************/

    // Reloads the playlist, since MainActivity stores it again whenever an audio is added
    void playStored() {
        StorageUtil storage = new StorageUtil(getApplicationContext());
        audioList = storage.loadAudio();
        // The stored index is used as it is; one outside the list stops playback in playIndex.
        playIndex(storage.loadAudioIndex());
    }

    /**
     * An index outside the playlist stops playback and sends ACTION_STOP.
     */
    void playIndex(int index) {
        // Releasing first keeps at most one player alive and clears prepared, so commands that
        // arrive while the new audio prepares are ignored.
        stopMedia();
        // Example: with 3 audios, both index 3 and index -1 (nextIndex at the end without repeat)
        // stop here.
        if (audioList == null || index < 0 || index >= audioList.size()) {
            sendBroadcast(new Intent("io.gremio.app.ACTION_STOP"));
            return;
        }
        audioIndex = index;
        activeAudio = audioList.get(index);

        // A fresh player for each audio, with this service as every listener; prepareAsync returns
        // at once, and onPrepared starts playback.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        try {
            mediaPlayer.setDataSource(activeAudio.getData());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A source that can't be opened ends playback like the end of the list
            e.printStackTrace();
            stopMedia();
            sendBroadcast(new Intent("io.gremio.app.ACTION_STOP"));
        }
    }

    void stopMedia() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Shuffle picks any index; otherwise the next one, back to the first only with repeat on. -1
     * means the playlist is over.
     */
    int nextIndex() {
        // Shuffle may pick the current index again.
        if (shufle) {
            return new Random().nextInt(audioList.size());
        }
        if (audioIndex + 1 < audioList.size()) {
            return audioIndex + 1;
        }
        // Example: with 3 audios at index 2, repeat gives 0 and no repeat gives -1, which stops
        // playback.
        return repeat ? 0 : -1;
    }

    int previousIndex() {
        if (audioIndex > 0) {
            return audioIndex - 1;
        }
        // At the first audio, repeat wraps to the last one (index 2 of 3); without repeat, the
        // first audio plays again from its start.
        return repeat ? audioList.size() - 1 : 0;
    }

    void applyVolume() {
        // Muting sets both channels to 0 while the player keeps running, so the position still
        // advances.
        float volume = audio ? 1f : 0f;
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before start so the receivers that check it can act on the player from here on.
        prepared = true;
        applyVolume();
        mp.start();
        sendPlayer("io.gremio.app.ON_PREPARED");
    }

    /**
     * superRepeat plays the same audio again; otherwise the playlist moves on.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // superRepeat is checked before shuffle and repeat, so it overrides both.
        if (superRepeat) {
            playIndex(audioIndex);
        } else {
            playIndex(nextIndex());
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopMedia();
        sendBroadcast(new Intent("io.gremio.app.ACTION_STOP"));
        // Returning true marks the error handled, so MediaPlayer does not call onCompletion
        // afterwards and the playlist does not advance.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Intent intent = new Intent("io.gremio.app.ON_SEEKTO");
        // Reports the player's position after the seek rather than echoing the requested one.
        intent.putExtra("position", mp.getCurrentPosition());
        sendBroadcast(intent);
    }

    // State of the current audio, as PlayerActivity reads it in ON_PREPARED and GET_PLAYER
    void sendPlayer(String action) {
        // Called only from onPrepared and while prepared, so a prepared player exists; audioID is
        // the playlist index and id is the audio's own id.
        Intent intent = new Intent(action);
        intent.putExtra("playing", mediaPlayer.isPlaying());
        intent.putExtra("audioID", audioIndex);
        intent.putExtra("duracao", mediaPlayer.getDuration());
        intent.putExtra("position", mediaPlayer.getCurrentPosition());
        intent.putExtra("id", activeAudio.getId());
        sendBroadcast(intent);
    }

    /**
     * Sent after play and pause with the player's actual playing state.
     */
    void sendState() {
        Intent intent = new Intent("io.gremio.app.ON_STATE_CHANGE");
        intent.putExtra("state", mediaPlayer.isPlaying());
        sendBroadcast(intent);
    }

    /**
     * Uses the same action the configuration receiver listens to, so the service also receives its
     * own broadcast; it carries the current values, so nothing changes.
     */
    void sendConfiguration() {
        Intent intent = new Intent("io.gremio.app.CHANGE_CONFIGURATION");
        intent.putExtra("shufle", shufle);
        intent.putExtra("repeat", repeat);
        intent.putExtra("superRepeat", superRepeat);
        intent.putExtra("audio", audio);
        sendBroadcast(intent);
    }

    /*************************************************************************************************************************
     * RECEIVERS
     *************************************************************************************************************************/

    private final BroadcastReceiver playNewAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The same path as a start command: reload the stored playlist and play the stored
            // index.
            playStored();
        }
    };

    /**
     * A new player screen asks what is loaded: it gets the state and the options back. Nothing is
     * sent while no audio is prepared.
     */
    private final BroadcastReceiver hasPlaying = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (prepared) {
                sendPlayer("io.gremio.app.GET_PLAYER");
                sendConfiguration();
            }
        }
    };

    private final BroadcastReceiver start = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the playlist, but plays the index in the audioID extra (0 if absent) instead
            // of the stored one.
            audioList = new StorageUtil(getApplicationContext()).loadAudio();
            playIndex(intent.getIntExtra("audioID", 0));
        }
    };

    private final BroadcastReceiver play = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored until the audio is prepared, since start and pause are not valid on an
            // unprepared player.
            if (prepared) {
                mediaPlayer.start();
                sendState();
            }
        }
    };

    private final BroadcastReceiver pause = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (prepared) {
                mediaPlayer.pause();
                sendState();
            }
        }
    };

    private final BroadcastReceiver next = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Needs only a loaded playlist, not a prepared audio, so skipping also works while an
            // audio is still preparing.
            if (audioList != null) {
                playIndex(nextIndex());
            }
        }
    };

    private final BroadcastReceiver previous = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (audioList != null) {
                playIndex(previousIndex());
            }
        }
    };

    // ON_SEEKTO goes out in onSeekComplete
    private final BroadcastReceiver seekTo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (prepared) {
                mediaPlayer.seekTo(intent.getIntExtra("position", 0));
            }
        }
    };

    private final BroadcastReceiver configuration = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra keeps the current value, so a sender may change a single option.
            shufle = intent.getBooleanExtra("shufle", shufle);
            repeat = intent.getBooleanExtra("repeat", repeat);
            superRepeat = intent.getBooleanExtra("superRepeat", superRepeat);
            audio = intent.getBooleanExtra("audio", audio);
            // Only the volume changes at once; the other options are read at the next completion
            // or skip.
            if (prepared) {
                applyVolume();
            }
        }
    };

    void registerBroadCasts() {
        registerReceiver(playNewAudio, new IntentFilter(MainActivity.Broadcast_PLAY_NEW_AUDIO));
        registerReceiver(hasPlaying, new IntentFilter("io.gremio.app.HAS_PLAYING"));
        registerReceiver(start, new IntentFilter("io.gremio.app.ACTION_START"));
        registerReceiver(play, new IntentFilter("io.gremio.app.ACTION_PLAY"));
        registerReceiver(pause, new IntentFilter("io.gremio.app.ACTION_PAUSE"));
        registerReceiver(next, new IntentFilter("io.gremio.app.ACTION_NEXT"));
        registerReceiver(previous, new IntentFilter("io.gremio.app.ACTION_PREVIOUS"));
        registerReceiver(seekTo, new IntentFilter("io.gremio.app.ACTION_SEEKTO"));
        registerReceiver(configuration, new IntentFilter("io.gremio.app.CHANGE_CONFIGURATION"));
    }

    void unregisterBroadCasts() {
        unregisterReceiver(playNewAudio);
        unregisterReceiver(hasPlaying);
        unregisterReceiver(start);
        unregisterReceiver(play);
        unregisterReceiver(pause);
        unregisterReceiver(next);
        unregisterReceiver(previous);
        unregisterReceiver(seekTo);
        unregisterReceiver(configuration);
    }
}
