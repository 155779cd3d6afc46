/*
 * Shows the signed-in user's account summary and sends taps on its rows to other screens.
 * onCreateView inflates and wires the layout once. onResume then either blanks the figures when
 * MyApplication has no user, or calls fucMyInfo, which posts the user id, stores the returned
 * MyInfo in MyApplication and fills the text views. Every tap first checks for a user and sends a
 * signed-out user to LoginActivity. Some target screens depend on state left by fucMyInfo: the
 * bank card row reads the MyInfo cached in MyApplication, and the account row forwards jy.
 */
package com.talleria.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.andbase.library.util.AbJsonUtil;
import com.andbase.library.util.AbToastUtil;
import com.talleria.BaseFragment;
import com.talleria.MainActivity;
import com.talleria.MyApplication;
import com.talleria.R;
import com.talleria.login.LoginActivity;
import com.talleria.me.AccountActivity;
import com.talleria.me.AuthenticationActivity;
import com.talleria.me.BankCardActivity;
import com.talleria.me.BankCardOkActivity;
import com.talleria.me.BidRecordActivity;
import com.talleria.me.BuyRecordActivity;
import com.talleria.me.ExtractActivity;
import com.talleria.me.RechargeActivity;
import com.talleria.me.ServiceActivity;
import com.talleria.model.MyInfo;

import org.json.JSONObject;

