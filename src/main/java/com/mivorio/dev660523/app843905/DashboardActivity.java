/*
 * Base for dashboard screens whose subclasses state whether they are the root screen and whether
 * they show a content ad. onCreate hides the Up button for the root; otherwise it finds this
 * class's position among getActivityClassNames by full class name, then loads the ad and notifies
 * AdBannerHelper. The options menu adds an always-visible share item that starts a share intent;
 * other items go to PhotoIndexLoader first, then the superclass.
 */
package com.mivorio.dev660523.app843905;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView imageView;
    /**
     * Position among getActivityClassNames, or -1 when unknown; stays -1 for root screens and when
     * no name matches, and is only computed while still -1.
     */
    int currentIndex = -1;

    protected abstract boolean isRootActivity();

    protected abstract boolean showsContentAd();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isRootActivity()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(false);
            }
        } else if (this.currentIndex == -1) {
            // Find this activity's position among the app's activity class names
            String[] names = getActivityClassNames();
            String name = getClass().getName();
            String packagePrefix = getPackageName() + ".";
            int index = -1;
            int position = 0;
            while (position < names.length) {
                // Names are stored without the package, so "Gallery" matches class
                // <package>.Gallery; the first match wins.
                if (name.equals(packagePrefix + names[position])) {
                    index = position;
                    break;
                }
                position++;
            }
            this.currentIndex = index;
        }
        if (showsContentAd()) {
            // The contentAdLayout view must be a LinearLayout or the cast fails.
            AdBannerHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        }
        // Called on every create, whether or not a content ad is shown.
        AdBannerHelper.onDashboardCreated();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.imageView != null) {
            this.imageView.setImageDrawable(null);
            this.imageView.setBackgroundDrawable(null);
            this.imageView = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code after the menu resource is inflated.
        MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (menuItem != null) {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.share) {
            // PhotoIndexLoader gets the first chance; the superclass handles the item only when it
            // returns false.
            return PhotoIndexLoader.handleOptionsItem(this, menuItem) || super.onOptionsItemSelected(menuItem);
        } else {
            startActivity(FeatureFlags.createShareIntent(this));
            return true;
        }
    }
}
