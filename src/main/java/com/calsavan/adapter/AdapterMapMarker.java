/*
 * Supplies a fixed menu of four report entries, each a string resource and a drawable resource, to
 * a list view, reusing row views through ViewHolder tags. The final entry is drawn in a highlight
 * color with its memo shown, while the others are drawn black with the memo hidden.
 */
package com.calsavan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsavan.temp.R;

import java.util.ArrayList;

public class AdapterMapMarker extends BaseAdapter
{
	static class ViewHolder
	{
		ImageView m_iv_icon;	
		TextView  m_tv_text;
		TextView  m_tv_memo;
	}

	/**
	 * Holds resource ids, not text or images; getView resolves them when the row is drawn.
	 */
	class MenuItem
	{
		int text;
		int icon;
		public MenuItem(int text, int icon)
		{
			super();
			this.text = text;
			this.icon = icon;
		}
		
		public int getText()
		{
			return text;
		}
		public void setText(int text)
		{
			this.text = text;
		}
		public int getIcon()
		{
			return icon;
		}
		public void setIcon(int icon)
		{
			this.icon = icon;
		}
		
	}
	
	private LayoutInflater mInflater;
	
	private Context mContext;
	
	private ArrayList<MenuItem> mList = new ArrayList<MenuItem>();
		
	public AdapterMapMarker(Context context)
	{
		super();
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		initItem();
	}

	/**
	 * The order of the adds fixes the positions, so the report_send_05 entry is last and is the
	 * one highlighted.
	 */
	private void initItem()
	{
		mList.add(new MenuItem(R.string.report_send_02,   R.drawable.report_send_02));
		mList.add(new MenuItem(R.string.report_send_03,   R.drawable.report_send_03));
		mList.add(new MenuItem(R.string.report_send_04,   R.drawable.report_send_04));
		mList.add(new MenuItem(R.string.report_send_05,   R.drawable.report_send_05));
		notifyDataSetChanged();
	}
	@Override
	public int getCount()
	{
		return mList.size();
	}
	@Override
	public MenuItem getItem(int position)
	{
		return mList.get(position);
	}
	/**
	 * Returns the string resource id, not the text itself.
	 */
	public int getItemText(int position)
	{
		return mList.get(position).getText();
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A new row is inflated only when there is no view to reuse; its widget lookups are stored
		// as the tag so recycled rows skip findViewById.
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.list_item_check_point_add, null);
			
			holder = new ViewHolder();
			holder.m_tv_text = (TextView) convertView.findViewById(R.id.tv_marker_name);
			holder.m_iv_icon = (ImageView) convertView.findViewById(R.id.iv_marker_image);
			holder.m_tv_memo = (TextView) convertView.findViewById(R.id.tv_marker_memo);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		MenuItem item = getItem(position);
		holder.m_tv_text.setText(item.text);
		holder.m_iv_icon.setImageDrawable(getIconDrawable(item.icon));
		
		// The last entry is highlighted and shows its memo
		if (position == getCount() - 1) {
			// Both branches set color and memo visibility because a recycled view may still carry
			// the other style from its previous position.
			holder.m_tv_text.setTextColor(Color.parseColor("#EA5D00"));
			holder.m_tv_memo.setVisibility(View.VISIBLE);
		} else {
			holder.m_tv_text.setTextColor(Color.parseColor("#000000"));
			holder.m_tv_memo.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	/**
	 * Resolves the drawable through the context's Resources each time a row is bound.
	 */
	private Drawable getIconDrawable(int resId)
	{
		return mContext.getResources().getDrawable(resId);
	}
}
