package com.mivorio.dev660523.app843905;

import android.app.Activity;
import android.view.MenuItem;

public final class PhotoIndexLoader {
    private PhotoIndexLoader() {
    }

    /**
     * Returns the activity's position among its activity class names, or -1 when it is not listed.
     */
    public static int load(MivorioActivity activity) {
        String[] names = activity.getActivityClassNames();
        String name = activity.getClass().getName();
        for (int position = 0; position < names.length; position++) {
            if (name.equals(activity.getPackageName() + "." + names[position])) {
                return position;
            }
        }
        return -1;
    }

    /**
     * The up item finishes the screen; other items are left to the caller.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        activity.finish();
        return true;
    }
}
