/*
 * Static text screen: the action bar title and the tvContent text come from the title and content
 * fields, and the up arrow finishes the activity.
 */
package com.talleria.me;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.talleria.BaseActivity;
import com.talleria.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * Protected and non-final so a subclass can replace both before onCreate reads them; onCreate
     * uses whatever the fields hold at that moment.
     */
    protected String title = "关于我们";
    protected String content = "恒达财富是一个P2P网络借贷信息服务平台，为出借人和借款人提供安全、透明、便捷的撮合服务。\n\n平台的借款项目经过严格的风控审核，涵盖抵押贷、信用贷和商户贷等类型，出借人可以根据自己的需要选择合适的项目。\n\n客服热线：400-000-0000";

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
        setContentView(R.layout.activity_text);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        }

        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvContent)).setText(content);
    }
}
