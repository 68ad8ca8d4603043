/*
 * Shows one image full screen with zoom, and closes on a tap. onCreate sets up the layout and the
 * ImageLoader options, then loadImage picks the source from the "from" extra. "QuestionAdapter"
 * loads "path" through ImageLoader, the three ask and camera sources decode "path" from disk, and
 * with no "from" the "image" extra is loaded remotely or locally depending on its http/https
 * prefix. Remote images get their ImageZoomHelper in SingleImageLoadListener once the bitmap
 * arrives; local ones get it right away. The tap listener and onDestroy both clean up the helper
 * and recycle the locally decoded bitmap.
 */
package com.obdera.jmlpalmtop.faq.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.faq.image.ImageZoomHelper;
import com.obdera.jmlpalmtop.faq.util.FaqBitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/***************
 * 图片预览
 *
 */
public class TouchActivity extends Activity implements OnClickListener {
	/**
	 * Static, so all instances of this activity share it, and it holds the most recently created
	 * helper.
	 */
	private static ImageZoomHelper zoomHelper;
	private ImageView imageView;
	/**
	 * Set only for images decoded from local files; bitmaps delivered by ImageLoader are not kept
	 * here, so they are never recycled by this class.
	 */
	private Bitmap bitmap;

	/**
	 * 图片下载库
	 */
	private ImageLoader imageLoader;
	/**
	 * 图片显示选项
	 */
	private DisplayImageOptions displayOptions;
	/**
	 * 单个图片加载完成的监听器
	 */
	private SingleImageLoadListener loadingListener;

	/**
	 * 图片单击事件监听器
	 */
	private ImageZoomHelper.ViewTapListener tapListener = new ImageZoomHelper.ViewTapListener() {
		// A single tap releases the zoom helper and the local bitmap before finishing.
		@Override
		public void onViewTap(View view, float x, float y) {
			// 点击图片时释放资源并关闭界面
			if (zoomHelper != null) {
				zoomHelper.cleanup();
			}
			if (bitmap != null) {
				bitmap.recycle();
			}
			finish();
		}
	};
	/**
	 * 图片双击缩放事件监听器
	 */
	private ImageZoomHelper.ScaleTapListener scaleListener = new ImageZoomHelper.ScaleTapListener() {

		@Override
		public void onScaleTap(View view, float x, float y) {
			// 双击的时候，如果是缩小到1的时候 就返回到前一页
			if (zoomHelper.getScale() == 1) {
				finish();
			}
		}
	};

	/**
	 * 单个图片加载完毕的监听器
	 * 
	 */
	public class SingleImageLoadListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				final Bitmap loadedImage) {
			// If loading returns no bitmap, the loading drawable stays on screen and no zoom
			// helper is attached.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(loadedImage);
				// 缩放工具
				zoomHelper = new ImageZoomHelper(imageView);
				zoomHelper.setOnViewTapListener(tapListener);
				zoomHelper.setOnScaleTapListener(scaleListener);
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, because Android refuses window features once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.faq_scale);

		imageView = (ImageView) findViewById(R.id.imag);
		imageView.setOnClickListener(this);

		// 初始化图片下载库
		initImageLoader();

		// 加载图片
		loadImage();
	}

	/**
	 * 初始化图片下载部件
	 */
	private void initImageLoader() {
		// 获取图片下载库的实例
		imageLoader = ImageLoader.getInstance();
		// 创建图片显示配置
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.faq_loading).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// 创建图片下载完毕后的监听器
		 loadingListener = new SingleImageLoadListener();
	}

	/**
	 * 加载图片
	 */
	private void loadImage() {
		String from = getIntent().getStringExtra("from");
		if (from != null) {
			// Remote question images go through ImageLoader, which caches them in memory and on
			// disk using RGB_565 bitmaps.
			if (from.equals("QuestionAdapter")) {
				// 加载大图
				String str = getIntent().getStringExtra("path");
				try {
					imageLoader
							.displayImage(str, imageView, displayOptions, loadingListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (from.equals("CameraActivity")
					|| from.equals("FaqAskPortraitActivity")
					|| from.equals("FaqAskLandscapeActivity")) {
				// 去掉本地路径的file://前缀
				String path = getIntent().getStringExtra("path");
				if (path.contains("file://")) {
					path = path.replace("file://", "");
				}
				// 显示图片
				bitmap = FaqBitmapUtils.loadBitmap(path);

				imageView.setImageBitmap(bitmap);
				// 缩放工具
				zoomHelper = new ImageZoomHelper(imageView);
				zoomHelper.setOnViewTapListener(tapListener);
				zoomHelper.setOnScaleTapListener(scaleListener);
			}
		} else {
			// 未指定来源时读取image参数
			String path = getIntent().getStringExtra("image");
			if (path != null) {
				// Only a path containing an http or https scheme goes to ImageLoader; anything
				// else is treated as a local file.
				if (path.contains("http://") || path.contains("https://")) {
					// 缩放远程图片
					try {
						imageLoader.displayImage(path, imageView, displayOptions,
								loadingListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// 加载本地图片
					if (path.contains("file://")) {
						path = path.replace("file://", "");
					}
					bitmap = FaqBitmapUtils.loadBitmap(path);

					imageView.setImageBitmap(bitmap);
					// 缩放工具
					zoomHelper = new ImageZoomHelper(imageView);
					zoomHelper.setOnViewTapListener(tapListener);
					zoomHelper.setOnScaleTapListener(scaleListener);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs the same release as the tap listener, for when the screen closes another way.
		if (zoomHelper != null) {
			zoomHelper.cleanup();
		}
		// 防止内存泄漏
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * 点击事件 用与关闭界面
	 */
	@Override
	public void onClick(View v) {
		// Tapping the ImageView itself also closes the screen.
		switch (v.getId()) {
		case R.id.imag:
			finish();// 点击图片退出
			break;
		}
	}

}
