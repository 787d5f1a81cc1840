package com.calsavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

/**
 * Base of the app's list adapters. Each subclass inflates its own rows in getView, so no layout
 * resource is given to ArrayAdapter.
 */
public class MyArrayAdapter<T> extends ArrayAdapter<T> {
	private LayoutInflater m_inflater;

	public MyArrayAdapter(Context context) {
		super(context, 0);
		m_inflater = LayoutInflater.from(context);
	}

	public LayoutInflater getFlater() {
		return m_inflater;
	}
}
