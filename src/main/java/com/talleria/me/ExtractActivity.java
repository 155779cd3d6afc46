/*
 * Runs a cash withdrawal in three server round trips, driven by the amount field and an on-screen
 * six-digit keypad. Submitting a non-empty amount posts it with the user id. A status of 1 leads
 * to a second post asking whether a trade password exists, which either reveals the password panel
 * or opens SetPayPwdActivity. Keypad taps build strPwd and show its length as asterisks in six
 * boxes. Confirming with six digits posts the password, and a status of 1 opens
 * ExtractSuccessActivity with the amount and a time, then closes this screen; strMoney and strPwd
 * carry state between these steps.
 */
package com.talleria.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.andbase.library.util.AbToastUtil;
import com.talleria.BaseActivity;
import com.talleria.MyApplication;
import com.talleria.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtractActivity extends BaseActivity implements View.OnClickListener {

    private MyApplication application;
    private EditText edtvMoney;
    /**
     * Amount text captured when submit is tapped; it is sent in the first request and later passed
     * to the success screen, so it holds the value from the last submit, not the field's current
     * contents.
     */
    private String strMoney;
    private TextView tvPwd1, tvPwd2, tvPwd3, tvPwd4, tvPwd5, tvPwd6;
    /**
     * The six mask boxes in entry order; box i shows an asterisk while strPwd has more than i
     * digits.
     */
    private List<TextView> list = new ArrayList<>();
    /**
     * Digits typed so far, from empty up to six characters; it is not cleared when the panel is
     * hidden or a request fails.
     */
    private String strPwd = "";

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
        setContentView(R.layout.activity_me_extract);
        application = (MyApplication) getApplication();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("提现申请");
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        }

        initView();
    }

    private void initView() {
        TextView tvCount = (TextView) findViewById(R.id.tvCount);
        // Shows the cash string from the stored account info, so getMyInfo and its account must
        // already be loaded when this screen opens.
        tvCount.setText(application.getMyInfo().getAccount().getCash());
        edtvMoney = (EditText) findViewById(R.id.edtvMoney);
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strMoney = edtvMoney.getText().toString();
                // Only emptiness is checked here; the amount is sent exactly as typed.
                if (strMoney.isEmpty()) {
                    AbToastUtil.showToast(ExtractActivity.this, "请输入提现金额");
                } else {
                    fucSubmit();
                }
            }
        });

        findViewById(R.id.rllyBack).setOnClickListener(this);
        findViewById(R.id.tvForget).setOnClickListener(this);
        findViewById(R.id.tv_0).setOnClickListener(this);
        findViewById(R.id.tv_1).setOnClickListener(this);
        findViewById(R.id.tv_2).setOnClickListener(this);
        findViewById(R.id.tv_3).setOnClickListener(this);
        findViewById(R.id.tv_4).setOnClickListener(this);
        findViewById(R.id.tv_5).setOnClickListener(this);
        findViewById(R.id.tv_6).setOnClickListener(this);
        findViewById(R.id.tv_7).setOnClickListener(this);
        findViewById(R.id.tv_8).setOnClickListener(this);
        findViewById(R.id.tv_9).setOnClickListener(this);
        findViewById(R.id.tvDelete).setOnClickListener(this);
        findViewById(R.id.tvOk).setOnClickListener(this);

        tvPwd1 = (TextView) findViewById(R.id.tvPwd1);
        tvPwd2 = (TextView) findViewById(R.id.tvPwd2);
        tvPwd3 = (TextView) findViewById(R.id.tvPwd3);
        tvPwd4 = (TextView) findViewById(R.id.tvPwd4);
        tvPwd5 = (TextView) findViewById(R.id.tvPwd5);
        tvPwd6 = (TextView) findViewById(R.id.tvPwd6);
        // The add order fixes the mask order: the first digit fills tvPwd1 and the sixth fills
        // tvPwd6.
        list.add(tvPwd1);
        list.add(tvPwd2);
        list.add(tvPwd3);
        list.add(tvPwd4);
        list.add(tvPwd5);
        list.add(tvPwd6);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rllyBack:
                // Hides the keypad panel but keeps strPwd and its asterisks, so reopening the
                // panel shows the digits already entered.
                findViewById(R.id.rllyPwd).setVisibility(View.GONE);
                break;
            case R.id.tv_1:
                // Each digit case appends only while below six characters, which also keeps addNum
                // from indexing past the six boxes.
                if (strPwd.length() < 6) {
                    addNum("1");
                }
                break;
            case R.id.tv_2:
                if (strPwd.length() < 6) {
                    addNum("2");
                }
                break;
            case R.id.tv_3:
                if (strPwd.length() < 6) {
                    addNum("3");
                }
                break;
            case R.id.tv_4:
                if (strPwd.length() < 6) {
                    addNum("4");
                }
                break;
            case R.id.tv_5:
                if (strPwd.length() < 6) {
                    addNum("5");
                }
                break;
            case R.id.tv_6:
                if (strPwd.length() < 6) {
                    addNum("6");
                }
                break;
            case R.id.tv_7:
                if (strPwd.length() < 6) {
                    addNum("7");
                }
                break;
            case R.id.tv_8:
                if (strPwd.length() < 6) {
                    addNum("8");
                }
                break;
            case R.id.tv_9:
                if (strPwd.length() < 6) {
                    addNum("9");
                }
                break;
            case R.id.tvDelete:
                if (strPwd.length() > 0) {
                    // Blanks all boxes, drops the last digit, then re-stars the remaining prefix;
                    // for example "123" becomes "12", with boxes 1-2 starred and boxes 3-6 empty.
                    clearNum();
                    strPwd = strPwd.substring(0, strPwd.length() - 1);
                    for (int i = 0; i < strPwd.length(); i++) {
                        list.get(i).setText("*");
                    }
                }
                break;
            case R.id.tv_0:
                if (strPwd.length() < 6) {
                    addNum("0");
                }
                break;
            case R.id.tvOk:
                // strPwd can only reach six digits, so this branch sends exactly six; a shorter
                // entry only shows a prompt.
                if (strPwd.length() < 6) {
                    AbToastUtil.showToast(this, "请输入交易密码");
                } else {
                    fucSubmitPwd();
                }
                break;
            default:
                break;
        }
    }

    private void fucSubmit() {
        String url = "https://www.app.example/home/api/transfer2.php";
        AbRequestParams params = new AbRequestParams();
        // Step one of the flow: the amount goes to the server before any password is asked for.
        params.put("user_id", application.getmUser().getId().intValue());
        params.put("money", strMoney);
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
                AbToastUtil.showToast(ExtractActivity.this, "请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e("content", content);
                try {
                    // The reply must hold an int status and a string error; if either is missing
                    // the parser throws, the catch only prints the trace, and the user sees no
                    // message.
                    JSONObject msg = new JSONObject(content);
                    Integer status = msg.getInt("status");
                    String error = msg.getString("error");
                    if (status == 1) {
                        // Only status 1 moves the flow on to the password check; any other status
                        // shows the server's error text.
                        fucIsPwd();
                    } else {
                        AbToastUtil.showToast(ExtractActivity.this, error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void fucSubmitPwd() {
        String url = "https://www.app.example/home/api/zhi_mi.php";
        AbRequestParams params = new AbRequestParams();
        params.put("user_id", application.getmUser().getId().intValue());
        // The typed digits are posted as they are, alongside the user id.
        params.put("ladingPassword", strPwd);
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
                AbToastUtil.showToast(ExtractActivity.this, "请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e("content", content);
                try {
                    JSONObject msg = new JSONObject(content);
                    Integer status = msg.getInt("status");
                    String error = msg.getString("error");
                    if (status == 1) {
                        // On success the amount from step one and a time string go to the result
                        // screen, and finish() removes this screen so back does not return to the
                        // keypad.
                        Intent intent = new Intent(ExtractActivity.this, ExtractSuccessActivity.class);
                        intent.putExtra("money", strMoney);
                        intent.putExtra("time", getTime());
                        startActivity(intent);
                        finish();
                    } else {
                        AbToastUtil.showToast(ExtractActivity.this, error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Second step: asks the server whether a trade password exists and branches on the reply.
     */
    private void fucIsPwd() {
        //如果未设置交易密码，提示设置
        String url = "https://www.app.example/home/api/zhi_mipan.php";
        AbRequestParams requestParams = new AbRequestParams();
        requestParams.put("user_id", application.getmUser().getId().intValue());
        AbHttpUtil httpUtil = AbHttpUtil.getInstance(this);
        httpUtil.post(url, requestParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(ExtractActivity.this, "请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.i("loginsuccess", content);
                try {
                    JSONObject message = new JSONObject(content);
                    Integer status = message.getInt("status");
                    // The error value is unused, but reading it still requires the key; a reply
                    // without it throws before either branch runs, and only JSONException is
                    // caught here.
                    message.getString("error");
                    if (status == 1) {
                        // Status 1 reveals the keypad panel; any other status opens
                        // SetPayPwdActivity with this screen left underneath and strMoney kept.
                        findViewById(R.id.rllyPwd).setVisibility(View.VISIBLE);
                    } else {
                        startActivity(new Intent(ExtractActivity.this, SetPayPwdActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Appends one digit and stars boxes 0 through the new length minus one; callers keep the
     * length below six before calling, so the index stays inside the list.
     */
    private void addNum(String num) {
        strPwd = strPwd + num;
        for (int i = 0; i < strPwd.length(); i++) {
            list.get(i).setText("*");
        }
    }

    /**
     * Clears all six boxes; the delete case calls this before re-starring the shortened prefix.
     */
    private void clearNum() {
        for (TextView textView : list) {
            textView.setText("");
        }
    }
}
