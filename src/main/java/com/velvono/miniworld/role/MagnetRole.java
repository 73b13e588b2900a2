/*
 * Data for one magnet search entry: a role whose type starts as MAGENT_ITEM and that carries a
 * keyword, title, engine, page, page count and selected flag behind plain accessors. The nested
 * EngineType enum has two engines, PAN and MAGNET, each with a display label from string
 * resources.
 */
package com.velvono.miniworld.role;

import com.velvono.data.Res;
import com.velvono.data.info.SimpleRoleInfo;
import com.velvono.data.info.base.IRole;
import com.velvono.magnet.link.R;

/**
 * <pre>
 *     desc   : 磁力的数据结构
 * </pre>
 */
public final class MagnetRole extends SimpleRoleInfo {
   private int page;

   /**
    * Overrides the role type; setType can replace the constructor's default.
    */
   private IRole.TYPE type;

   private String keyword;
   private String title;
   private int pageCount;
   private boolean selected;
   private MagnetRole.EngineType engine;

   @Override
   public IRole.TYPE getType() {
      return this.type;
   }

   @Override
   public void setType(IRole.TYPE value) {
      this.type = value;
   }

   public final void setKeyword(String value) {
      this.keyword = value;
   }

   public final void setTitle(String value) {
      this.title = value;
   }

   public final void setSelected(boolean value) {
      this.selected = value;
   }

   public final void setEngine(MagnetRole.EngineType value) {
      this.engine = value;
   }

   public final void setPage(int value) {
      this.page = value;
   }

   public final void setPageCount(int value) {
      this.pageCount = value;
   }

   public final MagnetRole.EngineType getEngine() {
      return this.engine;
   }

   public final String getKeyword() {
      return this.keyword;
   }

   public final String getTitle() {
      return this.title;
   }

   public final int getPage() {
      return this.page;
   }

   public final int getPageCount() {
      return this.pageCount;
   }

   public final boolean isSelected() {
      return this.selected;
   }

   /**
    * Keyword and title start as empty strings, not null, and the engine as MAGNET; page, pageCount
    * and selected keep zero and false.
    */
   public MagnetRole() {
      this.type = IRole.TYPE.MAGENT_ITEM;
      this.engine = MagnetRole.EngineType.MAGNET;
      this.keyword = "";
      this.title = "";
   }

   public static enum EngineType {
      /**
       * The labels are read from Res when the enum class initializes, so Res must be able to
       * resolve strings before EngineType is first used.
       */
      PAN(Res.INSTANCE.str(R.string.type_pan)),
      MAGNET(Res.INSTANCE.str(R.string.type_magnent));

      private String label;

      public final String getLabel() {
         return this.label;
      }

      EngineType(String label) {
         this.label = label;
      }
   }
}
