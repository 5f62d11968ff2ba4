/*
 * Stand-in for the support library's android.support.annotation.Nullable, which is served only by
 * Google's own repository; a marker with no behaviour.
 */
package android.support.annotation;

public @interface Nullable {
}
