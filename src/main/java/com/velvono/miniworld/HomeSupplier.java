/*
 * Supplies a new HomeFragment on every call, as one shared no-argument function that MainFragment
 * passes when it shows or adds the home tab.
 */
package com.velvono.miniworld;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.velvono.miniworld.fragment.tab_home.HomeFragment;

final class HomeSupplier extends Lambda implements Function0 {

   public static final HomeSupplier instance = new HomeSupplier();

   public final HomeFragment getHomeFragment() {
      return HomeFragment.Factory.newInstance();
   }

   HomeSupplier() {
      super(0);
   }

   @Override
   public Object invoke() {
      return this.getHomeFragment();
   }
}
