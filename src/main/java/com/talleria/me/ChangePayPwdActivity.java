/*
 * Handles two flows for the transaction password on one screen, chosen by the jy intent extra.
 * When the extra equals 已设置, initView shows the reset form with old, new and confirm fields. Any
 * other non-null value makes initView2 show the set form with new and confirm fields. Both inits
 * wire the same two buttons to onClick and toggle the two layouts and buttons, so only one form is
 * usable. onClick checks the inputs locally, then posts to the endpoint for that flow. The status
 * and error fields of the reply decide what happens next.
 */
package com.talleria.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.andbase.library.util.AbToastUtil;
import com.talleria.BaseActivity;
import com.talleria.MyApplication;
import com.talleria.R;

import org.json.JSONObject;

public class ChangePayPwdActivity extends BaseActivity implements View.OnClickListener {
    private MyApplication application;
    /**
     * Only the fields of the active flow are bound. The others stay null, which is safe only
     * because the other form's button is hidden.
     */
    private EditText edtvPwdOld,edtvPwd1,edtvPwd2,edtvjyPwd1,edtvjyPwd2;
    private Button btn,btn2;
    /**
     * Hold the values copied from the fields in onClick. The submit methods read them when they
     * build the request.
     */
    private String strPwd = "" ,strPwd1= "",strPwd2= "";
    private String jyPwd = "" ,jyPwd2 = "" ,jy;
    private LinearLayout chongzhi,shezhi;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        setContentView(R.layout.activity_me_changepaypwd);

        application = (MyApplication)getApplication();
        // The form is chosen by exact string match. With no extra, or without an action bar,
        // neither init runs and neither button gets a listener.
        jy = getIntent().getStringExtra("jy");
        if(jy != null){
            if(jy.equals("已设置")){
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setTitle("重置交易密码");
                    getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));

                    initView();
                }
            }else {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setTitle("设置交易密码");
                    getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
                    initView2();
                }
            }

        }

    }


    private void initView() {
        edtvPwdOld = (EditText)findViewById(R.id.edtvOldPwd);
        edtvPwd1 = (EditText)findViewById(R.id.edtvNewPwd1);
        edtvPwd2 = (EditText)findViewById(R.id.edtvNewPwd2);

        chongzhi = (LinearLayout)findViewById(R.id.chongzhi);
        shezhi = (LinearLayout)findViewById(R.id.shezhi);

        btn = (Button)findViewById(R.id.btnSubmit);
        btn.setOnClickListener(this);

        btn2 = (Button)findViewById(R.id.btnSubmit2);
        btn2.setOnClickListener(this);
        // The reset form needs btnSubmit and the chongzhi layout. The set form's button and layout
        // are removed from the layout so they cannot be clicked.
        btn.setVisibility(View.VISIBLE);
        btn2.setVisibility(View.GONE);
        chongzhi.setVisibility(View.VISIBLE);
        shezhi.setVisibility(View.GONE);
    }
    private void initView2(){
        edtvjyPwd1 = (EditText)findViewById(R.id.edtvjyPwd1);
        edtvjyPwd2 = (EditText)findViewById(R.id.edtvjyPwd2);
        chongzhi = (LinearLayout)findViewById(R.id.chongzhi);
        shezhi = (LinearLayout)findViewById(R.id.shezhi);

        btn = (Button)findViewById(R.id.btnSubmit);
        btn.setOnClickListener(this);

        btn2 = (Button)findViewById(R.id.btnSubmit2);
        btn2.setOnClickListener(this);
        // The mirror of initView: only btnSubmit2 and the shezhi layout remain, so onClick can
        // only reach its second case.
        btn.setVisibility(View.GONE);
        btn2.setVisibility(View.VISIBLE);
        chongzhi.setVisibility(View.GONE);
        shezhi.setVisibility(View.VISIBLE);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                strPwd = edtvPwdOld.getText().toString();
                strPwd1 = edtvPwd1.getText().toString();
                strPwd2 = edtvPwd2.getText().toString();
                // Checks run in order and stop at the first failure. For example, old "a", new
                // "12" and confirm "13" pass the empty checks, fail the match check, show the
                // mismatch toast and send nothing.
                if (strPwd.isEmpty()) {
                    AbToastUtil.showToast(ChangePayPwdActivity.this,"请输入原交易密码");
                } else if (strPwd1.isEmpty()) {
                    AbToastUtil.showToast(ChangePayPwdActivity.this,"请输入新交易密码");
                } else if (strPwd2.isEmpty()) {
                    AbToastUtil.showToast(ChangePayPwdActivity.this,"请确认新交易密码");
                } else if (!strPwd1.equals(strPwd2)) {
                    AbToastUtil.showToast(ChangePayPwdActivity.this,"两次密码不一致");
                } else{
                    fucSubmitPwd();
                }
                break;
            case R.id.btnSubmit2:
                jyPwd = edtvjyPwd1.getText().toString();
                jyPwd2 = edtvjyPwd2.getText().toString();
                // Same pattern for the set flow, with no old password. Empty fields are reported
                // first and the mismatch check comes last.
                if (jyPwd.isEmpty()) {
                    AbToastUtil.showToast(ChangePayPwdActivity.this,"请设置交易密码");
                } else if (jyPwd2.isEmpty()) {
                    AbToastUtil.showToast(ChangePayPwdActivity.this,"请确认交易密码");
                } else if (!jyPwd.equals(jyPwd2)) {
                    AbToastUtil.showToast(ChangePayPwdActivity.this,"两次密码不一致");
                }else{
                    fucSubmitPwd2();
                }
                break;
            default:
                break;

        }
    }


    private void fucSubmitPwd() {
        String url = "https://www.app-host.example/home/api/project_oldpassword.php";
        AbRequestParams params = new AbRequestParams();
        // The id is sent as an int. Both new values go to the server, which can repeat the match
        // check.
        params.put("user_id", application.getmUser().getId().intValue());
        params.put("oldpassword", strPwd);
        params.put("password", strPwd1);
        params.put("repassword", strPwd2);
        AbHttpUtil.getInstance(ChangePayPwdActivity.this).post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            // A network failure is ignored here, so the user gets no message.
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

                    // Status 1 closes the screen. The server's error text is shown as a toast for
                    // both outcomes, so it carries the success or failure message.
                    if (status == 1) {
                        finish();
                    }
                    AbToastUtil.showToast(ChangePayPwdActivity.this,error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void fucSubmitPwd2() {
        String url = "https://www.app-host.example/home/api/project_password.php";
        AbRequestParams params = new AbRequestParams();
        params.put("user_id", application.getmUser().getId().intValue());
        params.put("password", jyPwd);
        params.put("repassword", jyPwd2);
        AbHttpUtil.getInstance(ChangePayPwdActivity.this).post(url, params, new AbStringHttpResponseListener() {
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
            public void onSuccess(int statusCode, final String content) {
                Log.e("content", content);
                try {
                    JSONObject msg = new JSONObject(content);
                    Integer status = msg.getInt("status");
                    String error = msg.getString("error");

                    if (status == 1) {
                        // After success the account screen is opened with jy set to 已设置, so any
                        // screen that reads this extra sees the password as set.
                        Intent intent = new Intent(ChangePayPwdActivity.this,AccountActivity.class);
                        intent.putExtra("jy","已设置");
                        startActivity(intent);
                        Toast.makeText(ChangePayPwdActivity.this,"密码设置成功",Toast.LENGTH_LONG).show();
                        finish();

                    }
                    // This runs after finish() on success as well, so the user can see both the
                    // fixed success toast and the server's message.
                    AbToastUtil.showToast(ChangePayPwdActivity.this,error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
