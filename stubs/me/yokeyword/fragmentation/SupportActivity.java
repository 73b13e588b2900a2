// Stand-in for the Fragmentation library (me.yokeyword.fragmentation; not served by any registry):
// an AppCompatActivity holding a stack of SupportFragments. Back goes to the top fragment first,
// then pops the stack, and finishes the activity when nothing is left to pop.
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        SupportHelper.loadRoot(getSupportFragmentManager(), containerId, toFragment, false);
    }

    /** A fragment of that class (or a subclass) in this activity, or null. */
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.find(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        SupportFragment top = SupportHelper.top(fm);
        if (top != null && top.dispatchBackPressedSupport()) {
            return;
        }
        if (fm.getBackStackEntryCount() > 0) {
            SupportHelper.pop(fm);
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
