/*
 * Hosts the games screen, whose three tabs load PesquisaFragment (tab 0), PalpitesFragment (tab 1)
 * and QuizFragment (tab 2) into the child frame view_game_pager through FragmentsHolderController.
 * The constructors can carry a push type and value. On each start the push type, if set, picks the
 * tab and screen once and is then cleared, otherwise the selected tab's screen is loaded again.
 * Tab changes send an event and load the matching screen. A broadcast receiver is registered in
 * onStart and unregistered in onStop.
 */
package fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

import io.gremio.app.MainActivity;
import io.gremio.app.R;
import io.gremio.app.StartMenuActivity;

import java.util.Objects;

import utils.AsyncOperation;
import utils.fragment.FragmentsHolderController;

public class GamesFragment extends MainFragment {

    /**
     * Suffix added to the app_package string to build the broadcast action.
     */
    public static final String ON_PUSH_GAMES = ".ON_PUSH_GAMES";
    private View mainView;
    private ViewHolder mHolder;
    private FragmentsHolderController mFragmentsC;

    /**
     * Empty means no push; each handled case resets it so later starts fall back to the selected
     * tab.
     */
    String pushType = "";
    /**
     * Passed to PesquisaFragment and QuizFragment even when no push set it, in which case they get
     * -1.
     */
    int pushValue = -1;

    public GamesFragment() { }

    public GamesFragment(String pushType) {
        this.pushType = pushType;
    }

    public GamesFragment(String frgToPush, int pushValue) {
        this.pushType = frgToPush;
        this.pushValue = pushValue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because the holder and controller are built in onStart, not here.
        mainView = inflater.inflate(R.layout.fragment_games, container, false);

        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Setup runs on every start, so the holder, controller, tab listener and receiver are
        // created again each time. The receiver registration is undone in onStop, and the tab
        // listener replaces the previous one.
        initValues(mainView);
        initActions();
    }

    @Override
    public void onStop() {
        super.onStop();

        unregisterBroadcast();
    }

    void initValues(View view) {
        this.mHolder = new ViewHolder(view);
        mFragmentsC = new FragmentsHolderController(getChildFragmentManager(), R.id.view_game_pager);
    }

    void initActions() {
        initPesquisaLayout();
        registerBroadcast();
    }

    void initPesquisaLayout() {
        // "palpite" opens tab 1, "quiz" tab 2 and "pesquisa" tab 0. Any other non-empty value
        // matches no case, loads no screen and stays set for the next start.
        if (!pushType.isEmpty()) {
            Log.d("FragmentManagerC", pushType);
            switch (pushType) {
                case "palpite":
                    Objects.requireNonNull(mHolder.gameTab.getTabAt(1)).select();
                    mFragmentsC.addFragmentInFrameSimple(
                            new PalpitesFragment(), "PalpitesFragment", "GameScreen");
                    pushType = "";
                    break;
                case "quiz":
                    ((StartMenuActivity) activity).setTriggerPushQuiz(true);
                    Objects.requireNonNull(mHolder.gameTab.getTabAt(2)).select();
                    mFragmentsC.addFragmentInFrameSimple(
                            new QuizFragment(pushValue, activity), "QuizFragment", "GameScreen");
                    pushType = "";
                    break;
                case "pesquisa":
                    Objects.requireNonNull(mHolder.gameTab.getTabAt(0)).select();
                    mFragmentsC.addFragmentInFrameSimple(
                            new PesquisaFragment(pushValue), "PesquisaFragment", "GameScreen");
                    pushType = "";
                    break;
            }
        } else {
            Log.d("FragmentManagerC", "Não tem pushType");
            // Without a push, the current tab's screen is added again; after returning from the
            // background with tab 2 selected, a new QuizFragment is loaded.
            switch (mHolder.gameTab.getSelectedTabPosition()) {
                case 0:
                    mFragmentsC.addFragmentInFrameSimple(
                            new PesquisaFragment(pushValue), "PesquisaFragment", "GameScreen");
                    break;
                case 1:
                    mFragmentsC.addFragmentInFrameSimple(
                            new PalpitesFragment(), "PalpitesFragment", "GameScreen");
                    break;
                case 2:
                    mFragmentsC.addFragmentInFrameSimple(
                            new QuizFragment(pushValue, activity), "QuizFragment", "GameScreen");
                    break;
            }
        }

        // Only a change of tab loads a screen. Reselecting the current tab does nothing. The
        // listener of an earlier start is dropped, so each tap runs once.
        mHolder.gameTab.clearOnTabSelectedListeners();
        mHolder.gameTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each position sends its own event code (36, 37, 38) before loading its screen.
                switch (tab.getPosition()) {
                    case 0:
                        new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 36).execute();
                        mFragmentsC.addFragmentInFrameSimple(
                                new PesquisaFragment(pushValue), "PesquisaFragment", "GameScreen");
                        break;
                    case 1:
                        new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 37).execute();
                        mFragmentsC.addFragmentInFrameSimple(
                                new PalpitesFragment(), "PalpitesFragment", "GameScreen");
                        break;
                    case 2:
                        new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 38).execute();
                        mFragmentsC.addFragmentInFrameSimple(
                                new QuizFragment(pushValue, activity), "QuizFragment", "GameScreen");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    void registerBroadcast() {
        // Registered on every start and paired with the unregistration in onStop, so registrations
        // do not pile up.
        IntentFilter filter = new IntentFilter(getString(R.string.app_package) + ON_PUSH_GAMES);
        activity.registerReceiver(onPush, filter);
    }

    void unregisterBroadcast() {
        activity.unregisterReceiver(onPush);
    }

    /**
     * Final so the same instance is registered in onStart and unregistered in onStop;
     * unregistering a different object would not match.
     */
    private final BroadcastReceiver onPush = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Built again on every start from the view kept in mainView.
     */
    static class ViewHolder {
        View firstView;

        TabLayout gameTab;

        FrameLayout gamePager;

        public ViewHolder(View v) {
            this.firstView = v.findViewById(R.id.swipe_view);

            this.gameTab = v.findViewById(R.id.tab_games);

            this.gamePager = v.findViewById(R.id.view_game_pager);
        }
    }
}
