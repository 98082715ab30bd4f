package galvinex.noticia;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import data.BannerData;

import java.util.List;

import models.ErrorModel;

import repository.noticia.NoticiaRepository;

import galvinex.MainViewModel;

/**
 * Holds the news banners. noticia() only gives the holder; getNoticia loads into it, so
 * setmRepository must run before getNoticia.
 */
public class NoticiaViewModel extends MainViewModel {

    private NoticiaRepository mRepository;
    MutableLiveData<List<BannerData>> mNoticias = new MutableLiveData<>();


    public void setmRepository(NoticiaRepository mRepository) {
        this.mRepository = mRepository;
    }

    public LiveData<List<BannerData>> noticia(){
        return mNoticias;
    }

    /**
     * Every call requests the list again and posts it into noticia().
     */
    public void getNoticia(int home) {

        mRepository.getNoticias(home, new NoticiaRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(List<BannerData> bannerDataList) {
                mNoticias.postValue(bannerDataList);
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
