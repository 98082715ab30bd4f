package galvinex.videos;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import data.VideosData;

import io.gremio.app.R;

import java.util.ArrayList;

import models.ErrorModel;

import repository.videos.CategoriaVideoRepository;

import galvinex.MainViewModel;

/**
 * Holds the videos of one category, one page per value. setmRepository must run before
 * getVideos.
 */
public class CategoriaVideoViewModel extends MainViewModel {

    private CategoriaVideoRepository mRepository;
    MutableLiveData<ArrayList<VideosData>> mVideos = new MutableLiveData<>();


    public void setmRepository(CategoriaVideoRepository mRepository) {
        this.mRepository = mRepository;
    }

    public LiveData<ArrayList<VideosData>> videos(){
        return mVideos;
    }

    /**
     * Loads one page of the category and posts it into videos(). The repository's "no videos"
     * text means the category has no more pages: it is posted with error code 1. Any other
     * failure gets code 0.
     */
    public void getVideos(String page, String category, Activity context) {

        mRepository.getVideos(page, category, new CategoriaVideoRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(ArrayList<VideosData> videosData) {
                mVideos.postValue(videosData);
            }

            @Override
            public void onResponseError(String error) {
                if (error.equals(context.getResources().getString(R.string.sem_videos_no_momento))) {
                    mError.postValue(new ErrorModel(1, error));
                } else {
                    mError.postValue(new ErrorModel(0, error));
                }
            }

            @Override
            public void onResponseMessage(String massage) {

            }
        });

    }

    /**
     * A new empty holder, so a new category does not get the last one's videos. Observers must
     * subscribe again through videos().
     */
    public void clearLiveData() {
        mVideos = new MutableLiveData<>();
    }

}
