/*
 * Stand-in for the support library's android.support.v4.app.Fragment (Google's repository only):
 * the framework's own Fragment, which has every member the app calls.
 */
package android.support.v4.app;

/**
 * Unlike the support library's Fragment, which does not extend the framework's, this one is a
 * framework Fragment.
 */
public class Fragment extends android.app.Fragment {
}
