package galvinex.badges;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import data.BadgeData;

import java.util.List;

import models.ErrorModel;

import repository.badges.BadgeRepository;

import galvinex.MainViewModel;

/**
 * Holds the user's badges one page at a time. Each loaded page is posted into getBadges(); a null
 * value tells the screen there are no more pages.
 */
public class BadgeViewModel extends MainViewModel {

    private BadgeRepository mRepository;
    MutableLiveData<List<BadgeData>> mBadges = new MutableLiveData<>();


    public void setmRepository(BadgeRepository mRepository) {
        this.mRepository = mRepository;
    }

    public LiveData<List<BadgeData>> getBadges(){
        return mBadges;
    }

    /**
     * Requests one page (1-based). An empty page or a failed request posts null, which ends the
     * paging.
     */
    public void getBadges(int page) {

        mRepository.getBadges(page, new BadgeRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(List<BadgeData> badges) {
                if (badges.size() > 0) {
                    mBadges.postValue(badges);
                } else {
                    mBadges.postValue(null);
                }
            }

            @Override
            public void onResponseError(String message) {
                mBadges.postValue(null);
                mError.postValue(new ErrorModel(0, message));
            }
        });

    }

}
