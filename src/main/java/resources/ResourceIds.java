/*
 * Holds three fixed int constants, assigned once in a static initializer, for other code to read.
 */
package resources;

public final class ResourceIds
{
    public static final int resourceIdFirst;
    public static final int resourceIdSecond;
    public static final int resourceIdThird;

    static {
        resourceIdFirst = 2131231274;
        resourceIdSecond = 2131231283;
        resourceIdThird = 2131231287;
    }
}
