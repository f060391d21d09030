/*
 * Shows a dialog with only a title and a message and no buttons, set through chained calls.
 * builder() must come first: it inflates the layout, hides both text views and creates the dialog.
 * setTitle and setMsg only record that their view is wanted. show() applies those flags through
 * setLayout just before the dialog appears, so visibility is decided once, at show time.
 */
package com.calrivo.commom.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralabex.commom.R;

public class IOSNoButtomDialog {

	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private TextView txt_msg;
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;
	private Display display;

	public IOSNoButtomDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public IOSNoButtomDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_no_cancale_dialog, null);

		// 获取自定义Dialog布局中的控件
		lLayout_bg = view.findViewById(R.id.lLayout_bg);
		txt_title = view.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.GONE);
		txt_msg = view.findViewById(R.id.txt_msg);
		txt_msg.setVisibility(View.GONE);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// 调整dialog背景大小
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

		return this;
	}

	/**
	 * The empty string is replaced with a fixed default label. The title becomes visible only when
	 * show() runs.
	 */
	public IOSNoButtomDialog setTitle(String title) {
		showTitle = true;
		if ("".equals(title)) {
			txt_title.setText("标题");
		} else {
			txt_title.setText(title);
		}
		return this;
	}

	/**
	 * Only a String equal to "" gets the default label. Any other value is set as given.
	 */
	public IOSNoButtomDialog setMsg(CharSequence msg) {
		showMsg = true;
		if ("".equals(msg)) {
			txt_msg.setText("内容");
		} else {
			txt_msg.setText(msg);
		}
		return this;
	}
	
	public IOSNoButtomDialog setMsgGravity(int gravity) {
		txt_msg.setGravity(gravity);
		return this;
	}
	
	public IOSNoButtomDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * When neither a title nor a message was set, the title view shows a fixed fallback text.
	 */
	private void setLayout() {
		if (!showTitle && !showMsg) {
			txt_title.setText("提示");
			txt_title.setVisibility(View.VISIBLE);
		}

		if (showTitle) {
			txt_title.setVisibility(View.VISIBLE);
		}

		if (showMsg) {
			txt_msg.setVisibility(View.VISIBLE);
		}
	}

	public void show() {
		setLayout();
		dialog.show();
	}
}
