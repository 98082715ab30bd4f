package galvinex.nextgames;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import models.ErrorModel;
import models.nextgames.NextGameModel;

import repository.nextgames.NextGamesRepository;

import galvinex.MainViewModel;

/**
 * Holds the next matches with the hide flag. setmRepository must run before nextGames().
 */
public class NextGamesViewModel extends MainViewModel {

    private NextGamesRepository mRepository;
    MutableLiveData<NextGameModel> mNextGames;


    public void setmRepository(NextGamesRepository mRepository) {
        this.mRepository = mRepository;
    }

    /**
     * The first call creates the holder and starts loading. Later calls return the same LiveData.
     */
    public LiveData<NextGameModel> nextGames(){
        if(mNextGames == null){
            mNextGames = new MutableLiveData<>();
            loadNextGames();
        }
        return mNextGames;
    }

    private void loadNextGames() {

        // The home and team tabs show the same carousel, so "home" is always 1.
        mRepository.getList(1, new NextGamesRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(NextGameModel nextGame) {
                mNextGames.postValue(nextGame);
            }

            @Override
            public void onResponseError(String message) {
                mError.postValue(new ErrorModel(0, message));
            }

            @Override
            public void onResponseMessage(String message) {
                // "Date not set yet" arrives here when the list is empty; the empty list makes the
                // home and team cards show their placeholder.
                mNextGames.postValue(new NextGameModel(0, new ArrayList<>()));
            }
        });

    }

}
