/*
 * Provides the six entries of a navigation drawer from fixed string and icon resources, reusing
 * row views through ViewHolder tags. A flag passed to the constructor decides whether the fourth
 * entry carries a "new" badge.
 */
package com.calsavan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsavan.temp.R;

import java.util.ArrayList;

public class DrawerMenuAdapter extends BaseAdapter
{
	static class ViewHolder
	{
		ImageView m_iv_icon;	
		TextView  m_tv_text;	
	}
	
	// Drawer item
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
	}
	
	private LayoutInflater mInflater;
	
	private Context mContext;
	
	private ArrayList<MenuItem> mList = new ArrayList<MenuItem>();
	
	private MenuItem mMenuOrder;
	
	private MenuItem mMenuNotice;
	
	/**
	 * Set only at construction, so the badge state stays as the adapter was created.
	 */
	private boolean m_is_show = true;
	
	public DrawerMenuAdapter(Context context, boolean e_is_show)
	{
		super();
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		// Stored before initItem runs; getView reads it each time a row is bound.
		this.m_is_show = e_is_show;
		initItem();
	}

	/*
	* 선택메뉴 아이템 설정 부분
	* */
	private void initItem()
	{
		// The order of the adds fixes the positions: label_slide_08 is added fourth, so it sits at
		// position 3 and is the entry that can show the badge.
		mList.add(new MenuItem(R.string.label_slide_02,   R.drawable.mico_02));
		mList.add(new MenuItem(R.string.label_slide_04,   R.drawable.mico_04));
		mList.add(new MenuItem(R.string.label_slide_05,   R.drawable.mico_05));
		mList.add(new MenuItem(R.string.label_slide_08,   R.drawable.mico_08));
		mList.add(new MenuItem(R.string.label_slide_06,   R.drawable.mico_06));
		mList.add(new MenuItem(R.string.label_slide_07,   R.drawable.mico_07));
		notifyDataSetChanged();
	}
	
	public void setItemDrawable(int position)
	{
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
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Inflates with a null parent only when no view can be reused; the holder is stored as the
		// tag for later calls.
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.list_item_drawer, null);
			
			holder = new ViewHolder();
			holder.m_tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			holder.m_iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 선택메뉴 이미지와 내용 설정
		MenuItem item = getItem(position);
		holder.m_tv_text.setText(item.text);
		holder.m_iv_icon.setImageDrawable(getIconDrawable(item.icon));		
		
		// The fourth entry gets a "new" badge when requested; a recycled row loses it
		if(position == 3 && m_is_show)
			holder.m_tv_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notice_new, 0);
		else
			holder.m_tv_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		
		return convertView;
	}
	
	/**
	 * Loads the icon from the context's Resources on every bind.
	 */
	private Drawable getIconDrawable(int resId)
	{
		return mContext.getResources().getDrawable(resId);
	}
}
