// Stand-in for Umeng's update SDK (com.umeng.update.UmengUpdateAgent): the update service finds no
// update, so nothing is shown.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	/**
	 * Does nothing. Umeng's agent asks its update service and may show a dialog.
	 */
	public static void update(Context context) {
	}
}
