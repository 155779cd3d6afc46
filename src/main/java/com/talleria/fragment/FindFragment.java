/*
 * Shows a menu of five entries and opens the matching screen when one is tapped. onCreateView
 * inflates fragment_find once and keeps it in contentView. initView then registers this fragment
 * as the click listener, so onClick receives the taps. onClick checks the logged-in user on the
 * application object. With no user it opens LoginActivity; otherwise it opens a WebActivity page
 * whose address carries the user's id, or MyRewardActivity for the fourth entry.
 */
package com.talleria.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talleria.BaseFragment;
import com.talleria.MyApplication;
import com.talleria.R;
import com.talleria.activity.WebActivity;
import com.talleria.find.MyRewardActivity;
import com.talleria.login.LoginActivity;

public class FindFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Holds the inflated layout across onCreateView calls; once it is set, later calls return the
	 * same view and skip inflating and listener setup.
	 */
	public View contentView;
	private MyApplication application;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.fragment_find, null);
			initView();
		} else {
			// On a reused view the lifecycle callbacks are invoked directly instead of rebuilding
			// the layout.
			onStart();
			onResume();
		}

		// Cached application, read by onClick when building the page address; it is the same
		// object onClick checks through getActivity(), so the user tested for null is the one
		// whose id is appended.
		application = (MyApplication) getActivity().getApplication();
		return contentView;
	}

	private void initView() {
		contentView.findViewById(R.id.lily_1).setOnClickListener(this);
		contentView.findViewById(R.id.lily_2).setOnClickListener(this);
		contentView.findViewById(R.id.lily_3).setOnClickListener(this);
		contentView.findViewById(R.id.lily_4).setOnClickListener(this);
		contentView.findViewById(R.id.lily_5).setOnClickListener(this);
		contentView.findViewById(R.id.ivHead).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {

		case R.id.lily_1://推荐有礼
			// Each web entry follows this shape: with no user the tap goes to login; otherwise the
			// title and url extras are set for WebActivity, with the id concatenated onto the
			// query, e.g. id 42 ends the address with user_id=42.
			if (((MyApplication) getActivity().getApplication()).getmUser() == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("title", "推荐有礼");
				intent.putExtra("url","https://www.lender.example/touch4.0/she_tui.php?user_id="+application.getmUser().getId());
				startActivity(intent);
			}
			break;
		case R.id.lily_2://奖励任务
			if (((MyApplication) getActivity().getApplication()).getmUser() == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("title", "奖励任务");
				intent.putExtra("url","https://www.lender.example/touch4.0/she_jil.php?user_id="+application.getmUser().getId());
				startActivity(intent);
			}
			break;
		case R.id.lily_3://积分商城
			if (((MyApplication) getActivity().getApplication()).getmUser() == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("title", "积分商城");
				intent.putExtra("url","https://www.lender.example/touch4.0/mall_02/index.php?user_id="+application.getmUser().getId());
				startActivity(intent);
			}
			break;
		case R.id.lily_4://我的奖励
			if (((MyApplication) getActivity().getApplication()).getmUser() == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), MyRewardActivity.class));
			}
			break;
		case R.id.lily_5://幸运转转转
			if (((MyApplication) getActivity().getApplication()).getmUser() == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("title", "幸运转转转");
				intent.putExtra("url","https://www.lender.example/touch4.0/pan3/index.php?user_id="+application.getmUser().getId());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
