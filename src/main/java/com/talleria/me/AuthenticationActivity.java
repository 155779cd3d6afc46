/*
 * Lets a user submit a real name and ID number for verification, or shows a masked summary when
 * already verified. initView picks one of two panels from the cached profile's idcard text, then
 * wires the submit button and two close buttons. fucSubmit checks both fields and posts them with
 * the user id. On a status of 1 it marks the cached profile as "已认证" and closes, so the next visit
 * shows the verified panel.
 */
package com.talleria.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.andbase.library.util.AbToastUtil;
import com.talleria.BaseActivity;
import com.talleria.MainActivity;
import com.talleria.MyApplication;
import com.talleria.R;

import org.json.JSONObject;

/**
 * 实名认证
 */
public class AuthenticationActivity extends BaseActivity {
	// 应用
	private MyApplication application;

	private Button btn;
	private EditText edtvName, edtvIDcard;
	/**
	 * Copied from the inputs on each submit and sent as the request parameters.
	 */
	private String strName, strIDcard;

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
		setContentView(R.layout.activity_me_authentication);

		application = (MyApplication) getApplication();

		// 设置标题栏
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("实名认证");
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
		}

		initView();
	}

	private void initView() {
		btn = (Button) findViewById(R.id.btnSubmit);
		edtvName = (EditText) findViewById(R.id.edtvName);
		edtvIDcard = (EditText) findViewById(R.id.edtvIDcard);

		// Any value other than exactly "未实名" counts as verified and shows the summary panel
		// instead of the form.
		if(application.getMyInfo().getIdcard().equals("未实名"))
		{
			findViewById(R.id.lilyNo).setVisibility(View.VISIBLE);
			findViewById(R.id.lilyYes).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.lilyNo).setVisibility(View.GONE);
			findViewById(R.id.lilyYes).setVisibility(View.VISIBLE);

			TextView tvText=(TextView)findViewById(R.id.tvText);
			// Shows the name's first character plus "*" and the last four characters of
			// getIdcardm; for an 18-character value that is substring(14, 18). An empty name or a
			// value shorter than four characters throws here.
			tvText.setText("认证姓名:"
					+application.getMyInfo().getName().substring(0,1)+"* "
					+"，身份证号码尾数:"+application.getMyInfo().getIdcardm().substring(
					application.getMyInfo().getIdcardm().length()-4,
					application.getMyInfo().getIdcardm().length())
			);
		}

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fucSubmit();

			}
		});

		findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		findViewById(R.id.tvClose2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the main screen with type "1" while leaving this activity on the back
				// stack.
				Intent intent=new Intent(AuthenticationActivity.this,MainActivity.class);
				intent.putExtra("type","1");
				startActivity(intent);
			}
		});

	}

	private void fucSubmit() {
		strName = edtvName.getText().toString();
		strIDcard = edtvIDcard.getText().toString();
		// The checks run in order, so only the first empty field is reported; whitespace-only
		// input passes.
		if (strName.isEmpty()) {
			AbToastUtil.showToast(this, "真实姓名不能为空");
		} else if (strIDcard.isEmpty()) {
			AbToastUtil.showToast(this, "身份证号不能为空");
		} else {

			String url = "https://www.app-server.example/home/api/realname.php";

			AbRequestParams params = new AbRequestParams();
			params.put("user_id", application.getmUser().getId().intValue());
			params.put("name", strName);
			params.put("idCard", strIDcard);

			AbHttpUtil httpUtil = AbHttpUtil.getInstance(getApplication());

			httpUtil.post(url, params, new AbStringHttpResponseListener() {

				// 获取数据成功会调用这里
				@Override
				public void onSuccess(int statusCode, String content) {
					Log.e("content", content);
					try {
						JSONObject message = new JSONObject(content);
						Integer status = message.getInt("status");
						String error = message.getString("error");

						// The server's error text is shown for every parsed reply, including
						// success, and only status 1 updates the profile and closes the screen.
						AbToastUtil.showToast(AuthenticationActivity.this, error);
						if (status == 1) {
							application.getMyInfo().setIdcard("已认证");
							finish();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// 开始执行前
				@Override
				public void onStart() {

				}



				// 失败，调用
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {

				}

				@Override
				public void onFinish() {

				}

			});

		}
	}
}
