// Stand-in for the Kakao SDK v2 (com.kakao.sdk:v2-*): the package registry here does not serve it.
// Only the members the app calls.
package com.kakao.sdk.common;

import android.content.Context;

/**
 * Keeps the native app key that init() was given (the real class is a Kotlin object, hence
 * INSTANCE).
 */
public final class KakaoSdk {
	public static final KakaoSdk INSTANCE = new KakaoSdk();

	private volatile String m_app_key = null;

	private KakaoSdk()
	{
	}

	public static void init(Context context, String appKey)
	{
		INSTANCE.m_app_key = appKey;
	}

	public String getAppKey()
	{
		if(m_app_key == null)
			throw new IllegalStateException("KakaoSdk.init() has not been called");
		return m_app_key;
	}
}
