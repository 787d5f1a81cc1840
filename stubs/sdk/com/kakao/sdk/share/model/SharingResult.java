// Stand-in for the Kakao SDK v2 (com.kakao.sdk:v2-*): the package registry here does not serve it.
// Only the members the app calls.
package com.kakao.sdk.share.model;

import android.content.Intent;

import java.util.Map;

/**
 * What shareDefault hands back: the intent that opens KakaoTalk, and the validation messages
 * (Kakao's server fills these; with no server here they are empty).
 */
public final class SharingResult {
	private final Intent m_intent;
	private final Map<String, String> m_warning_msg;
	private final Map<String, String> m_argument_msg;

	public SharingResult(Intent intent, Map<String, String> warningMsg, Map<String, String> argumentMsg)
	{
		m_intent = intent;
		m_warning_msg = warningMsg;
		m_argument_msg = argumentMsg;
	}

	public Intent getIntent()
	{
		return m_intent;
	}

	public Map<String, String> getWarningMsg()
	{
		return m_warning_msg;
	}

	public Map<String, String> getArgumentMsg()
	{
		return m_argument_msg;
	}
}
