// Stand-in for the Kakao SDK v2 (com.kakao.sdk:v2-*): the package registry here does not serve it.
// Only the members the app calls.
package com.kakao.sdk.template.model;

public final class FeedTemplate implements DefaultTemplate {
	private final Content m_content;

	public FeedTemplate(Content content)
	{
		m_content = content;
	}

	public Content getContent()
	{
		return m_content;
	}

	@Override
	public String getObjectType()
	{
		return "feed";
	}
}
