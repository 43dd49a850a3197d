/*
 * Empty final class with no fields, methods or behaviour.
 */
package dialog;

public final class EmptyMarker {}
