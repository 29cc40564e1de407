// Stand-in for the support library's FragmentActivity: hosts the fragments of our FragmentManager,
// hands its lifecycle and fragments' activity results on to them, and places <fragment> tags of layouts.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FragmentActivity extends Activity {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final FragmentManager mFragments = new FragmentManager(this, null);

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.dispatch(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.dispatch(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFragments.dispatch(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        mFragments.dispatch(Fragment.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mFragments.dispatch(Fragment.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mFragments.dispatch(Fragment.DESTROYED);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mFragments.dispatchLowMemory();
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // Request codes wider than 16 bits are silently masked; the library rejects them with
        // IllegalArgumentException.
        startActivityForResult(intent, ((mFragments.indexOf(fragment) + 1) << 16) + (requestCode & 0xffff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = mFragments.get((requestCode >> 16) - 1);
        if (fragment != null) {
            fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        // Only android:name is read; the library also accepts the class attribute and android:tag.
        String cls = attrs.getAttributeValue(ANDROID_NS, "name");
        int id = attrs.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID);
        try {
            Fragment fragment = (Fragment) Class.forName(cls, true, getClassLoader()).newInstance();
            mFragments.addFragment(fragment, 0, null);
            fragment.mContainerId = id;
            fragment.mView = fragment.onCreateView(getLayoutInflater(), (ViewGroup) parent, null);
            fragment.mView.setId(id);
            fragment.onViewCreated(fragment.mView, null);
            return fragment.mView;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot place fragment " + cls, e);
        }
    }
}
