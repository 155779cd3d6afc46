/*
 * Lists platform notices fetched from the server and opens NoticeDetailActivity for the tapped
 * one. onCreate sets up the action bar, builds the adapter over the shared list, then starts the
 * request; the response callback replaces the list contents and notifies the adapter, so the
 * screen stays empty until data arrives.
 */
package com.talleria.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.util.AbJsonUtil;
import com.google.gson.reflect.TypeToken;
import com.talleria.BaseActivity;
import com.talleria.R;
import com.talleria.model.Notice;
import com.talleria.webserver.NetWork;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台公告
 */
public class NoticeListActivity extends BaseActivity {

    /**
     * Backing list given to the ArrayAdapter and read directly by the click listener, so a tapped
     * position always matches the row shown.
     */
    private List<Notice> list = new ArrayList<>();
    private ArrayAdapter<Notice> adapter;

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
        setContentView(R.layout.activity_home_noticelist);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("平台公告");
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        }

        initView();
        fucData();
    }

    private void initView() {
        ListView listView = (ListView) findViewById(R.id.listView);
        // getView is overridden because ArrayAdapter's own binding expects a plain TextView and
        // shows toString(); here each row fills tvTitle and tvTime from the notice, reusing
        // convertView when one is recycled.
        adapter = new ArrayAdapter<Notice>(this, R.layout.list_item_notice, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.list_item_notice, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.tvTitle)).setText(getItem(position).getTitle());
                ((TextView) convertView.findViewById(R.id.tvTime)).setText(getItem(position).getCreated());
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NoticeListActivity.this, NoticeDetailActivity.class);
                // Notice is Serializable, so the whole object travels in the intent under "notice"
                // for the detail screen.
                intent.putExtra("notice", list.get(position));
                startActivity(intent);
            }
        });
    }

    private void fucData() {
        String url = NetWork.HTTPADDR + "home/api/noticelist.php";
        AbHttpUtil.getInstance(this).get(url, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            // Start, finish and failure are ignored, so a failed request leaves the list empty
            // with no message.
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // A null or empty body leaves the current rows untouched; otherwise the body is
                // parsed as a JSON array of Notice objects.
                if (content != null && !content.equals("")) {
                    List<Notice> notices = AbJsonUtil.fromJson(content, new TypeToken<List<Notice>>() {
                    });
                    // Clearing and refilling the same list object keeps the adapter pointing at
                    // the data it shows; notifyDataSetChanged then redraws the rows.
                    list.clear();
                    list.addAll(notices);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
