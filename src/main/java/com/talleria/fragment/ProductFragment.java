/*
 * Shows the product home screen: category entries and two featured products whose details and
 * progress rings come from one GET request. initView wires the listeners and starts fucData.
 * fucData parses the nested response into a HomeBidParser, keeps it in parser, and fills each
 * featured card that is present. onClick opens a product list with a type string for a category
 * entry, or opens the detail screen with a product taken from parser for a featured card, so those
 * extras reflect the last successful load.
 */
package com.talleria.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.util.AbJsonUtil;
import com.andbase.library.util.AbToastUtil;
import com.talleria.BaseFragment;
import com.talleria.R;
import com.talleria.model.HomeBidParser;
import com.talleria.product.ProductDetailActivity;
import com.talleria.product.ProductListActivity;
import com.talleria.product.ZhuyouxuanActivity;
import com.talleria.view.circleprogressbar.MyCircleProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Kept across view recreation so the tree, its listeners and the loaded product data survive
	 * returning to this tab.
	 */
	public View contentView; // 缓存Fragment view

	private MyCircleProgressBar mCircleBar1, mCircleBar2;
	/**
	 * Starts as an empty parser so onClick has an object to read before any load; each successful
	 * response replaces it with the fromJson result.
	 */
	private HomeBidParser parser = new HomeBidParser();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On reuse the cached view is returned and fucData is not repeated, because it runs only
		// from initView on the first inflation.
		if (contentView != null && isSaveStateFlag()) {
			onStart();
			onResume();
		} else {
			contentView = mInflater.inflate(R.layout.fragment_product, null);
			initView();
		}
		return contentView;
	}

	private void initView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			contentView.findViewById(R.id.viewTop).setVisibility(View.VISIBLE);
		}

		contentView.findViewById(R.id.lily_1).setOnClickListener(this);
		contentView.findViewById(R.id.lily_2).setOnClickListener(this);
		contentView.findViewById(R.id.lily_3).setOnClickListener(this);
		contentView.findViewById(R.id.lily_4).setOnClickListener(this);
		contentView.findViewById(R.id.lily_5).setOnClickListener(this);
		contentView.findViewById(R.id.lily_6).setOnClickListener(this);
		contentView.findViewById(R.id.lilyPro1).setOnClickListener(this);
		contentView.findViewById(R.id.lilyPro2).setOnClickListener(this);
		mCircleBar1 = (MyCircleProgressBar) contentView
				.findViewById(R.id.circleProgressBar1);
		mCircleBar2 = (MyCircleProgressBar) contentView
				.findViewById(R.id.circleProgressBar2);
		// Called after mCircleBar1 and mCircleBar2 are assigned, because the response handler
		// writes to both.
		fucData();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// Each category entry passes a type string that the list screen reads: lily_1 passes 4,
		// lily_2 1, lily_3 9 and lily_6 6.
		case R.id.lily_1:
			Intent intent1 = new Intent(getActivity(), ProductListActivity.class);
			intent1.putExtra("type", "4");
			startActivity(intent1);
			break;
		case R.id.lily_2:
			Intent intent2 = new Intent(getActivity(), ProductListActivity.class);
			intent2.putExtra("type", "1");
			startActivity(intent2);
			break;
		case R.id.lily_3:
			Intent intent3 = new Intent(getActivity(), ProductListActivity.class);
			intent3.putExtra("type", "9");
			startActivity(intent3);
			break;
		case R.id.lily_5: // 助优选
			Intent intent5 = new Intent(getActivity(), ZhuyouxuanActivity.class);
			startActivity(intent5);
			break;
		// The product extra is read from parser at tap time; the type string is the same one
		// lily_2 passes.
		case R.id.lilyPro1:
			Intent intentPro1 = new Intent(getActivity(),
					ProductDetailActivity.class);
			intentPro1.putExtra("product", parser.getDiyadai());
			intentPro1.putExtra("type", "1");
			startActivity(intentPro1);
			break;
		case R.id.lilyPro2:
			Intent intentPro2 = new Intent(getActivity(),
					ProductDetailActivity.class);
			// Same pattern for the second card, with the type string that lily_1 passes.
			intentPro2.putExtra("product", parser.getXinshou());
			intentPro2.putExtra("type", "4");
			startActivity(intentPro2);
			break;
		case R.id.lily_6:
			Intent intent6 = new Intent(getActivity(), ProductListActivity.class);
			intent6.putExtra("type", "6");
			startActivity(intent6);
			break;

		default:
			break;
		}

	}

	private void fucData() {
		String url = "https://www.finance-app.example/home/api/homelabel.php";
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) // 数据加载成功时调用
			{
				// Stops once the fragment is detached, since getActivity() then returns null and
				// the toast calls need a context.
				if (getActivity() == null) return; // 页面已离开
				try {
					JSONObject message = new JSONObject(content);
					Integer status = message.getInt("status");
					String error = message.getString("error");

					// content and list are read only on success, so an error response needs just
					// status and error.
					if (status == 1) {
						String con = message.getString("content");
						JSONObject json = new JSONObject(con);
						String str = json.getString("list");
						// content is a JSON string whose list field holds the parser JSON, so it
						// is parsed in two steps; the null checks below cover a null fromJson
						// result.
						parser = AbJsonUtil.fromJson(str, HomeBidParser.class);

						// 抵押贷
						if (parser != null && parser.getDiyadai() != null) {
							contentView.findViewById(R.id.lilyPro1).setVisibility(
									View.VISIBLE);
							((TextView) contentView.findViewById(R.id.tvName1))
									.setText(parser.getDiyadai().getName());
							((TextView) contentView.findViewById(R.id.tvCount1))
									.setText("融资总额："
											+ parser.getDiyadai().getAmount());
							((TextView) contentView.findViewById(R.id.tvRate1))
									.setText(parser.getDiyadai().getRate());
							((TextView) contentView.findViewById(R.id.tvDays1))
									.setText(parser.getDiyadai().getDays());
							// At 100 both hints are cleared and the ring is full; otherwise the
							// ring shows the remaining share.
							if (parser.getDiyadai().getProcess() == 100) {
								mCircleBar1.setmTxtHint1("");
								mCircleBar1.setmTxtHint2("");
								mCircleBar1.setProgress(100);
							} else {
								// Example: process 35 shows the hint 抢 and 剩余65%, with the ring at
								// 35.
								mCircleBar1.setmTxtHint1("抢");
								mCircleBar1.setmTxtHint2("剩余"
										+ (100 - parser.getDiyadai().getProcess())
										+ "%");
								mCircleBar1.setProgress(parser.getDiyadai()
										.getProcess());
							}
						}

						// 新手标
						if (parser != null && parser.getXinshou() != null) {
							contentView.findViewById(R.id.lilyPro2).setVisibility(
									View.VISIBLE);
							((TextView) contentView.findViewById(R.id.tvName2))
									.setText(parser.getXinshou().getName());
							((TextView) contentView.findViewById(R.id.tvCount2))
									.setText("融资总额："
											+ parser.getXinshou().getAmount());
							((TextView) contentView.findViewById(R.id.tvRate2))
									.setText(parser.getXinshou().getRate());
							((TextView) contentView.findViewById(R.id.tvDays2))
									.setText(parser.getXinshou().getDays());
							// Same rule for the second ring: full at 100, otherwise the remaining
							// percentage, so process 80 shows 剩余20%.
							if (parser.getXinshou().getProcess() == 100) {
								mCircleBar2.setmTxtHint1("");
								mCircleBar2.setmTxtHint2("");
								mCircleBar2.setProgress(100);
							} else {
								mCircleBar2.setmTxtHint1("抢");
								mCircleBar2.setmTxtHint2("剩余"
										+ (100 - parser.getXinshou().getProcess())
										+ "%");
								mCircleBar2.setProgress(parser.getXinshou()
										.getProcess());
							}
						}
					} else {
						AbToastUtil.showToast(getActivity(), error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AbToastUtil.showToast(getActivity(), "请求失败，请稍后重试");
				}
			}

			@Override
			public void onStart() {
				// 获取数据开始
			}

			// Network failures show no message, and the cards keep the state they had before the
			// request.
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
