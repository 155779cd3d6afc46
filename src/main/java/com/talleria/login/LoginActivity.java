/*
 * Logs a user in and loads their profile before closing. onClick validates the username and
 * password and calls fucLogin, which posts them. On status 1, fucLogin parses the data field into
 * a User, stores the login flag in shared preferences, marks the user as logged in, hands it to
 * MyApplication, sets RESULT_OK and calls fucMyInfo with the user id. fucMyInfo posts that id,
 * parses content.list into MyInfo, stores it on the application and only then finishes, so the
 * screen stays open when the profile step fails. The find and register links open FindActivity and
 * RegisterActivity on top of this screen.
 */
package com.talleria.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.andbase.library.util.AbDialogUtil;
import com.andbase.library.util.AbJsonUtil;
import com.andbase.library.util.AbToastUtil;
import com.talleria.BaseActivity;
import com.talleria.MyApplication;
import com.talleria.R;
import com.talleria.model.MyInfo;
import com.talleria.model.User;
import com.talleria.register.RegisterActivity;
import com.talleria.util.SPUtil;
import com.talleria.webserver.NetWork;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate; both network callbacks write the session state into it.
     */
    private MyApplication application;

    private EditText edtvUsername, edtvPwd;

    private String strUsername, strPwd;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Must be set before any request can complete, because the success callbacks dereference
        // it.
        application = (MyApplication) getApplication();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("登录");
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        }
        initView();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        findViewById(R.id.btnLogin).setOnClickListener(this);//登录
        findViewById(R.id.tvFind).setOnClickListener(this);//找回密码
        findViewById(R.id.tvRegister).setOnClickListener(this);//快速注册
        edtvUsername = (EditText) findViewById(R.id.edtvUsername);
        edtvPwd = (EditText) findViewById(R.id.edtvPwd);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                strUsername = edtvUsername.getText().toString();
                strPwd = edtvPwd.getText().toString();

                // Only the first empty field is reported, and no request is sent until both fields
                // are non-empty.
                if (strUsername.isEmpty()) {
                    Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
                } else if (strPwd.isEmpty()) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    fucLogin();
                }
                break;
            case R.id.tvFind:
                startActivity(new Intent(LoginActivity.this, FindActivity.class));
                break;
            case R.id.tvRegister:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
        }

    }


    /**
     * 登录
     */
    private void fucLogin() {
        String url = "https://www.app-host.example/home/api/login.php";
        AbRequestParams requestParams = new AbRequestParams();
        requestParams.put("username", strUsername);
        requestParams.put("password", strPwd);

        // Unlike FindActivity, this request goes straight through AbHttpUtil.
        AbHttpUtil.getInstance(this).post(url, requestParams, new AbStringHttpResponseListener() {
            /**
             * 开始执行前
             */
            @Override
            public void onStart() {
            }

            /**
             * 完成后调用，失败，成功，都要调用
             */
            @Override
            public void onFinish() {
                //移除进度对话框
                AbDialogUtil.removeDialog(LoginActivity.this);
            }

            /**
             * 失败，调用
             *
             */
            @Override
            public void onFailure(int code, String content, Throwable error) {


                Log.i("loginerror", content);
                // Every failed request, whatever its status code, shows the same generic retry
                // message.
                AbToastUtil.showToast(LoginActivity.this, "请求失败，请稍后重试");

            }

            /**
             * 返回数据
             *
             */
            @Override
            public void onSuccess(int statusCode, String content) {

                Log.i("loginsuccess", content);

                try {
                    // The content and data keys are read before status is checked. If a reply
                    // lacks either one, it throws JSONException and lands in the catch with no
                    // toast, even when status is 1.
                    JSONObject message = new JSONObject(content);
                    Integer status = message.getInt("status");
                    String errorMsg = message.getString("content");

                    String userData = message.getString("data");
                    if (status == 1) {
                        AbToastUtil.showToast(LoginActivity.this, "登录成功");

                        User user = AbJsonUtil.fromJson(userData, User.class);

                        // The steps run in this order: preferences flag, logged-in mark,
                        // application update, result code, then profile fetch. The caller receives
                        // RESULT_OK only once fucMyInfo finishes the screen.
                        SPUtil.put(getApplicationContext(), NetWork.LOGIN_STATUS, NetWork.LOGIN_SUCCESS);

                        user.setLoginUser(true);

                        application.updateLoginParams(user);

                        setResult(RESULT_OK);

                        fucMyInfo(user.getId());
                    } else {
                        AbToastUtil.showToast(LoginActivity.this, errorMsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 个人中心（我）
     */
    private void fucMyInfo(int id) {

        String url = "https://www.app-host.example/home/api/information.php";
        AbRequestParams requestParams = new AbRequestParams();
        // The int id is turned into the string the params take, for example 42 becomes "42".
        requestParams.put("user_id", id + "");
        AbHttpUtil.getInstance(this).post(url, requestParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(LoginActivity.this, "请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e("content", content);
                try {
                    JSONObject msg = new JSONObject(content);

                    Integer status = msg.getInt("status");
                    String error = msg.getString("error");
                    // content is parsed a second time as its own object. This works whether the
                    // server sends it as a nested object or as a JSON string, because getString
                    // returns its text in both cases.
                    String strOne = msg.getString("content");
                    JSONObject json = new JSONObject(strOne);

                    String listJson = json.getString("list");

                    // error, content and list must all be present before status is checked. The
                    // catch takes any Exception, so a model parse failure also only logs, and the
                    // screen stays open.
                    if (status == 1) {
                        MyInfo myInfo = AbJsonUtil.fromJson(listJson, MyInfo.class);
                        application.setMyInfo(myInfo);
                        // This is the only place the login screen closes after a successful login.
                        finish();

                    } else {
                        AbToastUtil.showToast(LoginActivity.this, error);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


}
