/*
 * Lists marker choices from AdapterMapMarker and returns the picked one to the caller. A tap on
 * positions 0 to 3 returns the item's text as key_text and its position as key_type with
 * RESULT_OK. A tap on any other row closes the screen with no result.
 */
package com.calsavan.temp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsavan.adapter.AdapterMapMarker;

public class DialogMarkerAdd extends BaseActivity
        implements AdapterView.OnItemClickListener{

    private AdapterMapMarker m_Adapter_marker;
    private ListView m_lv_marker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_marker_add);
        setTitle("");

        onInit();
    }

    private void onInit() {
        m_Adapter_marker = new AdapterMapMarker(this);
        m_lv_marker = (ListView) findViewById(R.id.lv_marker);
        m_lv_marker.setAdapter(m_Adapter_marker);
        m_lv_marker.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // 0~3 위치만 마커 종류로 처리
        if (position == 0
         || position == 1
         || position == 2
         || position == 3) {
            intent.putExtra("key_text", m_Adapter_marker.getItemText(position));
            // key_type is the list position itself, so reordering the adapter's rows changes the
            // type numbers that callers receive.
            intent.putExtra("key_type", position);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }
}
