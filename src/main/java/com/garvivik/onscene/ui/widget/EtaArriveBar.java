package com.garvivik.onscene.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvivik.onscene.R;
import com.garvivik.onscene.utils.ResourceUtils;
import com.garvivik.onscene.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Component for scene screen with several options. Has dots displayed to indicate if you can arrive
 */
public class EtaArriveBar extends LinearLayout {
    /**
     * Layout for each dot view that will be created
     */
    private LinearLayout.LayoutParams dotLayoutParams;

    /**
     * List of dots currently in use
     */
    private List<View> dots;

    /**
     * Layout to attach each dot view to
     */
    private LinearLayout dotContainer;

    /**
     * ETA text view setup.
     */
    private TextView etaText;

    /**
     * Number of dots between the first and the last one
     */
    private int dotCount;

    /**
     * AttributSet from xml
     */
    private TypedArray styleAttributes;

    /**
     * Component for scene screen with several options. Has dots displayed to indicate if you can arrive
     *
     * @param context Context
     * @param attrs   Attributes
     */
    public EtaArriveBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * adds a LinearLayout child-view with dots, and one child-view with text.
     */
    private void init(AttributeSet attrs) {
        // The attributes stay in a field because updateDots reads the middle-dot drawable again on
        // every setDotCount call.
        styleAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.EtaArriveBar);

        //Setup dotLayoutParams
        dotLayoutParams = new LinearLayout.LayoutParams(ResourceUtils.getDimensionPixelSize(R.dimen.dotDiameter),
                ResourceUtils.getDimensionPixelSize(R.dimen.dotDiameter));

        //Read dot count from attributes
        dotCount = styleAttributes.getInt(R.styleable.EtaArriveBar_dotCount, 0);

        //Initiate array list of dots
        dots = new ArrayList<>();

        //Set linear layout
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bar is vertical: the dot row goes on top and the ETA text below it, both centered.
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        this.setLayoutParams(linearParams);

        //Setup dotContainer
        LinearLayout.LayoutParams dotContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dotContainer = new LinearLayout(getContext());
        dotContainer.setOrientation(LinearLayout.HORIZONTAL);
        dotContainer.setPadding(ResourceUtils.getDimensionPixelSize(R.dimen.etaArriveBarContainerPadding),
                ResourceUtils.getDimensionPixelSize(R.dimen.etaArriveBarContainerPadding),
                ResourceUtils.getDimensionPixelSize(R.dimen.etaArriveBarContainerPadding),
                ResourceUtils.getDimensionPixelSize(R.dimen.etaArriveBarContainerPadding));
        dotContainer.setLayoutParams(dotContainerParams);
        // The dot row is added before the text, so it stays above the text.
        this.addView(dotContainer);

        //Setup etaText

        etaText = new TextView(getContext());
        etaText.setGravity(Gravity.CENTER_HORIZONTAL);
        //Setup nine-patch background for etaText
        Bitmap bm = BitmapFactory.decodeResource(ResourceUtils.getResources(), R.drawable.arrive_bar_background);
        // This stays null when the decoded bitmap has no nine-patch chunk, and that null is then
        // passed on as the background.
        NinePatchDrawable background = null;
        if (bm.getNinePatchChunk() != null) {
            byte[] chunk = bm.getNinePatchChunk();
            // An empty padding Rect is passed, so the text insets come only from the explicit
            // setPadding call below.
            background = new NinePatchDrawable(ResourceUtils.getResources(), bm, chunk, new Rect(), null);
        }
        ViewUtils.setBackgroundDrawable(etaText, background);
        // Only the bottom inset uses its own dimension. Left, right and top share one.
        etaText.setPadding(ResourceUtils.getDimensionPixelSize(R.dimen.etaArriveTextPaddingLeftRightTop),
                ResourceUtils.getDimensionPixelSize(R.dimen.etaArriveTextPaddingLeftRightTop),
                ResourceUtils.getDimensionPixelSize(R.dimen.etaArriveTextPaddingLeftRightTop),
                ResourceUtils.getDimensionPixelSize(R.dimen.etaArriveTextPaddingBottom));
        ViewUtils.setTextAppearanceCompat(etaText, R.style.textWhiteRegular14sp);
        // This is the same WRAP_CONTENT params object used for the bar itself.
        etaText.setLayoutParams(linearParams);
        this.addView(etaText);

