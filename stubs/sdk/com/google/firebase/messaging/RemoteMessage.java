// Stand-in for Firebase Cloud Messaging (firebase-messaging): the real one is a push service that
// needs Google's servers and Google Play services. Only the members the app calls.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A message as FCM delivers it: a Bundle of the sender ("from"), the data pairs (every other
 * String entry except the reserved "google.*", "gcm.*", "message_type" and "collapse_key" keys)
 * and an optional notification (present when any "gcm.n.*" key is; its body is "gcm.n.body").
 * Built either from such a Bundle or with Builder(to).setData(map).build(), as in the real SDK.
 */
public final class RemoteMessage {
	private final Bundle m_bundle;

	public RemoteMessage(Bundle bundle)
	{
		m_bundle = new Bundle(bundle);
	}

	public String getFrom()
	{
		return m_bundle.getString("from");
	}

	public Map<String, String> getData()
	{
		Map<String, String> data = new HashMap<>();
		for(String key : m_bundle.keySet())
		{
			Object value = m_bundle.get(key);
			if(value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
					&& !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key"))
				data.put(key, (String) value);
		}
		return Collections.unmodifiableMap(data);
	}

	public Notification getNotification()
	{
		for(String key : m_bundle.keySet())
		{
			if(key.startsWith("gcm.n."))
				return new Notification(m_bundle.getString("gcm.n.body"));
		}
		return null;
	}

	public static class Notification {
		private final String m_body;

		private Notification(String body)
		{
			m_body = body;
		}

		public String getBody()
		{
			return m_body;
		}
	}

	public static class Builder {
		private final Bundle m_bundle = new Bundle();

		public Builder(String to)
		{
			if(to == null || to.isEmpty())
				throw new IllegalArgumentException("Invalid to: " + to);
			m_bundle.putString("google.to", to);
		}

		public Builder setData(Map<String, String> data)
		{
			for(Map.Entry<String, String> entry : data.entrySet())
				m_bundle.putString(entry.getKey(), entry.getValue());
			return this;
		}

		public RemoteMessage build()
		{
			return new RemoteMessage(m_bundle);
		}
	}
}
