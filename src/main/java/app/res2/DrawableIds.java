/*
 * Four public integer constants that name drawable resources by fixed resource identifier.
 */
package app.res2;

public final class DrawableIds {
    public static final int firstIconRes = 2130837533;
    public static final int secondIconRes = 2130837534;
    public static final int thirdIconRes = 2130837535;
    public static final int fourthIconRes = 2130837536;
}
