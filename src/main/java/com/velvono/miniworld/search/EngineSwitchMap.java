package com.velvono.miniworld.search;

import com.velvono.miniworld.role.MagnetRole;

// Maps each engine type's ordinal to its case number in switches over it.
public final class EngineSwitchMap {
   /**
    * Sized by the EngineType count; case numbers start at 1, so an unlisted ordinal stays 0.
    */
   public static final int[] $EnumSwitchMapping$0 = new int[MagnetRole.EngineType.values().length];

   static {
      $EnumSwitchMapping$0[MagnetRole.EngineType.MAGNET.ordinal()] = 1;
      $EnumSwitchMapping$0[MagnetRole.EngineType.PAN.ordinal()] = 2;
   }
}
