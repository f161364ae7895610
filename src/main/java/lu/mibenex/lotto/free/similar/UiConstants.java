package lu.mibenex.lotto.free.similar;

/**
 * Sizes, colours, separators and thresholds shared by the screens. The base sizes are fixed; the
 * derived sizes are the bases times the font coefficient, set by MainActivity and
 * SettingsActivity and read by every screen.
 */
public abstract class UiConstants {

    /**
     * Every broadcast action is this key followed by a message code, e.g. key + "122".
     */
    public static String getServerKey() {
        return "lu.mibenex.lotto.free.action.";
    }

    // Base text sizes; each derived size below is one of them times the coefficient. buttonWidth,
    // the stakes' size, is small enough for the five stakes to share one line 320dp wide.
    public static final int labelMargin = 20, iconSize = 16, topMargin = 24, bottomMargin = 36,
            cellWidth = 75, cellHeight = 50, buttonWidth = 23, cellPadding = 23, cellSpacing = 15,
            buttonHeight = 37, buttonPadding = 21;

    // Derived text sizes, at coefficient 1 until MainActivity computes them for the screen.
    public static int labelSize = labelMargin, smallTextSize = iconSize, rowHeight = topMargin,
            footerMargin = bottomMargin, footerWidth = cellWidth, footerHeight = cellHeight,
            headerWidth = buttonWidth, footerPadding = cellPadding, footerSpacing = cellSpacing,
            headerMargin = buttonHeight, headerPadding = buttonPadding,
            tinyTextSize = (int) (iconSize * 0.85);

    // Fixed text sizes of dialogs and event screens.
    public static final int ballRadius = 18, ballSpacing = 18, ballStrokeWidth = 18, footerGap = 24;

    /**
     * The font coefficient: 1 until MainActivity sets the screen's default. fadeAlpha is the
     * smallest coefficient, at seek bar progress 0.
     */
    public static float scaleFactor = 1.0f;
    public static final float fadeAlpha = 0.7f;

    // Screen measures, filled by MainActivity.getScreenDiagonal.
    public static float displayDensity;
    public static int screenHeight, screenWidth, referenceHeight;

    public static final int primaryColor = 0xFF546E7A, backgroundColor = 0xFFFFFFFF,
            accentColor = 0xFF66BB6A, errorColor = 0xFFE57373, borderColor = 0xFFFFCC80,
            dividerColor = 0xFFECEFF1, darkColor = 0xFF37474F;

    /**
     * Separators of the server's card and lists, used with String.split, so they are regular
     * expressions: a card is "cell,number:state" entries joined by ";", and lists such as
     * "name,line,sum" or a history "5,17,80" use ",".
     */
    public static final String bonusSymbolsA = ",", bonusSymbolsB = ";", cellStateSeparator = ":";

    /**
     * The stakes a game can be created with.
     */
    public static final int[] prizeTiers = {100, 500, 1000, 5000, 10000};
}
