package utils.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fragments.MainFragment;

/**
 * Keeps one back stack of fragments per context (one per bottom tab) inside one container. Only
 * the top of the current context is attached; the others are detached and keep their state.
 */
public class FragmentsHolderController {

    private final FragmentManager manager;
    private final int containerId;
    private final Map<String, List<Fragment>> contexts = new LinkedHashMap<>();
    // Fragments this controller has added to the manager and not removed yet.
    private final Set<Fragment> added = new HashSet<>();
    private String currentContext;
    private Fragment shown;

    public FragmentsHolderController(FragmentManager manager, int containerId) {
        this.manager = manager;
        this.containerId = containerId;
    }

    /**
     * Shows the top of the context, creating the context with fragment when it is new. Selecting
     * the current tab again goes back to the context's first fragment, or reloads it when it is
     * already the one shown.
     */
    public void changeToFragmentContext(Fragment fragment, String tag, String context, boolean reselected) {
        List<Fragment> stack = contexts.get(context);
        if (stack == null) {
            stack = new ArrayList<>();
            stack.add(fragment);
            contexts.put(context, stack);
            currentContext = context;
            show(stack.get(0), tag, 0, 0, null);
            return;
        }
        currentContext = context;
        if (reselected && stack.size() == 1 && shown == stack.get(0)) {
            if (stack.get(0) instanceof MainFragment) {
                ((MainFragment) stack.get(0)).onReload();
            }
            return;
        }
        List<Fragment> removed = new ArrayList<>();
        if (reselected) {
            while (stack.size() > 1) {
                removed.add(stack.remove(stack.size() - 1));
            }
        }
        show(stack.get(stack.size() - 1), tag, 0, 0, removed);
    }

    /**
     * Pushes the fragment on the context's stack (the current context when context is null) and
     * shows it.
     */
    public void addFragmentInFrameSimple(Fragment fragment, String tag, String context) {
        addFragmentInFrameSimple(fragment, tag, context, 0, 0);
    }

    public void addFragmentInFrameSimple(Fragment fragment, String tag, String context, int enterAnim, int exitAnim) {
        String target = context != null ? context : currentContext;
        List<Fragment> stack = contexts.get(target);
        if (stack == null) {
            stack = new ArrayList<>();
            contexts.put(target, stack);
        }
        stack.add(fragment);
        currentContext = target;
        show(fragment, tag, enterAnim, exitAnim, null);
    }

    /**
     * Pops the top of the current context. Returns false when it has nothing to pop.
     */
    public boolean onBackPressed() {
        List<Fragment> stack = contexts.get(currentContext);
        if (stack == null || stack.size() <= 1) {
            return false;
        }
        Fragment top = stack.remove(stack.size() - 1);
        if (top instanceof MainFragment) {
            ((MainFragment) top).onBackPressed();
        }
        List<Fragment> removed = new ArrayList<>();
        removed.add(top);
        show(stack.get(stack.size() - 1), null, 0, 0, removed);
        return true;
    }

    public Fragment getCurrentFragment() {
        return shown;
    }

    // One transaction: removes the popped fragments, detaches the one shown, and attaches the new
    // one (or puts it in the container the first time).
    private void show(Fragment fragment, String tag, int enterAnim, int exitAnim, List<Fragment> removed) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (enterAnim != 0 || exitAnim != 0) {
            transaction.setCustomAnimations(enterAnim, exitAnim);
        }
        if (removed != null) {
            for (Fragment f : removed) {
                transaction.remove(f);
                added.remove(f);
            }
        }
        if (shown != null && shown != fragment && added.contains(shown)) {
            transaction.detach(shown);
        }
        if (added.contains(fragment)) {
            transaction.attach(fragment);
        } else {
            // replace also clears fragments left in the container by an earlier controller.
            transaction.replace(containerId, fragment, tag);
            added.add(fragment);
        }
        transaction.commitAllowingStateLoss();
        shown = fragment;
    }
}
