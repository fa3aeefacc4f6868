// Stand-in for the UI library's QMUITabSegment (com.qmuiteam.qmui.widget): a strip of text tabs,
// spread evenly (MODE_FIXED) or scrolling sideways (MODE_SCROLLABLE), with an indicator under
// (or over) the selected tab, selection listeners, and optional pairing with a ViewPager.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.R;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public static class Tab {
        private final CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }
    }

    public interface TypefaceProvider {
        boolean isNormalTabBold();

        boolean isSelectedTabBold();
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }

    private final Strip strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int mode = MODE_FIXED;
    private boolean hasIndicator = true;
    private boolean indicatorTop;
    private boolean indicatorWidthAdjustContent = true;
    private Drawable indicatorDrawable;
    /**
     * These default colours are fixed in this stub, whereas QMUI takes the tab colours from the
     * theme.
     */
    private int normalColor = 0xFF666666;
    private int selectedColor = 0xFF1E88E5;
    private float textSize;
    private TypefaceProvider typefaceProvider;
    private int selected = -1;
    private int lastTapIndex = -1;
    private long lastTapTime;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    private PagerAdapter pagerAdapter;
    private DataSetObserver adapterObserver;

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMUITabSegment(Context context, AttributeSet attrs, int defStyleAttr) {
        // This stub reads none of the tab segment's own XML attributes (mode, indicator, colours,
        // text size) from attrs, unlike QMUI, which applies them from the layout and theme.
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        strip = new Strip(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Removes every tab and the selection. */
    public void reset() {
        tabs.clear();
        selected = -1;
        notifyDataChanged();
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
        notifyDataChanged();
    }

    /** Rebuilds the tab views from the tabs and the current settings. */
    public void notifyDataChanged() {
        strip.removeAllViews();
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            TextView view = new TextView(getContext());
            view.setText(tabs.get(i).text);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setPadding(padding, 0, padding, 0);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTap(index);
                }
            });
            LinearLayout.LayoutParams params = mode == MODE_FIXED
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            strip.addView(view, params);
        }
        styleTabs();
    }

    /**
     * Selects the tab at index and tells the listeners: onTabUnselected for the old tab and
     * onTabSelected for the new one, or onTabReselected when it is already selected. An index
     * with no tab is ignored.
     */
    public void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        if (index == selected) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabReselected(index);
            }
            return;
        }
        int old = selected;
        selected = index;
        styleTabs();
        scrollToSelected();
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            if (old != -1) {
                listener.onTabUnselected(old);
            }
            listener.onTabSelected(index);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    /** Tabs become the pager's page titles, and tab and page selection follow each other. */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null && pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        if (pagerAdapter != null && adapterObserver != null) {
            pagerAdapter.unregisterDataSetObserver(adapterObserver);
        }
        viewPager = pager;
        pagerAdapter = pager.getAdapter();
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != selected) {
                    selectTab(position);
                }
            }
        };
        pager.addOnPageChangeListener(pageListener);
        if (pagerAdapter != null) {
            adapterObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    tabsFromPager();
                }
            };
            pagerAdapter.registerDataSetObserver(adapterObserver);
        }
        tabsFromPager();
    }

    private void tabsFromPager() {
        tabs.clear();
        selected = -1;
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                CharSequence title = pagerAdapter.getPageTitle(i);
                tabs.add(new Tab(title == null ? "" : title));
            }
        }
        notifyDataChanged();
        selectTab(viewPager.getCurrentItem());
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataChanged();
    }

    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        strip.invalidate();
    }

    /** true draws the indicator above the text, false below it. */
    public void setIndicatorPosition(boolean top) {
        indicatorTop = top;
        strip.invalidate();
    }

    /** true: the indicator is as wide as the tab's text; false: as wide as the tab. */
    public void setIndicatorWidthAdjustContent(boolean adjustContent) {
        indicatorWidthAdjustContent = adjustContent;
        strip.invalidate();
    }

    public void setIndicatorDrawable(Drawable drawable) {
        indicatorDrawable = drawable;
        strip.invalidate();
    }

    public void setDefaultSelectedColor(int color) {
        selectedColor = color;
        styleTabs();
    }

    public void setDefaultNormalColor(int color) {
        normalColor = color;
        styleTabs();
    }

    /** size in pixels. */
    public void setTabTextSize(int size) {
        textSize = size;
        notifyDataChanged();
    }

    public void setTypefaceProvider(TypefaceProvider provider) {
        typefaceProvider = provider;
        styleTabs();
    }

    private void onTap(int index) {
        long now = SystemClock.uptimeMillis();
        boolean doubleTap = index == lastTapIndex && now - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
        lastTapIndex = doubleTap ? -1 : index;
        lastTapTime = now;
        selectTab(index);
        if (doubleTap) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onDoubleTap(index);
            }
        }
    }

    private void styleTabs() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView view = (TextView) strip.getChildAt(i);
            boolean isSelected = i == selected;
            view.setTextColor(isSelected ? selectedColor : normalColor);
            boolean bold = typefaceProvider != null
                    && (isSelected ? typefaceProvider.isSelectedTabBold() : typefaceProvider.isNormalTabBold());
            view.setTypeface(Typeface.create(view.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));
        }
        strip.invalidate();
    }

    private void scrollToSelected() {
        post(new Runnable() {
            @Override
            public void run() {
                View tab = strip.getChildAt(selected);
                if (tab != null) {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
    }

    /** The row of tab views; draws the indicator over the selected one. */
    private class Strip extends LinearLayout {
        Strip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            View tab = getChildAt(selected);
            if (!hasIndicator || !(tab instanceof TextView)) {
                return;
            }
            int left = tab.getLeft();
            int right = tab.getRight();
            if (indicatorWidthAdjustContent) {
                TextView text = (TextView) tab;
                int width = (int) text.getPaint().measureText(text.getText().toString());
                left = (tab.getLeft() + tab.getRight() - width) / 2;
                right = left + width;
            }
            Drawable drawable = indicatorDrawable != null ? indicatorDrawable : new ColorDrawable(selectedColor);
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight()
                    : getResources().getDimensionPixelSize(R.dimen.qmui_tab_segment_indicator_height);
            int top = indicatorTop ? 0 : getHeight() - height;
            drawable.setBounds(left, top, right, top + height);
            drawable.draw(canvas);
        }
    }
}
