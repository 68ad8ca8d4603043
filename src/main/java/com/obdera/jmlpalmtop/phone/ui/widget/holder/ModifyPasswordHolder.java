/*
 * Builds in code a white panel with two password rows, for the old and the new password, followed
 * by a save button. Each row is a PasswordItem inflated from phone_modify_password_item; its clear
 * icon, visibility toggle, focus underline and text watching do nothing until the caller invokes
 * the matching bind or set method, each of which accepts a null callback. Callers reach rows by
 * index through getPasswordItem and the button through getSaveButton.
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

public class ModifyPasswordHolder extends BaseHolder<Object,Object> {
	
	/** 内容view */
	LinearLayout container;
	
	/** 保存按钮 */
	TextView saveButton;

	public ModifyPasswordHolder(Context context) {
		super(null);
		container = HolderLayouts.createContainer(context);
		container.setBackgroundColor(Color.WHITE);
		buildViews(context);
	}
	
	public View getSaveButton() {
		return saveButton;
	}
	
	public PasswordItem getPasswordItem(int index){
		// Indices follow the order buildViews adds rows, 0 for the old password and 1 for the new;
		// the cast relies on the child view's tag holding the PasswordItem that owns it.
		return (PasswordItem) container.getChildAt(index).getTag();
	}
	
	/**
	 * 构建界面
	 * @param context
	 */
	private void buildViews(Context context){
		String[] descTexts = {"原  密  码", "新  密  码"};
		String[] hints = {"请输入您的原密码", "请输入您的新密码"};
		// Runs twice, matching the two entries of descTexts and hints.
		for(int i = 0; i < 2; i++){
			PasswordItem passwordItem = new PasswordItem(context);
			View view = passwordItem.getRootView();
			if(i == 0){
				// 第一条，需要加大一点topMargin
				View itemLayout = view.findViewById(R.id.ll);
				LinearLayout.LayoutParams lLayoutParams = (LinearLayout.LayoutParams) itemLayout
				.getLayoutParams();
				// The LayoutParams returned is the view's own object, so topMargin is changed in
				// place with no setLayoutParams call before the row is first laid out.
				lLayoutParams.topMargin = DensityUtil.dipToPx(30);
			}else{
				// 第二条默认显示密码
				passwordItem.eyeIcon.setTag(false);
				passwordItem.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		    	passwordItem.eyeIcon.setImageResource(R.drawable.password_invisble_selector);
			}
			passwordItem.descText.setText(descTexts[i]);
			passwordItem.passwordEdit.setHint(hints[i]);
            container.addView(view);
		}
		saveButton = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 15 dp serves as side and bottom margin and as padding on all sides; the top margin is 25
		// dp.
		int marginParam = DensityUtil.dipToPx(15);
		params.setMargins(marginParam, DensityUtil.dipToPx(25), marginParam, marginParam);
		saveButton.setText("保存");
		saveButton.setPadding(marginParam, marginParam, marginParam,
				marginParam);
		saveButton.setClickable(true);
		saveButton.setGravity(Gravity.CENTER);
		saveButton.setTextColor(DensityUtil.getColor(R.color.white));
		saveButton.setLayoutParams(params);
		saveButton.setBackgroundResource(R.drawable.btn_circle_green);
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
		
		/**
		 * Underline colours chosen by bindFocusListener, the first when the field loses focus and
		 * the second when it gains it.
		 */
		private final int disabledColor = Color.parseColor("#cccccc");
		private final int focusColor = Color.parseColor("#21c4ce");
		
		public PasswordItem(Context context) {
			super(View.inflate(context, R.layout.phone_modify_password_item, null));
			deleteIcon = (ImageView) rootView.findViewById(R.id.iv_delete); 
			// Stays hidden until bindTextWatcher sees text; INVISIBLE keeps its space so the row
			// does not shift.
			deleteIcon.setVisibility(View.INVISIBLE);
			eyeIcon = (ImageView) rootView.findViewById(R.id.iv_eye);
			//默认状态，其实为隐藏密码状态
			eyeIcon.setTag(true);
			passwordEdit = (EditText) rootView.findViewById(R.id.et_pw);
			descText = (TextView) rootView.findViewById(R.id.tv_desc);
			divider = rootView.findViewById(R.id.line);
		}
		
		/**
		 * 点击清除按钮清空输入框
		 *
		 */
		public void setDeleteClickListener(final Callback<Void> callback){
		      deleteIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					     // Clearing the text also fires a watcher added by bindTextWatcher, which
					     // hides this icon and runs that watcher's callback too.
					     passwordEdit.setText("");
					     if(callback != null){
					    	 callback.onCallback(null);
					     }
				    	 
					}
				}); 
		}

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
					
					// Empty text hides the clear icon and any text shows it; the callback runs
					// after every change, programmatic ones included.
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
		 * 密码编辑框获取及失去焦点监听，主要用来处理下划线的变化，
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
					// The tag must be a Boolean, as set in the constructor or buildViews; true
					// means hidden, so a click on hidden text shows it, and the reverse.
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
					// An EditText's text is Editable, which is Spannable, so the cursor move
					// normally happens.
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
