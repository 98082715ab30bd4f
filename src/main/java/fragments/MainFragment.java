package fragments;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. Like MainActivity, it binds the view models while resumed and
 * keeps the host activity in activity.
 */
public class MainFragment extends Fragment {

    protected AppCompatActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        bindViewModel();
    }

    @Override
    public void onPause() {
        super.onPause();
        unBindViewModel();
    }

    /**
     * Hook for subclasses; called on every resume.
     */
    public void bindViewModel() {

    }

    /**
     * Hook for subclasses; called on every pause.
     */
    public void unBindViewModel() {

    }

    /**
     * Hook to reload the content, called when its tab is selected again.
     */
    public void onReload() {

    }

    /**
     * Hook called when Back leaves this fragment.
     */
    public void onBackPressed() {

    }
}
