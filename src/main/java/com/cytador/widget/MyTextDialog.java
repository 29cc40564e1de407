/*
 * A text-entry dialog with a custom layout that hands the typed text to a callback. A title stored
 * through setTitle is applied during onCreate. Tapping send passes the trimmed text to the
 * registered listener, then clears the field and dismisses. The window is set so the soft keyboard
 * stays visible while the dialog is open.
 */
package com.cytador.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cytador.selectphotos.R;

public class MyTextDialog extends AlertDialog {

	private TextView tv_send;
	private TextView tv_title;
	private EditText et_content;

	/**
	 * This is read only in onCreate, so changes made after the dialog is first created are not
	 * shown.
	 */
	private String title;

	onSendBtnClickListener mListener;

	public MyTextDialog(Context context) {
		super(context);
	}

	public MyTextDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MyTextDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_text_dialog);
		tv_send = (TextView) this.findViewById(R.id.id_watchmsg_dialog_edit_send);
		tv_title = (TextView) this.findViewById(R.id.id_watchmsg_dialog_edit_title);
		et_content = (EditText) this.findViewById(R.id.id_watchmsg_dialog_edit_et);

		this.getWindow().setGravity(Gravity.CENTER);
		// A null or empty title leaves the layout's own title text.
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}
		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input that is empty or only whitespace is ignored, and the dialog stays open.
				if (!TextUtils.isEmpty(et_content.getText().toString().trim())) {
					mListener.setClick(et_content.getText().toString().trim());
					// The field is cleared so the dialog starts empty if it is shown again.
					et_content.setText("");
					dismiss();
				}
			}
		});

		// 必须在setContentView之后调用才能生效，软键盘一直弹出
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// 软键盘只在dismiss的时候才关闭掉
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

	}

	/**
	 * Call this before the user can send, because the click handler calls the listener without
	 * checking for null.
	 */
	public void onSendBtnClick(onSendBtnClickListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Passing a String picks this overload instead of the CharSequence one; it only stores the
	 * value for onCreate.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public interface onSendBtnClickListener {
		public void setClick(String text);
	}
}
