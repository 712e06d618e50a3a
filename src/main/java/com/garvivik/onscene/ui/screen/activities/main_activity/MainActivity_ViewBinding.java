/*
 * Binds the activity's bottomMenu and userFullName fields to the views with those ids, after the
 * base binding has run. ButterKnife's findRequiredViewAsType throws if a view is missing or has
 * the wrong type, and names the field in the message.
 */
package com.garvivik.onscene.ui.screen.activities.main_activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.screen.base.BaseActivity_ViewBinding;
import com.garvivik.onscene.ui.widget.BottomMenu;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
    private MainActivity activity;

    @UiThread
    public MainActivity_ViewBinding(MainActivity activity, View view) {
        super(activity, view);
        this.activity = activity;
        activity.bottomMenu = Utils.findRequiredViewAsType(view, R.id.bottomMenu, "field 'bottomMenu'", BottomMenu.class);
        activity.userFullName = Utils.findRequiredViewAsType(view, R.id.userFullName, "field 'userFullName'", TextView.class);
    }
}
