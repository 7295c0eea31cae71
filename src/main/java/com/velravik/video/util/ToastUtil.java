/*
 * Shows short toasts from text or a string resource; each call builds a fresh Toast with null
 * text, then sets the message.
 */
package com.velravik.video.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context ctx, String msg) {
	    Toast toast = Toast.makeText(ctx, null, Toast.LENGTH_SHORT);
	    toast.setText(msg);
	    toast.show();
	}
	
	public static void showToast(Context ctx, int resId) {
	    Toast toast = Toast.makeText(ctx, null, Toast.LENGTH_SHORT);
	    toast.setText(resId);
	    toast.show();
	}
	

}
