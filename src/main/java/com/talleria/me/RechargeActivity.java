/*
 * Runs a recharge: it collects an amount, plus name, ID number and card number when no card is
 * bound, and posts them to the recharge endpoint. On status 1 it stores the returned Order in ob,
 * builds a signed PayOrder from ob and the amount, and hands it to MobileSecurePayer with mHandler
 * as the callback target. mHandler shows the payer's result when it receives message 1, and closes
 * the screen on message 111. Message 111 is sent by the "charge success" receiver, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.talleria.me;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.talleria.lianlian.util.BaseHelper;
import com.talleria.lianlian.util.Md5Algorithm;
import com.talleria.lianlian.util.MobileSecurePayer;
import com.talleria.lianlian.util.PayOrder;
import com.talleria.model.Item;
import com.talleria.model.Order;
import com.talleria.model.OrderList;
import com.talleria.model.Risk_item;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//充值
public class RechargeActivity extends BaseActivity {

	/**
	 * The str fields are filled on each submit click, then read by fucSubmit for the request and
	 * by constructGesturePayOrder, which uses strMoney as the order amount.
	 */
	private EditText edtvMoney, edtvName, edtvIDcard, edtvBankID;
	private String strMoney, strName, strIDcard, strBankID;
	/**
	 * Set in initView by comparing the stored card text with the unbound marker. It decides which
	 * fields must be filled and where name, ID and card number come from.
	 */
	private boolean isBanding = false;//判断有没有绑定银行卡
	private MyApplication application;

	private MyBroad recever;

	/**
	 * Only reacts to the "charge success" action, posting 111 so that mHandler finishes the
	 * activity.
	 */
	class MyBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("charge success")) {
				mHandler.sendEmptyMessage(111);
			}

		}
	}

	/**
	 * The home (up) arrow closes the screen; other items fall through to the base class.
	 */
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
		setContentView(R.layout.activity_me_recharge);
		// This registration is paired with unregisterReceiver in onDestroy, and the receiver
		// object is kept in a field so the same instance can be unregistered.
		recever = new MyBroad();
		IntentFilter filter = new IntentFilter();
		filter.addAction("charge success");
		registerReceiver(recever, filter);
		application = (MyApplication) getApplication();
		if (getSupportActionBar() != null) {
			//给左上角图标的左边加上一个返回的图标
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("充值");
			getSupportActionBar().setBackgroundDrawable(getResources()
					.getDrawable(R.color.colorPrimary));
		}
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tvCount)).setText(application.getmUser().getAnswer());
		// When the card text equals the unbound marker, the lilyMore block holding the name, ID
		// and card inputs is shown; otherwise it is hidden.
		if (application.getMyInfo().getCard().equals("未绑定银行卡")) {
			isBanding = false;
			findViewById(R.id.lilyMore).setVisibility(View.VISIBLE);
		} else {
			isBanding = true;
			findViewById(R.id.lilyMore).setVisibility(View.GONE);
		}
		edtvMoney = (EditText) findViewById(R.id.edtvMoney);
		edtvName = (EditText) findViewById(R.id.edtvName);
		edtvIDcard = (EditText) findViewById(R.id.edtvIDcard);
		edtvBankID = (EditText) findViewById(R.id.edtvBankID);
		findViewById(R.id.btnSubmit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						strMoney = edtvMoney.getText().toString();
						strName = edtvName.getText().toString();
						strIDcard = edtvIDcard.getText().toString();
						strBankID = edtvBankID.getText().toString();
						// With a bound card only the amount is checked, and the name, ID and card
						// values are replaced from stored user info, so the hidden inputs are
						// ignored.
						if (isBanding) {
							if (strMoney.isEmpty()) {
								AbToastUtil.showToast(RechargeActivity.this, "充值金额不能为空");
							} else {
								strName = application.getMyInfo().getName();
								strIDcard = application.getMyInfo().getIdcard();
								strBankID = application.getMyInfo().getCard();
								fucSubmit();
							}
						} else {
							// Without a bound card the fields are checked in order, and the first
							// empty one shows its toast and stops the submit.
							if (strMoney.isEmpty()) {
								AbToastUtil.showToast(RechargeActivity.this, "充值金额不能为空");
							} else if (strName.isEmpty()) {
								AbToastUtil.showToast(RechargeActivity.this, "真实姓名不能为空");
							} else if (strIDcard.isEmpty()) {
								AbToastUtil.showToast(RechargeActivity.this, "身份证号不能为空");
							} else if (strBankID.isEmpty()) {
								AbToastUtil.showToast(RechargeActivity.this, "银行卡号不能为空");
							} else {
								fucSubmit();
							}
						}
					}
				}
		);
	}

	/**
	 * The request sends the user id as an int along with the amount and identity strings. The
	 * reply decides whether payment starts.
	 */
	private void fucSubmit() {
		String url = "https://www.company.example/home/api/recharge.php";
		AbRequestParams requestParams = new AbRequestParams();
		requestParams.put("user_id", application.getmUser().getId().intValue());
		requestParams.put("OrderMoney", strMoney);
		requestParams.put("name", strName);
		requestParams.put("idcard", strIDcard);
		requestParams.put("bank_card", strBankID);
		AbHttpUtil.getInstance(RechargeActivity.this).post(url, requestParams,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int i, String s, Throwable throwable) {
						AbToastUtil.showToast(RechargeActivity.this, "请求失败，请稍后重试");
					}

					@Override
					public void onSuccess(int i, String content) {
						Log.i("loginsuccess", content);
						try {
							JSONObject message = new JSONObject(content);
							// getInt and getString throw JSONException if the key is missing; that
							// is caught below, only printed, and no toast is shown.
							Integer status = message.getInt("status");
							String str = message.getString("error");
							if (status == 1) {
								String str2 = message.getString("content");
								OrderList orderList = AbJsonUtil.fromJson(str2, OrderList.class);
								// ob must be set before constructGesturePayOrder runs, because the
								// order id, notify url, ID number, name and risk item are all read
								// from it.
								ob = orderList.getList();
								PayOrder order1 = constructGesturePayOrder();
								String content4Pay = BaseHelper.toJSONString(order1);
								MobileSecurePayer msp = new MobileSecurePayer();
								// The 1 passed here is the message code; the payer's result comes
								// back to mHandler as what == 1 with the result string in obj.
								msp.payAuth(content4Pay, mHandler, 1, RechargeActivity.this, false);
							} else {
								AbToastUtil.showToast(RechargeActivity.this, str);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		);
	}

	/**
	 * Compared with 2 in mHandler to choose between the signing dialog and the plain success toast
	 * for ret_code "0000".
	 */
	private int pay_type_flag = 0;
	/**
	 * Starts as an empty Order and is replaced by the server's order in onSuccess.
	 */
	private Order ob = new Order();

	/**
	 * The order time is the current time formatted as a 14-digit yyyyMMddHHmmss string. Identity
	 * fields come from ob, and the amount comes from the typed input.
	 */
	@SuppressLint("SimpleDateFormat")
	private PayOrder constructGesturePayOrder() {
		// 新建一个日期型格式字符串
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// 获得当前系统时间
		Date date = new Date();
		// 系统时间转换为设定的字符串形式
		String timeString = dataFormat.format(date);

		PayOrder order = new PayOrder();
		/**
		 * 商户编号
		 */
		order.setOid_partner("YOUR_OID_PARTNER");
		/**
		 * 商户业务类型
		 */
		order.setBusi_partner("101001");

		/**
		 * 商户订单号
		 */
		order.setNo_order(ob.getOrder_id());

		/**
		 * 商户订单时间，格式为 yyyyMMddHHmmss
		 */
		order.setDt_order(timeString);

		/**
		 * 商品名称
		 */
		order.setName_goods("住银所充值");

		/**
		 * 支付结果通知地址
		 */
		order.setNotify_url(ob.getNotify_url());
		/**
		 * 签名类型
		 */
		order.setSign_type("MD5");
		order.setValid_order("60");
		order.setUser_id(application.mUser.getId() + "");
		order.setId_type("0");
		order.setId_no(ob.getIdcard());
		order.setAcct_name(ob.getName());
		order.setMoney_order(strMoney);
		// The risk item is sent as a JSON string built by getItem.
		order.setRisk_item(getItem(ob.getRisk_item()));

		order.setFlag_modify("1");

		//签名
		String content = BaseHelper.sortParam(order);
		String sign = Md5Algorithm.getInstance().sign(content, "YOUR_MD5_KEY");
		order.setSign(sign);
		return order;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// For message 111 obj is null; the cast is harmless because strRet is only used in
			// case 1.
			String strRet = (String) msg.obj;
			switch (msg.what) {
				case 1: {
					JSONObject objContent = BaseHelper.string2JSON(strRet);
					// optString returns an empty string for a missing key, so a reply without
					// ret_code falls through to the error dialog.
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");

					// 成功
					if ("0000".equals(retCode)) {
						// 认证支付成功

						if (2 == pay_type_flag) {
							BaseHelper.showDialog(RechargeActivity.this,
									"提示", "签约成功，交易状态码：" + retCode + " 返回报文:"
											+ strRet, android.R.drawable.ic_dialog_alert);
							break;
						} else {
							// 一般支付成功
							AbToastUtil.showToast(RechargeActivity.this, "支付成功");
							break;
						}

					} else  if("2008".equals(retCode)){//表示PROCESSING(处理中)
						// For "2008" only a result_pay of PROCESSING (any case) shows a toast; any
						// other result_pay shows nothing.
						String resulPay =    objContent.optString("result_pay");
						if("PROCESSING".equalsIgnoreCase(resulPay)){
							AbToastUtil.showToast(RechargeActivity.this, "充值处理中");
						}
					}
					else {
						// 其他状态看具体错误码
						BaseHelper.showDialog(RechargeActivity.this,
								"提示", retMsg + "，交易状态码:" + retCode + " 返回报文:"
										+ strRet, android.R.drawable.ic_dialog_alert);

					}
				}
				break;
				case 111:
					finish();
					break;
			}
			super.handleMessage(msg);
		}
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		unregisterReceiver(recever);
	}

	/**
	 * Copies twelve Risk_item fields into a new Item in the order its constructor takes them, then
	 * serializes that Item to a JSON object string.
	 */
	private String getItem(Risk_item risk_item) {
		Item item = new Item(risk_item.getFrms_ware_category(),risk_item.getUser_info_mercht_userno(),risk_item.getUser_info_mercht_userlogin(),risk_item.getUser_info_mail(),risk_item.getUser_info_bind_phone(),risk_item.getUser_info_mercht_usertype(),risk_item.getUser_info_dt_register(),risk_item.getUser_info_register_ip(),risk_item.getUser_info_full_name(),risk_item.getUser_info_id_type(),risk_item.getUser_info_id_no(),risk_item.getUser_info_identify_state());

		return toString(item);
	}
	
	 /**
	  * Each name/value pair from bean2Parameters becomes a JSON key. A repeated name overwrites
	  * the earlier value, and a JSONException stops the loop, returning the keys put so far.
	  */
	 public static String toString(Item item) {
	        JSONObject json = new JSONObject();
	        try {
	            List<NameValuePair> list = BaseHelper.bean2Parameters(item);
	            for (NameValuePair nv : list) {
	                json.put(nv.getName(), nv.getValue());
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return json.toString();
	    }
}
