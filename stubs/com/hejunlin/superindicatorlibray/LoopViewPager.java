// Stand-in for superindicatorlibray (com.hejunlin.superindicatorlibray; not served by any
// registry): a ViewPager that loops. The adapter is wrapped with one extra page at each end (a copy
// of the last page before the first, of the first after the last); when paging stops on such a
// copy the pager jumps to the real page, so paging past the end goes on at the start.
// setLooperPic(true) pages on by itself while the pager is on screen.
package com.hejunlin.superindicatorlibray;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class LoopViewPager extends ViewPager {
    private static final long LOOP_INTERVAL = 3000;

    private LoopAdapter loopAdapter;
    private boolean looperPic;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (getRealCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            postDelayed(this, LOOP_INTERVAL);
        }
    };

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    leaveCopy();
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        showFirst();
    }

    /** Pages on every few seconds while shown. */
    public void setLooperPic(boolean looperPic) {
        this.looperPic = looperPic;
        removeCallbacks(nextPage);
        if (looperPic && ViewCompat.isAttachedToWindow(this)) {
            postDelayed(nextPage, LOOP_INTERVAL);
        }
    }

    /** The number of pages of the app's adapter. */
    public int getRealCount() {
        return loopAdapter == null ? 0 : loopAdapter.real.getCount();
    }

    /** The page of the app's adapter that shows. */
    public int getRealItem() {
        return loopAdapter == null ? 0 : loopAdapter.toReal(getCurrentItem());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setLooperPic(looperPic);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    /** Before any paging, the first real page (which comes after the copy of the last) shows. */
    private void showFirst() {
        if (getRealCount() > 1 && getCurrentItem() == 0) {
            setCurrentItem(1, false);
        }
    }

    /** On a copy page, jump to the real page without animation. */
    private void leaveCopy() {
        int count = getRealCount();
        if (count <= 1) {
            return;
        }
        int current = getCurrentItem();
        if (current == 0) {
            setCurrentItem(count, false);
        } else if (current == count + 1) {
            setCurrentItem(1, false);
        }
    }

    private class LoopAdapter extends PagerAdapter {
        final PagerAdapter real;

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            real.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                    showFirst();
                }
            });
        }

        int toReal(int position) {
            int count = real.getCount();
            return count <= 1 ? position : (position - 1 + count) % count;
        }

        @Override
        public int getCount() {
            int count = real.getCount();
            return count > 1 ? count + 2 : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return real.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            real.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(android.view.View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return real.getItemPosition(object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            real.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            real.setPrimaryItem(container, toReal(position), object);
        }

        @Override
        public Parcelable saveState() {
            return real.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            real.restoreState(state, loader);
        }
    }
}
