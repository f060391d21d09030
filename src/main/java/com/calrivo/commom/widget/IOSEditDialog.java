/*
 * Wraps an Android Dialog that holds one editable text field, a title, an optional subtitle and
 * two buttons, all set through chained calls. The constructor only stores the context and the
 * display. builder() inflates the layout, finds the views and creates the dialog, so it must run
 * before any setter or show(), since they all use those fields. Each button runs its listener, if
 * one is given, and then dismisses the dialog. The entered text can still be read through
 * getEditText() after that.
 */
package com.calrivo.commom.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralabex.commom.R;

public class IOSEditDialog {

	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private TextView txt_subtitle;
	private TextView btn_neg;
	private TextView btn_pos;
	private ImageView img_line;
	private EditText txt_msg;
	private Display display;

	public IOSEditDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public IOSEditDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_editdialog, null);

		// 获取自定义Dialog布局中的控件
		lLayout_bg = view.findViewById(R.id.lLayout_bg);
		txt_title = view.findViewById(R.id.txt_title);
		txt_subtitle = view
				.findViewById(R.id.txt_sub_title);
		txt_msg = view.findViewById(R.id.txt_msg);
		btn_neg = view.findViewById(R.id.btn_neg);
		btn_pos = view.findViewById(R.id.btn_pos);
		img_line = view.findViewById(R.id.img_line);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// After the content is set, the background is sized to 85% of the display width, with a
		// height that wraps its content; for example, a 1080 px wide screen gives 918 px.
		dialog.setContentView(view);

		// 调整dialog背景大小
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

		return this;
	}

	/**
	 * A null or empty title leaves the layout's default text in place.
	 */
	public IOSEditDialog setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			txt_title.setText(title);
		}
		return this;
	}
    
	public IOSEditDialog setInputType(int tip) {
		txt_msg.setInputType(tip);
		return this;
	}
	
	/**
	 * The subtitle is made visible only when it is non-empty; otherwise it keeps the visibility
	 * set in the layout.
	 */
	public IOSEditDialog setSubTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			txt_subtitle.setText(title);
			txt_subtitle.setVisibility(View.VISIBLE);
		}
		return this;
	}
	
	/**
	 * Non-empty text is set with the cursor placed after its last character, while null or empty
	 * text clears the field.
	 */
	public IOSEditDialog setMsg(CharSequence msg) {
		if (!TextUtils.isEmpty(msg)) {
			txt_msg.setText(msg);
			txt_msg.setSelection(msg.length());
		} else {
			txt_msg.setText("");
		}
		return this;
	}
	
	/**
	 * A null or empty hint keeps the old one; otherwise the cursor also moves to the end of any
	 * text already in the field.
	 */
	public IOSEditDialog setHint(CharSequence msg) {
		if (!TextUtils.isEmpty(msg)) {
			txt_msg.setHint(msg);
			txt_msg.setSelection(txt_msg.getText().length());
		} 
		return this;
	}
	
	public IOSEditDialog setMsgGravity(int gravity) {
		txt_msg.setGravity(gravity);
		return this;
	}
	
	public IOSEditDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}
	
	/**
	 * The label is set as the button's hint rather than its text, so it only shows while the
	 * button has no text. Calling this again replaces the earlier click handler.
	 */
	public IOSEditDialog setNegativeButton(String text,
			final View.OnClickListener listener) {
		if (!TextUtils.isEmpty(text)) {
			btn_neg.setHint(text);
		}
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public IOSEditDialog setPositiveButton(String text,
			final View.OnClickListener listener) {
		if (!TextUtils.isEmpty(text)) {
			btn_pos.setHint(text);
		}
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}
	
	/**
	 * This still works after the dialog is dismissed, because the view reference is kept.
	 */
	public String getEditText() {
	    return txt_msg.getText().toString();	
	}
	
	public EditText getEditTextView() {
	    return txt_msg;	
	}
	
	public void show() {
		dialog.show();
	}

}
