/*
 * Holds a tweet list as LiveData that is fetched once through TwitterRepository when tweets() is
 * first called. loadTwitters hands the repository a callback that posts either the list or an
 * error. setmRepository must be called first, because the load calls the repository at once.
 */
package galvinex.twitter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import data.TweetResultData;

import java.util.ArrayList;
import java.util.List;

import models.ErrorModel;

import repository.twitter.TwitterRepository;

import galvinex.MainViewModel;

public class TwitterViewModel extends MainViewModel {

    private TwitterRepository mRepository;
    MutableLiveData<List<TweetResultData>> mTweetsList;


    public void setmRepository(TwitterRepository mRepository) {
        this.mRepository = mRepository;
    }

    /**
     * Only the first call creates the LiveData and starts a load; later calls reuse it without
     * fetching again.
     */
    public LiveData<List<TweetResultData>> tweets(){
        if(mTweetsList == null){
            mTweetsList = new MutableLiveData<>();
            loadTwitters();
        }
        return mTweetsList;
    }


    public void loadTwitters() {


        mRepository.getTwetters(new TwitterRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(List<TweetResultData> tweetsList) {
                mTweetsList.postValue(tweetsList);
            }

            @Override
            public void onResponseError(String message) {
                // Unlike stories, the repository's own message is passed through unchanged with
                // code 0.
                mError.postValue(new ErrorModel(0,message));
                // No tweets at all: an empty list, so the screens show their no-feed text.
                if (message.equals("Não tem Twitter"))
                    mTweetsList.postValue(new ArrayList<>());
            }

            @Override
            public void onResponseMessage(String message) {

            }
        });


    }


}
