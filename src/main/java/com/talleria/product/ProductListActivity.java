/*
 * Lists the products of one category and opens a detail screen for the tapped one. The category
 * comes from the "type" intent extra, which picks the action bar title, goes into the list
 * request's query, and is passed on to ProductDetailActivity. onCreate calls initView before
 * fucData because the asynchronous response fills the list field that initView's adapter already
 * wraps, then calls notifyDataSetChanged on that adapter. Rows and clicks both index the same
 * list, so a tapped position always names the product shown in that row.
 */
package com.talleria.product;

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
import com.talleria.model.Product;
import com.talleria.webserver.NetWork;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表
 */
public class ProductListActivity extends BaseActivity {

    private List<Product> list = new ArrayList<>();
    private ArrayAdapter<Product> adapter;
    private String type;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen; every other item, including home after finishing, still
        // goes to the base class.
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
        setContentView(R.layout.activity_product_list);

        // Only the four type values tested below get their own title; any other value, or a
        // missing extra, keeps the default list title.
        type = getIntent().getStringExtra("type");
        String title = "产品列表";
        if ("4".equals(type)) title = "新手专区";
        else if ("1".equals(type)) title = "抵押贷";
        else if ("9".equals(type)) title = "信用贷";
        else if ("6".equals(type)) title = "商户贷";

        // The action bar can be absent under some themes, so all bar setup is skipped rather than
        // failing when it is null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        }

        // Order matters: fucData's callback calls adapter.notifyDataSetChanged, so the adapter
        // must exist before the request starts.
        initView();
        fucData();
    }

    private void initView() {
        ListView listView = (ListView) findViewById(R.id.listView);
        // The adapter is built over the list field itself, so refilling that same list in place is
        // enough for it to show new data.
        adapter = new ArrayAdapter<Product>(this, R.layout.list_item_product, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused as is; a new one is inflated only when the
                // ListView passes none.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.list_item_product, parent, false);
                }
                // Rate gets a percent sign and days a day suffix; progress of exactly 100 shows
                // the full-funding label, while any other value, e.g. 85, shows the funded prefix
                // followed by "85%".
                Product product = getItem(position);
                ((TextView) convertView.findViewById(R.id.tvName)).setText(product.getName());
                ((TextView) convertView.findViewById(R.id.tvRate)).setText("年化 " + product.getRate() + "%");
                ((TextView) convertView.findViewById(R.id.tvDays)).setText(product.getDays() + "天");
                ((TextView) convertView.findViewById(R.id.tvProcess)).setText(
                        product.getProcess() == 100 ? "已满标" : "已融 " + product.getProcess() + "%");
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProductListActivity.this, ProductDetailActivity.class);
                // The Product object and the category travel as extras, so the detail screen needs
                // no further lookup for them.
                intent.putExtra("product", list.get(position));
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
    }

    private void fucData() {
        // type is appended to the query as is.
        String url = NetWork.HTTPADDR + "home/api/productlist.php?type=" + type;
        // The empty onStart, onFinish and onFailure mean a failed request shows nothing and leaves
        // the current list untouched.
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
                    JSONObject message = new JSONObject(content);
                    // Only status 1 replaces the list; any other status leaves the rows as they
                    // were.
                    if (message.getInt("status") == 1) {
                        // The products sit as a JSON array under content.list; it is taken as a
                        // string and Gson parses it through a TypeToken so the generic
                        // List<Product> type is kept.
                        String str = message.getJSONObject("content").getString("list");
                        List<Product> products = AbJsonUtil.fromJson(str, new TypeToken<List<Product>>() {
                        });
                        // Clearing and refilling in place, instead of assigning a new list, keeps
                        // the adapter and the click handler pointing at the same data.
                        list.clear();
                        list.addAll(products);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A missing key or malformed body raises JSONException, which is only printed;
                    // the screen keeps its previous rows.
                    e.printStackTrace();
                }
            }
        });
    }
}
