/*
 * One-argument function used as TabHomeFragment's default page factory: invoke unboxes the
 * position as a Number and returns a new HomeFragment, whatever the index.
 */
package com.velvono.miniworld.fragment.tab_home;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class TabPageFactory extends Lambda implements Function1 {

   public static final TabPageFactory instance = new TabPageFactory();

   public final HomeFragment createPage(int index) {
      return HomeFragment.Factory.newInstance();
   }

   TabPageFactory() {
      // The 1 passed up is the function's arity.
      super(1);
   }

   @Override
   public Object invoke(Object position) {
      return this.createPage(((Number)position).intValue());
   }
}
