/*
 * Loads the list of past matches once per view model and hands it to the screen as LiveData.
 * lastGames() creates the holder and starts the request, and the repository callback posts into
 * it. Failures go to the inherited mError instead.
 */
package galvinex.lastgames;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import data.PartidaData;

import java.util.List;

import models.ErrorModel;

import repository.lastgames.LastGamesRepository;

import galvinex.MainViewModel;

/**
 * Holds the last results. setmRepository must run before lastGames().
 */
public class LastGamesViewModel extends MainViewModel {

    private LastGamesRepository mRepository;
    /**
     * Null until lastGames() first runs, so it also marks whether loading has already started.
     */
    MutableLiveData<List<PartidaData>> mLastGames;


    public void setmRepository(LastGamesRepository mRepository) {
        this.mRepository = mRepository;
    }

    /**
     * The first call creates the holder and starts loading. Later calls return the same LiveData.
     */
    public LiveData<List<PartidaData>> lastGames(){
        if(mLastGames == null){
            // Created before the request starts, because the callback posts into this holder.
            mLastGames = new MutableLiveData<>();
            loadLastGames();
        }
        return mLastGames;
    }

    private void loadLastGames() {

        mRepository.getList(new LastGamesRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(List<PartidaData> data) {
                // postValue, so the callback may arrive on any thread.
                mLastGames.postValue(data);
            }

            @Override
            public void onResponseError(String message) {
                // The list holder keeps no value on failure.
                mError.postValue(new ErrorModel(0, message));
            }

            @Override
            public void onResponseMessage(String message) {

            }
        });

    }

}
