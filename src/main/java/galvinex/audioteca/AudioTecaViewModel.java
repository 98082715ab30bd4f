/*
 * Fetches the home audio item through the repository once and publishes it as LiveData; a failed
 * fetch posts an ErrorModel built from 0 and the message on the inherited error channel.
 */
package galvinex.audioteca;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import data.PlaylistItemData;

import models.ErrorModel;

import repository.audioteca.AudioTecaRepository;

import galvinex.MainViewModel;

/**
 * Holds the home audio item. setmRepository must run before audio().
 */
public class AudioTecaViewModel extends MainViewModel {

    private AudioTecaRepository mRepository;
    /**
     * Null until audio() first runs; that null check is what limits loading to a single request.
     */
    MutableLiveData<PlaylistItemData> mAudio;


    public void setmRepository(AudioTecaRepository mRepository) {
        this.mRepository = mRepository;
    }

    /**
     * The first call creates the holder and starts loading. Later calls return the same LiveData.
     */
    public LiveData<PlaylistItemData> audio(){
        if(mAudio == null){
            mAudio = new MutableLiveData<>();
            // Runs only after mAudio exists, because the callback posts into it.
            loadAudio();
        }
        return mAudio;
    }

    private void loadAudio() {

        mRepository.getAudioHome(new AudioTecaRepository.AsyncResponseHome() {
            @Override
            public void onResponseSucces(PlaylistItemData data) {
                // postValue may be called from any thread, so this callback does not have to run
                // on the main thread.
                mAudio.postValue(data);
            }

            @Override
            public void onResponseError(String message) {
                mError.postValue(new ErrorModel(0, message));
            }

            @Override
            public void onResponseMessage(String message) {

            }
        });

    }

}
