package galvinex.fragment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import data.FragmentData;
import galvinex.MainViewModel;

/**
 * Activity-scoped channel through which fragments and presenters ask the host screen to push a
 * fragment. canChange tells whether the last request is still to be applied.
 */
public class FragmentHolderViewModel extends MainViewModel {

    private final MutableLiveData<FragmentData> mFragment = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mCanChange = new MutableLiveData<>();

    /**
     * Flags the request first, so the host sees canChange true when the fragment arrives.
     */
    public void changeFragment(Fragment fragment, String name) {
        mCanChange.postValue(true);
        mFragment.postValue(new FragmentData(fragment, name));
    }

    public LiveData<FragmentData> getFragment() {
        return mFragment;
    }

    public LiveData<Boolean> canChange() {
        return mCanChange;
    }

    public void setHasToChange(boolean value) {
        mCanChange.postValue(value);
    }
}
