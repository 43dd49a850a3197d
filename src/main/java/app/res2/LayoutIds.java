/*
 * Three public integer constants that name layout resources by fixed resource identifier.
 */
package app.res2;

public final class LayoutIds {
    public static final int primaryLayoutRes = 2131427330;
    public static final int secondaryLayoutRes = 2131427363;
    public static final int tertiaryLayoutRes = 2131427375;
}
