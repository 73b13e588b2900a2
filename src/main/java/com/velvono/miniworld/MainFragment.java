/*
 * Root fragment of the main screen: the Factory builds it with the base class's position argument
 * set to 1, and selecting a tab shows the home fragment, reusing an existing child HomeFragment or
 * creating one through HomeSupplier.
 */
package com.velvono.miniworld;

import android.os.Bundle;

import com.velvono.miniworld.fragment.tab_home.HomeFragment;
import com.velvono.ui.fragment.BaseMainFragment;

public final class MainFragment extends BaseMainFragment {

   public static final MainFragment.Factory factory;

   @Override
   public void selectTab(int position) {
      // The position is not read, so every tab index leads to the same home fragment.
      this.showOrAddFragment(this.findChildFragment(HomeFragment.class), HomeSupplier.instance);
   }

   static {
      factory = new MainFragment.Factory();
   }

   public static final class Factory {

      public final MainFragment create() {
         MainFragment fragment = new MainFragment();
         Bundle bundle = new Bundle();
         bundle.putInt(BaseMainFragment.Companion.getArgPosKey(), 1);
         fragment.setArguments(bundle);
         return fragment;
      }

      private Factory() {
      }
   }
}
