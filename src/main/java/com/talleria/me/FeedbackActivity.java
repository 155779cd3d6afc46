/*
 * Collects free-text feedback and posts it with the current user id. The submit button checks only
 * that the text is non-empty, then fucSubmit sends it and reports the server's status as a toast.
 * The screen stays open afterward, so the text remains in the field and can be sent again.
 */
package com.talleria.me;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.andbase.library.util.AbToastUtil;
import com.talleria.BaseActivity;
import com.talleria.MyApplication;
import com.talleria.R;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    private MyApplication application;
    private EditText edtvContent;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home finishes the screen; super is still called for every item.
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
        setContentView(R.layout.activity_me_feedback);
        application = (MyApplication) getApplication();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("用户反馈");
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        }

        initView();
    }

    private void initView() {
        edtvContent = (EditText) findViewById(R.id.edtvContent);
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text is not empty, so it passes this check and is submitted.
                if (edtvContent.getText().toString().isEmpty()) {
                    AbToastUtil.showToast(FeedbackActivity.this, "提交建议不能为空");
                } else {
                    fucSubmit();
                }
            }
        });
    }

    private void fucSubmit() {
        String url = "https://www.app.example/touch4.0/user/feedbackapp.php";
        AbRequestParams params = new AbRequestParams();
        // The user id comes from the application's stored user, and the text is read again at send
        // time rather than passed in.
        params.put("user_id", application.getmUser().getId().intValue());
        params.put("content", edtvContent.getText().toString());
        AbHttpUtil httpUtil = AbHttpUtil.getInstance(this);
        httpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(FeedbackActivity.this, "请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e("content", content);
                try {
                    // Expects an int status and a string error in the reply; status 1 shows a
                    // success toast, and any other value shows the server's error text.
                    JSONObject msg = new JSONObject(content);
                    Integer status = msg.getInt("status");
                    String error = msg.getString("error");
                    if (status == 1) {
                        AbToastUtil.showToast(FeedbackActivity.this, "提交成功");
                    } else {
                        AbToastUtil.showToast(FeedbackActivity.this, error);
                    }
                } catch (Exception e) {
                    // A malformed reply or a missing key lands here and gets the same message as a
                    // network failure.
                    e.printStackTrace();
                    AbToastUtil.showToast(FeedbackActivity.this, "请求失败，请稍后重试");
                }
            }
        });
    }
}
