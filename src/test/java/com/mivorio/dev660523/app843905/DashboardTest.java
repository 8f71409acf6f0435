/*
 * Robolectric tests of the dashboard and its helpers. startLauncher resolves the launcher activity
 * from the package's launch intent, so the tests follow whatever the manifest names. They check
 * the root title and missing up arrow, the single section tile and its navigation, the share
 * chooser, ColumnGridLayoutManager's width-based span count, DetachingRecyclerView dropping its
 * adapter, and an AudioItem parcel round trip.
 */
package com.mivorio.dev660523.app843905;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private Activity startLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage finds the launcher entry; setup() drives the activity through
        // creation to a resumed, visible state.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    @Test
    public void launcherListsGalleryTileAndTapOpensIt() throws Exception {
        Activity dashboard = startLauncher();
        assertEquals("Photo Gallery", dashboard.getTitle().toString());
        ActionBar actionBar = ((AppCompatActivity) dashboard).getSupportActionBar();
        // Masking with DISPLAY_HOME_AS_UP tests only the up flag; zero means the root screen shows
        // no up arrow.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertTrue(recycler.getLayoutManager() instanceof ColumnGridLayoutManager);
        // One child means the launcher's class list holds a single entry, and its text Gallery is
        // the activity's manifest label rather than the raw class name.
        assertEquals(1, recycler.getChildCount());
        TextView tile = (TextView) recycler.getChildAt(0);
        assertEquals("Gallery", tile.getText().toString());

        tile.performClick();
        // The tap goes through Navigator.navigate, so Robolectric records the started intent
        // instead of opening the screen.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery170192.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareItemStartsAppShareChooser() throws Exception {
        Activity dashboard = startLauncher();
        shadowOf(dashboard).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real intent in EXTRA_INTENT, so the ACTION_SEND action and text
        // are read from inside it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Photo Gallery", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void columnGridAdaptsSpanCountToWidth() {
        Activity activity = Robolectric.buildActivity(RootDashboardActivity.class).setup().get();
        // At xhdpi the column width resource is 600px: with 2 asked, the target column is 300.
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
        assertEquals(2, manager.computeSpanCount(2));

        RecyclerView recycler = new RecyclerView(activity);
        // A fresh RecyclerView has zero width, and the span count stays at the 2 asked for.
        manager.onAttachedToWindow(recycler);
        assertEquals(2, manager.getSpanCount());

        // Once the view is laid out 1080px wide, the next attach recomputes: 1080 over the 300px
        // target is 3.6 columns, which the manager turns into 4.
        recycler.layout(0, 0, 1080, 100);
        manager.onAttachedToWindow(recycler);
        assertEquals(4, manager.getSpanCount());
        // Attached again, it starts from the 2 asked for, not from the adapted 4.
        manager.onAttachedToWindow(recycler);
        assertEquals(4, manager.getSpanCount());
    }

    @Test
    public void detachingRecyclerViewDropsItsAdapter() {
        Activity activity = Robolectric.buildActivity(RootDashboardActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        DetachingRecyclerView recycler = new DetachingRecyclerView(activity);
        // A PhotoAdapter of 10 items with a null listener only gives the recycler an adapter to
        // drop.
        recycler.setAdapter(new Gallery170192.PhotoAdapter(activity, 10, null));
        parent.addView(recycler);
        // Removing the view detaches it from the window, and that detach clears its adapter.
        parent.removeView(recycler);
        assertNull(recycler.getAdapter());
    }

    @Test
    public void audioItemParcelRoundTripGivesFreshInstance() {
        // An empty parcel still yields an AudioItem, and writing it adds no bytes, so its parcel
        // form carries no fields.
        AudioItem item = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        assertEquals(0, parcel.dataSize());
        parcel.setDataPosition(0);
        AudioItem copy = AudioItem.CREATOR.createFromParcel(parcel);
        // createFromParcel builds a new object on each call instead of returning a shared one.
        assertNotSame(item, copy);
        assertEquals(0, copy.describeContents());
    }
}
