package com.velvono.miniworld.fragment.tab_home;

import android.support.v4.app.FragmentActivity;

import kotlin.jvm.functions.Function1;

import com.velvono.ui.base.ViewPagerFragment;
import com.velvono.ui.fragment.helper.FragmentNavigator;

import me.yokeyword.fragmentation.SupportFragment;

public final class TabHomeFragment extends ViewPagerFragment {

   private FragmentNavigator tabLoader;

   public static final TabHomeFragment.Factory factory = new TabHomeFragment.Factory();

   private Function1<? super Integer, ? extends SupportFragment> pageFactory;

   @Override
   public boolean onBackPressed2() {
      // Back is always consumed: the navigator handles it against the host activity, and true is
      // returned whatever it did.
      FragmentNavigator t = this.tabLoader;
      FragmentActivity activity = this._mActivity;
      t.handleBack(activity);
      return true;
   }

   @Override
   public Function1<Integer, SupportFragment> getFragmentFactory() {
      Function1<Integer, SupportFragment> t = (Function1<Integer, SupportFragment>)this.pageFactory;
      return t;
   }

   @Override
   public void setFragmentFactory(Function1<? super Integer, ? extends SupportFragment> value) {
      this.pageFactory = value;
   }

   /**
    * Each fragment gets its own navigator but shares the single TabPageFactory instance.
    */
   public TabHomeFragment() {
      FragmentNavigator t = new FragmentNavigator();
      this.tabLoader = t;
      TabPageFactory t1 = TabPageFactory.instance;
      this.pageFactory = (Function1)t1;
   }

   public static final class Factory {

      private Factory() {}
   }
}
