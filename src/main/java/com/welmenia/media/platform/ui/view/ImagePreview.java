/*
 * Keeps the list of chosen media and the row of thumbnails in step. addMedia appends to both, and
 * a tap on a thumbnail removes the file from both. The add button always stays the last child and
 * is hidden once MAX files are chosen. A tap on it only runs the Runnable given to
 * setOnAddClickListener, so picking a file and calling addMedia is the caller's job.
 */
package com.welmenia.media.platform.ui.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The images (or one video) a post carries: their thumbnails in a row, then the add button while
 * fewer than {@link #MAX} are chosen.
 */
public class ImagePreview extends LinearLayout {
    public static final int MAX = 9;

    private final List<LocalMedia> localMedia = new ArrayList<>();
    private final ImageView add;
    private Runnable onAdd;

    public ImagePreview(Context context) {
        this(context, null);
    }

    public ImagePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        add = new ImageView(context);
        add.setImageResource(android.R.drawable.ic_input_add);
        add.setOnClickListener(v -> {
            // Without a listener, a tap on the add button does nothing.
            if (onAdd != null) onAdd.run();
        });
        addView(add, new LayoutParams(size(), size()));
    }

    /** The chosen files, in order. */
    public List<LocalMedia> getLocalMedia() {
        // Returns a copy, so changing the returned list leaves the view's own list untouched.
        return new ArrayList<>(localMedia);
    }

    public void setOnAddClickListener(Runnable onAdd) {
        this.onAdd = onAdd;
    }

    /** Adds a chosen file; a tap on its thumbnail takes it out again. */
    public void addMedia(LocalMedia media) {
        // A file past the ninth is dropped without notice.
        if (localMedia.size() >= MAX) return;
        localMedia.add(media);
        ImageView thumb = new ImageView(getContext());
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null mime type is drawn as an image; any type not starting with "image" gets a play
        // icon instead of a frame.
        if (media.getMimeType() == null || media.getMimeType().startsWith("image")) {
            thumb.setImageBitmap(BitmapFactory.decodeFile(media.getRealPath()));
        } else {
            thumb.setImageResource(android.R.drawable.ic_media_play);
        }
        thumb.setOnClickListener(v -> {
            localMedia.remove(media);
            removeView(v);
            add.setVisibility(View.VISIBLE);
        });
        // The index before the last child puts each thumbnail ahead of the add button, in the
        // order chosen.
        addView(thumb, getChildCount() - 1, new LayoutParams(size(), size()));
        // With 9 chosen the button hides, and removing any thumbnail shows it again.
        add.setVisibility(localMedia.size() >= MAX ? View.GONE : View.VISIBLE);
    }

    private int size() {
        // 72dp in pixels, for example 216 px at a density of 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
    }
}
