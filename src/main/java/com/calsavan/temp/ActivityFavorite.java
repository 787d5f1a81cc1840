/*
 * Shows the saved favorite locations kept by the app manager's database helper in a list, and lets
 * the user add or edit them through ActivityMap. The list is rebuilt from the database on every
 * resume, on a FAVORITE_UPDATE event and after each OK map result, so what is shown always comes
 * from the database. Adding starts ActivityMap with REQUEST_MAP_SAVE and inserts the returned
 * coordinates and title. An OK result for REQUEST_MAP_UPDATE instead rewrites the row named by the
 * returned column id.
 */
package com.calsavan.temp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.calsavan.adapter.AdapterFavorite;
import com.calsavan.http.Procedure;
import com.calsavan.obj.objFavoritesLocation;

public class ActivityFavorite extends BaseActivity
	implements View.OnClickListener
{
	/**
	 * The two request codes onActivityResult switches on: a save inserts a new row, an update
	 * rewrites an existing one.
	 */
	public static final int REQUEST_MAP_SAVE = 307;
	public static final int REQUEST_MAP_UPDATE = 308;
	
	private String TAG = this.getClass().getName();
	
	
	private AdapterFavorite m_Adapter = null;
	private ListView m_lv_favorite = null;
	private Button m_btn_add = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_favorites);
		
		setBaseCommonControl("즐겨찾기");
		
		onInit();
	}

	private void onInit()
	{
		m_btn_add = findViewById(R.id.btn_favorite_add);// UI 리스너 생성
		m_btn_add.setOnClickListener(this);
		
		m_Adapter = new AdapterFavorite(this, m_app_mgr);
		m_lv_favorite = findViewById(R.id.lv_favorite);
		m_lv_favorite.setAdapter(m_Adapter);
		
	}
	
	@Override
	public void onReceiveEvent(Message msg, Procedure proc)
	{
		switch(proc)
		{
		case FAVORITE_UPDATE:
			// Reloads the whole list from the database rather than applying a single change, so
			// the screen shows whatever the sender wrote.
			doWhileCursorToArray();
			
			break;
		case EXCEPTION:
			hideProgress();
			break;
		default:
			super.onReceiveEvent(msg, proc);
			
			break;
		}
	}
	

	/**
	 * Replaces the adapter's contents with every row getItems returns, in that order, then redraws
	 * once; an empty result leaves the list empty.
	 */
	public void doWhileCursorToArray()
	{
		m_Adapter.clear();
		
		for(objFavoritesLocation item : m_app_mgr.m_db_open_helper.getItems())
		{
			m_Adapter.add(item);
		}
		m_Adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		doWhileCursorToArray();
		
	}
	
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.btn_favorite_add)
			{
				Intent i = new Intent(this, ActivityMap.class);
				startActivityForResult(i, REQUEST_MAP_SAVE);
			}
		else
			super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Nothing is written unless the map screen returned OK, so a cancelled map screen leaves
		// the database unchanged.
		if(resultCode == RESULT_OK)
		{
			switch(requestCode)
			{
			case REQUEST_MAP_SAVE:
				{
					// Missing extras default to 0.0, so a result without coordinates is stored as
					// 0,0.
					double x_pos = data.getDoubleExtra("key_ret_x_pos", 0.0f);
					double y_pos = data.getDoubleExtra("key_ret_y_pos", 0.0f);
					String title = data.getStringExtra("key_ret_title");
					String x = String.valueOf(x_pos);
					String y = String.valueOf(y_pos);
					// The helper takes the y value before the x value; onUpdateColum passes them
					// in the same order.
					m_app_mgr.m_db_open_helper.insertColumn(y, x, title, "");
		    		
		    		doWhileCursorToArray();
				}
				
				break;
			case REQUEST_MAP_UPDATE:
				onUpdateColum(data);
				
				break;
			}
		}
	}
	

	private void onUpdateColum(Intent data)
	{
		// A missing id falls back to 0 and is passed to updateColumn unchanged.
		int colum_id = data.getIntExtra("key_colum_id", 0);
		double x_pos = data.getDoubleExtra("key_ret_x_pos", 0.0f);
		double y_pos = data.getDoubleExtra("key_ret_y_pos", 0.0f);
		String title = data.getStringExtra("key_ret_title");
		
		String x = String.valueOf(x_pos);
		String y = String.valueOf(y_pos);
		
		m_app_mgr.m_db_open_helper.updateColumn(colum_id, y, x, title, "");
		
		doWhileCursorToArray();
	}
	
	
	
	@Override
	public void onBackPressed()
	{
		AlertAppExit(this);
	}
}
