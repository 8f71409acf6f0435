package com.mivorio.dev660523.app843905;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the theme, then setUpActivity() builds the screen from the
 * members that each subclass overrides.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    public abstract String[] getActivityClassNames();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the window is made.
        setTheme(getThemeResource());
        super.onCreate(savedInstanceState);
    }

    protected int getThemeResource() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean shouldShowAds() {
        return false;
    }

    protected boolean isBannerEnabled() {
        return false;
    }

    protected boolean shouldShowNavigation() {
        return true;
    }

    protected String getScreenName() {
        return getActivityTitle();
    }

    /**
     * Subclasses reload their ad layouts here.
     */
    public void refreshAds() {
    }

    protected void setUpActivity() {
        setContentLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(shouldShowNavigation());
        }
        if (shouldShowAds()) {
            refreshAds();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return PhotoIndexLoader.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }
}
