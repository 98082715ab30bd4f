package galvinex.pesquisa;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import data.QuizData;

import java.util.List;

import models.ErrorModel;

import repository.pesquisa.PesquisaRepository;

import galvinex.MainViewModel;

/**
 * Holds the latest polls of the home screen. setmRepository must run before lastPesquisas().
 */
public class PesquisaViewModel extends MainViewModel {

    private PesquisaRepository mRepository;
    MutableLiveData<List<QuizData>> mPesquisas;


    public void setmRepository(PesquisaRepository mRepository) {
        this.mRepository = mRepository;
    }

    /**
     * The first call creates the holder and starts loading. Later calls return the same LiveData.
     */
    public LiveData<List<QuizData>> lastPesquisas(){
        if(mPesquisas == null){
            mPesquisas = new MutableLiveData<>();
            loadPesquisas();
        }
        return mPesquisas;
    }

    private void loadPesquisas() {

        mRepository.getPesquisaHome(new PesquisaRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(List<QuizData> quizDataList) {
                mPesquisas.postValue(quizDataList);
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
