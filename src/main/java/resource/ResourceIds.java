/*
 * Holds a single compile-time integer constant named appIdResource.
 */
package resource;

public final class ResourceIds {
    public static final int appIdResource = 2131365700;
}
