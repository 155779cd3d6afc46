/*
 * Shows one notice read-only: onCreate sets the layout and an up-navigation action bar, copies a
 * serialized Notice from the launching intent's "notice" extra when there is one, then initView
 * binds four text views to that notice's title, creation time, source and summary.
 */
package com.talleria.home;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.talleria.BaseActivity;
import com.talleria.R;
import com.talleria.model.Notice;

/**
 * 公告详情
 */
public class NoticeDetailActivity extends BaseActivity {

    /**
     * Starts as an empty Notice so initView still has an object to read when the intent carries no
     * "notice" extra.
     */
    private Notice notice = new Notice();
    private TextView tvTitle,tvTime,tvAuther,tvContent;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this screen; the event is still passed on to
            // the superclass afterwards.
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_noticedetail);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("公告详情");
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        }


        // initView reads this field, so the extra has to be copied in before initView runs.
        if (getIntent().getSerializableExtra("notice") != null) {
            notice = (Notice) getIntent().getSerializableExtra("notice");
        }
        initView();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvAuther = (TextView) findViewById(R.id.tvAuther);
        tvContent = (TextView) findViewById(R.id.tvContent);

        // The text is shown exactly as the getters return it, with no formatting; the author view
        // shows the source and the content view shows the summary.
        tvTitle.setText(notice.getTitle());
        tvTime.setText(notice.getCreated());
        tvAuther.setText(notice.getSource());
        tvContent.setText(notice.getSummary());
    }
}
