package galvinex.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import galvinex.MainViewModel;

/**
 * Activity-scoped channel through which screens ask StartMenuActivity to show won coins. The
 * activity shows the amount while canChange() is true and then clears it with setHasToChange.
 */
public class MoedasViewModel extends MainViewModel {

    private final MutableLiveData<Integer> mMoedas = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mCanChange = new MutableLiveData<>(false);

    /**
     * The flag is set before the amount, so the activity's amount observer already sees it true.
     */
    public void giveMoedas(int moedas) {
        mCanChange.setValue(true);
        mMoedas.setValue(moedas);
    }

    public LiveData<Integer> getMoedas() {
        return mMoedas;
    }

    public LiveData<Boolean> canChange() {
        return mCanChange;
    }

    public void setHasToChange(boolean hasToChange) {
        mCanChange.setValue(hasToChange);
    }

}
