/*
 * Registers a new account by phone number in three network steps. It loads a picture-code image on
 * create and again each time the image is tapped. The phone and typed picture code are then posted
 * to request an SMS code (fucCode). Finally the form with password, SMS code and the edtvPerson
 * value is submitted (fucRegister). onClick copies the field text into the str fields and
 * validates before either post. Registration closes the screen only when the reply's status is 1.
 */
package com.talleria.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.andbase.library.http.listener.AbBinaryHttpResponseListener;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.andbase.library.util.AbToastUtil;
import com.talleria.BaseActivity;
import com.talleria.R;
import com.talleria.activity.WebActivity;
import com.talleria.view.TimeButton;
import com.talleria.webserver.MyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TimeButton tvGetCode;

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("注册");
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
		}

		initView();
		// The picture code is fetched once here; tapping ivPicCode fetches a new one.
		fucShowCode();
	}

	private void initView() {

		tvGetCode = (TimeButton)findViewById(R.id.tvGetCode);
		// The chained setters return the button itself; setLength receives 30*2000, which is
		// 60000.
		tvGetCode.setTextAfter("秒后再试").setTextBefore("获取验证码").setLength(30*2000);

		findViewById(R.id.ivPicCode).setOnClickListener(this);
		findViewById(R.id.tvGetCode).setOnClickListener(this);
		findViewById(R.id.btnRegister).setOnClickListener(this);
		findViewById(R.id.tvFinish).setOnClickListener(this);
		findViewById(R.id.tvXieyi).setOnClickListener(this);

		// These views are found during onCreate, before any click can be delivered, so onClick can
		// use them.
		ivCode = (ImageView) findViewById(R.id.ivPicCode);
		edtvPhone = (EditText) findViewById(R.id.edtvPhone);
		edtvPwd = (EditText) findViewById(R.id.edtvPwd);
		edtvPicCode = (EditText) findViewById(R.id.edtvPicCode);
		edtvCode = (EditText) findViewById(R.id.edtvCode);
		edtvPerson = (EditText) findViewById(R.id.edtvPerson);
	}

	private EditText edtvPhone,edtvPwd,edtvPicCode,edtvCode,edtvPerson;
	private ImageView ivCode;

	/**
	 * Filled from the EditTexts at click time. fucCode and fucRegister build their request params
	 * from these fields, not from the views.
	 */
	private String strPhone,strPwd,strPicCode,strCode,strPerson;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ivPicCode:
				fucShowCode();
				break;
			// Only the phone and picture code are required here, and only as non-empty, so
			// whitespace-only input passes.
			case R.id.tvGetCode:
				strPhone = edtvPhone.getText().toString();
				strPicCode = edtvPicCode.getText().toString();

				if (strPhone.isEmpty()) {
					Toast.makeText(RegisterActivity.this,"账号不能为空",Toast.LENGTH_SHORT).show();
				}else if (strPicCode.isEmpty()){
					Toast.makeText(RegisterActivity.this,"图文验证码不能为空",Toast.LENGTH_SHORT).show();
				}else {
					fucCode();
				}
				break;

			case R.id.tvXieyi:
				Intent in = new Intent(this, WebActivity.class);
				in.putExtra("title", "恒达财富注册协议");
				in.putExtra("url", "http://www.finance-platform.example/touch3.0/xieyi.php");
				startActivity(in);
				break;

			case R.id.btnRegister:
				strPhone = edtvPhone.getText().toString();
				strPwd = edtvPwd.getText().toString();
				strPicCode = edtvPicCode.getText().toString();
				strCode = edtvCode.getText().toString();
				strPerson = edtvPerson.getText().toString();

				// Checks stop at the first failure, in this order: phone, password, picture code,
				// SMS code, then the agreement checkbox. strPerson is never checked, so it may be
				// empty.
				if (strPhone.isEmpty()) {
					Toast.makeText(RegisterActivity.this,"账号不能为空",Toast.LENGTH_SHORT).show();
				}else if (strPwd.isEmpty()) {
					Toast.makeText(RegisterActivity.this,"密码不能为空",Toast.LENGTH_SHORT).show();
				}else if (strPicCode.isEmpty()) {
					Toast.makeText(RegisterActivity.this,"图文验证码不能为空",Toast.LENGTH_SHORT).show();
				}else if (strCode.isEmpty()) {
					Toast.makeText(RegisterActivity.this,"短信验证码不能为空",Toast.LENGTH_SHORT).show();
				}else if (!((CheckBox)findViewById(R.id.register_check)).isChecked()){

					Toast.makeText(RegisterActivity.this,"请已阅读并同意《恒达财富网站平台协议》",Toast.LENGTH_SHORT).show();
				}else {
					fucRegister();
				}
				break;

			case R.id.tvFinish:
				finish();
				break;

			default:
				break;
			}
	}

	private void fucShowCode() {
		String url = "https://www.finance-platform.example/home/core/waptu.php";
		MyHttpUtil.getInstance(this).setsCookie(null);

		MyHttpUtil.getInstance(this).get(url, new AbBinaryHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			// A failed image fetch leaves ivCode as it was and shows no message.
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, byte[] content) {
				// decodeByteArray returns null for bytes it cannot decode, and
				// setImageBitmap(null) then clears the image.
				Bitmap bm = BitmapFactory.decodeByteArray(content, 0, content.length);
				ivCode.setImageBitmap(bm);

			}
		});
	}

	private void fucCode() {
		String url = "https://www.finance-platform.example/home/api/sendToken2.php";
		AbRequestParams params = new AbRequestParams();
		// The picture code goes under mobileTokens here, while fucRegister sends the SMS code
		// under the singular mobileToken.
		params.put("mobile", strPhone);
		params.put("mobileTokens", strPicCode);
		params.put("action", "register");

		MyHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			// HTTP failures give the user no feedback here.
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, String content) {

				try {
					JSONObject msg = new JSONObject(content);
					// getInt throws JSONException if status is missing or not numeric, and then no
					// toast appears. Otherwise the error text is shown, whatever the status value.
					msg.getInt("status");
					String errorMsg = msg.getString("error");

					AbToastUtil.showToast(RegisterActivity.this, errorMsg);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	private void fucRegister() {
		String url = "https://www.finance-platform.example/home/api/register.php";
		AbRequestParams params = new AbRequestParams();
		params.put("mobile", strPhone);
		params.put("password", strPwd);
		params.put("mobileToken", strCode);
		params.put("code", strPerson);

		MyHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			// HTTP failure shows nothing, while a reply that cannot be parsed gets a toast below.
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("content",content);
				try {
					JSONObject msg = new JSONObject(content);
					Integer status = msg.getInt("status");
					String errorMsg = msg.getString("error");

					// Only status 1 counts as success. Any other value shows the server's error
					// text and keeps the form open for another try.
					if(status == 1){
						AbToastUtil.showToast(RegisterActivity.this,"注册成功");
						RegisterActivity.this.finish();
					}else {
						AbToastUtil.showToast(RegisterActivity.this, errorMsg);
					}
				} catch (Exception e) {
					// Catches any Exception, so malformed JSON or a missing field ends in the
					// generic retry toast instead of passing silently as in fucCode.
					e.printStackTrace();
					AbToastUtil.showToast(RegisterActivity.this, "请求失败，请稍后重试");
				}
			}

		});

	}

}
