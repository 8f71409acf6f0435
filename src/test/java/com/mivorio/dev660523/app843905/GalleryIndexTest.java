/*
 * Robolectric tests of the gallery grid, image loading, the asset content provider, and the
 * wallpaper and share actions. The @Before method registers LegacyMediaStoreProvider, starts
 * Gallery170192, gathers the three thumbnail ImageViews and waits for their images, so each test
 * starts from a loaded grid. Static helpers read streams and assets, build a view's context menu
 * and pick an item by group, and awaitImages bridges Glide's threads with the paused main looper.
 * In the context menu, group 1 exports a wallpaper, group 3 shares, and the item id carries the
 * photo position.
 */
package com.mivorio.dev660523.app843905;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import legacymedia.LegacyMediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    /**
     * Asset path of the photo in the grid's second child; the share and wallpaper tests act on
     * child 1 and read this asset back.
     */
    static final String GREEN = "Gallery170192/gallery_843905_660523_170192/green.jpg";

    private Application app;
    private Gallery170192 gallery;
    private RecyclerView recycler;
    /**
     * Sized for the three grid entries; openGallery fills it by child index.
     */
    private ImageView[] thumbnails = new ImageView[3];

    @Before
    public void openGallery() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LegacyMediaStoreProvider.register();
        gallery = Robolectric.buildActivity(Gallery170192.class).setup().get();
        recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            thumbnails[i] = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
        }
        // Loads left running would never be delivered once the test's main looper is reset.
        awaitImages(thumbnails);
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Drains the stream in 4096-byte chunks until read returns -1, then closes it.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(String path) throws Exception {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    static ContextMenuBuilder contextMenu(View view) {
        // createContextMenu runs the creation listener the activity registered on the view, so the
        // menu is filled as a long press would fill it.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        return menu;
    }

    /**
     * Returns the first item whose group id matches, since groups choose the action; a missing
     * group fails the test.
     */
    static MenuItem itemOfGroup(ContextMenuBuilder menu, int group) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item in group " + group);
    }

    /** Idles the main looper until Glide, on its own threads, has handed over the images. */
    static void awaitImages(ImageView... views) throws Exception {
        // Up to 100 rounds of idling plus 50ms sleeps, about five seconds, before failing; each
        // idle runs the main-thread callbacks Glide has posted so far.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean loaded = true;
            for (ImageView view : views) {
                // A null slot counts as not loaded, so a grid with fewer than three children fails
                // here.
                loaded &= view != null && view.getDrawable() != null;
            }
            if (loaded) {
                return;
            }
            Thread.sleep(50);
        }
        fail("images not loaded");
    }

    @Test
    public void gridLoadsEachThumbnailAndTapOpensViewer() throws Exception {
        assertEquals("Gallery", gallery.getTitle().toString());
        assertEquals(3, recycler.getChildCount());
        for (ImageView thumbnail : thumbnails) {
            assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
            assertEquals(400, thumbnail.getDrawable().getIntrinsicWidth());
            // GlideConfiguration, from the manifest, asks for ARGB_8888 over Glide's RGB_565.
            assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getConfig());
            // A null tag shows that ThumbnailCallback delivered the image and released the view.
            assertNull(thumbnail.getTag());
        }

        recycler.getChildAt(2).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery170192_Content.class.getName(), started.getComponent().getClassName());
        // The viewer receives the tapped position in the index_position extra; child 2 gives 2.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void loadedImageIsSetOnlyWhileTheViewStillWaitsForIt() {
        ImageView view = new ImageView(gallery);
        // The view now waits for another path, so the callback for GREEN must neither set an image
        // nor clear the tag.
        view.setTag("other.jpg");
        new ThumbnailCallback(view, GREEN).onImageLoaded(new BitmapDrawable());
        assertNull(view.getDrawable());
        assertEquals("other.jpg", view.getTag());
    }

    @Test
    public void unboundHolderPassesPositionMinusOne() {
        // MIN_VALUE is a sentinel that neither a real position nor -1 can equal, so the assertion
        // sees whether openPhoto ran.
        final int[] opened = {Integer.MIN_VALUE};
        View entry = gallery.getLayoutInflater().inflate(R.layout.index_grid_entry, null);
        Gallery170192.PhotoAdapter.ThumbnailHolder holder = new Gallery170192.PhotoAdapter.ThumbnailHolder(
                entry, 10, new PhotoClickListener() {
                    @Override
                    public void openPhoto(int position) {
                        opened[0] = position;
                    }
                });
        // A holder never bound to a position passes -1 straight to the listener.
        holder.onClick(entry);
        assertEquals(-1, opened[0]);
    }

    @Test
    public void longPressMenuCarriesPositionInGroups() {
        ContextMenuBuilder menu = contextMenu(recycler.getChildAt(1));
        // Two items, set as wallpaper in group 1 and share in group 3, each with the tapped
        // child's position 1 as its item id.
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", itemOfGroup(menu, 1).getTitle().toString());
        assertEquals("Share", itemOfGroup(menu, 3).getTitle().toString());
        assertEquals(1, itemOfGroup(menu, 1).getItemId());
        assertEquals(1, itemOfGroup(menu, 3).getItemId());
    }

    @Test
    public void shareOffersAssetLinkThatReadsBack() throws Exception {
        // True means the activity handled the share item.
        assertTrue(gallery.onContextItemSelected(itemOfGroup(contextMenu(recycler.getChildAt(1)), 3)));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a FileAssetProvider content URI whose path is the asset path itself.
        assertEquals("content://com.mivorio.dev660523.app843905.provider.FileAssetProvider/" + GREEN, stream.toString());

        ContentResolver resolver = app.getContentResolver();
        // Reading the URI returns the asset's bytes, and getType and the query columns give the
        // name, size and MIME type a receiving app asks for.
        assertArrayEquals(asset(GREEN), read(resolver.openInputStream(stream)));
        assertEquals("image/jpeg", resolver.getType(stream));
        Cursor cursor = resolver.query(stream, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("green.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
        assertEquals(asset(GREEN).length, cursor.getLong(cursor.getColumnIndex("_size")));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
    }

    @Test
    public void missingAssetIsReportedAsFileNotFound() throws Exception {
        Uri missing = Uri.parse("content://com.mivorio.dev660523.app843905.provider.FileAssetProvider/none.jpg");
        try {
            app.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // An unknown asset surfaces as FileNotFoundException whose message names the URI.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
        Cursor cursor = app.getContentResolver().query(missing, null, null, null, null);
        // The query still returns a cursor, but it has no _size column.
        assertEquals(-1, cursor.getColumnIndex("_size"));
    }

    @Test
    public void wallpaperAsksForPermissionWithRationale() {
        // With a rationale due, the wallpaper action first shows a dialog and requests nothing
        // until its positive button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        gallery.onContextItemSelected(itemOfGroup(contextMenu(recycler.getChildAt(0)), 1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 2 is the one the granted-path test passes back to
        // onRequestPermissionsResult.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedWallpaperExportsCopiesAndStartsSetAsChooser() throws Exception {
        gallery.onContextItemSelected(itemOfGroup(contextMenu(recycler.getChildAt(1)), 1));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grants the permission, then replays the result the system would send for request code 2.
        gallery.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Army Wallpaper KZL");
        // The export copies GREEN byte for byte into the pictures folder as wallpaper.jpg, and a
        // media scan broadcast follows.
        assertArrayEquals(asset(GREEN), read(new FileInputStream(new File(folder, "wallpaper.jpg"))));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser titled Set as wraps ACTION_ATTACH_DATA on a media store URI, row 1 in this
        // test's store.
        assertEquals("content://media/external/images/media/1", attach.getDataString());

        // A second export keeps the first copy and finds a free name.
        gallery.onContextItemSelected(itemOfGroup(contextMenu(recycler.getChildAt(1)), 1));
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
    }

    @Test
    public void withoutChooserTheWallpaperIsSetFromTheAssetAndToastedOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities makes startActivity fail when no activity matches; with no handler,
        // nothing is started and the wallpaper is set from the asset instead.
        shadowOf(app).checkActivities(true);
        gallery.onContextItemSelected(itemOfGroup(contextMenu(recycler.getChildAt(2)), 1));
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // The shadow holds the bitmap set for the system flag, which shows the direct path ran.
        assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(app)).getBitmap(
                android.app.WallpaperManager.FLAG_SYSTEM));

        assertWallpaperChangeToastedOnce(app);
    }

    /** The system reports each wallpaper change; only the first follows the app's own. */
    static void assertWallpaperChangeToastedOnce(Application app) {
        // Both broadcasts are sent before the looper idles, so the count of 1 covers both
        // deliveries.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upItemFinishesTheScreen() {
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        assertTrue(gallery.isFinishing());
        // The up item only finishes the activity; the grid keeps its adapter, because finishing
        // alone does not detach the view.
        assertFalse(recycler.getAdapter() == null);
    }
}
