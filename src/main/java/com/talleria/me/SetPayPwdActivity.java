/*
 * Sets a six-digit payment password through an on-screen keypad. Digits are added to strPwd and
 * shown as asterisks in six boxes. The first OK stores the entry in strPwd1 and asks for it again;
 * the second OK compares the two entries. A match posts both to the server, and a mismatch clears
 * everything and goes back to the first step.
 */
package com.talleria.me;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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

import org.json.JSONObject;

//设置支付密码
public class SetPayPwdActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvPwd1,tvPwd2,tvPwd3,tvPwd4,tvPwd5,tvPwd6;
    /**
     * Box i shows the (i+1)th digit, so the add order below must match the on-screen order of the
     * boxes.
     */
    private List<TextView> list = new ArrayList<>();
    /**
     * strPwd is the entry in progress. strPwd1 holds the first entry, and while it is empty the
     * screen is on the first step. strPwd2 holds the confirmed entry sent as repassword.
     */
    private String strPwd = "",strPwd1 = "",strPwd2 = "";
    private MyApplication application;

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
        setContentView(R.layout.activity_me_setpaypwd);
        application = (MyApplication) getApplication();
        if (getSupportActionBar() != null) {
            //给左上角图标的左边加上一个返回的图标
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("设置交易密码");
            getSupportActionBar().setBackgroundDrawable(getResources()
                    .getDrawable(R.color.colorPrimary));
        }
        initView();
    }

    private void initView() {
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

        list.add(tvPwd1);
        list.add(tvPwd2);
        list.add(tvPwd3);
        list.add(tvPwd4);
        list.add(tvPwd5);
        list.add(tvPwd6);
    }


    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.tv_0:

                // Each digit key only appends while fewer than six digits are entered, so taps
                // past six are ignored and addNum never indexes past the last box.
                if(strPwd.length()<6){
                addNum("0");}
                break;
            case R.id.tv_1:
                if(strPwd.length() <6){
                addNum("1");}
                break;
            case R.id.tv_2:
                if(strPwd.length() <6){
                addNum("2");}
                break;
            case R.id.tv_3:
                if(strPwd.length() <6){
                addNum("3");}
                break;
            case R.id.tv_4:
                if(strPwd.length()<6){
                addNum("4");}
        break;
            case R.id.tv_5:
                if(strPwd.length() <6){
                addNum("5");}
                break;
            case R.id.tv_6:
                if(strPwd.length() <6){
                addNum("6");}
                break;
            case R.id.tv_7:
                if(strPwd.length() <6){
                addNum("7");}
                break;
            case R.id.tv_8:
                if(strPwd.length() <6){
                addNum("8");}
                break;
            case R.id.tv_9:
                if(strPwd.length() <6){
                addNum("9");}
                break;
            case R.id.tvDelete://删除
                // Delete blanks all boxes, drops the last digit, then stars the remaining ones.
                // For example, with 4 digits, boxes 1 to 3 become "*" and boxes 4 to 6 become
                // blank. With nothing entered it does nothing.
                if(strPwd.length()>0){
                clearNum();
                strPwd = strPwd.substring(0,strPwd.length()-1);
                for(int i = 0;i<strPwd.length();i++){
                    list.get(i).setText("*");
                }
                }
                break;
            case R.id.tvOk:
                //提交
                if(strPwd.length()<6){
                    AbToastUtil.showToast(this,"请输入交易密码");
                }else if(strPwd1.isEmpty()){
                    strPwd1 = strPwd;
                    // The entry and the boxes are cleared so the confirmation starts empty, while
                    // strPwd1 keeps the first entry.
                    strPwd="";
                    clearNum();
                    ((TextView)findViewById(R.id.tvTitle)).setText("请确认交易密码");
                }else{
                    // If the two entries match, strPwd1 and strPwd2 are equal when sent.
                    if(strPwd1.equals(strPwd)){
                    strPwd2 = strPwd;
                    fucSubmitPwd();
                    }else{
                        AbToastUtil.showToast(this,"两次密码不一致请重新输入");
                        // On a mismatch strPwd1 is also cleared, so the next OK starts from the
                        // first step again.
                        strPwd = "";
                        strPwd1="";
                        clearNum();
                        ((TextView)findViewById(R.id.tvTitle)).setText("请设置交易密码");
                    }
                }
                break;
        }
    }

    private void addNum(String str){
        strPwd+=str;
        // All boxes up to the current length are re-starred rather than just the new one, which
        // stays correct after deletes.
        for(int i = 0;i<strPwd.length();i++){
            list.get(i).setText("*");
        }
    }

    private void clearNum(){
        for( TextView tv : list ){
            tv.setText("");
        }
    }

    /**
     * Posts the user id and both entries to the server. The returned error text is shown as a
     * toast whatever the status, so it also serves as the success message.
     */
    private void fucSubmitPwd() {
        String url = "https://www.company.example/home/api/project_password.php";
        AbRequestParams params = new AbRequestParams();
        params.put("user_id",application.getmUser().getId().intValue());
        params.put("password",strPwd1);
        params.put("repassword",strPwd2);
        AbHttpUtil.getInstance(SetPayPwdActivity.this).post(url, params,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(int i, String s, Throwable throwable) {
                        AbToastUtil.showToast(SetPayPwdActivity.this, "请求失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(int i, String content) {
                        Log.e("content",content);
                        try {
                            JSONObject msg = new JSONObject(content);
                            Integer status = msg.getInt("status");
                            String error = msg.getString("error");
                            // Status 1 closes the screen; any other status leaves it open so the
                            // user can try again.
                            if(status==1){
                                finish();
                            }
                            AbToastUtil.showToast(SetPayPwdActivity.this,error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
