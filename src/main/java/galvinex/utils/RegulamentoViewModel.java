package galvinex.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import data.PositonData;

import java.util.List;

import models.ErrorModel;
import models.utils.RegulamentoModel;

import repository.utils.RegulamentoRepository;

import galvinex.MainViewModel;

/**
 * Holds the requested regulation and the list of documents. setmRepository must run first.
 */
public class RegulamentoViewModel extends MainViewModel {

    private RegulamentoRepository mRepository;
    MutableLiveData<RegulamentoModel> mRegulamento = new MutableLiveData<>();
    MutableLiveData<List<PositonData>> mDocs;

    /**
     * The repository keeps a single listener for both requests, so one listener serves both and
     * routes each answer to its holder.
     */
    private final RegulamentoRepository.AsyncResponse asyncResponse = new RegulamentoRepository.AsyncResponse() {
        @Override
        public void onResponseSucces(RegulamentoModel regulamentoModel) {
            mRegulamento.postValue(regulamentoModel);
        }

        @Override
        public void onResponseSucces(List<PositonData> documentsList) {
            mDocs.postValue(documentsList);
        }

        @Override
        public void onResponseError(String error) {
            mError.postValue(new ErrorModel(0, error));
        }

        @Override
        public void onResponseMessage(String massage) {

        }
    };


    public void setmRepository(RegulamentoRepository mRepository) {
        this.mRepository = mRepository;
    }

    public LiveData<RegulamentoModel> getRegulamento(){
        return mRegulamento;
    }

    /**
     * Requests the regulation or document with this id; the answer is posted into
     * getRegulamento().
     */
    public void getRegulamento(int id) {
        mRepository.getRegulamento(id, asyncResponse);
    }

    /**
     * The first call creates the holder and starts loading. Later calls return the same LiveData.
     */
    public LiveData<List<PositonData>> getDocs(){
        if(mDocs == null){
            mDocs = new MutableLiveData<>();
            mRepository.getDocuments(asyncResponse);
        }
        return mDocs;
    }

}
