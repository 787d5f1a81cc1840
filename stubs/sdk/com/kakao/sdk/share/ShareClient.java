// Stand-in for the Kakao SDK v2 (com.kakao.sdk:v2-*): the package registry here does not serve it.
// Only the members the app calls.
package com.kakao.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.share.model.SharingResult;
import com.kakao.sdk.template.model.Content;
import com.kakao.sdk.template.model.DefaultTemplate;
import com.kakao.sdk.template.model.FeedTemplate;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * KakaoTalk sharing: shareDefault builds the intent that hands the template to KakaoTalk and
 * calls back (posted on the main looper) with it, or with an error; it does not start it.
 */
public final class ShareClient {
	public static final String KAKAOTALK_PACKAGE = "com.kakao.talk";
	private static final int MAX_INTENT_SIZE = 10 * 1024;

	private static ShareClient mThis;

	private ShareClient()
	{
	}

	public static synchronized ShareClient getInstance()
	{
		if(mThis == null)
			mThis = new ShareClient();

		return mThis;
	}

	/** True when KakaoTalk (package com.kakao.talk) is installed. */
	public boolean isKakaoTalkSharingAvailable(Context context)
	{
		try
		{
			context.getPackageManager().getPackageInfo(KAKAOTALK_PACKAGE, 0);
			return true;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * The result's intent is ACTION_VIEW of
	 * kakaolink://send?appkey=&lt;app key&gt;&amp;template_json=&lt;template as JSON&gt; for package
	 * com.kakao.talk. The error is an IllegalStateException when KakaoTalk is not installed or
	 * the intent would exceed 10 KB.
	 */
	public void shareDefault(Context context, DefaultTemplate template,
			final Function2<? super SharingResult, ? super Throwable, Unit> callback)
	{
		SharingResult result = null;
		Throwable error = null;
		if(!isKakaoTalkSharingAvailable(context))
			error = new IllegalStateException("KakaoTalk not installed");
		else
		{
			Uri uri = new Uri.Builder().scheme("kakaolink").authority("send")
					.appendQueryParameter("appkey", KakaoSdk.INSTANCE.getAppKey())
					.appendQueryParameter("template_json", templateJson(template))
					.build();
			Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(KAKAOTALK_PACKAGE);
			int size = uri.toString().length();
			if(size > MAX_INTENT_SIZE)
				error = new IllegalStateException("KakaoTalk Share intent size is " + size + " bytes. It should be less than " + MAX_INTENT_SIZE + " bytes.");
			else
				result = new SharingResult(intent, Collections.<String, String>emptyMap(), Collections.<String, String>emptyMap());
		}

		final SharingResult f_result = result;
		final Throwable f_error = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				callback.invoke(f_result, f_error);
			}
		});
	}

	/** The template as Kakao's template JSON, e.g. {"object_type":"feed","content":{...}}. */
	static String templateJson(DefaultTemplate template)
	{
		try
		{
			JSONObject json = new JSONObject().put("object_type", template.getObjectType());
			if(template instanceof FeedTemplate)
			{
				Content content = ((FeedTemplate) template).getContent();
				json.put("content", new JSONObject()
						.put("title", content.getTitle())
						.put("image_url", content.getImageUrl())
						.put("link", new JSONObject()
								.put("web_url", content.getLink().getWebUrl())
								.put("mobile_web_url", content.getLink().getMobileWebUrl())));
			}
			return json.toString();
		}
		catch(JSONException e)
		{
			throw new IllegalArgumentException(e);
		}
	}
}
