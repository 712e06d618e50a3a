/*
 * A horizontal row of text tabs with one selected index. addTab adds an empty container tagged
 * with its label. styleTab fills a tab with a text view in the selected or unselected style. On
 * the first global layout, all tabs are widened to the widest one and styled, and the listener
 * then removes itself. A click finds the tab's index and passes it to setSelectedTab, which
 * restyles every tab and notifies the listener on each call after the first.
 */
package com.garvivik.onscene.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.garvivik.onscene.R;
import com.garvivik.onscene.utils.ResourceUtils;

public class TabsFilterCases extends LinearLayout implements View.OnClickListener {

    private OnTabChangeListener tabChangeListener;
    private int selectedTab;
    Context context;
    /**
     * False until the first setSelectedTab call, which is the only call that does not reach the
     * listener.
     */
    private boolean notified;

    public TabsFilterCases(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        selectedTab = 0;

        // Widths can only be compared after a layout pass; removing the listener keeps later
        // layouts, including those caused by restyling, from running this again.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                equalizeTabWidths();
                updateTabStyles();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void updateTabStyles() {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            // Each child must be a LinearLayout, as addTab creates; any other child would make
            // this cast throw.
            LinearLayout tab = (LinearLayout) getChildAt(i);
            styleTab(tab, i == selectedTab);
        }
    }

    /**
     * Styles are applied by building the views with a theme wrapper, so changing a tab's look
     * means throwing away its content and rebuilding it from the tag's text.
     */
    private void styleTab(LinearLayout tab, boolean selected) {
        tab.removeAllViews();

        int styleResId = selected ? R.style.TabsFilterCasesItemSelected : R.style.TabsFilterCasesItem;
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, styleResId);
        LinearLayout circleLayout = new LinearLayout(themeWrapper, null, 0);
        circleLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int textStyleResId = selected ? R.style.TabsFilterCasesTextSelected : R.style.TabsFilterCasesText;
        ContextThemeWrapper textStyleThemeWrapper = new ContextThemeWrapper(context, textStyleResId);

        LayoutParams childLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimensionPixelSize(R.dimen.tabsCasesHeight));
        childLayoutParams.gravity = Gravity.CENTER;

        TextView textView = new TextView(textStyleThemeWrapper, null, 0);
        textView.setLayoutParams(childLayoutParams);
        textView.setText((String) tab.getTag());
        circleLayout.addView(textView);
        tab.addView(circleLayout);
        tab.invalidate();
    }

    /**
     * Example: widths 80, 120 and 95 all become 120, and the fixed width replaces WRAP_CONTENT.
     */
    private void equalizeTabWidths() {
        int size = getChildCount();
        int maxWidth = 0;

        // Loop through tabs to find the one with the maximum width
        for (int i = 0; i < size; i++) {
            maxWidth = Math.max(maxWidth, getChildAt(i).getWidth());
        }

        // Set all tab widths to the maximum width
        for (int i = 0; i < size; i++) {
            LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
            params.width = maxWidth;
            getChildAt(i).setLayoutParams(params);
        }
    }

    public void addTab(String text) {
        LinearLayout tab = new LinearLayout(context, null, 0);
        tab.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tab.setTag(text);
        tab.setOnClickListener(this);
        addView(tab);
    }

    /**
     * Restyles with the current index and, after the first selection, notifies the listener again
     * with the same index.
     */
    public void reapplySelection() {
        setSelectedTab(getSelectedTab());
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    @Override
    public void onClick(View v) {
        // If v is not a child, selectedTab keeps its value and is simply applied again.
        for (int i = 0, size = getChildCount(); i < size; i++) {
            if (getChildAt(i).equals(v)) {
                selectedTab = i;
                break;
            }
        }
        setSelectedTab(selectedTab);
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    /**
     * There is no range check; an index outside the children leaves every tab in the unselected
     * style.
     */
    public void setSelectedTab(int tabIndex) {
        selectedTab = tabIndex;
        updateTabStyles();
        // The listener is not notified on the first selection
        if (tabChangeListener != null && notified) {
            tabChangeListener.onTabSelected(tabIndex);
        }
        notified = true;
    }

    public interface OnTabChangeListener {
        void onTabSelected(int index);
    }
}
