// Stand-in for the Kakao SDK v2 (com.kakao.sdk:v2-*): the package registry here does not serve it.
// Only the members the app calls.
package com.kakao.sdk.share;

import android.net.Uri;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.template.model.DefaultTemplate;

/**
 * Builds the Kakao web sharer page's address for a template, for when KakaoTalk is missing.
 */
public final class WebSharerClient {
	private static WebSharerClient mThis;

	private WebSharerClient()
	{
	}

	public static synchronized WebSharerClient getInstance()
	{
		if(mThis == null)
			mThis = new WebSharerClient();

		return mThis;
	}

	/**
	 * https://sharer.kakao.com/talk/friends/picker/link?app_key=&lt;app key&gt;&amp;template_json=&lt;template
	 * as JSON, URL-encoded&gt;
	 */
	public Uri makeDefaultUrl(DefaultTemplate template)
	{
		return new Uri.Builder().scheme("https").authority("sharer.kakao.com")
				.path("/talk/friends/picker/link")
				.appendQueryParameter("app_key", KakaoSdk.INSTANCE.getAppKey())
				.appendQueryParameter("template_json", ShareClient.templateJson(template))
				.build();
	}
}
