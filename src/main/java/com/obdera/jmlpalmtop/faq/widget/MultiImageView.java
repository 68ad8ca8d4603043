/*
 * A horizontal LinearLayout that rebuilds one fixed-size ImageView per path on every setList call.
 * Each view captures its own index, so click and long-click callbacks report the position in the
 * list that was set last. Paths starting with http are loaded through Glide; any other path is
 * read as a local file and decoded at reduced size.
 */
package com.obdera.jmlpalmtop.faq.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行图片缩略图（本地 file:// 路径或网络地址）。点击一张图回调 ImagePreviewListener，长按回调
 * OnItemLongClickListener，参数是图片在列表中的位置。
 */
public class MultiImageView extends LinearLayout {

    /** 点击图片（预览） */
    public interface ImagePreviewListener {
        void onItemClick(View view, int position);
    }

    /** 点击图片的删除操作 */
    public interface ImageClickListener {
        void onImageClick(View v, int index);
    }

    /** 长按图片 */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * A private copy of the last list passed to setList, so later changes to the caller's list
     * don't appear until setList runs again.
     */
    private final List<String> list = new ArrayList<String>();
    private ImagePreviewListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemClickListener(ImagePreviewListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setList(List<String> images) {
        list.clear();
        if (images != null) {
            list.addAll(images);
        }
        // All old thumbnails are removed before rebuilding, so positions always match the new
        // list.
        removeAllViews();
        // Square thumbnails of 80dp with a right margin of a tenth of that, e.g. 240px and 24px at
        // density 3.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = size / 10;
            addView(image, params);
            show(image, list.get(i));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            image.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(v, position);
                        // The long press is consumed only when a listener is set; returning false
                        // otherwise lets normal click handling go on.
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void show(ImageView image, String path) {
        if (path == null) {
            return;
        }
        // The prefix test also matches https addresses.
        if (path.startsWith("http")) {
            Glide.with(getContext()).load(path).into(image);
            return;
        }
        String file = path.startsWith("file://") ? path.substring("file://".length()) : path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of each side, e.g. 4000x3000 becomes 1000x750, to keep thumbnails
        // small in memory; if decoding fails, the view stays blank.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(file, options);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }
    }
}
