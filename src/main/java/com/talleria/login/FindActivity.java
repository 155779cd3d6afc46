/*
 * Resets a password in three network steps that share the phone and code fields. On open, and on
 * each tap of the image, fucShowCode fetches an image captcha and displays it. The get-code link
 * checks that the phone and image code are filled, then fucCode posts them to request an SMS code
 * and toasts the server's message. Submit checks all four inputs, and fucSubmit posts the phone,
 * SMS code and new password, closing the screen when the reply's status is 1. onClick copies the
 * edit texts into the str fields just before each request, and the request methods read those
 * fields.
 */
package com.talleria.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.andbase.library.http.listener.AbBinaryHttpResponseListener;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.andbase.library.util.AbToastUtil;
import com.talleria.BaseActivity;
import com.talleria.R;
import com.talleria.webserver.MyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the captcha bitmap and is also the view whose tap loads a new one.
     */
    private ImageView ivCode;//图片验证码
    private EditText edtvPhone, edtvCode, edtvPwd,edtvPicCode;

    private String strPhone, strCode, strPwd,strPicCode;//账号、短信验证码、新密码、图片验证码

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

        setContentView(R.layout.activity_find);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("找回密码");
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        }

        // initView must run before fucShowCode, because the captcha callback writes into ivCode.
        initView();

        fucShowCode();


    }


    /**
     * 初始化控件，绑定监听器
     */
    private void initView() {
        // These three ids are the only cases handled by the switch in onClick.
        findViewById(R.id.ivPicCode).setOnClickListener(this);//图片验证码
        findViewById(R.id.tvGetCode).setOnClickListener(this);//获取验证码
        findViewById(R.id.btnSubmit).setOnClickListener(this);//提交

        ivCode = (ImageView) findViewById(R.id.ivPicCode);
        edtvPhone = (EditText) findViewById(R.id.edtvPhone);
        edtvPicCode = (EditText) findViewById(R.id.edtvPicCode);
        edtvCode = (EditText) findViewById(R.id.edtvCode);
        edtvPwd = (EditText) findViewById(R.id.edtvPwd);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPicCode://图片验证码
                fucShowCode();
                break;
            case R.id.tvGetCode:// 获取短信验证码
                // Inputs are re-read on every tap so the request carries the current text. Only
                // emptiness is checked, so whitespace-only input still reaches the request.
                strPhone = edtvPhone.getText().toString();
                strPicCode = edtvPicCode.getText().toString();
                if (strPhone.isEmpty()) {
                    Toast.makeText(FindActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
                } else if (strPicCode.isEmpty()) {
                    Toast.makeText(FindActivity.this, "图文验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    fucCode();
                }
                break;
            case R.id.btnSubmit://提交
                // The checks run in the order phone, image code, SMS code, new password. Only the
                // first empty one is toasted, and in that case no request is sent.
                strPhone = edtvPhone.getText().toString();
                strPicCode = edtvPicCode.getText().toString();
                strCode = edtvCode.getText().toString();
                strPwd = edtvPwd.getText().toString();

                if (strPhone.isEmpty()) {
                    Toast.makeText(FindActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
                } else if (strPicCode.isEmpty()) {
                    Toast.makeText(FindActivity.this, "图文验证码不能为空", Toast.LENGTH_SHORT).show();

                } else if (strCode.isEmpty()) {
                    Toast.makeText(FindActivity.this, "短信验证码不能为空", Toast.LENGTH_SHORT).show();
                } else if (strPwd.isEmpty()) {
                    Toast.makeText(FindActivity.this, "　新密码不能为空", Toast.LENGTH_SHORT).show();
                } else {

                    fucSubmit();
                }
                break;
        }

    }


    /**
     * 加载图片验证码
     */
    private void fucShowCode() {
        // The reply is an image, so it is fetched as raw bytes through a binary listener rather
        // than parsed as text.
        String url = "https://www.app-host.example/home/core/pctu.php";

        MyHttpUtil.getInstance(FindActivity.this).get(url, new AbBinaryHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            // Failures show nothing and leave the previous image in place; tapping the image
            // requests a new one.
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, byte[] content) {
                // decodeByteArray returns null for bytes it cannot decode, and
                // setImageBitmap(null) then clears the image view.
                Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
                ivCode.setImageBitmap(bitmap);

            }
        });


    }


    /**
     * 获取验证码
     */
    private void fucCode() {
        String url = "https://www.app-host.example/home/api/sendToken2.php";
        // mobileTokens carries the image code the user typed, sent along with the phone and the
        // forgetPassword action.
        AbRequestParams params = new AbRequestParams();
        params.put("mobile", strPhone);
        params.put("mobileTokens", strPicCode);
        params.put("action", "forgetPassword");

        MyHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {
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
                    JSONObject msg = new JSONObject(content);
                    // For every reply that parses, the toast shows its error field. A reply
                    // missing status or error throws JSONException, which only prints the stack
                    // trace and gives the user no feedback.
                    int status = msg.getInt("status");
                    String error = msg.getString("error");

                    AbToastUtil.showToast(FindActivity.this,error);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 提交
     */
    private void fucSubmit() {
        String url = "https://www.app-host.example/home/api/forgetPassword.php";

        // mobileToken carries the SMS code; the image code is not sent in this request.
        AbRequestParams params = new AbRequestParams();
        params.put("checkmobile", strPhone);
        params.put("mobileToken", strCode);
        params.put("password", strPwd);

        // The HTTP helper gets the application context here, while the other two requests pass the
        // activity.
        MyHttpUtil.getInstance(getApplication()).post(url, params, new AbStringHttpResponseListener() {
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

                Log.e("content", String.valueOf(content));
                try {
                    // For example, {"status":1,"error":"..."} toasts the message and closes the
                    // screen. Any other status toasts the message and keeps the screen open so the
                    // user can correct the input. A reply that is not valid JSON shows the generic
                    // retry toast.
                    JSONObject msg = new JSONObject(content);
                    Integer status = msg.getInt("status");
                    String errorMsg = msg.getString("error");


                    AbToastUtil.showToast(FindActivity.this, errorMsg);
                    if (status == 1) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AbToastUtil.showToast(FindActivity.this, "请求失败，请稍后重试");
                }
            }


        });


    }


}
