package com.calsavan.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.calsavan.temp.R;

/**
 * One-button alert on the given screen. It cannot be cancelled, so ok (which may be null) runs
 * whenever the alert is closed.
 */
public class MyAlert {

	public static void showAlert(Activity ctx, String title, String msg, DialogInterface.OnClickListener ok) {
		// Showing a dialog without a live screen would throw.
		if(ctx == null || ctx.isFinishing()) return;

		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
		alert.setTitle(title);
		alert.setMessage(msg);
		alert.setCancelable(false);
		alert.setPositiveButton(R.string.alert_ok, ok);
		alert.show();
	}

	/**
	 * 0 for an id means the default network-error alert text.
	 */
	public static void showAlert(Activity ctx, int title, int msg, DialogInterface.OnClickListener ok) {
		if(ctx == null) return;

		showAlert(ctx, ctx.getString(title == 0 ? R.string.alert_title : title),
				ctx.getString(msg == 0 ? R.string.alert_network_msg : msg), ok);
	}
}
