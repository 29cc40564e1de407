// Stand-in for the support library's FragmentManager: keeps a host's fragments, puts their views into
// containers and moves them through the host's lifecycle.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity mActivity;
    private final Fragment mParent;
    private final List<Fragment> mAdded = new ArrayList<>();
    private int mState = Fragment.DESTROYED;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment f : mAdded) {
            if (tag != null && tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    int indexOf(Fragment f) {
        return mAdded.indexOf(f);
    }

    Fragment get(int index) {
        return index >= 0 && index < mAdded.size() ? mAdded.get(index) : null;
    }

    private ViewGroup container(int id) {
        View root = mParent == null ? mActivity.getWindow().getDecorView() : mParent.getView();
        return root == null ? null : (ViewGroup) root.findViewById(id);
    }

    /** Attaches and creates the fragment; with a container its view goes into it. */
    void addFragment(Fragment f, int containerId, String tag) {
        // Adding a fragment twice is silently ignored here; the library throws
        // IllegalStateException.
        if (mAdded.contains(f)) {
            return;
        }
        f.mActivity = mActivity;
        f.mParent = mParent;
        f.mContainerId = containerId;
        f.mTag = tag;
        mAdded.add(f);
        f.onAttach(mActivity);
        f.onCreate(null);
        f.mState = Fragment.CREATED;
        if (containerId != 0) {
            ViewGroup container = container(containerId);
            f.mView = f.onCreateView(mActivity.getLayoutInflater(), container, null);
            // A missing container leaves the view created but not inserted; the library throws
            // IllegalArgumentException for an unknown container id.
            if (f.mView != null && container != null) {
                container.addView(f.mView);
            }
            if (f.mView != null) {
                f.onViewCreated(f.mView, null);
            }
            if (f.mView != null && f.mHidden) {
                f.mView.setVisibility(View.GONE);
            }
        }
        if (mState > Fragment.CREATED) {
            moveToState(f, mState);
        }
    }

    void setHidden(Fragment f, boolean hidden) {
        f.mHidden = hidden;
        if (f.mView != null) {
            f.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    void dispatch(int state) {
        mState = state;
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveToState(f, state);
        }
        if (state == Fragment.DESTROYED) {
            mAdded.clear();
        }
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.onLowMemory();
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatchLowMemory();
            }
        }
    }

    private void moveToState(Fragment f, int state) {
        if (state == Fragment.DESTROYED && f.mState == Fragment.DESTROYED) {
            return;
        }
        while (f.mState < state) {
            f.mState++;
            if (f.mState == Fragment.STARTED) {
                f.onStart();
            } else if (f.mState == Fragment.RESUMED) {
                f.onResume();
            }
            childDispatch(f);
        }
        while (f.mState > state) {
            f.mState--;
            childDispatch(f);
            if (f.mState == Fragment.STARTED) {
                f.onPause();
            } else if (f.mState == Fragment.CREATED) {
                f.onStop();
            } else {
                if (f.mView != null) {
                    f.onDestroyView();
                    if (f.mView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) f.mView.getParent()).removeView(f.mView);
                    }
                    f.mView = null;
                }
                f.onDestroy();
                f.onDetach();
                f.mActivity = null;
            }
        }
    }

    private static void childDispatch(Fragment f) {
        if (f.mChildFragmentManager != null) {
            f.mChildFragmentManager.dispatch(f.mState);
        }
    }
}
