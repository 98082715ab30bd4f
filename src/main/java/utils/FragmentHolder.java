package utils;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import data.FragmentData;

/**
 * One pager slot: a stack of fragments of which the last added is the one shown.
 */
public class FragmentHolder {

    private final List<FragmentData> fragments = new ArrayList<>();

    public FragmentHolder(FragmentData first) {
        fragments.add(first);
    }

    public Fragment getFragment() {
        return getFragmentData().getFragment();
    }

    public FragmentData getFragmentData() {
        return fragments.get(fragments.size() - 1);
    }

    public void addFragment(FragmentData data) {
        fragments.add(data);
    }

    public void removeFragment(FragmentData data) {
        fragments.remove(data);
    }
}
