/*
 * Shows the signed-in user's masked mobile number, opens the login-password and trade-password
 * screens, and handles logout. onCreate must call initView before reading the "jy" extra, because
 * initView assigns the name label that the extra relabels. The same extra is forwarded unchanged
 * to ChangePayPwdActivity. Logout goes through a confirmation dialog that clears the application's
 * login params before closing this screen.
 */
package com.talleria.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.talleria.BaseActivity;
import com.talleria.MyApplication;
import com.talleria.R;
import com.talleria.view.CustomDialog;

/**
 * 账户信息
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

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
		// The home button finishes the activity, and the call still reaches the superclass for
		// every item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_account);

		application = (MyApplication) getApplication();

		// 设置标题栏
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("账户信息");
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
		}

		initView();

		// When the extra is absent, the label keeps its layout text; only the exact value "已设置"
		// picks the reset wording.
		jy=getIntent().getStringExtra("jy");
		if(jy!=null)
		{
			if (jy.equals("已设置"))
			{
				name.setText("重置交易密码");
			}
			else
			{
				name.setText("设置交易密码");
			}
		}
	}

	private void initView() {
		String strMobile = application.getMyInfo().getUser().getMobile();
		TextView tvMobile = (TextView)findViewById(R.id.tvMobile);
		// Keeps the first three characters and everything from index 7 on, so "12345678901" shows
		// as "123****8901"; a number shorter than seven characters throws here.
		tvMobile.setText(strMobile.substring(0,3)+"****"+strMobile.substring(7,strMobile.length()));

		findViewById(R.id.tvLogout).setOnClickListener(this);
		findViewById(R.id.rllyChangePwd).setOnClickListener(this);
		findViewById(R.id.rllyPayPwd).setOnClickListener(this);

		name=(TextView)findViewById(R.id.name);
	}

	private String jy;
	private TextView name;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rllyChangePwd://修改登录密码
			startActivity(new Intent(this, ChangePwdActivity.class));
			break;
		case R.id.rllyPayPwd://修改交易密码

			// Passes the received "jy" value through, so the next screen sees the same set or
			// not-set state, or null if none came in.
			Intent intent=new Intent(this, ChangePayPwdActivity.class);
			intent.putExtra("jy",jy);
			startActivity(intent);
			break;
		case R.id.tvLogout:
			//退出登录
			final CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("是否要退出登录？");
			builder.setTitle("提示");
			// The positive button only dismisses the dialog; the logout work sits on the negative
			// button.
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}

			});
			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					application.clearLoginParams();
					dialog.dismiss();
					finish();
				}
			});
			builder.create().show();
			break;
		default:
			break;
		}
	}


}
