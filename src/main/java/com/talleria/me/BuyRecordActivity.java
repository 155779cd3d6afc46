/*
 * Shows one of three record lists for the current user in a single ListView, chosen by three tab
 * views. Each tab has its own fetch method that sends a GET with the user id, parses the JSON
 * reply into its model list and sets a new adapter on the shared ListView. The int field type
 * holds the selected tab. onClick sets it before fetching, pull-to-refresh reads it to pick a
 * fetch, and each success callback drops replies for a tab that is no longer selected. The success
 * and failure callbacks end the header refresh, so the pull indicator is released either way.
 */
package com.talleria.me;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.util.AbJsonUtil;
import com.andbase.library.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.talleria.BaseActivity;
import com.talleria.MyApplication;
import com.talleria.R;
import com.talleria.adapter.BuyRecordAdapter;
import com.talleria.adapter.ExtractRecordAdapter;
import com.talleria.adapter.OtherRecordAdapter;
import com.talleria.model.ExtractRecord;
import com.talleria.model.OtherRecord;
import com.talleria.model.OtherRecordParser;
import com.talleria.model.RechargeRecord;
import com.talleria.view.refreshlistview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyRecordActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener{

    /**
     * Backing lists for tabs 1, 2 and 3. The fetches for tabs 1 and 2 replace their list with a
     * freshly parsed one, while the fetch for tab 3 clears and refills the same list.
     */
    private List<RechargeRecord> list1 = new ArrayList<>();
    private List<ExtractRecord> list2 = new ArrayList<>();
    private List<OtherRecord> list3 = new ArrayList<>();
    private BuyRecordAdapter adapter1;
    private ExtractRecordAdapter adapter2;
    private OtherRecordAdapter adapter3;
    private MyApplication application;
    private TextView tvId,tvAccount,tvTime;
    private PullToRefreshView mPullToRefreshView;
    private ListView listView;
    /**
     * Selected tab, 1 to 3. It starts at 1 to match the adapter bound in initView, and it gates
     * every success callback.
     */
    private int type =1 ;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen. The item is still passed to the superclass.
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
        setContentView(R.layout.activity_me_buyrecord);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("交易记录");
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        }

        application = (MyApplication) getApplication();
        initView();
        // All three fetches start at once. Because type is 1, only the first reply fills the list.
        // The other two replies just set the refresh timestamp and complete the header.
        fucDataChongzhi();
        fucDataTixian();
        fucDataQita();

    }

    private void initView() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        // Footer refresh is turned off, so pulling down is the only way to reload.
        mPullToRefreshView.setmFooterRefresh(false);
        mPullToRefreshView.setColor(R.color.white);
        listView = (ListView)findViewById(R.id.listView);
        // Starts with the still-empty list1, so the list stays blank until the first reply
        // arrives.
        adapter1 = new BuyRecordAdapter(BuyRecordActivity.this,list1);
        listView.setAdapter(adapter1);

        findViewById(R.id.tvChongzhi).setOnClickListener(this);
        findViewById(R.id.tvTixian).setOnClickListener(this);
        findViewById(R.id.tvQita).setOnClickListener(this);

        tvId = (TextView)findViewById(R.id.tvId);
        tvAccount = (TextView)findViewById(R.id.tvAccount);
        tvTime = (TextView)findViewById(R.id.tvTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvChongzhi:
                // type is set before the fetch. A slower reply for the tab that was just left then
                // fails its type check and cannot overwrite this tab's list.
                type =1;
                // Resets all three tabs to the unselected style before the clicked one is
                // highlighted.
                init();
                ((TextView)findViewById(R.id.tvChongzhi)).setTextColor(getResources().getColor(R.color.white));
                findViewById(R.id.tvChongzhi).setBackgroundResource(R.drawable.bg_corner_left_orange);
                // Column headers are relabelled to match the fields of the selected record type.
                tvId.setText("交易号");
                tvAccount.setText("充值金额");
                tvTime.setText("充值时间");
                list1.clear();
                fucDataChongzhi();
                break;
            case R.id.tvTixian:
                type = 2;
                init();
                ((TextView)findViewById(R.id.tvTixian)).setTextColor(getResources().getColor(R.color.white));
                findViewById(R.id.tvTixian).setBackgroundResource(R.color.colorPrimary);
                tvId.setText("交易号");
                tvAccount.setText("提现金额");
                tvTime.setText("提现时间");
                list2.clear();
                fucDataTixian();
                break;
            case R.id.tvQita:
                type = 3;
                init();
                ((TextView)findViewById(R.id.tvQita)).setTextColor(getResources().getColor(R.color.white));
                findViewById(R.id.tvQita).setBackgroundResource(R.drawable.bg_corner_right_orange);
                // This tab's first column shows a type instead of a transaction number, so the
                // headers differ from the other two tabs.
                tvId.setText("类型");
                tvAccount.setText("金额");
                tvTime.setText("时间");
                list3.clear();
                fucDataQita();
                break;
        }
    }
    /**
     * The outer tabs use left and right rounded drawables and the middle tab a plain colour, so
     * the three views keep a segmented look in either state.
     */
    private void init(){
        ((TextView)findViewById(R.id.tvChongzhi)).setTextColor(getResources().getColor(R.color.colorPrimary));
        ((TextView)findViewById(R.id.tvTixian)).setTextColor(getResources().getColor(R.color.colorPrimary));
        ((TextView)findViewById(R.id.tvQita)).setTextColor(getResources().getColor(R.color.colorPrimary));
        findViewById(R.id.tvChongzhi).setBackgroundResource(R.drawable.bg_corner_left_white);
        findViewById(R.id.tvTixian).setBackgroundResource(R.color.white);
        findViewById(R.id.tvQita).setBackgroundResource(R.drawable.bg_corner_right_white);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // reload the records of the selected tab
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(type == 1){
                    fucDataChongzhi();

                }else if(type == 2){
                    fucDataTixian();
                }else if(type == 3){
                    fucDataQita();
                }
            }

        }, 1000);
    }


    private void fucDataChongzhi() {
        // The id comes from the user held by the application object and is appended to the query
        // string.
        String url = "https://www.app-host.example/home/api/chongzhijilu.php?user_id=" + application.getmUser().getId();
        AbHttpUtil.getInstance(BuyRecordActivity.this).get(url, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(BuyRecordActivity.this, "请求失败，请稍后重试");
                mPullToRefreshView.onHeaderRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // An empty body leaves the list as it was, but the header is still completed
                // below. The type check drops this reply when another tab is open.
                if (content != null && !content.equals("") && type == 1) {
                    // The whole body is parsed as a JSON array. list1 is reassigned, so a new
                    // adapter must wrap the new list because the old adapter still holds the old
                    // one.
                    list1 = AbJsonUtil.fromJson(content, new TypeToken<List<RechargeRecord>>() {
                    });
                    adapter1 = new BuyRecordAdapter(BuyRecordActivity.this,list1);
                    listView.setAdapter(adapter1);
                }
                // The timestamp is set even when the reply was ignored, so it shows the time of
                // the last reply, not of the last change to the list.
                mPullToRefreshView.setLastUpdated("更新于:" + getTime());
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        });
    }

    private void fucDataTixian() {
        String url = "https://www.app-host.example/home/api/tixianjilu.php?user_id=" + application.getmUser().getId();
        AbHttpUtil.getInstance(BuyRecordActivity.this).get(url, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(BuyRecordActivity.this, "请求失败，请稍后重试");
                mPullToRefreshView.onHeaderRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, String content) {

                if (content != null && !content.equals("") && type == 2) {

                    // As with tab 1, the body is a bare array, and the list and adapter are both
                    // replaced.
                    list2 = AbJsonUtil.fromJson(content, new TypeToken<List<ExtractRecord>>() {});
                    adapter2 = new ExtractRecordAdapter(BuyRecordActivity.this,list2);
                    listView.setAdapter(adapter2);

                }
                mPullToRefreshView.setLastUpdated("更新于:" + getTime());
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        });
    }


    private void fucDataQita() {
        String url = "https://www.app-host.example/home/api/purchaserecords.php?user_id=" + application.getmUser().getId();
        AbHttpUtil.getInstance(BuyRecordActivity.this).get(url, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(BuyRecordActivity.this, "请求失败，请稍后重试");
                mPullToRefreshView.onHeaderRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    // Unlike the other two endpoints, this reply is an envelope object. Its
                    // content field is a JSON string that is parsed again below.
                    JSONObject message = new JSONObject(content);
                    Integer status = message.getInt("status");
                    // The returned value is not used, but org.json getString throws when the key
                    // is absent. A reply without an error key, like one without status or content,
                    // goes to the catch block.
                    message.getString("error");
                    String str = message.getString("content");

                    // With status 1 and tab 3 still selected, the records are shown. Any other
                    // status keeps the current list and only completes the header.
                    if (status == 1 && type == 3) {
                        OtherRecordParser dto = AbJsonUtil.fromJson(str, OtherRecordParser.class);
                        list3.clear();
                        // The parsed wrapper supplies the record list. list3 keeps its identity
                        // here, unlike list1 and list2.
                        list3.addAll(dto.getList());
                        adapter3 = new OtherRecordAdapter(BuyRecordActivity.this,list3);
                        listView.setAdapter(adapter3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed envelope shows the same toast as a network failure. The code
                    // then falls through so the header is still completed.
                    AbToastUtil.showToast(BuyRecordActivity.this, "请求失败，请稍后重试");
                }

                mPullToRefreshView.setLastUpdated("更新于:" + getTime());
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        });
    }


}
