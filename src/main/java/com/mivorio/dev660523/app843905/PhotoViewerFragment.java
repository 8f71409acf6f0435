/*
 * Shows one viewer page built from its arguments Bundle. newInstance stores the path, title,
 * caption and caption state there and onCreateView reads them back, so a page recreated from the
 * Bundle alone shows the same content. The image comes from ImageCache, at once when cached,
 * otherwise through a ThumbnailCallback matched by the view's tag.
 */
package com.mivorio.dev660523.app843905;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo at an asset path, with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    private ImageCache imageCache;
    private View captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle arguments = new Bundle();
        arguments.putString(PATH, path);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(arguments);
        // The cache is a plain field, not in the Bundle, so a recreated fragment lacks it and
        // onCreateView falls back to the shared instance.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        TextView caption = (TextView) view.findViewById(R.id.caption);
        caption.setText(arguments.getString(CAPTION));
        caption.setVisibility(arguments.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);
        // Kept so setCaptionVisibility can reach the caption later; it stays null until the view
        // is made, and that call then only updates the arguments.
        captionView = caption;

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // A long press opens the viewer's context menu.
        registerForContextMenu(photo);
        // A page restored by the pager is made without newInstance.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String path = arguments.getString(PATH);
        // The tag marks the path this view waits for; ThumbnailCallback sets the image only while
        // the tag still matches.
        photo.setTag(path);
        BitmapDrawable drawable = imageCache.load(path, new ThumbnailCallback(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a cache hit no load is started, and clearing the tag leaves the view as a
            // delivered callback would.
            photo.setTag(null);
        }
        return view;
    }

    /**
     * Shows or hides the caption, fading it when animate is true. The state is kept in the
     * arguments, so a page whose view is made later starts in it.
     */
    public void setCaptionVisibility(final boolean visible, boolean animate) {
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        final View caption = captionView;
        if (caption == null) {
            return;
        }
        // Cancelling first stops a running fade-out, whose end action would otherwise hide a
        // caption that has just been shown again.
        caption.animate().cancel();
        if (!animate) {
            // Alpha is reset because a cancelled fade may have left it partway.
            caption.setAlpha(1f);
            caption.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (visible) {
            caption.setAlpha(0f);
            caption.setVisibility(View.VISIBLE);
            caption.animate().alpha(1f);
        } else {
            caption.animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    caption.setVisibility(View.GONE);
                    // Alpha is restored after hiding, so the hidden caption rests at full opacity.
                    caption.setAlpha(1f);
                }
            });
        }
    }
}
