/*
 * Handles a link whose scheme is coopcallapp and whose authority is coopsearch by showing its url
 * query value in an OK dialog, then finishes once that dialog returns. Any other intent, an empty
 * url or an exception while reading it finishes the activity at once.
 */
package com.calsavan.temp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityFinish extends Activity
{
	public final int REQUEST_DIALOG = 501;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		Intent i = getIntent();
		if(i != null && i.getData().getScheme().equals("coopcallapp") && i.getData().getAuthority().equalsIgnoreCase("coopsearch"))
		{
			try
			{
				String url = i.getData().getQueryParameter("url");
				// An empty url falls through to finish. A missing url makes equals throw, and the
				// catch also leads to finish.
				if(url.equals("")) {}
				else
				{
					Intent dlg_i = new Intent(this, DialogDefaultOK.class);
					dlg_i.putExtra("DlgTitle", "알림");
					dlg_i.putExtra("DlgBody", url);
					
					startActivityForResult(dlg_i, REQUEST_DIALOG);
					
					// Returning skips finish, so the activity stays open under the dialog until
					// onActivityResult closes it.
					return;
				}
			}
			catch(Exception e)
			{
				
			}
		}
		
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result from the dialog, OK or cancelled, ends the activity.
		switch(requestCode)
		{
		case REQUEST_DIALOG:
			finish();
			
			break;
		default:
			break;
		}
	}


}
