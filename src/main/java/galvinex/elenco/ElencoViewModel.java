package galvinex.elenco;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import models.ErrorModel;
import models.elenco.ElencoModel;

import repository.elenco.ElencoRepository;

import galvinex.MainViewModel;

/**
 * Holds the squad (players and positions). setmRepository must run before elenco().
 */
public class ElencoViewModel extends MainViewModel {

    private ElencoRepository mRepository;
    MutableLiveData<ElencoModel> mElenco;


    public void setmRepository(ElencoRepository mRepository) {
        this.mRepository = mRepository;
    }

    /**
     * The first call creates the holder and starts loading. Later calls return the same LiveData.
     */
    public LiveData<ElencoModel> elenco(){
        if(mElenco == null){
            mElenco = new MutableLiveData<>();
            loadElenco();
        }
        return mElenco;
    }

    private void loadElenco() {

        mRepository.getElenco(new ElencoRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(ElencoModel data) {
                mElenco.postValue(data);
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
