package com.velvono.miniworld.holder;

import com.velvono.miniworld.role.MagnetRole;
import com.velvono.miniworld.search.ResourceSearcher;

// Maps engine type and run state ordinals to their case numbers in switches over them.
public final class StateSwitchMap {
   /**
    * One table per enum switched over in the holder; each maps an ordinal to a 1-based case
    * number, with 0 for unlisted values.
    */
   public static final int[] $EnumSwitchMapping$0 = new int[MagnetRole.EngineType.values().length];
   public static final int[] $EnumSwitchMapping$1;

   static {
      $EnumSwitchMapping$0[MagnetRole.EngineType.MAGNET.ordinal()] = 1;
      $EnumSwitchMapping$0[MagnetRole.EngineType.PAN.ordinal()] = 2;
      $EnumSwitchMapping$1 = new int[ResourceSearcher.RunState.values().length];
      $EnumSwitchMapping$1[ResourceSearcher.RunState.RUN.ordinal()] = 1;
      $EnumSwitchMapping$1[ResourceSearcher.RunState.STOP.ordinal()] = 2;
   }
}
