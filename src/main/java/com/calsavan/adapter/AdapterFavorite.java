/*
 * Lists saved favourite locations from the shared database helper. Each row shows an address with
 * delete and edit controls. Delete removes the record by id and sends a FAVORITE_UPDATE message
 * through AppManager.onReceive. Edit opens ActivityMap for a result, passing the record's id,
 * coordinates and address. The host must be ActivityFavorite, because the constructor casts to it.
 */
package com.calsavan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsavan.http.Procedure;
import com.calsavan.manager.AppManager;
import com.calsavan.obj.objFavoritesLocation;
import com.calsavan.temp.ActivityFavorite;
import com.calsavan.temp.ActivityMap;
import com.calsavan.temp.R;

public class AdapterFavorite extends MyArrayAdapter<objFavoritesLocation>{

	Activity     	   m_Context;
	AppManager         m_app_mgr;


	public AdapterFavorite(Activity context, AppManager app_mgr) {
		super(context);
		this.m_Context  = (ActivityFavorite)context;
		this.m_app_mgr  = app_mgr;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The shared flag is set to true on each bind. Because of this, the check further down
		// always passes and every row shows its delete and edit controls.
		m_app_mgr.m_is_favorite_update=true;
		// When the position equals the database row count, the incoming convertView is returned
		// unbound, and it may be null.
		if(position == m_app_mgr.m_db_open_helper.getCount()){
			return convertView;
		}else {
			LayoutInflater inflater = this.getFlater();
			// A new row is inflated on every call, so convertView is never reused here even though
			// a holder is stored in its tag.
			convertView = inflater.inflate(R.layout.list_item_favorite, parent, false);
			ViewItem viewHolder = new ViewItem();
			viewHolder.m_tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
			viewHolder.m_lay_favorite_del = (LinearLayout) convertView.findViewById(R.id.lay_item_favorite_del);
			viewHolder.m_lay_favorite_update = (LinearLayout) convertView.findViewById(R.id.lay_item_favorite_update);
			convertView.setTag(viewHolder);

			objFavoritesLocation item = getItem(position);
			final int    _id    = item.m_id;
			// Longitude becomes x and latitude becomes y, and a missing value becomes 0.0. Text
			// that is not a number makes parseDouble throw NumberFormatException.
			final double x_pos  = (null != item.m_favorites_lon) ? Double.parseDouble(item.m_favorites_lon) : 0.0;
			final double y_pos  = (null != item.m_favorites_lat) ? Double.parseDouble(item.m_favorites_lat) : 0.0;
			final String address=item.m_favorites_address.toString();

			if (m_app_mgr.m_is_favorite_update) {
				viewHolder.m_lay_favorite_del.setVisibility(LinearLayout.VISIBLE);
				viewHolder.m_lay_favorite_update.setVisibility(LinearLayout.VISIBLE);

				viewHolder.m_lay_favorite_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// The delete goes to the database first, then the update message is sent.
						// Whatever handles that message sees the row already removed.
						m_app_mgr.m_db_open_helper.deleteColumn(_id);
						Message msg = Message.obtain();
						msg.what = Procedure.FAVORITE_UPDATE.ordinal();
						m_app_mgr.onReceive(msg);
					}
				});
				viewHolder.m_lay_favorite_update.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						Intent sintent=new Intent(m_Context, ActivityMap.class);
						sintent.putExtra("key_colum_id", _id);
						sintent.putExtra("location_x_pos", x_pos);
						sintent.putExtra("location_y_pos", y_pos);
						sintent.putExtra("location_address", address);
						// REQUEST_MAP_UPDATE identifies this edit when the result returns to the
						// favourites activity.
						m_Context.startActivityForResult(sintent, ActivityFavorite.REQUEST_MAP_UPDATE);
					}
				});

			}
			viewHolder.m_tv_addr.setText(address);
			return convertView;
		}
	}

	private static class ViewItem {
		Button m_button_favorite_add;
		LinearLayout m_lay_favorite_del;
		LinearLayout m_lay_favorite_update;
		TextView m_tv_addr;
	}
}
