/*
 * Shows the screen built from the no-bank-card layout, whose submit button leads to the recharge
 * screen.
 */
package com.talleria.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.talleria.BaseActivity;
import com.talleria.MyApplication;
import com.talleria.R;

/**
 * 我的银行卡
 */
public class BankCardOkActivity extends BaseActivity {
	// 应用
	private MyApplication application;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;

			default:
				break;
		}
		// Home closes the screen; the superclass still sees every item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_nobankcard);

		application = (MyApplication) getApplication();

		// 设置标题栏
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("我的银行卡");
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
		}

		initView();
	}

	private void initView() {

		findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startActivity(new Intent(BankCardOkActivity.this,RechargeActivity.class));
				// Finishing after starting RechargeActivity removes this screen from the back
				// stack, so going back from recharge skips it.
				finish();
			}
		});
	}

}
