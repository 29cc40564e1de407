// Stand-in for the support library's PagerAdapter: hands on to android-all's internal one.
package android.support.v4.view;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
}
