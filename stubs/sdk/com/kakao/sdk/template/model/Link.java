// Stand-in for the Kakao SDK v2 (com.kakao.sdk:v2-*): the package registry here does not serve it.
// Only the members the app calls.
package com.kakao.sdk.template.model;

public final class Link {
	private final String m_web_url;
	private final String m_mobile_web_url;

	public Link(String webUrl, String mobileWebUrl)
	{
		m_web_url = webUrl;
		m_mobile_web_url = mobileWebUrl;
	}

	public String getWebUrl()
	{
		return m_web_url;
	}

	public String getMobileWebUrl()
	{
		return m_mobile_web_url;
	}
}
