// Stand-in for the org.inject.view view-injection library: ZInjector sets an activity's content
// view, or inflates a fragment's view, from the layout named by the class's @ZIView.
package org.inject.view;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.inject.view.annotation.ZIView;

public class ZInjector {

    private static final ZInjector INSTANCE = new ZInjector();

    public static ZInjector getInstance() {
        return INSTANCE;
    }

    /** Sets the activity's content view to the layout of its class's @ZIView. */
    public void inject(Activity activity) {
        activity.setContentView(layoutOf(activity));
    }

    /** Inflates the layout of the fragment class's @ZIView into container, not attached, and returns its root. */
    public View inject(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(layoutOf(fragment), container, false);
    }

    private static int layoutOf(Object target) {
        return target.getClass().getAnnotation(ZIView.class).id();
    }
}
