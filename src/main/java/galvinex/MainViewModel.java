package galvinex;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import models.ErrorModel;
import models.MessageModel;

/**
 * Base of the view models: the error and message channels every screen observes.
 */
public class MainViewModel extends ViewModel {

    protected MutableLiveData<ErrorModel> mError = new MutableLiveData<>();
    protected MutableLiveData<MessageModel> mMessage = new MutableLiveData<>();

    public LiveData<ErrorModel> getError() {
        return mError;
    }

    public LiveData<MessageModel> getMessage() {
        return mMessage;
    }
}
