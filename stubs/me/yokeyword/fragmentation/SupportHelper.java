// Stand-in for the Fragmentation library (me.yokeyword.fragmentation; not served by any registry):
// the fragment-stack operations SupportActivity and SupportFragment share, done on the support
// FragmentManager and executed at once, so the stack is settled when a call returns.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

final class SupportHelper {
    private SupportHelper() {
    }

    static void commit(FragmentManager fm, FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /** Puts a root fragment into the container; only with addToBackStack can back remove it. */
    static void loadRoot(FragmentManager fm, int containerId, SupportFragment to, boolean addToBackStack) {
        FragmentTransaction ft = fm.beginTransaction().add(containerId, to, tagOf(to));
        if (addToBackStack) {
            ft.addToBackStack(tagOf(to));
        }
        commit(fm, ft);
    }

    /** Adds every fragment to the container and shows only the one at showPosition. */
    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, SupportFragment... to) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < to.length; i++) {
            ft.add(containerId, to[i], tagOf(to[i]));
            if (i != showPosition) {
                ft.hide(to[i]);
            }
        }
        commit(fm, ft);
    }

    /** Shows the fragment and hides the others in its container. */
    static void showHide(FragmentManager fm, SupportFragment show) {
        FragmentTransaction ft = fm.beginTransaction().show(show);
        for (Fragment f : fm.getFragments()) {
            if (f != show && f.getId() == show.getId() && !f.isHidden()) {
                ft.hide(f);
            }
        }
        commit(fm, ft);
    }

    /** Pushes a fragment onto the container, hiding what shows there; back takes it off again. */
    static void start(FragmentManager fm, int containerId, SupportFragment to) {
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            if (f.getId() == containerId && !f.isHidden()) {
                ft.hide(f);
            }
        }
        ft.add(containerId, to, tagOf(to)).addToBackStack(tagOf(to));
        commit(fm, ft);
    }

    static boolean pop(FragmentManager fm) {
        return fm.popBackStackImmediate();
    }

    @SuppressWarnings("unchecked")
    static <T extends SupportFragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    /**
     * The last added fragment that shows, i.e. the top of the stack (of a pager's pages, the
     * current one: the others are not user-visible).
     */
    static SupportFragment top(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    static String tagOf(Fragment f) {
        return f.getClass().getName();
    }
}
