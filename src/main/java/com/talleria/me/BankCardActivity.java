/*
 * Loads the user's saved bank card and its location, lets the user pick a province and city from
 * lists and type an address, then posts them. onCreate wires the views before fucData fills them
 * from the server. A province choice stores its index in id, which the city dialog needs to pick
 * that province's cities from place. The submit click reads the three fields into the str fields
 * before fucSubmit sends them.
 */
package com.talleria.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.andbase.library.util.AbJsonUtil;
import com.andbase.library.util.AbToastUtil;
import com.talleria.BaseActivity;
import com.talleria.MyApplication;
import com.talleria.R;
import com.talleria.model.Place;
import com.talleria.model.Row;

import org.json.JSONObject;

/**
 * 我的银行卡
 */
public class BankCardActivity extends BaseActivity implements View.OnClickListener {
	// 应用
	private MyApplication application;

	/**
	 * Holds the province names by index; getList holds each province's city names at the same
	 * index.
	 */
	private Place place = new Place();
	private TextView tvCardId, tvShen, tvShi;
	private EditText edtvMore;
	private String strShen, strShi, strAddr;
	/**
	 * Index of the chosen province. -1 means none was picked in this session, and it blocks the
	 * city dialog.
	 */
	private int id = -1;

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
		setContentView(R.layout.activity_me_bankcard);

		application = (MyApplication) getApplication();

		// 设置标题栏
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("我的银行卡");
			getSupportActionBar().setElevation(0);
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
		}

		initView();

		fucData();
	}

	private void initView() {
		edtvMore = (EditText) findViewById(R.id.edtvMore);
		tvCardId = (TextView) findViewById(R.id.tvCardId);
		tvShen = (TextView) findViewById(R.id.tvShen);
		tvShi = (TextView) findViewById(R.id.tvShi);
		tvShen.setOnClickListener(this);
		tvShi.setOnClickListener(this);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


			case R.id.tvShen:
				showProvinceDialog();
				break;
			case R.id.tvShi:
				// Loading saved data sets the province text but not id, so the user must pick a
				// province again before changing the city.
				if (id == -1) {
					AbToastUtil.showToast(this, "请先选择省份");
				} else {
					showCityDialog(id);
				}
				break;
			case R.id.btnSubmit:
				strShen = tvShen.getText().toString();
				strShi = tvShi.getText().toString();
				strAddr = edtvMore.getText().toString();
				// "请选择" is the placeholder left after a province change, so it counts as no
				// choice.
				if (strShen.isEmpty() || strShen.equals("请选择")) {
					AbToastUtil.showToast(this, "请选择省份");
				} else if (strShi.isEmpty() || strShi.equals("请选择")) {
					AbToastUtil.showToast(this, "请选择城市");
				} else if (strAddr.isEmpty()) {
					AbToastUtil.showToast(this, "请输入详细地址");
				} else {
					fucSubmit();


				}
				break;
			default:
				break;
		}
	}

	/**
	 * Relies on strShen, strShi and strAddr having been set by the submit click just before this
	 * call.
	 */
	private void fucSubmit() {


		String url = "https://www.app-server.example/home/api/bk.php";
		AbRequestParams params = new AbRequestParams();
		params.put("user_id", application.getmUser().getId().intValue());

		params.put("lz_sf", strShen);
		params.put("lz_sx", strShi);
		params.put("addr", strAddr);
		AbHttpUtil httpUtil = AbHttpUtil.getInstance(this);
		httpUtil.post(url, params, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("content", content);
				try {
					JSONObject msg = new JSONObject(content);
					Integer status = msg.getInt("status");
					String error = msg.getString("error");
					// Status 1 shows a fixed success message and closes; any other status shows
					// the server's error text and keeps the form open.
					if (status == 1) {
						AbToastUtil.showToast(BankCardActivity.this,"设置成功");
						finish();
					} else {
						AbToastUtil.showToast(BankCardActivity.this,error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {

			}


			@Override
			public void onFailure(int i, String s, Throwable throwable) {

			}

			@Override
			public void onFinish() {

			}
		});
	}

	private void showProvinceDialog() {
		AlertDialog.Builder listDialog = new AlertDialog.Builder(BankCardActivity.this);
		listDialog.setTitle("请选择省份");
		listDialog.setItems(place.getStrShenfen(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				id = which;
				tvShen.setText(place.getStrShenfen()[which]);
				// Resetting the city means a city from the previous province cannot be submitted
				// with the new one.
				tvShi.setText("请选择");
			}
		});
		listDialog.create().show();
	}

	private void showCityDialog(final int position) {
		AlertDialog.Builder listDialog = new AlertDialog.Builder(BankCardActivity.this);
		listDialog.setTitle("请选择城市");
		listDialog.setItems(place.getList().get(position), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// position is the province index captured when the dialog opened, so the chosen
				// city always comes from that province's list.
				tvShi.setText(place.getList().get(position)[which]);
			}
		});
		listDialog.create().show();
	}

	private void fucData() {


		String url = "https://www.app-server.example/home/api/bangka2.php";
		AbRequestParams params = new AbRequestParams();
		params.put("user_id", application.getmUser().getId().intValue());

		AbHttpUtil httpUtil = AbHttpUtil.getInstance(this);
		httpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("content", content);
				try {
					// The reply nests content, then list, then row, and each level is read as text
					// and parsed again. bank_name and card come from the list object; province,
					// city and address come from row.
					JSONObject j = new JSONObject(content);
					String str = j.getString("content");
					JSONObject j2 = new JSONObject(str);
					String str2 = j2.getString("list");
					JSONObject j3 = new JSONObject(str2);
					String str3 = j3.getString("row");

					Row row = AbJsonUtil.fromJson(str3, Row.class);
					((TextView) findViewById(R.id.tvBank)).setText(j3.getString("bank_name"));
					tvCardId.setText(j3.getString("card"));
					tvShen.setText(row.getProvince());
					tvShi.setText(row.getCity());
					edtvMore.setText(row.getAddr());


				} catch (Exception e) {
					// A missing key stops filling at that point, and any field not yet set keeps
					// its layout text.
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(int i, String s, Throwable throwable) {

			}

			@Override
			public void onFinish() {

			}
		});
	}
}
