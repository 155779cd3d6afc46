/*
 * Purchase screen for one Product received in the "product" Intent extra. initView shows its name,
 * rate, term and limits, and onClick either opens QuanActivity for a coupon of one of four kinds,
 * opens the recharge screen, or submits. onActivityResult stores the picked coupon in the
 * strTi/strBen/strHone/strXi fields and qid, and blanks the other three kinds. fucSubmit later
 * reads those fields and strMoney to build the POST, and on status 1 opens SuccessActivity and
 * finishes.
 */
package com.talleria.product;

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
import com.talleria.me.RechargeActivity;
import com.talleria.model.Product;
import com.talleria.model.Quan;

import org.json.JSONObject;

/**
 * 购买页
 */
public class BuyProductActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts as an empty Product so a missing extra still leaves an object for initView; onCreate
     * replaces it when the extra is present.
     */
    private Product product = new Product();
    /**
     * Last coupon returned from QuanActivity; overwritten on every RESULT_OK.
     */
    private Quan quan = new Quan();
    private MyApplication application;
    /**
     * The four str coupon fields start null and are only filled or blanked by onActivityResult;
     * qid always holds the id of the most recently picked coupon of any kind.
     */
    private String strTi, strMoney, strBen, strXi, strHone, qid;

    /**
     * The up arrow closes the screen, then the item still goes to super.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Order matters: the layout must be set before initView calls findViewById, and application
     * must be assigned before initView reads getMyInfo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_buyproduct);
        application = (MyApplication) getApplication();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("产品购买");
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        }
        if (getIntent().getSerializableExtra("product") != null) {
            product = (Product) getIntent().getSerializableExtra("product");
        }
        initView();
    }

    /**
     * Request codes 1111, 2222, 3333 and 4444 match the rlly1 to rlly4 launches in onClick; a
     * result other than RESULT_OK leaves the previous selection untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            quan = (Quan) data.getSerializableExtra("quan");
            switch (requestCode) {
                // Example: picking a coupon with amount "50" sets the label to 体验金50 and strTi to
                // "50", blanks strBen, strHone and strXi to "", and resets their three labels.
                case 1111:
                    ((TextView) findViewById(R.id.tv1)).setText("体验金"+quan.getAmount());
                    strTi = quan.getAmount();
                    qid = quan.getId();
                    // Blanking happens only when the new amount is non-null; otherwise the other
                    // kinds keep their earlier values alongside.
                    if(strTi != null) {
                        strBen = ""; strHone = "";   strXi = "";
                        ((TextView) findViewById(R.id.tv2)).setText("本金券");
                        ((TextView) findViewById(R.id.tv3)).setText("特权红包");
                        ((TextView) findViewById(R.id.tv4)).setText("加息券");
                    }
                    break;
                case 2222:
                    ((TextView) findViewById(R.id.tv2)).setText("本金券"+quan.getAmount());
                    strBen = quan.getAmount();
                    qid = quan.getId();
                    if(strBen != null) {
                        strTi = "";strHone = "";  strXi = "";
                        ((TextView) findViewById(R.id.tv1)).setText("体验金");
                        ((TextView) findViewById(R.id.tv3)).setText("特权红包");
                        ((TextView) findViewById(R.id.tv4)).setText("加息券");
                    }
                    break;
                case 3333:
                    ((TextView) findViewById(R.id.tv3)).setText("特权红包"+quan.getAmount());
                    strHone = quan.getAmount();
                    qid = quan.getId();
                    if(strHone != null) {
                        strTi = ""; strBen = "";  strXi ="";
                        ((TextView) findViewById(R.id.tv2)).setText("本金券");
                        ((TextView) findViewById(R.id.tv1)).setText("体验金");
                        ((TextView) findViewById(R.id.tv4)).setText("加息券");
                    }
                    break;
                // This kind uses getRate, not getAmount, for both its label and strXi.
                case 4444:
                    ((TextView) findViewById(R.id.tv4)).setText("加息券"+quan.getRate());
                    strXi = quan.getRate();
                    qid = quan.getId();
                    if(strXi != null) {
                        strTi = ""; strBen = ""; strHone = "";
                        ((TextView) findViewById(R.id.tv2)).setText("本金券");
                        ((TextView) findViewById(R.id.tv3)).setText("特权红包");
                        ((TextView) findViewById(R.id.tv1)).setText("体验金");
                    }
                    break;

            }
        }
    }

    /**
     * Runs once from onCreate, so values shown here are not refreshed when the user returns from
     * another screen.
     */
    private void initView() {
        findViewById(R.id.tvCharge).setOnClickListener(this);
        findViewById(R.id.rlly1).setOnClickListener(this);
        findViewById(R.id.rlly2).setOnClickListener(this);
        findViewById(R.id.rlly3).setOnClickListener(this);
        findViewById(R.id.rlly4).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);

        // Only a type of exactly "4" shows lily1; every other value shows lily2 instead.
        if (product.getType().equals("4")) {
            findViewById(R.id.lily1).setVisibility(View.VISIBLE);
            findViewById(R.id.lily2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lily1).setVisibility(View.GONE);
            findViewById(R.id.lily2).setVisibility(View.VISIBLE);
        }

        ((TextView)findViewById(R.id.tvName)).setText(product.getName());
        ((TextView)findViewById(R.id.tvRate)).setText("年化收益"+product.getRate()+"%");
        ((TextView)findViewById(R.id.tvInfo)).setText(product.getDays()+"天理财  |  "+product.getPer_amount()+"元起投  |  可投"+
                product.getAmount_left()+"元");
        // The balance label is set only for a non-empty cash string; otherwise the layout's own
        // text stays.
        if(!application.getMyInfo().getAccount().getCash().equals("")){
            ((TextView)findViewById(R.id.tvKeyong)).setText(application.getMyInfo().getAccount().getCash());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnSubmit:
                // Only emptiness is checked; any other text, including spaces, goes straight to
                // fucSubmit for the server to judge.
                strMoney = ((EditText)findViewById(R.id.edtvMoney)).getText().toString();
                if (strMoney.isEmpty()) {
                    AbToastUtil.showToast(this, "请输入金额");
                } else {
                    fucSubmit();
                }
                break;
            // Each rllyN opens QuanActivity with type "N" and request code N repeated four times,
            // which onActivityResult uses to route the result.
            case R.id.rlly1:
                Intent intent1 = new Intent(this, QuanActivity.class);
                intent1.putExtra("type", "1");
                startActivityForResult(intent1, 1111);
                break;
            case R.id.rlly2:
                Intent intent2 = new Intent(this, QuanActivity.class);
                intent2.putExtra("type", "2");
                startActivityForResult(intent2, 2222);
                break;
            case R.id.rlly3:
                Intent intent3 = new Intent(this, QuanActivity.class);
                intent3.putExtra("type", "3");
                startActivityForResult(intent3, 3333);
                break;
            case R.id.rlly4:
                Intent intent4 = new Intent(this, QuanActivity.class);
                intent4.putExtra("type", "4");
                startActivityForResult(intent4, 4444);
                break;
            // Started without a result code, so the balance shown is not re-read on return.
            case R.id.tvCharge:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
        }
    }

    /**
     * Builds the POST from the current screen state; coupon fields not yet picked are still null,
     * and blanked ones are "".
     */
    private void fucSubmit (){
        String url = "https://www.company.example/touch4.0/project/investapp.php";
        AbRequestParams params = new AbRequestParams();
        // Converted with intValue, so the id is sent as an int.
        params.put("user_id",application.getmUser().getId().intValue());
        params.put("id", product.getId());
        params.put("investAmount", strMoney);
        // Always "0" whatever the user picked; the choice travels in the content_ fields and qid.
        params.put("investCoupons", "0");
        params.put("type", product.getType());
        params.put("status", product.getStatus());
        params.put("content_ti", strTi);
        params.put("content_ben", strBen);
        params.put("content_xi", strXi);
        params.put("content_hong", strHone);
        params.put("qid", qid);

        AbHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            // The selection and the typed amount are kept, so the user can submit again.
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(BuyProductActivity.this, "请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e("content", content);
                try {
                    // getInt and getString throw when their key is absent, so a reply needs both
                    // status and error to reach the branches below; otherwise the catch shows the
                    // generic failure toast.
                    JSONObject msg = new JSONObject(content);
                    Integer status = msg.getInt("status");
                    String error = msg.getString("error");
                    // Passes the product and the raw amount string to SuccessActivity, then
                    // finishes so Back does not return to this form.
                    if (status == 1) {
                        AbToastUtil.showToast(BuyProductActivity.this, "购买成功");
                        Intent intent = new Intent(BuyProductActivity.this, SuccessActivity.class);
                        intent.putExtra("product", product);
                        intent.putExtra("money", strMoney);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any status other than 1 shows the server's error text as is.
                        AbToastUtil.showToast(BuyProductActivity.this, error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AbToastUtil.showToast(BuyProductActivity.this, "请求失败，请稍后重试");
                }
            }
        });
    }

}
