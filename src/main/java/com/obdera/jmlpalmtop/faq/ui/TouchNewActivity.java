/*
 * Shows a list of images in a swipeable pager, one per page, opening at the "position" extra.
 * readIntentData merges the "pathList", "path" and "image" extras into pathList and strips "_chg";
 * setupPager attaches ImagePagerAdapter; initImageLoader prepares the ImageLoader options and the
 * listener. Each page built by instantiateItem picks remote or local loading with the same "from"
 * rules as the single-image viewer, and gives its ImageView a zoom helper. The static zoomHelper
 * and bitmap fields are overwritten by every page, so the tap listener and onDestroy release only
 * the most recently created ones.
 */
package com.obdera.jmlpalmtop.faq.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.faq.image.ImageZoomHelper;
import com.obdera.jmlpalmtop.faq.widget.ViewPagerFixed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图滑动界面
 */
public class TouchNewActivity extends Activity {
	/**
	 * 缩放功能
	 */
	private static ImageZoomHelper zoomHelper;
	/**
	 * 视图滑动
	 */
	private ViewPagerFixed viewPager;

	/**
	 * 图片下载库
	 */
	private ImageLoader imageLoader;
	/**
	 * 图片显示选项
	 */
	private DisplayImageOptions displayOptions;
	/**
	 * 图片加载完成的监听器
	 */
	private PagerImageLoadListener loadingListener;

	/**
	 * 图片资源，可能是本地路径，可能是UrL
	 */
	private List<String> pathList;

	/**
	 * Holds the bitmap most recently decoded from a local file by any page; earlier pages' bitmaps
	 * are not kept here.
	 */
	private Bitmap bitmap;
	/**
	 * 图片来源
	 */
	private String fromSource;

	/**
	 * 图片单击事件监听器
	 */
	private ImageZoomHelper.ViewTapListener tapListener = new ImageZoomHelper.ViewTapListener() {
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
	 * 为指定页面的缩放工具创建双击缩放监听器
	 */
	private ImageZoomHelper.ScaleTapListener scaleListenerFor(final ImageZoomHelper helper) {
		// Each page gets a listener tied to its own helper, so a double tap checks that page's
		// scale rather than the shared static field, which may point to another page.
		return new ImageZoomHelper.ScaleTapListener() {
			@Override
			public void onScaleTap(View view, float x, float y) {
				// 双击的时候，如果是缩小到1的时候 就返回到前一页
				if (helper.getScale() == 1) {
					finish();
				}
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vp_faq_scale);

		viewPager = (ViewPagerFixed) findViewById(R.id.vp_scale);

		// 读取字端传递过来的数据
		readIntentData();
		// 初始化PageAdapter
		setupPager();
		// 初始化图片下载库工具
		initImageLoader();

	}

	/**
	 * 初始化PageAdapter
	 */
	private void setupPager() {
		ImagePagerAdapter adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);
		// Defaults to the first page when no "position" extra is given.
		int item = getIntent().getIntExtra("position", 0);
		viewPager.setCurrentItem(item);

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
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();

		// 创建图片下载完毕后的监听器
		 loadingListener = new PagerImageLoadListener();
	}

	/**
	 * 页面生命周期结束时释放资源
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (zoomHelper != null) {
			zoomHelper.cleanup();
		}
		// 防止内存泄漏
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * 单张图片下载完毕的监听器
	 * 
	 */
	public class PagerImageLoadListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				final Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(loadedImage);
				// 缩放工具
				zoomHelper = new ImageZoomHelper(imageView);
				zoomHelper.setOnViewTapListener(tapListener);
				zoomHelper.setOnScaleTapListener(scaleListenerFor(zoomHelper));
			}

		}
	}

	/**
	 * 读取字端传递过来的数据
	 */
	@SuppressWarnings("unchecked")
	private void readIntentData() {
		// 获取图片来源
		fromSource = getIntent().getStringExtra("from");
		// 图片列表由"pathList"、"path"和"image"三个参数合并而成
		pathList = getIntent().getStringArrayListExtra("pathList");
		// A missing list is replaced by an empty one, so the single "path" and "image" extras can
		// still be added; for example ["a","b"] plus path "c" gives ["a","b","c"].
		if (pathList == null) {
			pathList = new ArrayList<String>();
		}
		String path = getIntent().getStringExtra("path");
		String image = getIntent().getStringExtra("image");
		if (pathList != null && path != null) {
			pathList.add(path);
		}

		if (pathList != null && image != null) {
			pathList.add(image);
		}

		// 去掉路径中的"_chg"
		List<String> tempList = new ArrayList<String>();
		for (int i = 0; i < pathList.size(); i++) {
			// Every "_chg" in a path is removed, for example "img_chg.jpg" becomes "img.jpg".
			tempList.add(pathList.get(i).replace("_chg", ""));
		}

		pathList.clear();
		pathList.addAll(tempList);
	}

	/**
	 * 图片滑动页
	 * 
	 * 
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per merged path, so with no extras at all the pager has no pages.
			return pathList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key returned by instantiateItem is the ImageView itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A new ImageView is made for every page; ViewPager may call this again for pages it
			// has already destroyed.
			ImageView imageView = new ImageView(TouchNewActivity.this);
			if (fromSource != null) {
				if (fromSource.equals("QuestionAdapter")) {
					// 加载大图
					try {
						imageLoader.displayImage(pathList.get(position), imageView,
								displayOptions, loadingListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (fromSource.equals("CameraActivity")
						|| fromSource.equals("FaqAskPortraitActivity")
						|| fromSource.equals("FaqAskLandscapeActivity")) {
					// 去掉本地路径的file://前缀
					String str = pathList.get(position);
					if (str.contains("file://")) {
						str = str.replace("file://", "");
					}
					// Decoded with BitmapFactory.decodeFile, which returns null for an unreadable
					// file and leaves the page blank.
					bitmap = BitmapFactory.decodeFile(str);
					imageView.setImageBitmap(bitmap);
					zoomHelper = new ImageZoomHelper(imageView);
					zoomHelper.setOnViewTapListener(tapListener);
					zoomHelper.setOnScaleTapListener(scaleListenerFor(zoomHelper));
				}
			} else {
				String path = pathList.get(position);
				if (path != null) {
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
						bitmap = BitmapFactory.decodeFile(path);
						imageView.setImageBitmap(bitmap);
						zoomHelper = new ImageZoomHelper(imageView);
						zoomHelper.setOnViewTapListener(tapListener);
						zoomHelper.setOnScaleTapListener(scaleListenerFor(zoomHelper));
					}
				}
			}
			// The view must be added to the container here and returned, since isViewFromObject
			// compares against it.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the page's view; the shared zoomHelper and bitmap are released only by
			// the tap listener and onDestroy.
			container.removeView((View) object);
		}

	}
}
