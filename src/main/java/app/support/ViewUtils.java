/*
 * Helpers for building and styling alert views. createView makes a RelativeLayout or TextView,
 * either themed by a theme resource or left plain for later styling. The apply methods copy
 * colors, text sizes and typefaces from an AlertAppearance. collapse and expand animate a view's
 * layout height, and generateViewId supplies unique ids on every API level. The apply, collapse
 * and expand helpers do nothing for a null view, and the apply helpers also do nothing for a null
 * appearance.
 */
package app.support;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvivik.onscene.useralert.model.AlertAppearance;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {

    // Id counter for devices without View.generateViewId()
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public static void applyBackground(View view, AlertAppearance alertAppearance){

        if(view == null || alertAppearance == null){

            return;
        }
        Logger.logValue(alertAppearance.getBackgroundColor());
        view.setBackgroundColor(alertAppearance.getBackgroundColor());

    }

    public static void applyButtonStyle(View view, AlertAppearance alertAppearance){

        if(view == null || alertAppearance == null){

            return;
        }

        if(!(view instanceof TextView)) {

            return;
        }

        Logger.logCaller();

        TextView tv = (TextView)view;

        // Text size is taken as scaled pixels, so it follows the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, alertAppearance.getButtonTextSize());
        tv.setTextColor(alertAppearance.getButtonTextColor());
        tv.setTypeface(alertAppearance.getButtonTextTypeface());

    }

    public static void applyBodyStyle(View view, AlertAppearance alertAppearance){

        if(view == null || alertAppearance == null){

            return;
        }

        if(!(view instanceof TextView)) {

            return;
        }

        Logger.logCaller();

        TextView tv = (TextView)view;

        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, alertAppearance.getMessageTextSize());
        tv.setTextColor(alertAppearance.getMessageTextColor());
        tv.setTypeface(alertAppearance.getMessageTextTypeface());

    }

    public static void collapse(final View view, Animation.AnimationListener animationListener){

        if(view == null){

            return;
        }

        Logger.logCaller();

        // Collapse starts from the height measured at call time.
        final int initialHeight = view.getMeasuredHeight();

        Animation collapseAnimation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation)
            {
                // Each frame sets the height to the initial height minus its share, e.g. 200 px at
                // interpolatedTime 0.25 gives 150. The last frame hides the view with GONE instead
                // of setting 0, which leaves the layout height at the previous frame's value.
                if(interpolatedTime == 1){
                    view.setVisibility(View.GONE);
                }else{
                    view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds()
            {
                // Returning true tells the animation framework that the view's bounds change, so
                // the layout is updated every frame.
                return true;
            }
        };

        // The duration comes from the platform's medium animation time resource.
        collapseAnimation.setDuration(ResourceUtils.getInteger(android.R.integer.config_mediumAnimTime));
        if(animationListener != null){

            collapseAnimation.setAnimationListener(animationListener);
        }
        view.startAnimation(collapseAnimation);

    }

    public static View createView(Class viewClass, Context context, AlertAppearance alertAppearance, Integer themeId){

        View view = null;
        // Only RelativeLayout and TextView are handled, and any other class yields null.
        if(viewClass == RelativeLayout.class){

            // Without an appearance the view is themed: first with the given theme id, then with
            // the light device-default dialog theme if that id is null, 0 or fails to apply.
            if(alertAppearance == null){

                if(themeId != null && themeId != 0) {
                    try {
                        view = new RelativeLayout(new ContextThemeWrapper(context, themeId));
                    }
                    catch(Exception e){

                    }
                }

                if(view == null){

                    view = new RelativeLayout(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light_Dialog));
                }
            }
            else {

                // With an appearance the plain context is used, and styling is left to the apply
                // methods.
                view = new RelativeLayout(context);

            }
        }
        else if(viewClass == TextView.class){

            if(alertAppearance == null){

                if(themeId != null && themeId != 0) {
                    try {
                        view = new TextView(new ContextThemeWrapper(context, themeId));
                    }
                    catch(Exception e){

                    }
                }

                if(view == null) {

                    view = new TextView(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light_Dialog));
                    TextView tv = (TextView) view;
                    // setTextSize without a unit is in scaled pixels.
                    tv.setTextSize(16);
                    tv.setTextColor(Color.BLACK);
                }
            }
            else {

                view = new TextView(context);


            }
        }
        return view;
    }

    public static void expand(final View view, final Animation.AnimationListener animationListener){

        if(view == null){

            return;
        }

        Logger.logCaller();

        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The target height is measured before the view is shown, and the layout height then
        // starts at 1 rather than 0.
        final int initialHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        view.requestLayout();

        Animation expandAnimation = new Animation(){
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation)
            {
                // Height grows linearly, e.g. 300 px at 0.5 gives 150. A computed 0 is raised to
                // 1, and the last frame switches to WRAP_CONTENT so the view keeps following its
                // content afterwards.
                int height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int)(initialHeight * interpolatedTime);
                view.getLayoutParams().height = height == 0 ? 1 : height;
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };

        expandAnimation.setDuration(ResourceUtils.getInteger(android.R.integer.config_mediumAnimTime));
        if(animationListener != null){

            expandAnimation.setAnimationListener(animationListener);
        }
        view.startAnimation(expandAnimation);
    }

    public static int generateViewId()
    {
        // View.generateViewId does not exist before API 17, so on those versions ids come from the
        // local counter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            for (;;)
            {
                final int result = sNextGeneratedId.get();
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                // compareAndSet fails if another thread moved the counter since get, and the loop
                // then retries, so concurrent callers get distinct ids. For example, a counter at
                // 5 returns 5 and stores 6.
                if (sNextGeneratedId.compareAndSet(result, newValue))
                {
                    return result;
                }
            }
        }
        else
        {
            return View.generateViewId();
        }
    }
}
