/*
 * Holds integer attribute identifiers as public static constants, one per attribute name, for
 * lookup by other code. Most are compile-time constants, which Java copies into the classes that
 * read them. The last three are assigned in a static initializer instead, so they are read from
 * this class at run time, once it has been initialized.
 */
package unnamed;

public abstract class AttributeIds {
    public static final int font = 2130968792;
    public static final int fontProviderAuthority = 2130968794;
    public static final int fontProviderCerts = 2130968795;
    public static final int fontProviderFetchStrategy = 2130968796;
    public static final int fontProviderFetchTimeout = 2130968797;
    public static final int fontProviderPackage = 2130968798;
    public static final int fontProviderQuery = 2130968799;
    public static final int fontProviderSystemFontFamily = 2130968800;
    public static final int fontStyle = 2130968801;
    public static final int fontVariationSettings = 2130968802;
    public static final int fontWeight = 2130968803;
    public static final int queryPatterns = 2130968998;
    public static final int shortcutMatchRequired = 2130969024;
    public static final int ttcIndex = 2130969125;
    public static final int alpha;
    public static final int lStar;
    public static final int nestedScrollViewStyle;

    static {
        alpha = 2130968620;
        lStar = 2130968831;
        nestedScrollViewStyle = 2130968958;
    }
}
