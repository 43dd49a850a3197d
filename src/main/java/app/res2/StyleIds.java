/*
 * One public integer constant that names a style resource by fixed resource identifier.
 */
package app.res2;

public final class StyleIds {
    public static final int singleStyleRes = 2131820544;
}
