/*
 * Exposes a stories list as LiveData that is loaded once through StoriesRepository. The first
 * stories() call creates the LiveData and starts loadStories, whose callbacks post the list or a
 * fixed error. setmRepository must run before that first call, because loadStories calls the
 * repository straight away.
 */
package galvinex.stories;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import data.InstagramData;

import io.gremio.app.R;

import java.util.List;

import models.ErrorModel;

import repository.stories.StoriesRepository;

import galvinex.MainViewModel;

public class StoriesViewModel extends MainViewModel {
    private StoriesRepository mRepository;
    private Context context;
    MutableLiveData<List<InstagramData>> mStoriesList;


    public void setmRepository(StoriesRepository mRepository, Context context) {
        this.mRepository = mRepository;
        this.context = context;
    }

    /**
     * Only the first call creates the LiveData and starts a load; later calls return the same
     * instance and do not reload.
     */
    public LiveData<List<InstagramData>> stories(){
        if(mStoriesList == null){
            mStoriesList = new MutableLiveData<>();
            loadStories();
        }
        return mStoriesList;
    }

    public void loadStories() {


        mRepository.getStories(new StoriesRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(List<InstagramData> storiesList) {
                mStoriesList.postValue(storiesList);
            }

            @Override
            public void onResponseError(String message) {
                mError.postValue(new ErrorModel(0,context.getResources().getString(R.string.sem_stories)));
            }

            @Override
            public void onResponseMessage(String message) {

            }
        });


    }


}