public class MeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Kept across view recreation so onCreateView can return the same inflated tree, with its
	 * listeners still attached, instead of inflating again.
	 */
	public View contentView; // 缓存Fragment view
	/**
	 * Replaced by the parsed response on each successful fucMyInfo, which also copies it into
	 * MyApplication.
	 */
	private MyInfo myInfo = new MyInfo();
	/**
	 * Holds getJiaoyi() from the last successful load and is forwarded to AccountActivity as the
	 * jy extra; it is null until a load succeeds.
	 */
	private String jy;

	private MainActivity activity; // 父Activity

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On reuse the cached view is returned and onStart and onResume are called directly so the
		// figures refresh; initView is skipped because its listeners are already set.
		if (contentView != null && isSaveStateFlag()) {
			onStart();
			onResume();
		} else {
			contentView = mInflater.inflate(R.layout.fragment_me, null);
			initView();
		}
		// Refreshed on every call because onClick uses it for the buy and invite actions; the cast
		// requires the host to be MainActivity.
		activity = (MainActivity) getActivity();
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// With no user, the label shows 登录 and every figure is reset to 0.00, so no earlier user's
		// data stays on screen.
		if (((MyApplication) getActivity().getApplication()).getmUser() == null) {
			if (((MyApplication) getActivity().getApplication()).getmUser() == null) {
				((TextView) contentView.findViewById(R.id.tvRecharge))
						.setText("登录");
			} else {
				((TextView) contentView.findViewById(R.id.tvRecharge))
						.setText("充值");
			}
			((TextView) contentView.findViewById(R.id.tvUsername)).setText("");
			((TextView) contentView.findViewById(R.id.tvYesterdayGet))
					.setText("0.00");
			((TextView) contentView.findViewById(R.id.tvLeiji)).setText("0.00");
			((TextView) contentView.findViewById(R.id.tvKeyong)).setText("0.00");
			((TextView) contentView.findViewById(R.id.tvZong)).setText("0.00");
		} else {
			// With a user, the labels and figures change only when the response arrives.
			fucMyInfo();
		}

	}

	private void initView() {
		// viewTop is made visible only on KitKat and later; on older releases it keeps the
		// visibility given by the layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			contentView.findViewById(R.id.viewTop).setVisibility(
					View.VISIBLE);
		}

		contentView.findViewById(R.id.tvRecharge).setOnClickListener(this);
		contentView.findViewById(R.id.lilyBuy).setOnClickListener(this);
		contentView.findViewById(R.id.lilyExtract).setOnClickListener(this);
		contentView.findViewById(R.id.rllyBankCard).setOnClickListener(this);
		contentView.findViewById(R.id.rllyAuthentication).setOnClickListener(
				this);
		contentView.findViewById(R.id.rllyBidRecord).setOnClickListener(this);
		contentView.findViewById(R.id.rllyBuyRecord).setOnClickListener(this);
		contentView.findViewById(R.id.rllyAccount).setOnClickListener(this);
		contentView.findViewById(R.id.rllyInviteFriends).setOnClickListener(
				this);
		contentView.findViewById(R.id.rllyService).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The user check runs before the switch, so with no user every registered view, including
		// the recharge label, opens LoginActivity.
		if (((MyApplication) getActivity().getApplication()).getmUser() == null) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			switch (view.getId()) {
			case R.id.tvRecharge: // 充值
				startActivity(new Intent(getActivity(), RechargeActivity.class));
				break;
			case R.id.lilyBuy: // 买入
				activity.fucBuy();
				break;
			case R.id.lilyExtract: // 申请提取
				startActivity(new Intent(getActivity(),
						ExtractActivity.class));
				break;
			case R.id.rllyBankCard: // 银行卡管理
				// Reads the MyInfo that fucMyInfo cached in MyApplication, so it needs a prior
				// successful load; the card text picks which of the two card screens opens.
				if (((MyApplication) getActivity().getApplication())
						.getMyInfo().getCard().equals("未绑定银行卡"))
					startActivity(new Intent(getActivity(),
							BankCardOkActivity.class));
				else
					startActivity(new Intent(getActivity(), BankCardActivity.class));
				break;
			case R.id.rllyAuthentication: // 实名认证
				startActivity(new Intent(getActivity(),
						AuthenticationActivity.class));
				break;
			case R.id.rllyBidRecord: // 投标记录
				startActivity(new Intent(getActivity(), BidRecordActivity.class));
				break;
			case R.id.rllyBuyRecord: // 购买记录
				startActivity(new Intent(getActivity(), BuyRecordActivity.class));
				break;
			case R.id.rllyAccount: // 账户明细
				Intent intent = new Intent(getActivity(), AccountActivity.class);
				// jy is still null if fucMyInfo has not yet succeeded.
				intent.putExtra("jy", jy);
				startActivity(intent);
				break;
			case R.id.rllyInviteFriends: // 邀请好友
				activity.showQRcode();
				break;
			case R.id.rllyService: // 客服电话
				startActivity(new Intent(getActivity(), ServiceActivity.class));
				break;

			default:
				break;
			}
		}
	}

	private void fucMyInfo() {
		String url = "https://www.finance-app.example/home/api/information.php";
		AbRequestParams params = new AbRequestParams();
		// intValue() needs a non-null id; onResume only calls this method when a user exists.
		params.put("user_id",
				((MyApplication) getActivity().getApplication()).getmUser()
						.getId().intValue());
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) // 数据加载成功时调用
			{
				Log.e("content", content);
				try {
					// The payload is nested: content is itself a JSON string whose list field
					// holds the MyInfo JSON, so it is parsed in two steps.
					JSONObject msg = new JSONObject(content);
					Integer status = msg.getInt("status");
					String error = msg.getString("error");
					String con = msg.getString("content");
					JSONObject json = new JSONObject(con);
					String str = json.getString("list");

					// content and list are read before status is checked, so a response without
					// them throws into the catch and shows no error toast.
					if (status == 1) {
						myInfo = AbJsonUtil.fromJson(str, MyInfo.class);
						((MyApplication) getActivity().getApplication())
								.setMyInfo(myInfo);

						// The display keeps the first three and the last characters from index 7
						// on; for example 13812345678 becomes 138****5678.
						String mobile = myInfo.getUser().getMobile();

						((TextView) contentView.findViewById(R.id.tvRecharge))
								.setText("充值");
						((TextView) contentView.findViewById(R.id.tvUsername))
								.setText(mobile.substring(0, 3) + "****"
										+ mobile.substring(7, mobile.length()));
						((TextView) contentView
								.findViewById(R.id.tvYesterdayGet))
								.setText(myInfo.getAccount().getInterest());
						// Total interest falls back to 0.00 when it is missing or empty; the other
						// figures are shown as received.
						if (myInfo.getInterest() == null || myInfo.getInterest().equals(""))
							((TextView) contentView.findViewById(R.id.tvLeiji))
									.setText("0.00");
						else
							((TextView) contentView.findViewById(R.id.tvLeiji))
									.setText(myInfo.getInterest());
						((TextView) contentView.findViewById(R.id.tvKeyong))
								.setText(myInfo.getAccount().getCash());
						((TextView) contentView.findViewById(R.id.tvZong))
								.setText(myInfo.getZong());

						jy = myInfo.getJiaoyi();
					} else {
						AbToastUtil.showToast(getActivity(), error);
					}
				} catch (Exception e) {
					// Any failure while parsing or filling the views is only printed, including a
					// mobile number shorter than 7 characters, and the screen keeps its previous
					// values.
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				// 获取数据开始
			}

			// Network failures are ignored, so the screen keeps whatever onResume or an earlier
			// load showed.
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// 下载数据失败时调用
			}

			@Override
			public void onFinish() {
				// 获取数据完成

			}
		});
	}

}
