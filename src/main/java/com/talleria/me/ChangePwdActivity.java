/*
 * Changes the login password. The button listener checks the three fields in order and calls
 * fucSubmit only when all are filled and the two new values match. fucSubmit posts the user id
 * with the old and new values. When the reply has status 1 it shows the server message and closes
 * the screen; otherwise it shows the message and stays open so the user can try again.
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

public class ChangePwdActivity extends BaseActivity {
    private MyApplication application;
    private EditText edtvOldPwd,edtvNewPwd1,edtvNewPwd2;
    /**
     * Filled from the fields on each click before validation, then read by fucSubmit when it
     * builds the request.
     */
    private String strOldPwd,strNewPwd1,strNewPwd2;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow is handled. Every item, including Up, is also passed to the
        // superclass.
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
        setContentView(R.layout.activity_me_account_changepwd);

        application = (MyApplication)getApplication();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("修改登录密码");
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        }
        initView();
    }
    private void initView() {
        edtvOldPwd = (EditText)findViewById(R.id.edtvOldPwd);
        edtvNewPwd1 = (EditText)findViewById(R.id.edtvNewPwd1);
        edtvNewPwd2 = (EditText)findViewById(R.id.edtvNewPwd2);

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strOldPwd = edtvOldPwd.getText().toString();
                strNewPwd1 = edtvNewPwd1.getText().toString();
                strNewPwd2 = edtvNewPwd2.getText().toString();
                // The first failing check wins. For example, old "x", new "ab" and confirm "ac"
                // fail only the last check, show the mismatch toast and send nothing.
                if (strOldPwd.isEmpty()) {
                    AbToastUtil.showToast(ChangePwdActivity.this,"请输入原密码");
                } else if (strNewPwd1.isEmpty()) {
                    AbToastUtil.showToast(ChangePwdActivity.this,"请输入新密码");
                } else if (strNewPwd2.isEmpty()) {
                    AbToastUtil.showToast(ChangePwdActivity.this,"请确认新密码");
                } else if (!strNewPwd1.equals(strNewPwd2)) {
                    AbToastUtil.showToast(ChangePwdActivity.this,"新密码不一致");
                } else {
                    fucSubmit();
                }
            }
        });
    }

    private void fucSubmit() {
        String url = "https://www.app-host.example/home/api/password.php";
        AbRequestParams params = new AbRequestParams();
        // The id comes from the user held by the application object and is sent as an int. Both
        // new values are sent for the server to compare.
        params.put("user_id", application.getmUser().getId().intValue());
        params.put("oldpassword", strOldPwd);
        params.put("password", strNewPwd1);
        params.put("repassword", strNewPwd2);
        AbHttpUtil.getInstance(ChangePwdActivity.this).post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            // Network failures are ignored, so no message appears and the form stays as filled.
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, final String content) {
                Log.e("content", content);
                try {
                    JSONObject msg = new JSONObject(content);
                    Integer status = msg.getInt("status");
                    String error = msg.getString("error");
                    // Both branches show the server's error text. Only status 1 also closes the
                    // screen.
                    if (status == 1) {
                        AbToastUtil.showToast(ChangePwdActivity.this,error);
                        finish();
                    } else {
                        AbToastUtil.showToast(ChangePwdActivity.this,error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
