/*
 * Keeps UI settings as static fields that all screens read. The final fields never change, while
 * the derived sizes and screen measures are reassigned from outside. The class is abstract and
 * holds only statics, so it is never instantiated. The separators are regular expressions passed
 * to String.split, so changing one to a metacharacter such as "." or "|" would need escaping.
 */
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
        // The sender and every receiver must append exactly the same code text, since "134" and
        // "0134" make different actions.
        return "lu.mibenex.lotto.free.action.";
    }

    // Base text sizes; each derived size below is one of them times the coefficient.
    // stakeTextSizeBase, the stakes' size, is small enough for the five stakes to share one line
    // 320dp wide. bottomMargin and cellWidth feed footerMargin and footerWidth, which no screen
    // reads.
    public static final int labelSizeBase = 20, smallTextSizeBase = 16, nameTextSizeBase = 24,
            bottomMargin = 36, cellWidth = 75, historyTextSizeBase = 50, stakeTextSizeBase = 23,
            moneyTextSizeBase = 23, playerTextSizeBase = 15, sectionLabelTextSizeBase = 37,
            modeTextSizeBase = 21;

    // Derived text sizes, at coefficient 1 until MainActivity computes them for the screen.
    public static int labelSize = labelSizeBase, smallTextSize = smallTextSizeBase,
            nameTextSize = nameTextSizeBase, footerMargin = bottomMargin, footerWidth = cellWidth,
            historyTextSize = historyTextSizeBase, stakeTextSize = stakeTextSizeBase,
            moneyTextSize = moneyTextSizeBase, playerTextSize = playerTextSizeBase,
            sectionLabelTextSize = sectionLabelTextSizeBase, modeTextSize = modeTextSizeBase,
            tinyTextSize = (int) (smallTextSizeBase * 0.85);

    // Fixed text sizes of dialogs and event screens.
    public static final int serverMessageTextSize = 18, dialogTextSize = 18, eventTextSize = 18,
            eventLargeTextSize = 24;

    /**
     * The font coefficient: 1 until MainActivity sets the screen's default. minScaleFactor is the
     * smallest coefficient, at seek bar progress 0.
     */
    public static float scaleFactor = 1.0f;
    /**
     * Derived sizes scale with the coefficient: at 0.7, labelSize becomes 20 × 0.7 = 14, while
     * tinyTextSize starts at 16 × 0.85 = 13.6, truncated to 13.
     */
    public static final float minScaleFactor = 0.7f;

    // Screen measures, filled by MainActivity.getScreenDiagonal.
    public static float screenDiagonal;
    /**
     * Zero until MainActivity fills them, so any read before that gets 0.
     */
    public static int screenHeight, screenWidth, referenceHeight;

    public static final int primaryColor = 0xFF546E7A, backgroundColor = 0xFFFFFFFF,
            accentColor = 0xFF66BB6A, errorColor = 0xFFE57373, borderColor = 0xFFFFCC80,
            dividerColor = 0xFFECEFF1, darkColor = 0xFF37474F;

    /**
     * Separators of the server's card and lists, used with String.split, so they are regular
     * expressions: a card is "cell,number:state" entries joined by ";", and lists such as
     * "name,line,sum" or a history "5,17,80" use ",".
     */
    public static final String listSeparator = ",", cardSeparator = ";", cellStateSeparator = ":";

    /**
     * The stakes a game can be created with.
     */
    public static final int[] stakes = {100, 500, 1000, 5000, 10000};
}
