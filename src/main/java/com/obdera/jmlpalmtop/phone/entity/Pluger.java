/*
 * Defines the base for home-screen modules. Each instance carries display data (name, id, image
 * URL or drawable, bitmap, path, sort index, visibility and a new-content flag), and subclasses
 * supply Install, start and CheckHasNew. Listeners for new-content checks are stored here through
 * setters and read by subclasses, which report results through the matching callback interface.
 * Modules sort by ascending index through compareTo.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 插件类，Pluger代表着一个插件，该类定义一个插件所拥有的属性
 * 插件名，插件文件路径，插件的index排序索引, 插件icon图标, 插件显示的状态
 */
public abstract class Pluger implements Comparable {

	/**
	 * The text fields start as empty strings rather than null, so their getters return "" until
	 * set.
	 */
	protected String name = "";
	protected String id = "";
	protected String imageUrl = "";
	protected String path = "";
	/**
	 * 模块排序
	 */
	protected Integer mindex = 0; // 当前插件的索引

	/**
	 * Stays null unless setBitmap is called; imageResource or imageUrl can be used instead.
	 */
	protected Bitmap bitmap; // 插件的图标
	/**
	 * 功能项图片资源
	 */
	protected int imageResource = 0;

	/**
	 * Visibility flag; it starts true, so a module is shown unless setShow(false) is called.
	 */
	protected boolean show = true; // 插件是否显示
	private String Tag = "Pluger";

	/**
	 * Badge state read through isHasNew; no shown code sets it from the callbacks, so it changes
	 * only through setHasNew.
	 */
	protected boolean hasNew = false;

	/**
	 * Listener slots that stay null until their setters are called, so a subclass that reports
	 * through one has to handle the null case.
	 */
	protected CheckHomeWorkNewsInterface checkHomeWorkNewsInterface;
	protected CheckExamNewsInterface checkExamNewsInterface;
	protected CheckPreviewNewsInterface checkPreviewNewsInterface;
	protected CheckNewInterface checkNewInterface;
	protected CheckTaskNewsInterface checkTaskNewsInterface;

	/**
	 * @return the checkTaskNewsInterface
	 */
	public CheckTaskNewsInterface getCheckTaskNewsInterface() {
		return checkTaskNewsInterface;
	}

	/**
	 * @param checkTaskNewsInterface
	 *            the checkTaskNewsInterface to set
	 */
	public void setCheckTaskNewsInterface(CheckTaskNewsInterface checkTaskNewsInterface) {
		this.checkTaskNewsInterface = checkTaskNewsInterface;
	}

	public interface CheckTaskNewsInterface {
		void CheckTaskNewsCallBack(boolean hasNew);
	}

	/**
	 * @return the checkPreviewNewsInterface
	 */
	public CheckPreviewNewsInterface getCheckPreviewNewsInterface() {
		return checkPreviewNewsInterface;
	}

	/**
	 * @param checkPreviewNewsInterface
	 *            the checkPreviewNewsInterface to set
	 */
	public void setCheckPreviewNewsInterface(CheckPreviewNewsInterface checkPreviewNewsInterface) {
		this.checkPreviewNewsInterface = checkPreviewNewsInterface;
	}

	/**
	 * @return the checkHomeWorkNewsInterface
	 */
	public CheckHomeWorkNewsInterface getCheckHomeWorkNewsInterface() {
		return checkHomeWorkNewsInterface;
	}

	/**
	 * @param checkHomeWorkNewsInterface
	 *            the checkHomeWorkNewsInterface to set
	 */
	public void setCheckHomeWorkNewsInterface(CheckHomeWorkNewsInterface checkHomeWorkNewsInterface) {
		this.checkHomeWorkNewsInterface = checkHomeWorkNewsInterface;
	}

	/**
	 * @return the checkExamNewsInterface
	 */
	public CheckExamNewsInterface getCheckExamNewsInterface() {
		return checkExamNewsInterface;
	}

	/**
	 * @param checkExamNewsInterface
	 *            the checkExamNewsInterface to set
	 */
	public void setCheckExamNewsInterface(CheckExamNewsInterface checkExamNewsInterface) {
		this.checkExamNewsInterface = checkExamNewsInterface;
	}

	/**
	 * @return the checkNewInterface
	 */
	public CheckNewInterface getCheckNewInterface() {
		return checkNewInterface;
	}

	/**
	 * @param checkNewInterface
	 *            the checkNewInterface to set
	 */
	public void setCheckNewInterface(CheckNewInterface checkNewInterface) {
		this.checkNewInterface = checkNewInterface;
	}

	/**
	 * @return the hasNew
	 */
	public boolean isHasNew() {
		return hasNew;
	}

	/**
	 * @param hasNew
	 *            the hasNew to set
	 */
	public void setHasNew(boolean hasNew) {
		this.hasNew = hasNew;
	}

	/**
	 * @return the show
	 */
	public boolean isShow() {
		return show;
	}

	/**
	 * @param show
	 *            the show to set
	 */
	public void setShow(boolean show) {
		this.show = show;
	}

	/**
	 * 安装方法
	 */
	public abstract void Install();

	/**
	 * 启动方法
	 */
	public abstract void start(Context con);

	/**
	 * 查看是否有新通知
	 */
	public abstract void CheckHasNew();

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getImageResource() {
		return imageResource;
	}

	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
	}

	/**
	 * Unboxes mindex, which starts at 0, so modules never given an index all tie at 0.
	 */
	public int getIndex() {
		return mindex;
	}

	public void setIndex(int index) {
		this.mindex = index;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/*
	 * 插件按index排序
	 */
	@Override
	public int compareTo(Object another) {
		// The unchecked cast means comparing with a non-Pluger throws ClassCastException, and a
		// null argument throws NullPointerException at getIndex. Indices 2 and 5 give a negative
		// result, so the index-2 module sorts first, and equal indices give 0.
		Pluger other = (Pluger) another;
		Integer otherindex = other.getIndex();
		return this.mindex.compareTo(otherindex);
	}

	public interface CheckHomeWorkNewsInterface {
		void CheckHomeWorkNewsCallBack(boolean hasNew);
	}

	public interface CheckPreviewNewsInterface {
		void CheckPreviewNewsCallBack(boolean hasNew);
	}

	public interface CheckExamNewsInterface {
		void CheckExamNewsCallBack(boolean hasNew);
	}

	public interface CheckNewInterface {
		void CheckNewCallBack(boolean hasNew);
	}

}
