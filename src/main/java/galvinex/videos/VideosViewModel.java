package galvinex.videos;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import data.VideosData;

import java.util.ArrayList;

import models.ErrorModel;

import repository.videos.VideosRepository;

import galvinex.MainViewModel;

/**
 * Holds the videos home: every video, with the categories on the first item. setmRepository must
 * run before getVideos.
 */
public class VideosViewModel extends MainViewModel {

    private VideosRepository mRepository;
    MutableLiveData<ArrayList<VideosData>> mVideos = new MutableLiveData<>();


    public void setmRepository(VideosRepository mRepository) {
        this.mRepository = mRepository;
    }

    public LiveData<ArrayList<VideosData>> videos(){
        return mVideos;
    }

    /**
     * Loads the videos home and posts it into videos(). The repository was built on the same
     * activity, so the context is not needed here.
     */
    public void getVideos(Activity context) {

        mRepository.getVideos(new VideosRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(ArrayList<VideosData> videosData) {
                mVideos.postValue(videosData);
            }

            @Override
            public void onResponseError(String error) {
                mError.postValue(new ErrorModel(0, error));
            }

            @Override
            public void onResponseMessage(String massage) {

            }
        });

    }

}
