package com.calsavan.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings in the SharedPreferences file "ConfigPrefs". A key is either a String or the id of
 * a string resource whose text is the key. Doubles are kept as Strings and read back with
 * get(int, String).
 */
public class ConfigManager {
	private static final String PREFS_NAME = "ConfigPrefs";

	private Context m_context;
	private SharedPreferences m_pref;

	static private ConfigManager mThis;

	private ConfigManager(Context context) {
		m_context = context;
		m_pref = m_context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Kept per application: a new application (a new process) gets a new instance.
	 */
	static public ConfigManager getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if(mThis == null || mThis.m_context != app)
			mThis = new ConfigManager(app);

		return mThis;
	}

	public boolean get(String key, boolean def) {
		return m_pref.getBoolean(key, def);
	}

	public boolean get(int key, boolean def) {
		return get(m_context.getString(key), def);
	}

	public int get(String key, int def) {
		return m_pref.getInt(key, def);
	}

	public String get(int key, String def) {
		return m_pref.getString(m_context.getString(key), def);
	}

	public void set(String key, boolean value) {
		m_pref.edit().putBoolean(key, value).commit();
	}

	public void set(String key, int value) {
		m_pref.edit().putInt(key, value).commit();
	}

	public void set(int key, String value) {
		m_pref.edit().putString(m_context.getString(key), value).commit();
	}

	public void set(int key, double value) {
		set(key, String.valueOf(value));
	}
}
