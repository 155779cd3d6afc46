/*
 * Shows a circular progress bar and a scrolling notice. A tap on the bar goes to login when no
 * user is stored in MyApplication, otherwise to recharge. onCreate sets up the layout and action
 * bar, then initView finds both views, sets the tap handler and starts the scroll.
 */
package com.talleria.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.talleria.BaseActivity;
import com.talleria.MyApplication;
import com.talleria.R;
import com.talleria.login.LoginActivity;
import com.talleria.me.RechargeActivity;
import com.talleria.view.AutoScrollTextView;
import com.talleria.view.circleprogressbar.MyCircleProgressBar;

public class ZhuyouxuanActivity extends BaseActivity{

	private MyCircleProgressBar mCircleBar;
	private AutoScrollTextView autoScrollTextView;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The up arrow just closes the screen, and super still runs afterwards.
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
		setContentView(R.layout.activity_product_zhuyouxuan);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("住优选—白领活期");
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
		}

		initView();

	}

	/**进度圈和滚动字幕 **/
	private void initView() {

		mCircleBar = (MyCircleProgressBar) findViewById(R.id.circleProgressBar);
		mCircleBar.setmTxtHint1("");
		mCircleBar.setmTxtHint2("");
		mCircleBar.setProgress(101);

		mCircleBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The user is checked on each tap rather than once, so logging in and coming back
				// leads to recharge without recreating this screen.
				if (((MyApplication)getApplication()).getmUser()==null){
					ZhuyouxuanActivity.this.startActivity(new Intent(ZhuyouxuanActivity.this,LoginActivity.class));
				}else {
					ZhuyouxuanActivity.this.startActivity(new Intent(ZhuyouxuanActivity.this,RechargeActivity.class));
				}
			}
		});

		autoScrollTextView = (AutoScrollTextView) findViewById(R.id.TextViewNotice);
		// init gets the window manager before startScroll is called. Scrolling is started only
		// once, when the screen is created.
		autoScrollTextView.init(getWindowManager());
		autoScrollTextView.startScroll();
	}

}
