/*
 * Shows a swipeable pager of photos bundled as app assets, built from string-array resources that
 * hold file names, titles and captions, and lets the user toggle captions, share a photo or set it
 * as wallpaper. The pager adapter builds one viewer fragment per array entry and keeps weak
 * references to live fragments, so the caption toggle can reach pages that are not on screen.
 * captionsVisible is the shared state: it is read when fragments are built and is saved across
 * recreation. Sharing copies the asset into the app's files directory and offers it through a
 * file-provider URI in a chooser. Setting a wallpaper first passes through a storage-permission
 * request, then either streams the asset straight into WallpaperManager or copies it to the public
 * Pictures folder, finds or inserts its MediaStore row and offers an attach-data chooser; a
 * receiver for the wallpaper-changed broadcast shows a success toast only while a direct set is
 * pending.
 */
package com.mivorio.dev660523.app843905;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery170192_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares one helper; shouldShowAds asks it with the
     * tag "none".
     */
    private static AdVisibility adHelper = new AdVisibility();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 before each request; onRequestPermissionsResult and the direct request both use the
     * literal 2, so all three must stay equal.
     */
    private int storageRequestCode;
    int selectedIndex = -1;
    /**
     * Always true here; it makes onCreate jump to the index passed in the launching intent.
     */
    private boolean restorePosition = true;
    /**
     * Read once when the activity object is built; it hides the wallpaper menu entries and gates
     * setImageAsWallpaper.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared on IOException or
     * when the receiver fires, so the success toast appears only for sets this activity started
     * itself.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in order, so captionsEnabled is already true here; onCreate and
     * onRestoreInstanceState overwrite the value, and getItem hands it to each new fragment.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Null until onCreate fetches it; every fragment built by the adapter receives this same
     * instance.
     */
    private ImageCache imageCache = null;

    @Override
    protected final boolean shouldShowAds() {
        return adHelper.shouldShow(this, "none");
    }

    @Override
    protected final int getThemeResource() {
        int resource = super.getThemeResource();

        // Always use the pinned variant of the detail theme.
        if (resource == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resource = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resource == R.style.DetailOverrides_UnpinnedNoImage) {
            resource = R.style.DetailOverrides_PinnedNoImage;
        }

        // Any theme other than the two unpinned detail themes is returned exactly as the
        // superclass chose it.
        return resource;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery170192_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpActivity();

        // On recreation the saved caption flag wins, falling back to true if the key is absent; a
        // fresh start uses captionsEnabled.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }

        imageCache = ImageCache.getInstance(this);

        // Register the wallpaper change receiver with the system.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or the
        // receiver leaks or unregister throws.
        registerReceiver(wallpaperReceiver, filter);

        // captionsVisible and imageCache are both set above this point, because the adapter's
        // getItem reads both when it builds the first fragments.
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);

        Resources res = getResources();
        // 16 dp is converted to pixels for this screen; at a density of 2.0 the gap between pages
        // is 32 px.
        int defaultPageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, res.getDisplayMetrics());
        this.pager.setPageMargin(defaultPageMargin);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);

        if (restorePosition) {
            Bundle data = getIntent().getExtras();
            int index = -1;
            if (data != null) {
                // A missing extra gives -1, which leaves the pager on its first page; otherwise it
                // jumps there without a scroll animation.
                index = data.getInt("index_position", -1);
            }
            if (index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }

        // Ad banner
        AdBannerHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();

        // Reloads the banner into the same layout and placement that onCreate used.
        AdBannerHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    // Create an intent that can be used to share the currently selected photo.
    private Intent createShareIntent(int index) {
        // Returns null when sharing is off, when the index has no photo, or when any step of the
        // copy throws; callers must check for null.
        Intent intent = null;

        if (shareEnabled) {
            intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/*");

            String currentFilePath = getPhotoPath(index);
            if (currentFilePath != "") {
                // Copy the file to a temporary location so that it can be shared through the file provider.
                String fileExt = currentFilePath.substring(currentFilePath.lastIndexOf("."));
                long time = System.currentTimeMillis();
                String outputName = time + fileExt;
                File outputFile = new File(getFilesDir(), outputName);

                try {
                    InputStream resStream = getAssets().open(currentFilePath);

                    byte[] buffer = new byte[1024];
                    int bytesRead;

                    FileOutputStream outputStream = new FileOutputStream(outputFile);
                    // read returns -1 at end of stream, which ends the loop; each chunk is at most
                    // 1024 bytes.
                    while ((bytesRead = resStream.read(buffer, 0, buffer.length)) > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                    }

                    outputStream.close();
                    resStream.close();

                    Context context = this.getApplicationContext();
                    // The authority is the package name with ".provider" appended; the read-URI
                    // grant lets the receiving app open the file without any storage permission of
                    // its own.
                    Uri shareUri = FileProviderWrapper.getUriForFile(context, getPackageName() + ".provider", outputFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(android.content.Intent.EXTRA_STREAM, shareUri);
                } catch (Exception ex) {
                    // Any failure, whether in the copy or in getting the URI, drops the whole
                    // share.
                    intent = null;
                }
            } else {
                intent = null;
            }
        }

        return intent;
    }

    // Wrap the share intent in a chooser, allowing applications to be selected to do the share.
    private Intent createShareChooser(int index) {
        // A null share intent is passed on as null, so nothing is started.
        Intent result = null;

        if (shareEnabled) {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null) {
                result = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return result;
    }

    private String getPhotoPath(int index) {
        // Gets the asset path of the photo at the given index.
        String photoPath = "";
        Resources res = getResources();
        String[] srcFiles;
        srcFiles = res.getStringArray(R.array.Gallery170192_photo_files);

        if (index >= 0 && index < srcFiles.length) {
            if (srcFiles[index] != "") {
                photoPath = "Gallery170192" + "/" + "gallery_843905_660523_170192" + "/" + srcFiles[index];
            }
        }

        return photoPath;
    }

    // Updates the caption visibility for a particular photo.
    private void updateFragment(int target, boolean newState, boolean animate) {
        // The bounds check lets onPageScrolled pass position + 1 on the last page without harm.
        if (target >= 0 && target < this.pagerAdapter.getCount()) {
            // instantiateItem returns the fragment already held for this position or builds one
            // through getItem, and the override below records it in fragmentRefs.
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(pager, target);

            if (fragment != null) {
                fragment.setCaptionVisibility(newState, animate);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Apply the caption visibility to the current and the next page while scrolling.
        updateFragment(position, captionsVisible, false);
        // During a drag both the page at position and the next page are partly visible, so both
        // get the current caption state without animation.
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clear the pager's cached view reference when a new page is selected.
        this.pager.cachedView = null;
        updateFragment(position, captionsVisible, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Items are removed after inflation instead of being left out of the menu resource; share
        // is added in code under R.id.share so the matching case in onOptionsItemSelected handles
        // it.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share:
                // Shares the page that is showing now; a null chooser, for example after a failed
                // copy, is ignored silently.
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            case R.id.captions:
                // Toggle the state of the caption, apply it to the current fragment, and
                // inform all others (which may presently be in an inactive state) so that they
                // can use it.
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();

                // Update the current one.
                updateFragment(currentIndex, captionsVisible, true);

                // Update all of the others.
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment frag = null;
                    WeakReference<Fragment> fragRef = this.pagerAdapter.fragmentRefs.get(i);
                    if (fragRef != null) {
                        frag = fragRef.get();
                    }
                    PhotoViewerFragment fragToUpdate = (PhotoViewerFragment) frag;
                    // The current page is skipped because it was already updated above with
                    // animation.
                    if ((i != currentIndex) && (fragToUpdate != null)) {
                        fragToUpdate.setCaptionVisibility(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // Wallpaper always goes through the permission check first; if permission is
                // already granted the wallpaper is set at once.
                requestStoragePermission();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void requestStoragePermission() {
        // Ask for storage permission, required for copying the image to the pictures folder
        storageRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Try requesting it.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // The same listener serves both buttons; only OK requests the
                            // permission, and Cancel just closes the dialog.
                            ActivityCompat.requestPermissions(
                                    Gallery170192_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    storageRequestCode);
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogOnClickListener).setNegativeButton(android.R.string.cancel, dialogOnClickListener);
                builder.create().show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setImageAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes go to the superclass; code 2 is handled here and not passed on.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array arrives when the request is interrupted; a denial does nothing and
        // shows no message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setImageAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The group IDs identify the selected action so that the correct handler can be called.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Every item uses id 0, so the group id alone tells the actions apart: group 1 is
            // wallpaper and group 3 is share.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int selectedIndex = pager.getCurrentItem();
        boolean result = true;

        if (selectedIndex != -1) {
            switch (item.getGroupId()) {
                case 1: // Set as wallpaper.
                    if (wallpaperEnabled) {
                        requestStoragePermission();
                    }
                    break;
                // No item with group 2 is added in onCreateContextMenu; the case only returns
                // true.
                case 2:
                    break;
                case 3: // Share photo.
                    if (shareEnabled) {
                        Intent shareChooser = createShareChooser(selectedIndex);
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * On versions below GINGERBREAD, when WallpaperHelper reports no chooser support, the asset is
     * streamed straight into WallpaperManager. Otherwise the photo is copied to Pictures, given a
     * MediaStore content URI and offered to other apps through an attach-data chooser, with a
     * wallpaper picker or a direct set as fallbacks.
     */
    private void setImageAsWallpaper(int index) {
        // Set the image as the system wallpaper - platform-specific.
        if (this.wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.supportsChooser())) {
                String currentPhotoPath = this.getPhotoPath(index);
                if (currentPhotoPath != "") {
                    try {
                        // Mark a wallpaper-set operation as pending so that the receiver can report its success.
                        this.wallpaperPending = true;

                        InputStream resStream = this.getResources().getAssets().open(currentPhotoPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        // A successful setStream makes the system send ACTION_WALLPAPER_CHANGED,
                        // which reaches WallpaperSetReceiver while wallpaperPending is true.
                        wm.setStream(resStream);
                        resStream.close();
                    } catch (IOException ex) {
                        // If we encounter an error, mark the operation as no longer pending.
                        this.wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.wallpaperEnabled) {
                String currentPhotoPath = this.getPhotoPath(index);

                if (currentPhotoPath != "") {
                    Uri fileUri = copyPhotoToPictures(index, this.wallpaperEnabled);
                    File file = new File(fileUri.getPath());
                    String path = file.getAbsolutePath();
                    Uri uri = null;
                    // Looks up an existing MediaStore row whose DATA column equals the copied
                    // file's path; if id 42 is found, the URI becomes EXTERNAL_CONTENT_URI
                    // followed by "/42".
                    Cursor cursor = this.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{BaseColumns._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{path}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // if the file is not in the MediaStore yet
                        if (file.exists()) {
                            ContentValues values = new ContentValues();
                            // Only the DATA column is given; the insert returns the new row's
                            // content URI, or null, in which case no chooser is shown.
                            values.put(MediaStore.Images.Media.DATA, path);
                            // and insert the MediaStore Content Provider
                            uri = this.getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    // Closed after either branch, since the insert path still had the cursor open.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grants let the chosen app read and write the MediaStore item;
                        // NEW_TASK starts the chooser in its own task.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent wallpaperSetChooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        wallpaperSetChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            this.startActivity(wallpaperSetChooser);
                        } catch (ActivityNotFoundException ex) {

                            // Reached only when no activity can show the chooser; the system
                            // wallpaper picker is preferred over setting the image without asking.
                            if (WallpaperHelper.hasWallpaperPicker()) {
                                WallpaperHelper.openWallpaperPicker(this);
                            } else {
                                // No activity can handle the chooser, so set the wallpaper directly.
                                try {
                                    if (currentPhotoPath != "") {
                                        try {
                                            // Mark a wallpaper-set operation as pending so that the receiver can report its success.
                                            this.wallpaperPending = true;

                                            InputStream resStream = this.getResources().getAssets().open(currentPhotoPath);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            wm.setStream(resStream);
                                            resStream.close();
                                        } catch (IOException ioEx) {
                                            // If we encounter an error, mark the operation as no longer pending.
                                            this.wallpaperPending = false;

                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // Ignored.
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri copyPhotoToPictures(int selectedIndex, boolean wallpaper) {
        String path = getPhotoPath(selectedIndex);
        File newFile = null;
        Uri copyUri = null;

        if (path != "") {
            Uri assetUri = Uri.parse(path);

            if (assetUri != null) {
                String gotFileName = assetUri.getLastPathSegment();
                String gotFileExt = gotFileName.substring(gotFileName.lastIndexOf("."));

                String fileName = gotFileName;
                String ext = gotFileExt;

                // Example: for ".../sunset.png" a wallpaper copy is named "wallpaper" + ".png",
                // while a plain copy keeps "sunset" + ".png"; the numbered suffix comes later from
                // uniqueFileUri.
                if (wallpaper) {
                    if (gotFileName == null || "".equals(gotFileName)) {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    } else {
                        fileName = "wallpaper";
                        ext = gotFileExt;
                    }
                } else {
                    if (gotFileName == null || "".equals(gotFileName)) {
                        fileName = "image";
                        ext = ".jpg";
                    }
                }

                File finalFile = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // The leading separator in the child name still resolves to a subfolder, so
                    // both branches point at the same Pictures/Photo Gallery Demo folder on
                    // primary external storage.
                    finalFile = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Photo Gallery Demo");
                } else { // Before 2.2, the constant DIRECTORY_PICTURES wasn't available.

                    finalFile = new File(android.os.Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator + "Photo Gallery Demo");
                }

                if (!finalFile.exists()) {
                    // mkdirs also creates any missing parent folders.
                    finalFile.mkdirs();
                }

                String fileAbPath = finalFile.getAbsolutePath();
                if (fileAbPath != null) {
                    fileAbPath = uniqueFileUri(fileAbPath, fileName, ext);
                }

                Uri mediaUri = null;
                if (fileAbPath != null) {
                    mediaUri = Uri.parse(fileAbPath);
                    if (mediaUri != null) {
                        newFile = new File(mediaUri.getPath());
                    }
                }

                try {
                    copyUri = mediaUri;
                    if (newFile != null) {
                        // openFd works only on assets stored uncompressed in the APK; for a
                        // compressed asset it throws FileNotFoundException, an IOException, which
                        // lands in the catch below.
                        copyAsset(getResources().getAssets().openFd(path), newFile);
                        // Asks the media scanner to index the new file so that gallery apps and
                        // the MediaStore lookup can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }

        return copyUri;
    }

    // If the file exists, a number is added to the file name.
    private static String uniqueFileUri(String folderPath, String filename, String extension) {
        String result = filename + extension;
        int n = 0;
        File tmp = new File(folderPath, result);
        while (tmp.exists()) {
            n++;
            result = filename + n + extension;
            tmp = new File(folderPath, result);
        }
        return "file://" + folderPath + File.separator + result;
    }

    /**
     * Copies the asset through buffered streams in 8 KB chunks until read returns -1; errors are
     * logged and then rethrown, so the caller's catch still runs. Both streams are closed in
     * finally whether or not the copy succeeds.
     */
    private static void copyAsset(
            AssetFileDescriptor fdWrap, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buf = new byte[8192];
            int len;
            is = new BufferedInputStream(fdWrap.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made by other apps arrive here too; the pending check limits the
            // toast to sets this activity started, and clearing the flag stops repeat toasts.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position; the references are weak so the map does not keep fragments
         * alive. An entry is cleared when its page is destroyed and replaced when the page is
         * instantiated again.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // Re-reads the resource array on every call; the count equals the number of photo file
            // entries.
            return getResources().getStringArray(R.array.Gallery170192_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment item = null;
            Resources res = getResources();

            if (res != null) {
                String[] files = res.getStringArray(R.array.Gallery170192_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery170192_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery170192_photo_captions);

                if ((files != null) && (titles != null) && (captions != null)) {
                    // The asset path is built the same way as in getPhotoPath. The titles and
                    // captions arrays must be at least as long as the files array, or indexing by
                    // position throws. The caption state is fixed when the fragment is created and
                    // changed later through setCaptionVisibility.
                    item = PhotoViewerFragment.newInstance("Gallery170192" + "/" + "gallery_843905_660523_170192" + "/" + files[position],
                            titles[position],
                            captions[position],
                            captionsVisible,
                            imageCache);
                }
            }

            return item;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the reference makes the caption-toggle loop skip a page whose fragment has
            // been destroyed.
            super.destroyItem(container, position, object);

            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object o = super.instantiateItem(container, position);
            if (o != null) {
                // The cast holds because getItem builds only PhotoViewerFragment instances; the
                // old reference is cleared before being replaced.
                PhotoViewerFragment frag = (PhotoViewerFragment) o;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }

            return o;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // This method is called before the activity is (potentially) destroyed.  It gives us the opportunity
        // to store any settings, etc that should be remembered between instances of the activity.
        super.onSaveInstanceState(savedInstanceState);

        // See if we have a valid bundle to add things to first.
        if (savedInstanceState != null) {
            // "CaptionState" is the same key that onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    // Restore the instance state from an instance that has been destroyed.
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // If we have a valid instance state bundle, restore the state of any activity-specific elements.
        if (savedInstanceState != null) {
            // This runs after onStart and repeats the read done in onCreate, with the same key and
            // default.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        // Pass on to the superclass to restore anything else it needs.
        super.onRestoreInstanceState(savedInstanceState);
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected final boolean shouldShowNavigation() {
        return true;
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }
}
