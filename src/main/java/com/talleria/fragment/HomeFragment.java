/*
 * Builds the home screen from a looping banner pager, notice and promotion entries, and two
 * product cards filled from a server request. onCreateView inflates fragment_home once into
 * contentView and runs initView, which registers click listeners, attaches GalleryPagerAdapter to
 * the pager and indicator, and calls fucData. fucData fetches the home products, replaces parser
 * with the parsed result and fills the two cards. onClick later reads parser to pass the chosen
 * product to ProductDetailActivity. Taps that need an account check the application's user first
 * and open LoginActivity when there is none.
 */
package com.talleria.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.util.AbJsonUtil;
import com.andbase.library.util.AbToastUtil;
import com.talleria.BaseFragment;
import com.talleria.MainActivity;
import com.talleria.MyApplication;
import com.talleria.R;
import com.talleria.activity.WebActivity;
import com.talleria.home.NoticeListActivity;
import com.talleria.login.LoginActivity;
import com.talleria.model.HomeBidParser;
import com.talleria.product.ProductDetailActivity;
import com.talleria.view.circleprogressbar.MyCircleProgressBar;
import com.talleria.view.loopviewpager.AutoLoopViewPager;
import com.talleria.view.loopviewpager.CirclePageIndicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title 主页面.
 * 
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	public View contentView;
	/**
	 * Host activity, cast in onCreateView; the cast requires the fragment to sit in MainActivity,
	 * and ivSmile taps call its fucshow.
	 */
	private MainActivity activity;

	// 轮播控件
	private CirclePageIndicator indicator;
	private AutoLoopViewPager pager;

	private GalleryPagerAdapter galleryAdapter;

	/**
	 * Banner images and their target addresses are parallel arrays indexed by pager position; both
	 * hold five entries, and getCount uses the image array's length.
	 */
	private int[] imageViewIds = new int[] { R.drawable.banner1, R.drawable.banner2, R.drawable.banner3, R.drawable.banner4, R.drawable.banner5 };
	private String[] urlStr = new String[] { "https://www.lender.example/touch4.0/2017nvshen.php",
			"",
			"https://www.lender.example/touch4.0/she_x.php",
			"https://www.lender.example/touch4.0/hdzq_02.php", "https://www.lender.example/touch4.0/pan3/index.php" };

	private MyCircleProgressBar mCircleBar1, mCircleBar2; // 进度条
	/**
	 * Starts as a freshly constructed instance so the product taps have an object to read before
	 * the request finishes; fucData replaces it with the parsed response.
	 */
	private HomeBidParser parser = new HomeBidParser(); // 获取两个产品

	private MyApplication application;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated and wired only once; a later onCreateView returns the cached view,
		// so initView and fucData do not run again and the cards keep the data from the first
		// request.
		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.fragment_home, null);
			initView();
		} else {
			onStart();
			onResume();
		}
		activity = (MainActivity) getActivity();
		// application must be set before any tap, since the ad and banner handlers read the user's
		// id from it.
		application = (MyApplication) activity.getApplication();
		return contentView;
	}

	private void initView() {
		contentView.findViewById(R.id.lilyNotice).setOnClickListener(this);

		contentView.findViewById(R.id.lilyAd1).setOnClickListener(this);
		contentView.findViewById(R.id.lilyAd2).setOnClickListener(this);
		contentView.findViewById(R.id.lilyAd3).setOnClickListener(this);
		contentView.findViewById(R.id.lilyPro1).setOnClickListener(this);
		contentView.findViewById(R.id.lilyPro2).setOnClickListener(this);
		contentView.findViewById(R.id.ivSmile).setOnClickListener(this);

		galleryAdapter = new GalleryPagerAdapter();

		pager = (AutoLoopViewPager) contentView.findViewById(R.id.pager);
		indicator = (CirclePageIndicator) contentView.findViewById(R.id.indicator);
		pager.setAdapter(galleryAdapter);
		indicator.setViewPager(pager);
		indicator.setPadding(5, 5, 10, 5);

		mCircleBar1 = (MyCircleProgressBar) contentView.findViewById(R.id.circleProgressBar1); //进度条
		mCircleBar2 = (MyCircleProgressBar) contentView.findViewById(R.id.circleProgressBar2); //进度条

		// 获取数据接口
		fucData();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.lilyNotice://公告
			startActivity(new Intent(getActivity(), NoticeListActivity.class));
			break;

		case R.id.ivSmile:
			activity.fucshow();
			break;

		case R.id.lilyAd1:
			if (((MyApplication) getActivity().getApplication()).getmUser() == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("title", "新手福利");
				intent.putExtra("url","https://www.lender.example/touch4.0/she_x.php?user_id="+application.getmUser().getId());
				startActivity(intent);
			}
			break;
		case R.id.lilyAd2:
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
		case R.id.lilyAd3:
			if (((MyApplication) getActivity().getApplication()).getmUser() == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("title", "汇金双重豪礼");
				intent.putExtra("url","https://www.lender.example/touch4.0/she_s.php?user_id="+application.getmUser().getId());
				startActivity(intent);
			}
			break;

		// The product cards pass whatever parser holds at tap time: type 1 with the first product,
		// type 4 with the second.
		case R.id.lilyPro1:
			Intent intentPro1 = new Intent(getActivity(), ProductDetailActivity.class);

			intentPro1.putExtra("product", parser.getDiyadai());
			intentPro1.putExtra("type", "1");
			startActivity(intentPro1);
			break;
		case R.id.lilyPro2:
			Intent intentPro2 = new Intent(getActivity(), ProductDetailActivity.class);

			intentPro2.putExtra("product", parser.getXinshou());
			intentPro2.putExtra("type", "4");
			startActivity(intentPro2);
			break;
		}
	}

	/**
	 * 首页标
	 */
	private void fucData() {
		String url = "https://www.lender.example/home/api/homelabel.php";

		AbHttpUtil.getInstance(getActivity()).get(url, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {}

			@Override
			public void onFinish() {}

			// Network failures show nothing and leave the cards untouched.
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				// The response can arrive after the fragment has left its activity; returning here
				// avoids touching a detached fragment's views and toasts.
				if (getActivity() == null) return; // 页面已离开
				try {
					JSONObject message = new JSONObject(content);
					// error is read before status is tested, so a reply missing that key throws
					// JSONException and ends in the failure toast even when status is 1.
					Integer status = message.getInt("status");
					String error = message.getString("error");

					if (status == 1) {
						// content is a JSON string nested inside the reply, so it is parsed again,
						// and its list field is handed to AbJsonUtil to build the HomeBidParser.
						String con = message.getString("content");

						JSONObject contentJson = new JSONObject(con);
						String str1 = contentJson.getString("list");
						parser = AbJsonUtil.fromJson(str1, HomeBidParser.class);

						// 第一个
						if (parser != null && parser.getDiyadai() != null) {
							// A card is made visible only when its product is present, so a
							// missing product leaves that row as the layout defines it.
							contentView.findViewById(R.id.lilyPro1).setVisibility(View.VISIBLE);
							((TextView)contentView.findViewById(R.id.tvName1)).setText(parser.getDiyadai().getName());
							((TextView)contentView.findViewById(R.id.tvCount1)).setText("融资总额："+parser.getDiyadai().getAmount());
							((TextView)contentView.findViewById(R.id.tvRate1)).setText(parser.getDiyadai().getRate());
							((TextView)contentView.findViewById(R.id.tvDays1)).setText(parser.getDiyadai().getDays());

							// A fully funded product clears both hints and fills the ring;
							// otherwise the second hint shows the remainder, e.g. process 35 gives
							// 剩余65% with the ring at 35.
							if(parser.getDiyadai().getProcess()==100){
								mCircleBar1.setmTxtHint1("");
								mCircleBar1.setmTxtHint2("");
								mCircleBar1.setProgress(100);
							}else{
								mCircleBar1.setmTxtHint1("抢");
								mCircleBar1.setmTxtHint2("剩余"+(100-parser.getDiyadai().getProcess())+"%");
								mCircleBar1.setProgress(parser.getDiyadai().getProcess());
							}
						}

						// 第二个
						if (parser != null && parser.getXinshou() != null) {
							contentView.findViewById(R.id.lilyPro2).setVisibility(View.VISIBLE);
							((TextView)contentView.findViewById(R.id.tvName2)).setText(parser.getXinshou().getName());
							((TextView)contentView.findViewById(R.id.tvCount2)).setText("融资总额："+parser.getXinshou().getAmount());
							((TextView)contentView.findViewById(R.id.tvRate2)).setText(parser.getXinshou().getRate());
							((TextView)contentView.findViewById(R.id.tvDays2)).setText(parser.getXinshou().getDays());

							// Same rule as the first card, applied to the second product and
							// mCircleBar2.
							if(parser.getXinshou().getProcess()==100){
								mCircleBar2.setmTxtHint1("");
								mCircleBar2.setmTxtHint2("");
								mCircleBar2.setProgress(100);
							}else{
								mCircleBar2.setmTxtHint1("抢");
								mCircleBar2.setmTxtHint2("剩余"+(100-parser.getXinshou().getProcess())+"%");
								mCircleBar2.setProgress(parser.getXinshou().getProcess());
							}
						}
					} else {
						// Any status other than 1 shows the server's error text as it was
						// received.
						AbToastUtil.showToast(getActivity(), error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AbToastUtil.showToast(getActivity(), "请求失败，请稍后重试");
				}  
			}
		});
	}

	/**
	 * Supplies one full-size ImageView per banner image and opens the related page when a banner
	 * is tapped.
	 */
	public class GalleryPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViewIds.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// position indexes both imageViewIds and urlStr, so it must lie between 0 and 4.
			ImageView item = new ImageView(getActivity());
			item.setImageResource(imageViewIds[position]);
			final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			item.setLayoutParams(params);
			item.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(item);

			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = null;
					
					// Positions 0, 2 and 4 require a logged-in user and append user_id to the
					// address; with five pages the last branch is reached only for position 3,
					// which opens its address with no user id.
					if(position == 4){
						if (application.getmUser() == null) {
							intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						} else {
							intent = new Intent(getActivity(), WebActivity.class);
							intent.putExtra("title", "活动");
							intent.putExtra("url",
									urlStr[position] + "?user_id="
											+ application.getmUser().getId());
							startActivity(intent);
						}
					}else if(position==0){
						if (application.getmUser() == null) {
							intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						} else {
							intent = new Intent(getActivity(), WebActivity.class);
							intent.putExtra("title", "活动");
							intent.putExtra("url",
									urlStr[position] + "?user_id="
											+ application.getmUser().getId());
							startActivity(intent);
						}
					}
					
					else if(position==2){
						if (application.getmUser() == null) {
							intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						} else {
							intent = new Intent(getActivity(), WebActivity.class);
							intent.putExtra("title", "活动");
							intent.putExtra("url",
									urlStr[position] + "?user_id="
											+ application.getmUser().getId());
							startActivity(intent);
						}
					}else if(position!=0&&position!=1&&position!=4&&position!=2){
						intent = new Intent(getActivity(), WebActivity.class);
						intent.putExtra("title", "活动");
						intent.putExtra("url", urlStr[position]);
						startActivity(intent);
					}
				}
			});
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view added in instantiateItem, keeping the container in step with the
			// pager's live pages.
			container.removeView((View) object);
		}
	}
}
