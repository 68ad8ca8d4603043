/*
 * Builds in code a white panel with two password rows, one for the new password and one to confirm
 * it, then a save button. Both rows start with the text hidden and a 30 dp top margin. Each
 * PasswordItem reacts to input only after the caller calls its bind and set methods, any of which
 * takes a null callback; getPasswordItem and getSaveButton expose the parts.
 */
package com.obdera.jmlpalmtop.phone.ui.widget.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.callback.Callback;
import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.util.DensityUtil;
import com.obdera.jmlpalmtop.R;

public class ResetPasswordHolder extends BaseHolder<Object,Object> {
	
	/** 内容view */
	LinearLayout container;
	
	/** 保存按钮 */
	TextView saveButton;

	
	public ResetPasswordHolder(Context context) {
		super(null);
		container = HolderLayouts.createContainer(context);
		container.setBackgroundColor(Color.WHITE);
		buildViews(context);
	}
	
	public View getSaveButton() {
		return saveButton;
	}
	
	public PasswordItem getPasswordItem(int index){
		// Index 0 is the new password row and 1 the confirmation, in the order buildViews adds
		// them; the cast depends on the row's root view carrying its PasswordItem as tag.
		return (PasswordItem) container.getChildAt(index).getTag();
	}
	
	/**
	 * 构建界面
	 * @param context
	 */
	private void buildViews(Context context){
		String[] descTexts = {"重置密码", "确认密码"};
		String[] hints = {"请输入您的新密码", "请确认您的新密码"};
		// Unlike the modify screen, no row switches to visible text here.
		for(int i = 0; i < 2; i++){
			PasswordItem passwordItem = new PasswordItem(context);
			View view = passwordItem.getRootView();
			// 每一条都加大一点topMargin
			View itemLayout = view.findViewById(R.id.ll);
			LinearLayout.LayoutParams lLayoutParams = (LinearLayout.LayoutParams) itemLayout
			.getLayoutParams();
			// Written into the params object the row already holds, so no setLayoutParams call is
			// needed; 30 dp is converted to pixels first.
			lLayoutParams.topMargin = DensityUtil.dipToPx(30);
			passwordItem.descText.setText(descTexts[i]);
			passwordItem.passwordEdit.setHint(hints[i]);
            container.addView(view);
		}
		saveButton = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// One 15 dp value gives the side and bottom margins and all four paddings, with 25 dp
		// above the button.
		int marginParam = DensityUtil.dipToPx(15);
		params.setMargins(marginParam, DensityUtil.dipToPx(25), marginParam, marginParam);
		saveButton.setText("保存");
		saveButton.setPadding(marginParam, marginParam, marginParam,
				marginParam);
		saveButton.setClickable(true);
		saveButton.setGravity(Gravity.CENTER);
		// Text colour and background use different resources from the modify screen's white text
		// on btn_circle_green.
		saveButton.setTextColor(DensityUtil.getColor(R.color.phone_my_text_green_color));
		saveButton.setLayoutParams(params);
		saveButton.setBackgroundResource(R.drawable.phone_btn_my_telephone);
		container.addView(saveButton);
	}
	
	@Override
	public View getRootView() {
		return container;
	}
	
	/**
	 * 密码输入项
	 * 
	 */
	public class PasswordItem extends BaseHolder<Object,Object> {
		/** 清除按钮 */
		public ImageView deleteIcon;
		/** 是否显示图标 */
		public ImageView eyeIcon;
		/** 密码输入框 */
		public EditText passwordEdit;
		/** 描述文本 */
		public TextView descText;
		/** 下划线 */
		public View divider;
		
		private final int disabledColor = Color.parseColor("#cccccc");
		private final int focusColor = Color.parseColor("#21c4ce");
		
		public PasswordItem(Context context) {
			super(View.inflate(context, R.layout.phone_modify_password_item, null));
			deleteIcon = (ImageView) rootView.findViewById(R.id.iv_delete); 
			// The text watcher shows it once text exists; INVISIBLE keeps its space reserved.
			deleteIcon.setVisibility(View.INVISIBLE);
			eyeIcon = (ImageView) rootView.findViewById(R.id.iv_eye);
			// Tag true marks the text as hidden, the state bindEyeToggle reads and flips.
			eyeIcon.setTag(true);
			passwordEdit = (EditText) rootView.findViewById(R.id.et_pw);
			descText = (TextView) rootView.findViewById(R.id.tv_desc);
			divider = rootView.findViewById(R.id.line);
		}

		/**
		 * 点击清除按钮清空输入框
		 *
		 */
		public void setDeleteClickListener(final Callback<Void>  callback){
		      deleteIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					     // Setting empty text triggers any watcher from bindTextWatcher, so the
					     // icon hides itself and that callback runs as well.
					     passwordEdit.setText("");
					     if(callback != null){
					    	 callback.onCallback(null);
					     }
				    	 
					}
				}); 
		}
	    /**
	     * 密码输入事件的监听
	     */
		public void bindTextWatcher(final Callback<Void> callback){
			passwordEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				} 
				
				@Override
				public void afterTextChanged(Editable s) {
					
					// Visibility tracks only whether the text is empty; the callback then runs on
					// every edit.
					if (s.length() == 0) {
						deleteIcon.setVisibility(View.INVISIBLE);
					} else {
						deleteIcon.setVisibility(View.VISIBLE);
					}
					if(callback != null){
				    	 callback.onCallback(null);
				     }
					
				}
			});
		}
		
		/**
		 * 密码编辑框获取及失去焦点监听，主要用来处理下划线的变化
		 */
		public void bindFocusListener(final Callback<Void> callback) {
			
			passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					int color = hasFocus ? focusColor : disabledColor;
					divider.setBackgroundColor(color);
					if(callback != null){
				    	 callback.onCallback(null);
				    }
				}
			});
		}
		
		/**
		 * 密码可视图标的点击事件处理，主要用来取得不同状态下的图标及密码的可视性
		 */
		public void bindEyeToggle(final Callback<Void> callback){
			
			eyeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the Boolean tag and writes back its opposite, switching both the
					// transformation method and the icon.
					boolean eyeState = (Boolean) v.getTag();
					if (eyeState) {
						v.setTag(false);
						//密码可视
						passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						eyeIcon.setImageResource(R.drawable.password_invisble_selector);
					} else {
						v.setTag(true);
						//密码隐藏
						passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
						eyeIcon.setImageResource(R.drawable.password_visible_selector);
					}
					passwordEdit.postInvalidate();
					// 切换后将EditText光标置于末尾
					CharSequence charSequence = passwordEdit.getText();
					// EditText text is Editable and so Spannable, which makes this check pass in
					// normal use.
					if (charSequence instanceof Spannable) {
						Spannable spanText = (Spannable) charSequence;
						Selection.setSelection(spanText, charSequence.length());
					}
				    if(callback!=null){
				    	callback.onCallback(null);
				    	 }
				}
			});
		}
	}

}
