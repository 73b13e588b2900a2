// Stand-in for the Fragmentation library (me.yokeyword.fragmentation; not served by any registry):
// a support Fragment that keeps a stack of fragments. start/startWithPop/pop work on the
// FragmentManager this fragment sits in; loadRootFragment, loadMultipleRootFragment,
// showHideFragment, findFragment and findChildFragment work on the fragments it holds itself
// (its child FragmentManager).
package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class SupportFragment extends Fragment {
    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, false, false);
    }

    public void loadRootFragment(int containerId, SupportFragment toFragment, boolean addToBackStack, boolean allowAnimation) {
        SupportHelper.loadRoot(getChildFragmentManager(), containerId, toFragment, addToBackStack);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        SupportHelper.loadMultipleRoot(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(SupportFragment showFragment) {
        SupportHelper.showHide(getChildFragmentManager(), showFragment);
    }

    /** A fragment of that class (or a subclass) among those this fragment loaded, or null. */
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.find(getChildFragmentManager(), fragmentClass);
    }

    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return SupportHelper.find(getChildFragmentManager(), fragmentClass);
    }

    /** Shows toFragment over this one, in the same container; back returns here. */
    public void start(SupportFragment toFragment) {
        SupportHelper.start(getFragmentManager(), getId(), toFragment);
    }

    /** Like start, but this fragment leaves the stack: back goes to what was below it. */
    public void startWithPop(SupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        int containerId = getId();
        int count = fm.getBackStackEntryCount();
        if (count > 0 && SupportHelper.tagOf(this).equals(fm.getBackStackEntryAt(count - 1).getName())) {
            fm.popBackStackImmediate();
        } else {
            SupportHelper.commit(fm, fm.beginTransaction().remove(this));
        }
        SupportHelper.start(fm, containerId, toFragment);
    }

    /** Takes the top fragment off this fragment's stack. */
    public void pop() {
        SupportHelper.pop(getFragmentManager());
    }

    /** Back pressed while this fragment is on top; true when it was handled here. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Offers back to the showing child first, then to this fragment. */
    boolean dispatchBackPressedSupport() {
        SupportFragment child = SupportHelper.top(getChildFragmentManager());
        if (child != null && child.dispatchBackPressedSupport()) {
            return true;
        }
        return onBackPressedSupport();
    }
}
