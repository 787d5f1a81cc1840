// Stand-in for the Kakao SDK v2 (com.kakao.sdk:v2-*): the package registry here does not serve it.
// Only the members the app calls.
package com.kakao.sdk.template.model;

public final class Content {
	private final String m_title;
	private final String m_image_url;
	private final Link m_link;

	public Content(String title, String imageUrl, Link link)
	{
		m_title = title;
		m_image_url = imageUrl;
		m_link = link;
	}

	public String getTitle()
	{
		return m_title;
	}

	public String getImageUrl()
	{
		return m_image_url;
	}

	public Link getLink()
	{
		return m_link;
	}
}
