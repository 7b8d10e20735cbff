/*
 * A Dialog that takes its theme and layout resource at construction and never closes on an outside
 * touch.
 */
package com.example.shunkapos.views;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

	private int res;

	public BaseDialog(Context context, int style, int r) {
		super(context, style);
		setContentView(r);
		this.res = r;
		setCanceledOnTouchOutside(false);
	}

}
