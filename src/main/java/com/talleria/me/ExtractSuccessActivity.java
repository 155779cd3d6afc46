/*
 * Shows the result of a withdrawal: onCreate reads the amount and time strings from the launching
 * intent once and writes them into two text views.
 */
package com.talleria.me;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.talleria.BaseActivity;
import com.talleria.MyApplication;
import com.talleria.R;

public class ExtractSuccessActivity extends BaseActivity {

    private MyApplication application;
    private String strMoney;
    private String strTime;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_extract_success);
        application = (MyApplication) getApplication();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("提现申请");
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        }
        // Both extras are read only when money is present; otherwise both fields stay null, and
        // string concatenation puts the literal "null" in the amount line.
        if (getIntent().getStringExtra("money") != null) {
            strMoney = getIntent().getStringExtra("money");
            strTime = getIntent().getStringExtra("time");
        }
        initView();
    }

    private void initView() {
        TextView tvMoney = (TextView) findViewById(R.id.tvMoney);
        // The amount appears as received, between a fixed prefix and a currency suffix, with no
        // number formatting.
        tvMoney.setText("提现金额:" + strMoney + "元");
        TextView tvTime = (TextView) findViewById(R.id.tvTime);
        tvTime.setText(strTime);
    }
}
