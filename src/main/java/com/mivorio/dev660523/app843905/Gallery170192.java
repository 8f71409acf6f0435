/*
 * Shows photo thumbnails from the app's assets in a grid or list, and lets the user open a photo,
 * share it or set it as wallpaper from a long-press menu. onCreate registers a receiver for
 * wallpaper-change broadcasts, sizes the columns from the display and attaches PhotoAdapter. The
 * adapter's holders send taps to openPhoto and build the context menu whose group id
 * onContextItemSelected switches on. A wallpaper request passes a storage permission check;
 * setAsWallpaper then either streams the asset straight to WallpaperManager or exports a copy to
 * public Pictures and offers an ACTION_ATTACH_DATA chooser. The wallpaperPending flag links the
 * direct stream path to WallpaperReceiver.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements PhotoClickListener so that each ThumbnailHolder can hand a tapped position back to
 * this activity's openPhoto.
 */
public class Gallery170192 extends MivorioActivity implements PhotoClickListener{
    // Photo Index

    // Index properties
    protected RecyclerView photoRecycler;
    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter photoAdapter;
    /**
     * A value of -1 means no photo set is loaded yet; onCreate fills it from PhotoIndexLoader only
     * while it still holds -1.
     */
    int photoSetIndex = -1; // Index of photo set to show

    //  context menu features
    private static boolean shareEnabled = true;
    /**
     * Static, so it is computed once when the class loads. ThumbnailHolder also reads it, to
     * decide whether to add the wallpaper menu entry at all.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

    private int pendingIndex = -1;
    /**
     * Cleared either by WallpaperReceiver after the change broadcast or by the IOException handler
     * when the stream fails.
     */
    private boolean wallpaperPending = false; //  set while a wallpaper is being applied from a stream
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();  //  wallpaper complete listener
    /**
     * Both column values are set in onCreate; columnWidth also becomes the square edge of every
     * thumbnail through PhotoAdapter.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * Fixed at 1, so onCreate builds a GridLayoutManager and adds spacing; any value other than 0
     * or 1 falls back to a list.
     */
    private int layoutMode = 1; //  0 = list, 1 = grid

    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static AdVisibility adHelper = new AdVisibility();

    @Override
    protected final boolean shouldShowAds()
    {
        return adHelper.shouldShow(this,"none");
    }

