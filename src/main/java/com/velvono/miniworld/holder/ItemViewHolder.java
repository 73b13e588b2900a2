/*
 * Binds a ResourceSearcher to a list row: its abbreviated base URL with engine and run-state
 * icons, a count coloured by run state, a page label, and a hint once the searcher has finished.
 * bind casts the item and passes it to bindElement, which looks up the row's views once and then
 * either blanks the row for an empty base URL or fills every view from the searcher.
 */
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

public final class ItemViewHolder extends AbsViewHolder {
   /**
    * Looked up lazily on the first bind and kept for later binds of this recycled row.
    */
   private TextView nameView;
   private TextView mCount;
   private View hintView;
   private TextView pageView;

   public void bindElement(ResourceSearcher element) {
      super.bind(element);
      // Only nameView is tested, so all four views are looked up together on the first bind; any
      // can still be null if the layout lacks its id, hence the null checks below.
      if(this.nameView == null) {
         this.nameView = this.itemView.findViewById(R.id.engineName);
         this.mCount = this.itemView.findViewById(R.id.count);
         this.pageView = this.itemView.findViewById(R.id.page);
         this.hintView = this.itemView.findViewById(R.id.select_hint);
      }

      // An empty base URL hides count, hint and page, and empties the name view, so a recycled row
      // keeps no text or icons from an earlier bind.
      boolean isEmpty = element.getBaseUrl().length() == 0;
      // Declared outside the branches but only assigned in the non-empty branch.
      int stateIcon;
      Drawable stateDrawable;
      if(isEmpty) {
         TextView name = this.nameView;
         if(name != null) {
            name.setText("");
            name.setCompoundDrawables(null, null, null, null);
         }

         TextView count = this.mCount;
         if(count != null) {
            // INVISIBLE, so the row keeps its layout space.
            count.setVisibility(View.INVISIBLE);
         }

         View hint = this.hintView;
         if(hint != null) {
            hint.setVisibility(View.INVISIBLE);
         }

         TextView page = this.pageView;
         if(page != null) {
            page.setVisibility(View.INVISIBLE);
         }

      } else {
         TextView label = this.mCount;
         if(label != null) {
            // The hint is not shown here but set from isFinished below.
            label.setVisibility(View.VISIBLE);
         }

         label = this.pageView;
         if(label != null) {
            label.setVisibility(View.VISIBLE);
         }

         label = this.nameView;
         if(label != null) {
            label.setText(MagnetSearch.INSTANCE.abbreviate(element.getBaseUrl()));
         }

         int engineIcon;
         int countColor;
         MagnetRole.EngineType engineType = element.getLinkType();
         // Only MAGNET and PAN have icons; a null engine type fails at this switch with a
         // NullPointerException.
         switch(engineType) {
         case MAGNET:
            engineIcon = R.drawable.ic_magnet;
            break;
         case PAN:
            engineIcon = R.drawable.ic_pan;
            break;
         default:
            throw new NoWhenBranchMatchedException();
         }

         ResourceSearcher.RunState runState = element.getState();
         // RUN picks the running icon and colour, STOP the stopped ones; the colour is applied to
         // the count text below.
         switch(runState) {
         case RUN:
            stateIcon = R.drawable.ic_running;
            countColor = R.color.colorRunning;
            break;
         case STOP:
            stateIcon = R.drawable.ic_stopped;
            countColor = R.color.colorStoped;
            break;
         default:
            throw new NoWhenBranchMatchedException();
         }

         // The state icon is sized with fontTitle and goes to the right of the name; the engine
         // icon is sized with font10 and goes to the left.
         stateDrawable = Res.INSTANCE.drawable(stateIcon, 0, Res.INSTANCE.fontTitle(), Res.INSTANCE.fontTitle());
         label = this.nameView;
         Drawable engineDrawable = Res.INSTANCE.drawable(engineIcon, 0, Res.INSTANCE.font10(), Res.INSTANCE.font10());
         if(label != null) {
            label.setCompoundDrawables(engineDrawable, null, stateDrawable, null);
         }

         label = this.mCount;
         if(label != null) {
            // Joining with an empty string turns the int into text; passing the int itself to
            // setText would be read as a string resource id.
            label.setText("" + element.getPage());
         }

         label = this.mCount;
         if(label != null) {
            label.setTextColor(Res.INSTANCE.color(countColor));
         }

         label = this.pageView;
         if(label != null) {
            // The label depends on both the base URL and the searcher's limit.
            label.setText(MagnetSearch.INSTANCE.getPageLabel(element.getBaseUrl(), element.getLimit()));
         }

         View hintView = this.hintView;
         if(hintView != null) {
            // stateIcon is reused as a visibility value: finished searchers show the hint,
            // others hide it.
            boolean finished = element.isFinished();
            if(finished) {
               stateIcon = View.VISIBLE;
            } else {
               if(finished) {
                  throw new NoWhenBranchMatchedException();
               }

               stateIcon = View.INVISIBLE;
            }

            hintView.setVisibility(stateIcon);
         }

      }
   }

   @Override
   public void onLoadImgs(String url, ImageView imageView) {
   }

   @Override
   public void onLoadAvatar(String url, ImageView imageView) {
   }

   public ItemViewHolder(View itemView) {
      super(itemView);
   }

   @Override
   public void bind(Object item) {
      this.bindElement((ResourceSearcher)item);
   }
}
