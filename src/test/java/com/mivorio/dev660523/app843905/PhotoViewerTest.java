/*
 * Drives the photo detail activity under Robolectric through its pager, options menu, long-press
 * context menu and one private method reached by reflection, checking titles, caption visibility,
 * share and wallpaper intents and the files they write. Each test starts the activity through
 * open, which hands the current page's photo view to awaitImages before any assertion runs. page
 * and photo reach a page's view through the pager adapter's fragment references, so only positions
 * the pager has already created can be queried. setUp gives every test an empty media store and an
 * empty FileProvider root cache. The last test measures the aspect-ratio image view outside any
 * activity.
 */
package com.mivorio.dev660523.app843905;

import static com.mivorio.dev660523.app843905.GalleryIndexTest.asset;
import static com.mivorio.dev660523.app843905.GalleryIndexTest.assertWallpaperChangeToastedOnce;
import static com.mivorio.dev660523.app843905.GalleryIndexTest.awaitImages;
import static com.mivorio.dev660523.app843905.GalleryIndexTest.contextMenu;
import static com.mivorio.dev660523.app843905.GalleryIndexTest.itemOfGroup;
import static com.mivorio.dev660523.app843905.GalleryIndexTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import legacymedia.LegacyMediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LegacyMediaStoreProvider.register();
        // FileProvider keeps each authority's roots statically; every test has a new files dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is opened by reflection before it is cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * A null position leaves the extra out, and the activity picks its own start page, which is 0
     * as the first test shows; setup() runs the activity up to resumed and visible.
     */
    private ActivityController<Gallery170192_Content> open(Integer position) throws Exception {
        Intent intent = new Intent(app, Gallery170192_Content.class);
        if (position != null) {
            intent.putExtra("index_position", position);
        }
        ActivityController<Gallery170192_Content> controller =
                Robolectric.buildActivity(Gallery170192_Content.class, intent).setup();
        awaitImages(photo(controller.get(), controller.get().pager.getCurrentItem()));
        return controller;
    }

    private static View page(Gallery170192_Content viewer, int position) {
        // Throws if the pager has not yet made the fragment at this position or its reference has
        // been cleared, so tests move the pager and idle the looper before reading a new page.
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static ImageView photo(Gallery170192_Content viewer, int position) {
        return (ImageView) page(viewer, position).findViewById(R.id.photo);
    }

    private static int captionVisibility(Gallery170192_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void opensAtTappedPhotoInPinnedThemeAndSwipes() throws Exception {
        Gallery170192_Content viewer = open(1).get();
        // The shadow reports the theme resource the activity actually applied.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, (int) shadowOf(viewer).callGetThemeResId());
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals(16, viewer.pager.getPageMargin());
        View page = page(viewer, 1);
        assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A green placeholder photo.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        // An intrinsic width of 400 shows the decoded photo has been set on the view.
        assertEquals(400, photo(viewer, 1).getDrawable().getIntrinsicWidth());

        viewer.pager.setCurrentItem(2);
        // Idling runs the pager's queued work, which creates the fragment for position 2 before
        // its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Blue", ((TextView) page(viewer, 2).findViewById(R.id.title)).getText().toString());
        awaitImages(photo(viewer, 2));

        // A second activity opened with no position extra starts on item 0.
        assertEquals(0, open(null).get().pager.getCurrentItem());
    }

    @Test
    public void captionsToggleReachesEveryPageAndSurvivesRecreation() throws Exception {
        ActivityController<Gallery170192_Content> controller = open(0);
        Gallery170192_Content viewer = controller.get();
        // One click on the captions item hides the caption on every page that already exists, here
        // positions 0 and 1.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(viewer, 0));
        assertEquals(View.GONE, captionVisibility(viewer, 1));

        // Page 2 is made only now, and starts hidden.
        viewer.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(viewer, 2));
        awaitImages(photo(viewer, 2));

        // recreate() destroys this activity and builds a new one, so the hidden state must carry
        // over to the new instance's pages.
        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(viewer, viewer.pager.getCurrentItem()));
        // A second click shows the captions again, so the item toggles rather than only hiding.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, captionVisibility(viewer, viewer.pager.getCurrentItem()));
    }

    @Test
    public void shareCopiesPhotoIntoFilesAndGrantsItsLink() throws Exception {
        Gallery170192_Content viewer = open(2).get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent must carry the read grant, or the receiving app could not open the
        // content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // This authority routes the URI to FileProvider, whose roots setUp cleared for this test's
        // files directory.
        assertEquals("com.mivorio.dev660523.app843905.provider", stream.getAuthority());
        byte[] blue = asset("Gallery170192/gallery_843905_660523_170192/blue.jpg");
        assertArrayEquals(blue, read(app.getContentResolver().openInputStream(stream)));
        // The URI's last path segment names the copy, which sits directly in the files directory.
        assertTrue(new File(app.getFilesDir(), stream.getLastPathSegment()).exists());

        // When the copy fails, there is nothing to share and nothing is started.
        File files = viewer.getFilesDir();
        for (File file : files.listFiles()) {
            file.delete();
        }
        // The files directory is replaced by a plain file of the same name, so writing the copy
        // into it fails.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void wallpaperFromMenuAndLongPressExportsAndStartsSetAsChooser() throws Exception {
        Gallery170192_Content viewer = open(0).get();
        // Before the storage permission is granted, the click only requests a permission, with
        // request code 2.
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // After the grant, the export writes into the folder "Photo Gallery Demo" under the public
        // Pictures directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Photo Gallery Demo");
        byte[] red = asset("Gallery170192/gallery_843905_660523_170192/red.jpg");
        assertArrayEquals(red, read(new java.io.FileInputStream(new File(folder, "wallpaper.jpg"))));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content://media/external/images/media/1", attach.getDataString());

        // The long-press menu on the photo holds two items, found below by their group ids, 1 and
        // 3.
        ContextMenuBuilder menu = contextMenu(photo(viewer, 0));
        assertEquals(2, menu.size());
        viewer.onContextItemSelected(itemOfGroup(menu, 1));
        // The first export wrote wallpaper.jpg, so this second one writes wallpaper1.jpg and
        // leaves the first file in place.
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
        assertEquals(Intent.ACTION_ATTACH_DATA,
                ((Intent) shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The group 3 item shares the photo, so its chooser wraps ACTION_SEND instead of
        // ACTION_ATTACH_DATA.
        viewer.onContextItemSelected(itemOfGroup(menu, 3));
        assertEquals(Intent.ACTION_SEND,
                ((Intent) shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void withoutChooserTheWallpaperIsSetFromTheAssetAndToastedOnce() throws Exception {
        Gallery170192_Content viewer = open(1).get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, Robolectric resolves each started intent against installed
        // activities, and here the set-as chooser finds no handler; the activity must then start
        // nothing and show the wallpaper-change toast exactly once.
        shadowOf(app).checkActivities(true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertWallpaperChangeToastedOnce(app);
    }

    @Test
    public void photoPathOutsideTheFilesIsEmpty() throws Exception {
        // getPhotoPath is private, so it is looked up and opened by reflection.
        Method path = Gallery170192_Content.class.getDeclaredMethod("getPhotoPath", int.class);
        path.setAccessible(true);
        Gallery170192_Content viewer = open(0).get();
        // Position 3 is one past the last page these tests open, and -1 is before the first; both
        // give an empty string.
        assertEquals("", path.invoke(viewer, 3));
        assertEquals("", path.invoke(viewer, -1));
    }

    @Test
    public void aspectRatioImageViewFitsDrawableInsideBoundsAndAncestor() {
        AspectRatioImageView view = new AspectRatioImageView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectRatioFlags, "width|height").build());
        view.setImageDrawable(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        // The drawable is 100 by 50, a ratio of 2; fitting inside 300 by 400 gives width 300 and
        // height 300 / 2 = 150, which is within 400.
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(150, view.getMeasuredHeight());

        // Capped at half the width of the ancestor with the given id.
        AspectRatioImageView capped = new AspectRatioImageView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectRatioFlags, "width|height")
                .addAttribute(R.attr.ratioParentId, "@id/pager")
                .addAttribute(R.attr.widthRatio, "0.5").build());
        capped.setImageDrawable(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        FrameLayout ancestor = new FrameLayout(app);
        ancestor.setId(R.id.pager);
        // The cap comes from the ancestor's layout width of 200: 200 times 0.5 gives 100, and the
        // ratio of 2 then gives height 50.
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(200, 400));
        ancestor.addView(capped);
        capped.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        assertEquals(100, capped.getMeasuredWidth());
        assertEquals(50, capped.getMeasuredHeight());

        // With no ancestor of that id up to the window's root, the given bounds stand.
        ancestor.setId(View.NO_ID);
        // Attaching the ancestor to an activity window makes the upward search for the id run all
        // the way to the window's root without a match.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(ancestor);
        capped.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        assertEquals(300, capped.getMeasuredWidth());
    }
}
