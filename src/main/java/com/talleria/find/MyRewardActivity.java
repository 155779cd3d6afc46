/*
 * Shows a user's rewards in a single ListView, loading them over HTTP one kind at a time into a
 * list shared with MyRewardAdapter. onCreate fills the list with every kind at once through
 * fucData0 and an empty-type adapter, so each row is styled by its own role. Each of the five tabs
 * clears the list, installs a new adapter with a fixed type code and starts the matching fetch.
 * Every fetch posts the user id. On success it either appends the parsed items and notifies the
 * adapter, or, when the list comes back empty, hides the list and shows ivNo. The adapter instance
 * current when a request starts is the token its response must still match.
 */
package com.talleria.find;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.andbase.library.util.AbJsonUtil;
import com.google.gson.reflect.TypeToken;
import com.talleria.BaseActivity;
import com.talleria.MyApplication;
import com.talleria.R;
import com.talleria.adapter.MyRewardAdapter;
import com.talleria.model.Quan;
import com.talleria.model.QuanParserBen;
import com.talleria.model.QuanParserHong;
import com.talleria.model.QuanParserPractice;
import com.talleria.model.QuanParserXi;
import com.talleria.model.Xianjinhb;

import java.util.ArrayList;
import java.util.List;

public class MyRewardActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private MyRewardAdapter adapter;
    private MyApplication application;
    private String type;
    /**
     * Created once and handed by reference to every adapter; it is cleared and refilled, never
     * replaced, so the adapters and the response callbacks all work on the same object.
     */
    private List<Quan> list = new ArrayList<>();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow arrives as android.R.id.home and closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_myreward);
        application = (MyApplication) getApplication();
        // The action bar can be absent depending on the theme, so it is configured only when
        // present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("我的奖励");
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        }
        // initView must run before fucData0, because that fetch captures the adapter field and its
        // callback uses listView.
        initView();
        fucData0();
    }

    private void initView() {
        findViewById(R.id.lily1).setOnClickListener(this);
        findViewById(R.id.lily2).setOnClickListener(this);
        findViewById(R.id.lily3).setOnClickListener(this);
        findViewById(R.id.lily4).setOnClickListener(this);
        findViewById(R.id.lily5).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        // An empty type makes each row choose its layout from its own role, matching the all-kinds
        // data fetched by fucData0.
        adapter = new MyRewardAdapter(MyRewardActivity.this, list, "");
        listView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // Tab to type code and fetch: lily1 uses "1" and fucData4, lily2 "5" and fucData5, lily3
        // "3" and fucData2, lily4 "2" and fucData3, lily5 "4" and fucData1.
        switch (v.getId()) {
            case R.id.lily1://体验金
                // Clearing first empties the list the new adapter will show, and the visibility
                // reset undoes the empty-state view a previous kind may have left.
                list.clear();
                listView.setVisibility(View.VISIBLE);
                findViewById(R.id.ivNo).setVisibility(View.GONE);
                // A new adapter is created on every tap, even a repeat tap on the same tab, so any
                // request still in flight no longer matches and its answer is ignored.
                adapter = new MyRewardAdapter(MyRewardActivity.this, list, "1");
                listView.setAdapter(adapter);
                fucData4();
                break;
            case R.id.lily2://现金红包
                list.clear();
                listView.setVisibility(View.VISIBLE);
                findViewById(R.id.ivNo).setVisibility(View.GONE);
                adapter = new MyRewardAdapter(MyRewardActivity.this, list, "5");
                listView.setAdapter(adapter);
                fucData5();
                break;
            case R.id.lily3://特权红包
                list.clear();
                listView.setVisibility(View.VISIBLE);
                findViewById(R.id.ivNo).setVisibility(View.GONE);
                adapter = new MyRewardAdapter(MyRewardActivity.this, list, "3");
                listView.setAdapter(adapter);
                fucData2();
                break;
            case R.id.lily4://本金券
                list.clear();
                listView.setVisibility(View.VISIBLE);
                findViewById(R.id.ivNo).setVisibility(View.GONE);
                adapter = new MyRewardAdapter(MyRewardActivity.this, list, "2");
                listView.setAdapter(adapter);
                fucData3();
                break;
            case R.id.lily5://加息劵
                list.clear();
                listView.setVisibility(View.VISIBLE);
                findViewById(R.id.ivNo).setVisibility(View.GONE);
                adapter = new MyRewardAdapter(MyRewardActivity.this, list, "4");
                listView.setAdapter(adapter);
                fucData1();
                break;

        }

    }


    /**
     * Loads rewards of every kind as one top-level JSON array; nothing is cleared first because it
     * runs only from onCreate, when the list is still empty.
     */
    private void fucData0() {
        String url = "https://www.rewards-api.example/home/api/she_index.php";
        AbRequestParams params = new AbRequestParams();
        // Reads the id from the application's current user, so a user must be set before this
        // screen opens.
        params.put("user_id", application.getmUser().getId().intValue());
        // an answer that arrives after another kind was chosen is dropped
        final MyRewardAdapter requested = adapter;
        AbHttpUtil.getInstance(MyRewardActivity.this).post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            // On failure nothing is shown: the list stays empty and visible while ivNo stays
            // hidden.
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // Compares identities: if a tab was tapped after this request started, the field
                // now holds a newer adapter and this answer is dropped.
                if (requested != adapter) return;
                if (content != null) {


                    // The TypeToken keeps the element type Quan, which a plain class argument
                    // could not express for a generic List.
                    List<Quan> quan = AbJsonUtil.fromJson(content, new TypeToken<List<Quan>>() {
                    });

                    // A non-empty result is appended to the list the adapter already holds; an
                    // empty one switches to the ivNo view instead.
                    if (quan.size() > 0) {
                        list.addAll(quan);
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
     * Fetches the kind shown with type "4"; the JSON is an object whose getXi list holds the
     * items, unlike the bare array read by fucData0.
     */
    private void fucData1() {
        String url = "https://www.rewards-api.example/touch4.0/user/she_kjiaapp.php";
        AbRequestParams params = new AbRequestParams();
        params.put("user_id", application.getmUser().getId().intValue());
        final MyRewardAdapter requested = adapter;
        AbHttpUtil.getInstance(MyRewardActivity.this).post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // Same staleness check as in fucData0; it matters here because a tab can be tapped
                // again before this answer arrives.
                if (requested != adapter) return;
                Log.i("success", content);
                if (content != null) {


                    QuanParserXi quanParser = AbJsonUtil.fromJson(content, QuanParserXi.class);

                    // The parsed items are appended to the list onClick just cleared, so the list
                    // holds only this answer's items.
                    if (quanParser.getXi().size() > 0) {
                        list.addAll(quanParser.getXi());
                        adapter.notifyDataSetChanged();
                        Log.i("success", "" + quanParser.getXi());
                    } else {
                        listView.setVisibility(View.GONE);
                        findViewById(R.id.ivNo).setVisibility(View.VISIBLE);
                    }
                }
            }
        });


    }

    /**
     * Fetches the kind shown with type "3", reading the items from the getHong list of a
     * QuanParserHong wrapper.
     */
    private void fucData2() {
        String url = "https://www.rewards-api.example/touch4.0/user/she_khongapp.php";
        AbRequestParams params = new AbRequestParams();
        params.put("user_id", application.getmUser().getId().intValue());
        final MyRewardAdapter requested = adapter;
        AbHttpUtil.getInstance(MyRewardActivity.this).post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if (requested != adapter) return;
                Log.i("success", content);
                if (content != null) {


                    QuanParserHong quanParser = AbJsonUtil.fromJson(content, QuanParserHong.class);

                    // An empty getHong list means this kind has no items, so the list view is
                    // swapped for ivNo.
                    if (quanParser.getHong().size() > 0) {
                        list.addAll(quanParser.getHong());
                        adapter.notifyDataSetChanged();
                        Log.i("success", "" + quanParser.getHong());
                    } else {
                        listView.setVisibility(View.GONE);
                        findViewById(R.id.ivNo).setVisibility(View.VISIBLE);
                    }
                }
            }
        });


    }
    /**
     * Fetches the kind shown with type "2", reading the items from the getBen list of a
     * QuanParserBen wrapper.
     */
    private void fucData3() {
        String url = "https://www.rewards-api.example/touch4.0/user/she_kbenapp.php";
        AbRequestParams params = new AbRequestParams();
        params.put("user_id", application.getmUser().getId().intValue());
        final MyRewardAdapter requested = adapter;
        AbHttpUtil.getInstance(MyRewardActivity.this).post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if (requested != adapter) return;
                Log.i("success", content);
                if (content != null) {


                    QuanParserBen quanParser = AbJsonUtil.fromJson(content, QuanParserBen.class);

                    // Items are appended and the adapter notified; the adapter was built on this
                    // same list, so no new adapter is needed.
                    if (quanParser.getBen().size() > 0) {
                        list.addAll(quanParser.getBen());
                        adapter.notifyDataSetChanged();
                        Log.i("success", "" + quanParser.getBen());
                    } else {
                        listView.setVisibility(View.GONE);
                        findViewById(R.id.ivNo).setVisibility(View.VISIBLE);
                    }
                }
            }
        });


    }
    /**
     * Fetches the kind shown with type "1", reading the items from the getPractice list of a
     * QuanParserPractice wrapper.
     */
    private void fucData4() {
        String url = "https://www.rewards-api.example/touch4.0/user/she_ktiapp.php";
        AbRequestParams params = new AbRequestParams();
        params.put("user_id", application.getmUser().getId().intValue());
        final MyRewardAdapter requested = adapter;
        AbHttpUtil.getInstance(MyRewardActivity.this).post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if (requested != adapter) return;
                Log.i("success", content);
                if (content != null) {


                    QuanParserPractice quanParser = AbJsonUtil.fromJson(content, QuanParserPractice.class);

                    // The type "1" layout shows a fixed expiry caption, so the end dates in these
                    // items do not change the display.
                    if (quanParser.getPractice().size() > 0) {
                        list.addAll(quanParser.getPractice());
                        adapter.notifyDataSetChanged();
                        Log.i("success", "" + quanParser.getPractice());
                    } else {
                        listView.setVisibility(View.GONE);
                        findViewById(R.id.ivNo).setVisibility(View.VISIBLE);
                    }
                }
            }
        });


    }

    /**
     * Fetches the kind shown with type "5", reading the items from the getAccount list of a
     * Xianjinhb wrapper.
     */
    private void fucData5() {
        String url = "https://www.rewards-api.example/touch4.0/user/she_xianapp.php";
        AbRequestParams params = new AbRequestParams();
        params.put("user_id", application.getmUser().getId().intValue());
        final MyRewardAdapter requested = adapter;
        AbHttpUtil.getInstance(MyRewardActivity.this).post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if (requested != adapter) return;
                Log.i("success", content);
                if (content != null) {


                    Xianjinhb quanParser = AbJsonUtil.fromJson(content, Xianjinhb.class);

                    // The type "5" layout reads getCreated for the time caption, so these items
                    // are expected to fill that field rather than getBegin_time.
                    if (quanParser.getAccount().size() > 0) {
                        list.addAll(quanParser.getAccount());
                        adapter.notifyDataSetChanged();
                        Log.i("success", "" + quanParser.getAccount());
                    } else {
                        listView.setVisibility(View.GONE);
                        findViewById(R.id.ivNo).setVisibility(View.VISIBLE);
                    }
                }
            }
        });


    }


}