    @Override
    protected final boolean isBannerEnabled() {
        // The base class is told there is no banner here; the ad layout is attached separately
        // through AdBannerHelper.
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        Resources res = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {return "Photo Index";}

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery170192_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //  initialize wallpaper set listener
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver must stay registered for the activity's lifetime, because onDestroy
        // unregisters it unconditionally and would throw if this step were skipped.
        this.registerReceiver(wallpaperReceiver, filter);

        //  load photo set index
        if(photoSetIndex == -1)
        {
            photoSetIndex = PhotoIndexLoader.load(this);
        }

        // initialize the UI
        setUpActivity();

        //  configure gallery UI
        photoRecycler = (RecyclerView) findViewById(R.id.recycler);
        if (photoRecycler != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The column width starts as a third of the shorter screen side, so a portrait screen
            // gets three columns.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;

            // Rounds the column count up when the width does not divide evenly. Example: on
            // 1920x1080, the width is min(640, 360) = 360, so 1920/360 gives 5; since 5 < 5.33 the
            // count becomes 6, and the width is then recomputed below as 1920/6 = 320.
            if(columnCount < display.getWidth() / (double)columnWidth) columnCount++;

            //  recalculate column size
            columnWidth = display.getWidth() / columnCount;

            // Tells RecyclerView that item changes never resize the recycler itself, which lets it
            // skip full relayouts.
            photoRecycler.setHasFixedSize(true);

            //  initialize layout manager
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            photoRecycler.setLayoutManager(layoutManager);

            //  create the photo adapter
            photoAdapter = new PhotoAdapter(this, columnWidth, this);

            //  add space between items
            if(layoutMode == 1) {
                // Spacing is added only in grid mode; list mode gets no decoration.
                photoRecycler.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }
            photoRecycler.setAdapter(photoAdapter);
        }

        //  attach the ad helper
        AdBannerHelper.attach(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(wallpaperReceiver);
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
    protected void onPause()
    {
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
    public final void refreshAds()
    {
        super.refreshAds();
        AdBannerHelper.attach(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The item id carries the adapter position and the group id picks the action, both set in
     * ThumbnailHolder.onCreateContextMenu: group 1 sets the wallpaper, group 3 shares and group 2
     * does nothing. An item id of -1 and any other group go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if(itemId != -1) {
            final int groupId = item.getGroupId();
            switch (groupId) {
                case 2: // nothing to do
                    break;

                case 3: // photo shared
                    // Builds an ACTION_SEND for a JPEG whose EXTRA_STREAM is a content URI formed
                    // from the provider authority plus the asset path, then wraps it in a chooser.
                    // When getPhotoPath yields no path, the intent is dropped and nothing starts.
                    if(shareEnabled) {
                        Intent shareIntent = null;
                        if(shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoUrl = getPhotoPath(itemId);
                            if (photoUrl != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev660523.app843905.provider.FileAssetProvider/" + photoUrl));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                case 1: // set as wallpaper
                    if(wallpaperEnabled) {
                        // The code and the position are kept in fields because the permission
                        // result arrives later, in onRequestPermissionsResult, which reads
                        // selectedPosition to finish the job.
                        permissionRequestCode = 2;
                        selectedPosition = itemId;
                        // If storage write permission is already held, the wallpaper is set at
                        // once; otherwise the user either sees a rationale dialog or gets a direct
                        // permission request.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user asynchronously -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                final String message = getString(R.string.file_save_permission_request);
                                // One listener serves both buttons; only the positive button goes
                                // on to request the permission, and Cancel just closes the dialog.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery170192.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Passes selectedPosition, which was assigned just above from itemId.
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * The context menu handler sets this to 2, the only request code that
     * onRequestPermissionsResult handles itself.
     */
    int permissionRequestCode =0; //  store the permission request code for later use
    private int selectedPosition; //  store the current selected position for later use

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 2 matches both permission requests made from the wallpaper menu item. A cancelled
        // request arrives with an empty grantResults, which leaves the wallpaper unchanged.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Maps an adapter position to an asset path by indexing the Gallery170192_photo_files array
     * and prefixing the gallery asset folder. The adapter draws thumbnails from a different array,
     * so the two arrays must list photos in the same order and length, or a position will pick the
     * wrong photo or run past the end.
     */
    private String getPhotoPath(int position)
    {
        Resources res = this.getResources();
        String[] photoSet = res.getStringArray(R.array.Gallery170192_photo_files);

        String photoUrl = "";
        if(photoSet[position] != "") {
            photoUrl = "Gallery170192/gallery_843905_660523_170192/" + photoSet[position];
        }
        return photoUrl;
    }

    private void setAsWallpaper(int position)
    {
        // Uses one of two routes: on devices below API 9 whose WallpaperHelper reports no chooser
        // support, the asset stream goes directly to WallpaperManager; everywhere else the photo
        // is exported and handed to an external "set as" chooser.
        if(wallpaperEnabled) {
            // Before API 9, set the wallpaper directly from the asset stream
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsChooser()) {
                String photoUrl = getPhotoPath(position);
                if (photoUrl != "") {
                    try {
                        // The flag must be set before setStream, so that the
                        // ACTION_WALLPAPER_CHANGED broadcast triggered by this call finds it and
                        // shows the success toast.
                        wallpaperPending = true; // will cleared when successful stream wallpaper notification is received
                        InputStream is = getResources().getAssets().open(photoUrl);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(is);
                        // The asset stream is closed only after setStream has consumed it.
                        is.close();
                    } catch (IOException e) {
                        //  clear the pending flag
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    Intent setAs = null;
                    String wallpaperUrl = getPhotoPath(position);
                    if (wallpaperUrl != "") {
                        // Copy photo to the public Pictures directory and then use ACTION_ATTACH_DATA
                        // in a chooser, to allow user to select the Wallpaper intent
                        Uri imageUri = exportPhoto(position, wallpaperEnabled);

                        // Open media content to get url for attach data.
                        File f = new File(imageUri.getPath());
                        String photoFilePath = f.getAbsolutePath();
                        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                                new String[]{photoFilePath}, null);
                        Uri photoUri = null;

                        if (c != null && c.moveToFirst()) {
                            // Define the contextual media content URI
                            int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                            // Builds the content URI by appending the row id found in the cursor
                            // to the external images URI.
                            photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // Add the photo to the media content store
                            if (f.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, photoFilePath);
                                photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        // The cursor is closed on both branches, after its id has been read.
                        if (c != null) c.close();

                        if (photoUri != null) {
                            Intent originalIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            originalIntent.setDataAndType(photoUri, "image/*");
                            originalIntent.putExtra("mimeType", "image/*");
                            originalIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(originalIntent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            setAs = chooser;
                        }
                    }

                    if (setAs != null) {
                        try {
                            // If no activity can take the chooser, the code first tries the
                            // built-in wallpaper picker from WallpaperHelper, then falls back to
                            // the same direct stream route used on old devices.
                            startActivity(setAs);
                        } catch (ActivityNotFoundException e) {
                            // Check for built in Wallpaper picker
                            if (WallpaperHelper.hasWallpaperPicker()) {
                                WallpaperHelper.openWallpaperPicker(this);
                            } else {
                                // Fall back to direct assignment
                                try {
                                    String photoUrl = getPhotoPath(position);
                                    if (photoUrl != "") {
                                        try {
                                            wallpaperPending = true; // will cleared when successful stream wallpaper notification is received
                                            InputStream is = getResources().getAssets().open(photoUrl);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            wm.setStream(is);
                                            is.close();
                                        } catch (IOException ex) {
                                            //  clear the pending flag
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    }
                                } catch (NullPointerException ex) {
                                    // ignored
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the specified photo asset into the public pictures folder of the app
     * @param position position of the photo to be copied
     * @param forWallpaper boolean for whether photo is to be set as wallpaper
     * @return Uri of the exported photo (or null if the photo has no path)
     */
    private Uri exportPhoto(int position, boolean forWallpaper)
    {
        String assetUrl = getPhotoPath(position);
        Uri copyRef = null;
        File photoFile = null;

        if(assetUrl != "") {
            copyRef = Uri.parse(assetUrl);
            if(copyRef != null) {
                String assetName = copyRef.getLastPathSegment();
                String name="";
                // The extension is taken from the last dot of the asset name, e.g. "beach.jpg"
                // gives ".jpg".
                String extName = assetName.substring(assetName.lastIndexOf("."));

                // Wallpaper copies use a fixed base name
                if (forWallpaper) {
                    if (assetName != null && !"".equals(assetName)) {
                        name = "wallpaper";
                        extName = assetName.substring(assetName.lastIndexOf("."));
                    } else
                {
                    name = "wallpaper";
                    extName = ".jpg";
                }
            }  else { //  export for other use
                if (assetName != null && !"".equals(assetName)) {
                    name = assetName;
                } else
                {
                    name = "image";
                    extName = ".jpg";
                }
            }

                // Save file in the Pictures directory, and ensure the directory exists
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                photoFile = new File(android.os.Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Army Wallpaper KZL");
                else
                photoFile = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Army Wallpaper KZL");
                // mkdirs creates any missing parent folders as well, so the copy target exists
                // before uniqueFileUrl checks for name clashes.
                if(!photoFile.exists()) photoFile.mkdirs();

                String path = photoFile.getAbsolutePath();
                if(path != null) {
                    String url = uniqueFileUrl(path, name, extName);

                    //  copy the asset into the URI
                   if(url != null){
                       copyRef = Uri.parse(url);
                       if(copyRef != null) {
                           photoFile = new File(copyRef.getPath());
                       }
                   }
                    else
                   {
                       copyRef = null;
                       photoFile = null;
                   }
                }
                else
                {
                    copyRef = null;
                    photoFile = null;
                }

                if (photoFile != null) {
                    try {
                        // The asset is opened by descriptor and written to the new file, and the
                        // media scanner is then asked to index it. On an IOException a toast
                        // appears, but copyRef is still returned.
                        copyAsset(getResources().getAssets().openFd(assetUrl), photoFile);

                        // Ask the media scanner to index the copy
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copyRef);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
    }
}
return copyRef;
}

    /**
     * Generates a unique file url without overwriting existing files
     * @param parentPath String the path of the parent directory
     * @param original String base name of the file
     * @param ext String extension of the file (e.g. ".jpg")
     * @return String absolute path of the file
     */
    private static String uniqueFileUrl(String parentPath, String original, String ext)
    {
        // Tries the plain name first, then appends 1, 2 and so on until no file exists. Example:
        // if wallpaper.jpg and wallpaper1.jpg exist, the loop stops at wallpaper2.jpg.
        String fileName = original+ext;
        File outFile = new File(parentPath, fileName);
        int copy = 0;
        while(outFile.exists())
        {
            copy++;
            fileName = original+copy+ext;
            outFile = new File(parentPath,fileName);
        }
        return "file://" + parentPath + File.separator + fileName;
    }

    /**
     * Copies the file asset to the targeted File object
     * @param fd AssetFileDescriptor source
     * @param outFile File destination
     * @throws IOException
     */
    private static void copyAsset(AssetFileDescriptor fd, File outFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at the end of the asset.
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            int read = 0;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
            // The error is logged and rethrown, so exportPhoto's handler can show its failure
            // toast.
            throw(ex);
        }
        finally {
            // Closing the output flushes the BufferedOutputStream, so the last chunk reaches disk
            // only once this finally block runs.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
                throw(ex);
            }
        }
    }


    @Override
    public final void openPhoto(int position)
    {
        //  Detail items
        try {
            // The detail activity is resolved by name at run time; if the class cannot be found,
            // the tap does nothing.
            Class theClass = Class.forName("com.mivorio.dev660523.app843905.Gallery170192_Content");
            Intent intent = new Intent(this, theClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The detail screen receives the tapped position under "index_position"; CLEAR_TOP
            // reuses an existing instance of that activity on the back stack.
            intent.putExtra("index_position", position);

            Navigator.navigate(this, intent);
        }   catch (ClassNotFoundException e) {
            // ignored
        }
    }

    //  Broadcast receiver for photo set wallpaper callback
    private final class WallpaperReceiver extends BroadcastReceiver {

        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Shows the toast only while a direct stream is pending, so wallpaper changes made by
            // other apps or through the chooser stay silent.
            if(wallpaperPending){
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    //  GridView adapter
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        /**
         * Thumbnails come from the Gallery170192_photo_index_files array, and its length sets
         * getItemCount.
         */
        int photoListResId = R.array.Gallery170192_photo_index_files;
        private final LayoutInflater inflater;
        String[] photoFiles;
        private int thumbnailSize;
        Resources resources;
        private ImageCache imageCache = null;
        private PhotoClickListener clickListener;

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ThumbnailHolder thumbHolder = (ThumbnailHolder)holder;
            if(thumbHolder != null) {
                if(thumbHolder.thumbnail != null)
                {
                    // The thumbnail path is built with the same asset folder prefix that
                    // getPhotoPath uses.
                    final String url = "Gallery170192/gallery_843905_660523_170192/"+ photoFiles[position];
                        ThumbnailCallback thumbCallback = new ThumbnailCallback(thumbHolder.thumbnail,url);
                        // The view is tagged with its URL while the load may still be pending.
                        // When the cache returns a drawable straight away, it is shown at once and
                        // the tag is cleared; otherwise ThumbnailCallback receives the view and
                        // the URL for the later load.
                        thumbHolder.thumbnail.setTag(url);
                        BitmapDrawable thumbImage = imageCache.load(url, thumbCallback);
                        if(thumbImage != null)
                        {
                            thumbHolder.thumbnail.setImageDrawable(thumbImage);
                            thumbHolder.thumbnail.setTag(null);
                        }
                    }
            }
        }

        /**
         * The constructor to set the parent activity and the
         * image width for the attached images
         *
         */
        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            // The cache comes from ImageCache.getInstance rather than being created per adapter.
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoListResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the fixed thumbnail size and the activity's click listener.
            return new ThumbnailHolder(view, thumbnailSize, clickListener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View v, int imageSize, PhotoClickListener clickListener)
            {
                super(v);
                this.clickListener = clickListener;

                //  configure view listeners
                v.setOnClickListener(this);
                // The long-press menu is registered only when sharing or wallpaper is enabled, so
                // with both off a long press shows no menu.
                if(wallpaperEnabled || shareEnabled) v.setOnCreateContextMenuListener(this);

                //  configure holder layout
                thumbnail = (ImageView)v.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    // Forces a square of imageSize pixels, which makes each grid cell match the
                    // computed column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
                }
            }

            @Override
            public final void onClick(View v)
            {
                if(clickListener != null) {
                    // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder is
                    // unbound, and that value is passed on unchanged.
                    final int position = getAdapterPosition();
                    clickListener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled)
                {
                    // Group ids 1 and 3 and the item id equal to the position are exactly what
                    // onContextItemSelected switches on.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled)
                {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
