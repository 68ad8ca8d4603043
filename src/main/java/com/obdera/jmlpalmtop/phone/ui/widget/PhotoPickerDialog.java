/*
 * Bottom sheet with three rows (take photo, choose from album, cancel) built in code rather than
 * from a layout. The take-photo and album rows both dismiss the sheet and then either request the
 * runtime permission they need or start the action. Both permission requests and the gallery
 * intent use request code 28, so results reach the owning activity's callbacks with that code. The
 * context passed in must be an Activity.
 */
package com.obdera.jmlpalmtop.phone.ui.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.widget.SheetDialog;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.PersonalInfoActivity;

import java.util.List;

public class PhotoPickerDialog extends SheetDialog {
	/**
	 * Text colour of the two action rows; the cancel row uses dark grey.
	 */
	public static final int themeColor = Color.parseColor("#1f92ff");
	private LinearLayout container;
	Activity activity;

	public PhotoPickerDialog(Context context) {
		super(context);
		// Cast without a check, so creating the dialog from a non-Activity context throws
		// ClassCastException.
		this.activity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildMenu();
		setAttributes(getWindow().getWindowManager().getDefaultDisplay().getWidth(), Gravity.BOTTOM);
	}

	private void buildMenu() {
		// Child order is camera row, album row, divider, cancel row; getItemView and bindItems
		// rely on these indexes 0 to 3.
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(Color.parseColor("#e7e7e7"));

		MenuItem item1 = new MenuItem("拍照", themeColor);
		View v1 = createItemView(item1);
		MenuItem item2 = new MenuItem("从相册选择", themeColor);
		View v2 = createItemView(item2);
		MenuItem item3 = new MenuItem("取消", Color.parseColor("#333333"));
		View v3 = createItemView(item3);
		v3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoPickerDialog.this.dismiss();

			}
		});
		v1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoPickerDialog.this.dismiss();
				openCamera();
			}
		});
		v2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoPickerDialog.this.dismiss();
				openGallery();
			}
		});
		container.addView(v1);
		container.addView(v2);
		// A divider with a 15 dp top margin (15 times DensityUtil.density, in pixels) separates
		// the cancel row from the two actions.
		container.addView(createDivider((int) (15 * DensityUtil.density)));
		container.addView(v3);
		setContentView(container);
	}

	public void openCamera() {
		// Only PersonalInfoActivity is handled, and from any other activity nothing happens. When
		// the permission is denied, this only asks for CAMERA, and takePhoto runs on a later tap
		// once the permission is granted.
		if (activity instanceof PersonalInfoActivity) {
			int hasCameraPhotoPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
			if (hasCameraPhotoPermission == PackageManager.PERMISSION_DENIED) {
				String camera = Manifest.permission.CAMERA;
				String[] permission = {camera};
				ActivityCompat.requestPermissions(activity, permission, 28);
			} else {
				((PersonalInfoActivity)activity).takePhoto();
			}

		}

	}

	/**
	 * The index follows the child order, and index 2 is the divider, which has no item_name view.
	 */
	public View getItemView(int index) {
		return container.getChildAt(index);
	}

	/**
	 * Texts are matched by child index, so element 2 of the list is never used and element 3 names
	 * the cancel row. Example: a two-item list relabels only the camera and album rows, while a
	 * four-item list relabels camera, album and cancel and skips element 2. A null or empty list
	 * changes nothing.
	 */
	public void bindItems(List<MenuItem> infos) {
		if (infos == null || infos.isEmpty()) {
			return;
		}
		int size = infos.size();
		int childCount = container.getChildCount();
		for (int j = 0; j < childCount; j++) {
			// 跳过分隔线
			if (j != 2 && j < size) {
				MenuItem item = infos.get(j);
				TextView nameTv = (TextView) getItemView(j).findViewById(R.id.item_name);
				nameTv.setText(item.text);
			}
		}
		container.requestLayout();
	}

	/**
	 * Reuses the personal-info row layout: hides its line and arrow, centres a bold label in the
	 * item's colour with 8 dp vertical padding, and removes its compound drawables.
	 */
	private View createItemView(MenuItem item) {
		View v = View.inflate(getContext(), R.layout.phone_personal_item, null);
		View line = v.findViewById(R.id.line);
		line.setVisibility(View.GONE);
		v.setBackgroundResource(R.drawable.phone_btn_my_info_sex);
		RelativeLayout.LayoutParams lp0 = (RelativeLayout.LayoutParams) line.getLayoutParams();
		lp0.leftMargin = 0;
		View img = v.findViewById(R.id.iv_arrow);
		img.setVisibility(View.INVISIBLE);
		TextView textView = (TextView) v.findViewById(R.id.item_name);
		textView.setPadding(0, (int) (8 * DensityUtil.density), 0, (int) (8 * DensityUtil.density));
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		textView.setTextColor(item.color);
		textView.setText(item.text);
		textView.setGravity(Gravity.CENTER);
		textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		lp.addRule(RelativeLayout.CENTER_IN_PARENT );
		return v;
	}

	private View createDivider(int topMargin) {
		View divider = new View(getContext());
		divider.setBackgroundColor(Color.parseColor("#cccccc"));
		// Full-width line one pixel high.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		lp.topMargin = topMargin;
		divider.setLayoutParams(lp);
		return divider;
	}

	public static class MenuItem {
		public String text;
		public int color;

		public MenuItem(String text, int color) {
			this.text = text;
			this.color = color;
		}
	}

	public void openGallery() {
		// Checks WRITE_EXTERNAL_STORAGE; when it is denied only the request is made, and the
		// picker opens on a later tap.
		int hasCameraPhotoPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasCameraPhotoPermission == PackageManager.PERMISSION_DENIED) {
			String camera = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			String[] permission = {camera};
			ActivityCompat.requestPermissions(activity, permission, 28);
		} else {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			activity.startActivityForResult(intent, 28);
		}

	}
}
