// Stand-in for the Kakao SDK v2 (com.kakao.sdk:v2-*): the package registry here does not serve it.
// Only the members the app calls.
package com.kakao.sdk.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Opens a web page with ACTION_VIEW, as the real client opens it in a Custom Tab.
 */
public final class KakaoCustomTabsClient {
	public static final KakaoCustomTabsClient INSTANCE = new KakaoCustomTabsClient();

	private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

	private KakaoCustomTabsClient()
	{
	}

	/**
	 * Opens uri in the first browser that can view it and also offers the Custom Tabs service;
	 * throws UnsupportedOperationException when there is none.
	 */
	public void openWithDefault(Context context, Uri uri)
	{
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		for(ResolveInfo info : pm.queryIntentActivities(intent, 0))
		{
			String pkg = info.activityInfo.packageName;
			if(pm.resolveService(new Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(pkg), 0) != null)
			{
				context.startActivity(intent.setPackage(pkg));
				return;
			}
		}
		throw new UnsupportedOperationException("No browser supports custom tabs protocol on this device.");
	}

	/** Opens uri in whatever can view it; throws ActivityNotFoundException when nothing can. */
	public void open(Context context, Uri uri)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if(context.getPackageManager().resolveActivity(intent, 0) == null)
			throw new ActivityNotFoundException("No Activity found to handle " + intent);
		context.startActivity(intent);
	}
}
