package app.config;

import com.garvivik.onscene.R;

/**
 * Attribute sets the custom widgets pass to obtainStyledAttributes. They are the generated
 * R.styleable arrays of res/values/attrs.xml; the widgets read them by the literal indexes listed
 * with each field.
 */
public final class StyleableAttrs {

    /** ButtonWithLoading: 0 allCaps, 1 autoProgress, 2 buttonColor ("blue", "white", "green"), 3 buttonText. */
    public static final int[] buttonWithLoading = R.styleable.ButtonWithLoading;

    /** EtaCircleButton: 0 allCaps, 1 circleImage, 2 autoProgressBar, 3 buttonText. */
    public static final int[] etaCircleButton = R.styleable.EtaCircleButton;

    /** EtaArriveBar: 0 middleDot, 1 lastDot, 2 dotCount, 3 firstDot. */
    public static final int[] etaArriveBar = R.styleable.EtaArriveBar;

    private StyleableAttrs() {
    }
}