        //Setup first dot
        LinearLayout.LayoutParams firstParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first dot has a margin only on its right. Weight 1 lets it share any spare row width
        // with the last dot.
        firstParam.setMargins(0, 0, ResourceUtils.getDimensionPixelSize(R.dimen.etaArriveBarItemMargin), 0);
        firstParam.weight = 1f;
        ImageView first = new ImageView(getContext());
        first.setLayoutParams(firstParam);
        first.setImageDrawable(styleAttributes.getDrawable(R.styleable.EtaArriveBar_firstDot));
        dots.add(first);

        //Setup last dot
        LinearLayout.LayoutParams lastParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lastParam.setMargins(ResourceUtils.getDimensionPixelSize(R.dimen.etaArriveBarItemMargin), 0, 0, 0);
        lastParam.weight = 1f;
        ImageView last = new ImageView(getContext());
        last.setLayoutParams(lastParam);
        last.setImageDrawable(styleAttributes.getDrawable(R.styleable.EtaArriveBar_lastDot));
        dots.add(last);

        // This builds the middle dots and sets the text visibility from the count read out of XML.
        updateDots();
    }

    /**
     * Updates dots.
     */
    private void updateDots() {
        // Create middle dots
        List<View> middleDots = new ArrayList<>();
        // Middle dots are created fresh on each call and the old ones are dropped. A count of zero
        // or less gives none, leaving only the first and last dots.
        for (int i = 0; i < dotCount; i++) {
            // All middle dots share the single dotLayoutParams instance, so any per-dot change
            // made here would apply to every dot.
            dotLayoutParams.setMargins(ResourceUtils.getDimensionPixelSize(R.dimen.etaArriveBarItemMargin),
                    0, ResourceUtils.getDimensionPixelSize(R.dimen.etaArriveBarItemMargin), 0);
            dotLayoutParams.gravity = Gravity.CENTER;
            View circle = new View(getContext());
            circle.setLayoutParams(dotLayoutParams);
            ViewUtils.setBackgroundDrawable(circle, styleAttributes.getDrawable(R.styleable.EtaArriveBar_middleDot));
            //Shrink every dot except the first and last one, or a single dot
            if ((i > 0 && i < dotCount - 1) || dotCount == 1) {
                circle.setScaleX(.6f);
                circle.setScaleY(.6f);
            }
            middleDots.add(circle);
        }

        // Maintain the first and last dot in their respective positions
        List<View> firstAndLast = new ArrayList<>();
        // This relies on dots holding at least the first and last views, which init always adds.
        firstAndLast.add(dots.get(0));

        firstAndLast.add(dots.get(dots.size() - 1));

        // Clear the existing dots
        dots.clear();
        dots.add(firstAndLast.get(0));
        // Insert the middle dots in between the first and last dot
        dots.addAll(1, middleDots);

        // Add the last dot at the end
        dots.add(firstAndLast.get(firstAndLast.size() - 1));

        // Hide eta text if we only have one dot
        if (dotCount == 1) {
            etaText.setVisibility(GONE);
        } else {
            etaText.setVisibility(VISIBLE);
        }
    }

    /**
     * Adds all dots to the container.
     *
     * @param widthMeasureSpec  Measure specification for width
     * @param heightMeasureSpec Measure specification for height
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row's children are rebuilt from dots before the measure pass, and only when they
        // differ, as adding views requests another layout. That is how a new setDotCount result
        // reaches the screen.
        boolean changed = dotContainer.getChildCount() != dots.size();
        for (int i = 0; !changed && i < dots.size(); i++) {
            changed = dotContainer.getChildAt(i) != dots.get(i);
        }

        //Remove all views in horizontal layout and add a new one for each dot
        if (changed) {
            dotContainer.removeAllViews();
            for (View v : dots) {
                dotContainer.addView(v);
            }
        }
        if (dots.size() == 1) {
            etaText.setVisibility(GONE);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets the number of dots
     *
     * @param count Number of dots
     */
    public void setDotCount(int count) {
        // The count is not range-checked. A negative value behaves like 0.
        this.dotCount = count;
        updateDots();
        // Requesting layout triggers onMeasure, which re-adds the rebuilt dot views.
        requestLayout();
    }

    /**
     * Adds text as child-view
     *
     * @param text Text to be displayed between the dots
     */
    public void setText(String text) {
        etaText.setText(text);
        // Requesting layout lets the bar resize when the text width changes.
        requestLayout();
    }
}
