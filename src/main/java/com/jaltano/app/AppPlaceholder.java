/*
 * Declares an empty final class with no members or behavior.
 */
package com.jaltano.app;

public final class AppPlaceholder {
}
