/*
 * Feeds a ViewPager from a list of FragmentHolder entries, one page per holder, using
 * FragmentStatePagerAdapter. setFragment, addFragment and removeFragment first remove the page's
 * current fragment from the FragmentManager and then change the holder. Because getItemPosition
 * returns POSITION_NONE, each change makes the pager rebuild all pages. setPrimaryItem tracks the
 * shown fragment and asks a DynamicHeightViewPager to remeasure for it.
 */
package adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import data.FragmentData;

import java.util.List;

import utils.FragmentHolder;

import view.DynamicHeightViewPager;

public class PageAdapter extends FragmentStatePagerAdapter {

    private Fragment mCurrentFragment;
    /**
     * Starts at 0, so page 0 is not remeasured until the pager has moved to another position and
     * back.
     */
    private int mCurrentPosition = 0;
    private FragmentManager mFragmentManager;

    private List<FragmentHolder> list;

    public PageAdapter(FragmentManager fm, List<FragmentHolder> fragmentHolders) {
        super(fm);
        mFragmentManager = fm;
        list = fragmentHolders;
    }

    public List<FragmentHolder> getList() {
        return this.list;
    }

    public void setList(List<FragmentHolder> fragmentHolders){
        this.list = fragmentHolders;
        notifyDataSetChanged();
    }

    /**
     * Replaces the holder at this index with a new one built from fragmentData.
     * commitAllowingStateLoss lets this run even after the activity has saved its state.
     */
    public void setFragment(FragmentData fragmentData, int position) {
        FragmentHolder holder = new FragmentHolder(fragmentData);
        mFragmentManager.beginTransaction().remove(list.get(position).getFragment()).commitAllowingStateLoss();
        list.remove(position);
        list.add(position, holder);
        notifyDataSetChanged();
    }

    public String getFragmentName(int position){
        return list.get(position).getFragmentData().getName();
    }

    /**
     * Passes fragmentData to the holder at this position after removing the fragment that holder
     * returned until now.
     */
    public void addFragment(FragmentData fragmentData, int position){
        mFragmentManager.beginTransaction().remove(list.get(position).getFragment()).commitAllowingStateLoss();
        list.get(position).addFragment(fragmentData);
        notifyDataSetChanged();
    }

    /**
     * Removes the holder's current fragment from the manager, then removes its current
     * FragmentData from the holder.
     */
    public void removeFragment(int position){
        mFragmentManager.beginTransaction().remove(list.get(position).getFragment()).commitAllowingStateLoss();
        list.get(position).removeFragment(list.get(position).getFragmentData());
        notifyDataSetChanged();
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return this.list.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((Fragment) object);
        }

        // Remeasures only when the page changes and the fragment already has a view; with no view
        // the position is not recorded, so a later call tries again.
        if (position != mCurrentPosition && container instanceof DynamicHeightViewPager) {
            Fragment fragment = (Fragment) object;
            DynamicHeightViewPager pager = (DynamicHeightViewPager) container;
            if (fragment.getView() != null) {
                mCurrentPosition = position;
                pager.measureCurrentView(fragment.getView());
            }
        }

        // Lets the base adapter update the primary fragment's visibility state.
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is rebuilt when the data set changes.
        return POSITION_NONE;
    }

}
