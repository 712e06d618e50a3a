/*
 * Draws a horizontal bar of tabs, each built in code as an icon over a title with an underline,
 * and reports taps to one listener. addTab appends a clickable child and a row in four parallel
 * lists that share the tab's index, which is also stored as the child's tag. refresh is the single
 * redraw path: it sizes every tab from the screen width, then rebuilds each tab's views with the
 * active tab styled. It runs once after the first layout and again after every enable, disable or
 * selection change.
 */
package com.garvivik.onscene.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.garvivik.onscene.R;
import com.garvivik.onscene.utils.ResourceUtils;
import com.garvivik.onscene.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomMenu extends LinearLayout implements View.OnClickListener {

    private TabChangeListener tabChangeListener;


    /**
     * Last index passed to setSelectedTab, selectable or not; this is the index sent to the
     * listener.
     */
    private int selectedTab;
    
    /**
     * Tab drawn in focus. It moves only to a selectable index, so tapping a non-selectable tab
     * keeps the previous focus. It starts at 0 even if tab 0 is not selectable.
     */
    private int activeTab;
    
    /**
     * Title, icon, enabled flag and selectable flag of tab i sit at index i of these four lists.
     * Tabs are only appended, so the indexes stay stable.
     */
    private List<String> titles;
    
    private List<Integer> iconResIds;

    private List<Boolean> enabledStates;

    private List<Boolean> selectableStates;
    
    Context context;

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Splits the screen width evenly among enabled tabs, and a disabled tab gets 0 so it vanishes
     * from the row. Example: 1080 px and 7 enabled tabs give 154 px each (7 × 154 = 1078), and the
     * last enabled tab gets 1080 − 6 × 154 = 156, so the row fills the screen exactly. The context
     * must be an Activity for the screen width lookup.
     */
    private int computeTabWidth(int index) {
        int enabledCount = 0, screenWidth = ScreenUtils.getScreenWidth((Activity)context);

        for (Boolean isEnabled: enabledStates)
            if (isEnabled)
                enabledCount++;

        boolean selfEnabled = enabledStates.get(index);

        int width = (selfEnabled && (enabledCount != 0)) ?
                (screenWidth / enabledCount) : 0;

        // The last enabled tab takes the rounding remainder
        if (selfEnabled && !enabledStates.subList(index + 1, enabledStates.size()).contains(true)) {
            width = screenWidth - ((enabledCount - 1) * width);
        }

        return width;
    }

    private void init(Context context) {
        this.context = context;

        this.selectedTab = 0;
        this.activeTab = 0;

        this.titles = new ArrayList<>();
        this.iconResIds = new ArrayList<>();
        this.enabledStates = new ArrayList<>();
        this.selectableStates = new ArrayList<>();
        
        // Tabs are usually added before the view is measured, so widths and contents are first
        // applied after the first layout pass. The listener removes itself so later layouts don't
        // rebuild every tab.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refresh();

                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Drops the tab's old children and builds a fresh button from themed styles, so repeated calls
     * never stack views. showFocus picks the selected text style, but bold text and the selected
     * underline also need the tab to be selectable.
     */
    private void bindTab(LinearLayout tab, boolean showFocus) {
        tab.removeAllViews();

        // The tag set in addTab maps this child back to its row in the parallel lists.
        int index = (int)tab.getTag();

        String title = titles.get(index);
        int imageResId = iconResIds.get(index);
        boolean selectable = selectableStates.get(index);

        ContextThemeWrapper wrapper;

        wrapper = new ContextThemeWrapper(context, R.style.BottomMenuButton);
        RelativeLayout button = new RelativeLayout(wrapper, null, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionPixelSize(R.dimen.bottomMenuButtonHeight));
        params.gravity = Gravity.BOTTOM;
        button.setLayoutParams(params);

        wrapper = new ContextThemeWrapper(context, R.style.BottomMenuButtonContainer);
        LinearLayout container = new LinearLayout(wrapper, null, 0);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);

        wrapper = new ContextThemeWrapper(context, R.style.BottomMenuButtonIcon);
        ImageView icon = new ImageView(wrapper, null, 0);
        icon.setLayoutParams(new LinearLayout.LayoutParams(
                ResourceUtils.getDimensionPixelSize(R.dimen.bottomMenuIconWidth),
                ResourceUtils.getDimensionPixelSize(R.dimen.bottomMenuIconHeight)));
        icon.setBackgroundResource(imageResId);
        container.addView(icon);

        wrapper = new ContextThemeWrapper(context,
                showFocus ? R.style.BottomMenuButtonTextSelected : R.style.BottomMenuButtonText);
        TextView text = new TextView(wrapper, null, 0);
        // Row height is the text size plus its top and bottom margins, so the title fits under the
        // icon.
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionPixelSize(R.dimen.bottomMenuTextSize) +
                ResourceUtils.getDimensionPixelSize(R.dimen.bottomMenuTextMarginTop) +
                ResourceUtils.getDimensionPixelSize(R.dimen.bottomMenuTextMarginBottom)));
        text.setGravity(Gravity.CENTER);
        text.setText(title);
        text.setTypeface(Typeface.create(text.getTypeface(), Typeface.NORMAL),
                showFocus && selectable ? Typeface.BOLD : Typeface.NORMAL);
        container.addView(text);

        wrapper = new ContextThemeWrapper(context,
                showFocus && selectable ? R.style.BottomMenuButtonUnderlineSelected : R.style.BottomMenuButtonUnderline);
        LinearLayout underline = new LinearLayout(wrapper, null, 0);
        RelativeLayout.LayoutParams underlineParams = new RelativeLayout.LayoutParams(
                ResourceUtils.getDimensionPixelSize(R.dimen.bottomMenuUnderlineWidth),
                ResourceUtils.getDimensionPixelSize(R.dimen.bottomMenuUnderlineHeight));
        underlineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        underlineParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        underline.setLayoutParams(underlineParams);

        button.addView(container);
        button.addView(underline);

        tab.addView(button);
        tab.invalidate();
    }
    
    /**
     * Uses child position as the index, which matches the tag because tabs are appended in order
     * with the tag set to the list size.
     */
    private void applyTabWidths() {
        for (int index = 0; index < getChildCount(); index++) {
            LinearLayout.LayoutParams params = (LayoutParams)getChildAt(index).getLayoutParams();

            params.width = computeTabWidth(index);

            getChildAt(index).setLayoutParams(params);
        }
    }

    public void addTab(String title, int imageResId, boolean selectable) {
        LinearLayout tab = new LinearLayout(context, null, 0);
        tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The tag is the index the new row will occupy, read before the lists grow.
        tab.setTag(titles.size());

        titles.add(title);
        iconResIds.add(imageResId);
        enabledStates.add(true);
        selectableStates.add(selectable);

        tab.setOnClickListener(this);
        
        addView(tab);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * The index must already exist in the lists. The tab keeps its click listener but collapses to
     * width 0 on the refresh.
     */
    public void disableTab(int index) {
        enabledStates.set(index, false);

        refresh();
    }

    public void refresh() {
        applyTabWidths();

        for (int index = 0; index < getChildCount(); index++)
            bindTab((LinearLayout)getChildAt(index), (index == activeTab));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void enableTab(int index) {
        enabledStates.set(index, true);

        refresh();
    }

    @Override
    public void onClick(View view) {
        // Finds the tapped child's position and updates the selection before notifying, so the bar
        // is already redrawn when the listener runs. The listener gets the tapped index even for a
        // non-selectable tab.
        for (int index = 0; index < getChildCount(); index++)
            if (getChildAt(index).equals(view)) {
                setSelectedTab(index);

                if (tabChangeListener != null)
                    tabChangeListener.onTabSelected(selectedTab);

                break;
            }
    }

    public void setOnTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;

        // An index past the last tab, or a non-selectable tab, updates selectedTab but not
        // activeTab, so focus only lands on selectable tabs.
        if ((selectableStates.size() > selectedTab) && selectableStates.get(this.selectedTab)) {
            this.activeTab = selectedTab;
        }

        refresh();
    }

    /**
     * Receives the tapped tab's position from onClick.
     */
    public interface TabChangeListener {

        void onTabSelected(int index);

    }
}
