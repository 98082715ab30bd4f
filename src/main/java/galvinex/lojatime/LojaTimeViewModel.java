package galvinex.lojatime;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import data.ProdutoFData;

import java.util.List;

import models.ErrorModel;

import repository.lojatime.LojaTimeRepository;

import galvinex.MainViewModel;

/**
 * Holds the team-store products of the home screen. setmRepository must run before produtos().
 */
public class LojaTimeViewModel extends MainViewModel {

    private LojaTimeRepository mRepository;
    MutableLiveData<List<ProdutoFData>> mProdutos;


    public void setmRepository(LojaTimeRepository mRepository) {
        this.mRepository = mRepository;
    }

    /**
     * The first call creates the holder and starts loading. Later calls return the same LiveData.
     */
    public LiveData<List<ProdutoFData>> produtos(){
        if(mProdutos == null){
            mProdutos = new MutableLiveData<>();
            loadProdutos();
        }
        return mProdutos;
    }

    private void loadProdutos() {

        mRepository.getProdutosHome(new LojaTimeRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(List<ProdutoFData> listProd) {
                mProdutos.postValue(listProd);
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
