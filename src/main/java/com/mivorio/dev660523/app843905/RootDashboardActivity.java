/*
 * The launcher dashboard: it marks itself as the root, shows no content ad, takes the app name as
 * its title and lists the sections from activity_000_classes.
 */
package com.mivorio.dev660523.app843905;

/**
 * The launcher: the root dashboard listing the app's sections.
 */
public class RootDashboardActivity extends DashboardActivity {
    @Override
    protected boolean isRootActivity() {
        return true;
    }

    @Override
    protected boolean showsContentAd() {
        return false;
    }

    @Override
    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }
}
