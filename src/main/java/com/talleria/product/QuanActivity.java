/*
 * Shows a list of Quan coupons for the logged-in user and hands the one the user taps back to the
 * activity that started this screen. onCreate reads an optional "type" extra. initView then
 * connects the ListView to a MyRewardAdapter that holds the shared list field, and uses that type
 * to pick one of four near-identical fetchers. Each fetcher posts the user id and parses the JSON
 * reply with its own parser class. It then appends the items to the list and refreshes the
 * adapter, or shows the ivNo view when the reply holds none. A tap compares the item's end date
 * with today's date, and either shows an expiry toast or sets RESULT_OK with the item and
 * finishes.
 */
package com.talleria.product;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.andbase.library.util.AbJsonUtil;
import com.talleria.BaseActivity;
import com.talleria.MyApplication;
import com.talleria.R;
import com.talleria.adapter.MyRewardAdapter;
import com.talleria.model.Quan;
import com.talleria.model.QuanParserBen;
import com.talleria.model.QuanParserHong;
import com.talleria.model.QuanParserPractice;
import com.talleria.model.QuanParserXi;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuanActivity extends BaseActivity {
	
	
	/**
	 * Held so the fetchers can read the logged-in user's id, which they read without a null check.
	 */
	private MyApplication application; 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		switch (item.getItemId()) {

		// The up arrow closes the screen without calling setResult, so the caller gets the default
		// cancelled result.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);

	}


	private ListView listView;
	private MyRewardAdapter adapter;
	/**
	 * Stays empty unless the starting intent carries a "type" extra. "1" selects fucData4, "2"
	 * fucData3 and "3" fucData2; any other value, including empty, falls through to fucData1.
	 */
	private String type = "";
	/**
	 * Shared by the adapter and the network callbacks. The callbacks append to this same instance
	 * and then call notifyDataSetChanged so the ListView redraws.
	 */
	private List<Quan> list = new ArrayList<Quan>(); 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_buyproduct_quan); 
		application = (MyApplication) getApplication();	
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("选择优惠券");
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
		}

		// Only replaces the default when the extra is present, so type is never null when initView
		// calls equals on it.
		if (getIntent().getStringExtra("type")!=null){
			type = getIntent().getStringExtra("type");
		}
		initView();
	}
	
	/**
	 * now is today's date at midnight, set once in initView. val is reused for each tapped item's
	 * parsed end date.
	 */
	Date now,val;
	/**
	 * The day-only pattern means both sides of the expiry comparison are midnight values, so the
	 * time of day never matters.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private void initView() {
		try {
			// Formatting and then parsing drops the time of day. A coupon ending today parses to
			// the same instant as now, which is not less than now, so it stays selectable.
			now = dateFormat.parse( dateFormat.format(new Date()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		listView = (ListView)findViewById(R.id.listView);
		// The adapter gets the same list instance, so items added later by a fetcher appear once
		// notifyDataSetChanged is called.
		adapter = new MyRewardAdapter(this, list,type);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reset on every tap so an earlier item's date cannot carry over. It stays null
				// when the item has no end time or the parse fails, and that sends the tap to the
				// selectable branch.
				val = null;
				try {
					if (list.get(position).getEnd_time() !=null ){
						val = dateFormat.parse(list.get(position).getEnd_time());
					}
				}catch (ParseException e1) {
					e1.printStackTrace();
				}

				// "0000-00-00", or no end date at all, marks a coupon without an expiry date
				if(val != null && val.getTime() < now.getTime()){
					// SimpleDateFormat is lenient by default, so "0000-00-00" parses to a date far
					// in the past instead of failing, and so it reaches this branch. This check
					// lets such an item be chosen instead of being reported as expired.
					if ( list.get(position).getEnd_time().equals("0000-00-00") ){
						Intent in = new Intent();
						// The cast throws at runtime unless the Quan object is Serializable. The
						// caller reads the item back under the "quan" key.
						in.putExtra("quan", (Serializable) list.get(position));
						QuanActivity.this.setResult(RESULT_OK,in);
						QuanActivity.this.finish();
					}else {
						Toast.makeText(QuanActivity.this,"该红包已过期",Toast.LENGTH_LONG).show();
					}

				}else {
					Intent in = new Intent();
					in.putExtra("quan", (Serializable) list.get(position));
					QuanActivity.this.setResult(RESULT_OK,in);
					QuanActivity.this.finish();
				}
			}
		});
		// The request starts only after the adapter and click listener are in place, because its
		// callback updates that adapter.
		if (type.equals("1")){
			fucData4();
		}else if (type.equals("2")){
			fucData3();
		}else if (type.equals("3")){
			fucData2();
		}else {
			fucData1();
		}

	} 
	
	/**
	 * Posts user_id and fills the list from the Xi array of the reply.
	 */
	private void fucData1() {
		String url = "https://www.finance-platform.example/touch4.0/user/she_kjiaapp.php";

		AbRequestParams params = new AbRequestParams();
		// Needs a logged-in user with a non-null id, since both are dereferenced here.
		params.put("user_id", application.getmUser().getId().intValue());

		AbHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// On failure the list stays empty and ivNo stays hidden; only the toast tells the
				// user.
				Toast.makeText(QuanActivity.this,"请求失败，请稍后重试",Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i("success", content);
				// A null body changes nothing, so neither items nor the ivNo view appear.
				if (content != null) {
					QuanParserXi parser = AbJsonUtil.fromJson(content, QuanParserXi.class);
					// An empty array replaces the ListView with the ivNo placeholder. Items are
					// only ever appended, never cleared, and each activity instance fetches once.
					if (parser.getXi().size()>0){
						list.addAll(parser.getXi());
						adapter.notifyDataSetChanged();
					}else {
						listView.setVisibility(View.GONE);
						findViewById(R.id.ivNo).setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Same steps as fucData1, but with a different address, and it reads the Hong array.
	 */
	private void fucData2() {
		String url = "https://www.finance-platform.example/touch4.0/user/she_khongapp.php";

		AbRequestParams params = new AbRequestParams();
		params.put("user_id", application.getmUser().getId().intValue());

		AbHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(QuanActivity.this,"请求失败，请稍后重试",Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i("success", content);
				if (content != null) {
					QuanParserHong parser = AbJsonUtil.fromJson(content, QuanParserHong.class);
					if (parser.getHong().size() > 0) {
						list.addAll(parser.getHong());
						adapter.notifyDataSetChanged();
					} else {
						listView.setVisibility(View.GONE);
						findViewById(R.id.ivNo).setVisibility(View.VISIBLE);
					}
				}
			}
		});

	}

	/**
	 * Same steps as fucData1, but with a different address, and it reads the Ben array.
	 */
	private void fucData3() {
		String url = "https://www.finance-platform.example/touch4.0/user/she_kbenapp.php";

		AbRequestParams params = new AbRequestParams();
		params.put("user_id", application.getmUser().getId().intValue());

		AbHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(QuanActivity.this,"请求失败，请稍后重试",Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i("success", content);
				if (content != null) {
					QuanParserBen parser = AbJsonUtil.fromJson(content, QuanParserBen.class);
					if (parser.getBen().size()>0){
						list.addAll(parser.getBen());
						adapter.notifyDataSetChanged();
					}else {
						listView.setVisibility(View.GONE);
						findViewById(R.id.ivNo).setVisibility(View.VISIBLE);
					}
				}
			}
		});
	
	} 

	/**
	 * Same steps as fucData1, but with a different address, and it reads the Practice array.
	 */
	private void fucData4() {
		String url = "https://www.finance-platform.example/touch4.0/user/she_ktiapp.php";

		AbRequestParams params = new AbRequestParams();
		params.put("user_id", application.getmUser().getId().intValue());

		AbHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(QuanActivity.this,"请求失败，请稍后重试",Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i("success", content);
				if (content != null) {
					QuanParserPractice parser = AbJsonUtil.fromJson(content, QuanParserPractice.class);
					if (parser.getPractice().size()>0){
						list.addAll(parser.getPractice());
						adapter.notifyDataSetChanged();
					}else {
						listView.setVisibility(View.GONE);
						findViewById(R.id.ivNo).setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

}
