/*
 * Shows the logged-in user's bid records in a three-column list, and shows tvNo instead when there
 * are none. onCreate takes the user from MyApplication, binds an inline RecordAdapter to the
 * shared list, then requests the records; the callback refills the list only when the status is 1.
 */
package com.talleria.me;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.util.AbJsonUtil;
import com.talleria.BaseActivity;
import com.talleria.MyApplication;
import com.talleria.R;
import com.talleria.adapter.RecordAdapter;
import com.talleria.model.BidRecord;
import com.talleria.model.BidRecordParser;
import com.talleria.webserver.NetWork;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 投标记录
 */
public class BidRecordActivity extends BaseActivity {

    private List<BidRecord> list = new ArrayList<>();
    private RecordAdapter<BidRecord> adapter;
    private ListView listView;
    private MyApplication application;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        setContentView(R.layout.activity_me_bidrecord);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("投标记录");
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        }

        application = (MyApplication) getApplication();
        initView();
        fucData();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        // Anonymous subclass fills the columns with each record's name, money and created values.
        adapter = new RecordAdapter<BidRecord>(this, list) {
            @Override
            protected String[] getTexts(BidRecord item) {
                return new String[]{item.getName(), item.getMoney(), item.getCreated()};
            }
        };
        listView.setAdapter(adapter);
    }

    private void fucData() {
        // getmUser() must be non-null; with no logged-in user this throws NullPointerException
        // before any request is sent.
        String url = NetWork.HTTPADDR + "home/api/bidrecord.php?user_id=" + application.getmUser().getId();
        AbHttpUtil.getInstance(this).get(url, new AbStringHttpResponseListener() {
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
                try {
                    // The body is an envelope: "status" decides success and "content" holds the
                    // records, read as text with getString and parsed again into BidRecordParser,
                    // whose list replaces the current rows.
                    JSONObject message = new JSONObject(content);
                    if (message.getInt("status") == 1) {
                        BidRecordParser dto = AbJsonUtil.fromJson(message.getString("content"), BidRecordParser.class);
                        list.clear();
                        list.addAll(dto.getList());
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A malformed envelope or missing key is only logged, and control still
                    // reaches the empty check below.
                    e.printStackTrace();
                }
                // Runs whatever the status or parse result, so a status other than 1 or a bad body
                // hides the list and shows tvNo; onFailure does neither, and nothing shows the
                // list again later.
                if (list.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    findViewById(R.id.tvNo).setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
