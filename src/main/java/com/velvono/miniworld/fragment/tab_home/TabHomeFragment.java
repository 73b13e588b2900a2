/*
 * Pager fragment whose page factory starts as TabPageFactory, which returns a new HomeFragment for
 * each index; setFragmentFactory can replace it. Back presses go to a FragmentNavigator created
 * along with the fragment.
 */
package com.velvono.miniworld.fragment.tab_home;

import kotlin.jvm.functions.Function1;

import com.velvono.ui.base.ViewPagerFragment;
import com.velvono.ui.fragment.helper.FragmentNavigator;

import me.yokeyword.fragmentation.SupportFragment;

public final class TabHomeFragment extends ViewPagerFragment {

   private FragmentNavigator navigator;

   public static final TabHomeFragment.Factory factory = new TabHomeFragment.Factory();

   private Function1<? super Integer, ? extends SupportFragment> pageFactory;

   @Override
   public boolean onBackPressed2() {
      this.navigator.handleBack(this._mActivity);
      // Always true, so the press counts as consumed whatever the navigator did with it.
      return true;
   }

   @Override
   public Function1<Integer, SupportFragment> getFragmentFactory() {
      // The cast narrows the stored wildcard type to the overridden signature and is not checked
      // at runtime.
      return (Function1<Integer, SupportFragment>)this.pageFactory;
   }

   @Override
   public void setFragmentFactory(Function1<? super Integer, ? extends SupportFragment> value) {
      this.pageFactory = value;
   }

   public TabHomeFragment() {
      this.navigator = new FragmentNavigator();
      this.pageFactory = TabPageFactory.instance;
   }

   public static final class Factory {

      private Factory() {}
   }
}
