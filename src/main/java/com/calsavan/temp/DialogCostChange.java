/*
 * Lets the user add to a base cost, passed in the key_def_cost extra, in steps of 1000 and returns
 * the total to the caller. The minus and plus buttons change m_n_add_cost through onCustomCostSet,
 * which redraws the added amount. OK hands base plus added back as key_add_cost with RESULT_OK.
 */
package com.calsavan.temp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class DialogCostChange extends BaseActivity implements View.OnClickListener {
    int m_n_def_cost = 0;
    int m_n_add_cost = 0;
    private TextView m_tv_def_cost = null;
    private TextView m_tv_add_cost = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cost_change);
        setTitle("");

        onInit();
    }

    private void onInit() {
        m_tv_add_cost = (TextView) findViewById(R.id.tv_dlg_cost_add);
        m_tv_def_cost = (TextView) findViewById(R.id.tv_dlg_cost_def);
        findViewById(R.id.btn_dlg_cost_minus).setOnClickListener(this);
        findViewById(R.id.btn_dlg_cost_plus).setOnClickListener(this);
        findViewById(R.id.btn_dlg_cost_ok).setOnClickListener(this);
        m_n_def_cost = getIntent().getIntExtra("key_def_cost", 0);
        // A missing or zero base cost closes the screen at once without calling setResult, so the
        // caller gets the default canceled result.
        if (m_n_def_cost == 0) {
            finish();
            return;
        }
        m_tv_def_cost.setText(String.format("%,d 원", m_n_def_cost));
        onSetAddText();
    }

    private void onSetAddText() {
        m_tv_add_cost.setText(String.format("%,d 원", m_n_add_cost));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dlg_cost_plus) {
            onCustomCostSet(1000);
        } else if (v.getId() == R.id.btn_dlg_cost_minus) {
            onCustomCostSet(-1000);
        } else if (v.getId() == R.id.btn_dlg_cost_ok) {
            onFinish(true);
        }
    }

    private void onCustomCostSet(int n_add) {
        m_n_add_cost += n_add;
        // The added amount is clamped at 0, so pressing minus at 0 leaves 0 and the returned total
        // never drops below the base.
        if (m_n_add_cost < 0) m_n_add_cost = 0;
        onSetAddText();
    }

    private void onFinish(boolean is_done) {
        if (is_done) {
            Intent intentExit = new Intent();
            // The returned value is the total, not the increment: a base of 5000 after two plus
            // presses gives 7000.
            intentExit.putExtra("key_add_cost", m_n_def_cost + m_n_add_cost);
            setResult(RESULT_OK, intentExit);
        }
        finish();
    }

}
