package com.velvono.miniworld.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.NoWhenBranchMatchedException;

import com.velvono.data.Res;
import com.velvono.data.info.base.AbsViewHolder;
import com.velvono.magnet.link.R;
import com.velvono.miniworld.role.MagnetRole;
import com.velvono.miniworld.search.MagnetSearch;
import com.velvono.miniworld.search.ResourceSearcher;

/**
 * Binds one ResourceSearcher into a list row: engine name and icons, page count, page label and
 * finished hint.
 */
public final class ItemViewHolder extends AbsViewHolder {
   private TextView nameView;
   private TextView mCount;
   private View hintView;
   private TextView pageView;

   public void bindElement(ResourceSearcher element) {
      super.bind(element);
      // Views are looked up once, on the first bind, and reused on later binds of the recycled
      // row.
      if(this.nameView == null) {
         this.nameView = (TextView)this.itemView.findViewById(R.id.engineName);
         this.mCount = (TextView)this.itemView.findViewById(R.id.count);
         this.pageView = (TextView)this.itemView.findViewById(R.id.page);
         this.hintView = this.itemView.findViewById(R.id.select_hint);
      }

      // An empty base URL hides count, hint and page, and empties the name view, so a recycled row
      // keeps no text or icons from an earlier bind.
      boolean isEmpty = ((CharSequence)element.getBaseUrl()).length() == 0;
      int stateColor;
      Drawable d1;
      if(isEmpty) {
         TextView name = this.nameView;
         if(name != null) {
            name.setText("");
            name.setCompoundDrawables(null, null, null, null);
         }

         TextView state = this.mCount;
         if(state != null) {
            // 4 is View.INVISIBLE, so the row keeps its layout space.
            state.setVisibility(4);
         }

         View type = this.hintView;
         if(type != null) {
            type.setVisibility(4);
         }

         TextView state1 = this.pageView;
         if(state1 != null) {
            state1.setVisibility(4);
         }

      } else {
         TextView label = this.mCount;
         if(label != null) {
            // 0 is View.VISIBLE; the hint is not shown here but set from isFinished below.
            label.setVisibility(0);
         }

         label = this.pageView;
         if(label != null) {
            label.setVisibility(0);
         }

         label = this.nameView;
         if(label != null) {
            label.setText((CharSequence)MagnetSearch.INSTANCE.abbreviate(element.getBaseUrl()));
         }

         int engineIcon;
         int countColor;
         MagnetRole.EngineType engineType = element.getLinkType();
         switch(engineType) {
         case MAGNET:
            engineIcon = R.drawable.ic_magnet;
            break;
         case PAN:
            engineIcon = R.drawable.ic_pan;
            break;
         default:
            // Only MAGNET and PAN are handled; any other engine type throws, so a new enum value
            // needs a case here.
            throw new NoWhenBranchMatchedException();
         }

         ResourceSearcher.RunState runState = element.getState();
         switch(runState) {
         case RUN:
            stateColor = R.drawable.ic_running;
            countColor = R.color.colorRunning;
            break;
         case STOP:
            stateColor = R.drawable.ic_stopped;
            countColor = R.color.colorStoped;
            break;
         default:
            throw new NoWhenBranchMatchedException();
         }

         // The run-state icon is placed right of the name and the engine icon left, per
         // setCompoundDrawables(left, top, right, bottom).
         d1 = Res.INSTANCE.drawable(stateColor, 0, Res.INSTANCE.fontTitle(), Res.INSTANCE.fontTitle());
         label = this.nameView;
         Drawable oldDraw = Res.INSTANCE.drawable(engineIcon, 0, Res.INSTANCE.font10(), Res.INSTANCE.font10());
         if(label != null) {
            label.setCompoundDrawables(oldDraw, null, d1, null);
         }

         label = this.mCount;
         if(label != null) {
            // The count shows the current page number, coloured by run state.
            label.setText((CharSequence)("" + element.getPage()));
         }

         label = this.mCount;
         if(label != null) {
            label.setTextColor(Res.INSTANCE.color(countColor));
         }

         label = this.pageView;
         if(label != null) {
            label.setText((CharSequence)MagnetSearch.INSTANCE.getPageLabel(element.getBaseUrl(), element.getLimit()));
         }

         View hintView = this.hintView;
         if(hintView != null) {
            // stateColor is reused as a visibility value: finished searchers show the hint (0),
            // others hide it (4).
            boolean flag = element.isFinished();
            if(flag) {
               stateColor = 0;
            } else {
               if(flag) {
                  throw new NoWhenBranchMatchedException();
               }

               stateColor = 4;
            }

            hintView.setVisibility(stateColor);
         }

      }
   }

   @Override
   public void onLoadImgs(String url, ImageView imageView) {
   }

   @Override
   public void onLoadAvater(String url, ImageView imageView) {
   }

   public ItemViewHolder(View itemView) {
      super(itemView);
   }

   @Override
   public void bind(Object item) {
      this.bindElement((ResourceSearcher)item);
   }
}
