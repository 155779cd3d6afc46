/*
 * Shows one product's detail screen. It takes a Product from the launching Intent, fills the
 * header figures and the buy button from it, then starts two network requests keyed by the
 * product's id. The first response fills either borrower or merchant fields plus the repayment
 * figures from the first element of a JSON array. The second appends investment records to the
 * list behind the ListView adapter. Three tab buttons switch which of three included panels is
 * visible, and each click first resets all tabs through init. The "type" extra, read in initView,
 * picks the label set the first response uses, so initView must run before the requests start.
 */
package com.talleria.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.andbase.library.util.AbJsonUtil;
import com.google.gson.reflect.TypeToken;
import com.talleria.BaseActivity;
import com.talleria.MyApplication;
import com.talleria.R;
import com.talleria.adapter.TouzijiluAdapter;
import com.talleria.login.LoginActivity;
import com.talleria.model.Product;
import com.talleria.model.ProductDetail;
import com.talleria.model.Touzijilu;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Starts as an empty Product so the getters in initView have an object to call when the Intent
     * carries no "product" extra.
     */
    private Product product = new Product();
    /**
     * Replaced as a whole by each successful detail response; only index 0 is ever read.
     */
    private List<ProductDetail> list = new ArrayList<ProductDetail>();
    private ProgressBar progressBar;
    private TextView tvName;
    private TextView tvSex;
    private TextView tvAge;
    private TextView tvLove;
    private TextView tvStudy;
    private TextView tvIdCard;
    private TextView tvPlace;
    private TextView tvFang;
    private TextView tvChe;
    private TextView tvFang2;
    private TextView tvChe2;
    private TextView tvReason;
    private TextView tvFangPlace;
    private TextView tvFangType;
    private TextView tvFangSize;
    private TextView tvFangPrice;
    private TextView tvQishu;
    private TextView tvBenjin;
    private TextView tvLixi;
    private TextView tvBenxi;
    private TextView tvYue;
    private ListView listView;
    private TouzijiluAdapter adapter;
    /**
     * The same list object is handed to the adapter in initView, and the investment response
     * appends to it in place, so reassigning the field would leave the adapter showing the old
     * list.
     */
    private List<Touzijilu> listTouzi = new ArrayList<>();
    /**
     * A null value skips the borrower or merchant fields entirely, "6" selects the merchant
     * labels, and any other value selects the personal labels.
     */
    private String type;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action-bar Up item is handled, by closing the screen; every item still reaches
        // the superclass.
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
        setContentView(R.layout.activity_product_productdetail);

        // The action bar can be null when the theme provides none, so the title and background are
        // set only inside this check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("产品详情");
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        }

        // The extra is checked before the cast; without it, product stays the empty default and
        // the requests use its id.
        if (getIntent().getSerializableExtra("product") != null)
            product = (Product) getIntent().getSerializableExtra("product");

        // initView must come first: the response callbacks write into the views, the adapter and
        // the type field that it sets up.
        initView();

        fucData();

        // The two requests do not depend on each other, so either response may arrive first.
        fucData2();
    }

    private void initView() {

        // All four buttons share the onClick dispatcher below.
        findViewById(R.id.tvBuy).setOnClickListener(this);
        findViewById(R.id.tvInfo).setOnClickListener(this);
        findViewById(R.id.tvShenghe).setOnClickListener(this);
        findViewById(R.id.tvJilu).setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // With a max of 100, getProcess is read as a percentage; a process of 40 fills 40% of the
        // bar.
        progressBar.setMax(100);
        progressBar.setProgress(product.getProcess());

        ((TextView) findViewById(R.id.tvDays)).setText(product.getDays());
        ((TextView) findViewById(R.id.tvQitou)).setText(product.getPer_amount() );
        ((TextView) findViewById(R.id.tvRate)).setText(product.getRate() );
        ((TextView) findViewById(R.id.tvLeft)).setText("剩余：" + product.getAmount_left() + "元");
        ((TextView) findViewById(R.id.tvProcess)).setText("已融：" + product.getProcess() + "%");
        // A null term leaves the layout's own text in place; "1" maps to a fixed label, and any
        // other value is shown as it is.
        if (product.getPayment_terms()!=null) {
            if (product.getPayment_terms().equals("1"))
                ((TextView) findViewById(R.id.tvHuankuanWay)).setText("先息后本");
            else {
                ((TextView) findViewById(R.id.tvHuankuanWay)).setText(product.getPayment_terms());
            }
        }
        // Only a process of exactly 100 marks the product as full. setClickable(false) must come
        // after setOnClickListener above, because setting a listener makes the view clickable
        // again.
        if (product.getProcess() ==100){
            findViewById(R.id.tvBuy).setClickable(false);
            ((TextView) findViewById(R.id.tvBuy)).setText("已满标");
            findViewById(R.id.tvBuy).setBackgroundResource(R.color.orange_normal);
        }

        // These references are kept in fields because the detail callback fills them later,
        // outside initView.
        tvName = (TextView) findViewById(R.id.tvName);
        tvSex = (TextView) findViewById(R.id.tvSex);
        tvAge = (TextView) findViewById(R.id.tvAge);
        tvLove = (TextView) findViewById(R.id.tvLove);
        tvStudy = (TextView) findViewById(R.id.tvStudy);
        tvIdCard = (TextView) findViewById(R.id.tvIdCard);
        tvPlace = (TextView) findViewById(R.id.tvPlace);
        tvFang = (TextView) findViewById(R.id.tvFang);
        tvChe = (TextView) findViewById(R.id.tvChe);
        tvFang2 = (TextView) findViewById(R.id.tvFang2);
        tvChe2 = (TextView) findViewById(R.id.tvChe2);
        tvReason = (TextView) findViewById(R.id.tvReason);
        tvFangPlace = (TextView) findViewById(R.id.tvFangPlace);
        tvFangType = (TextView) findViewById(R.id.tvFangType);
        tvFangSize = (TextView) findViewById(R.id.tvFangSize);
        tvFangPrice = (TextView) findViewById(R.id.tvFangPrice);
        tvQishu = (TextView) findViewById(R.id.tvQishu);
        tvBenjin = (TextView) findViewById(R.id.tvBenjin);
        tvLixi = (TextView) findViewById(R.id.tvLixi);
        tvBenxi = (TextView) findViewById(R.id.tvBenxi);
        tvYue = (TextView) findViewById(R.id.tvYue);

        listView = (ListView) findViewById(R.id.listView);
        // The adapter wraps listTouzi itself, so appending to that list and notifying the adapter
        // is enough to show new rows.
        adapter = new TouzijiluAdapter(this,listTouzi);
        listView.setAdapter(adapter);

        type = getIntent().getStringExtra("type");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvBuy:
                // With no logged-in user the buy button opens the login screen instead; otherwise
                // the buy screen receives the product under the same "product" key this screen
                // reads.
                if (((MyApplication)getApplication()).getmUser()==null) {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                else {
                    Intent intent = new Intent(this, BuyProductActivity.class);
                    intent.putExtra("product", product);
                    startActivity(intent);
                }
                break;
            case R.id.tvInfo:
                // init clears every tab first, so after each case only the clicked tab is
                // highlighted and only its panel is visible.
                init();
                ((TextView) findViewById(R.id.tvInfo)).setTextColor(getResources().getColor(R.color.white));
                // The outer tabs use corner-shaped drawables and the middle tab a flat color,
                // matching the unselected shapes that init restores.
                findViewById(R.id.tvInfo).setBackgroundResource(R.drawable.bg_corner_left_orange);
                findViewById(R.id.includeInfo).setVisibility(View.VISIBLE);
                break;
            case R.id.tvShenghe:
                init();
                ((TextView) findViewById(R.id.tvShenghe)).setTextColor(getResources().getColor(R.color.white));
                findViewById(R.id.tvShenghe).setBackgroundResource(R.color.colorPrimary);
                findViewById(R.id.includeShenghe).setVisibility(View.VISIBLE);
                break;
            case R.id.tvJilu:
                init();
                ((TextView) findViewById(R.id.tvJilu)).setTextColor(getResources().getColor(R.color.white));
                findViewById(R.id.tvJilu).setBackgroundResource(R.drawable.bg_corner_right_orange);
                findViewById(R.id.includeJilu).setVisibility(View.VISIBLE);
                break;
        }
    }

    // Resets all tabs to the unselected look and hides their content panels
    private void init(){
        ((TextView) findViewById(R.id.tvInfo)).setTextColor(getResources().getColor(R.color.colorPrimary));
        ((TextView) findViewById(R.id.tvShenghe)).setTextColor(getResources().getColor(R.color.colorPrimary));
        ((TextView) findViewById(R.id.tvJilu)).setTextColor(getResources().getColor(R.color.colorPrimary));
        // The white backgrounds mirror the selected ones in onClick: left and right corner
        // drawables on the outer tabs, a plain color on the middle one.
        findViewById(R.id.tvInfo).setBackgroundResource(R.drawable.bg_corner_left_white);
        findViewById(R.id.tvShenghe).setBackgroundResource(R.color.white);
        findViewById(R.id.tvJilu).setBackgroundResource(R.drawable.bg_corner_right_white);
        // GONE rather than INVISIBLE, so hidden panels take no layout space and the visible one
        // sits directly under the tabs.
        findViewById(R.id.includeInfo).setVisibility(View.GONE);
        findViewById(R.id.includeShenghe).setVisibility(View.GONE);
        findViewById(R.id.includeJilu).setVisibility(View.GONE);

    }

    /**
     * Sends a GET with the product id in the query string and expects a JSON array of
     * ProductDetail in the body.
     */
    private void fucData(){
        String url = "https://www.lending.example/home/api/biaotext.php?project_id="+product.getId();
        AbHttpUtil.getInstance(this).get(url, new AbStringHttpResponseListener() {

            // 获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                // A null or empty body is ignored, leaving every field with the text it was
                // inflated with.
                if (content!=null&&!content.equals("")) {
                    list = AbJsonUtil.fromJson(content,
                            new TypeToken<List<ProductDetail>>() {
                            });
                    // An empty array changes nothing; with one or more elements only the first is
                    // shown.
                    if (list.size()>0){
                         // When type is null the identity block is skipped, but the repayment rows
                         // below are still filled.
                         if (type!=null){
                             // Type "6" shows merchant fields instead of personal borrower fields
                             if (type.equals("6")){
                                 // Merchant mode hides the two ownership rows and shows the two
                                 // alternate rows; the personal branch restores the opposite
                                 // visibility.
                                 tvFang.setVisibility(View.GONE);
                                 tvChe.setVisibility(View.GONE);
                                 tvFang2.setVisibility(View.VISIBLE);
                                 tvChe2.setVisibility(View.VISIBLE);
                                 // Each field follows one pattern: label plus value, or the bare
                                 // label when the value is null, so a missing name shows just the
                                 // label with nothing after it.
                                 if (list.get(0).getName()!=null) tvName.setText("商户名称："+list.get(0).getName());
                                 else tvName.setText("商户名称：");
                                 if (list.get(0).getSex()!=null) tvSex.setText("经营状况："+list.get(0).getSex());
                                 else tvSex.setText("经营状况：");
                                 if (list.get(0).getAge()!=null) tvAge.setText("还款来源："+list.get(0).getAge());
                                 else tvAge.setText("还款来源：");
                                 // Merchant mode reuses ProductDetail getters under different
                                 // labels; getFang_goumai fills tvLove here but tvFang in personal
                                 // mode, and getHunying moves from tvLove to tvIdCard.
                                 if (list.get(0).getFang_goumai()!=null) tvLove.setText("融资额度："+list.get(0).getFang_goumai());
                                 else tvLove.setText("融资额度：");
                                 if (list.get(0).getXueli()!=null) tvStudy.setText("商户地址："+list.get(0).getXueli());
                                 else tvStudy.setText("商户地址：");
                                 if (list.get(0).getHunying()!=null) tvIdCard.setText("保理商："+list.get(0).getHunying());
                                 else tvIdCard.setText("保理商：");
                                 // In this branch the purpose text goes into tvPlace, and tvReason
                                 // is not set, so it keeps its layout text.
                                 if (list.get(0).getYongtu()!=null) tvPlace.setText("借款用途："+list.get(0).getYongtu());
                                 else tvPlace.setText("借款用途：");
                                 // The four property rows are relabelled here and filled from
                                 // different getters than in personal mode; for example, getArea
                                 // feeds tvChe2 here but tvFangSize below.
                                 if (list.get(0).getCat()!=null) tvFangPlace.setText("名称："+list.get(0).getCat());
                                 else tvFangPlace.setText("名称：");
                                 if (list.get(0).getChehao2()!=null) tvFangType.setText("品类："+list.get(0).getChehao2());
                                 else tvFangType.setText("品类：");
                                 if (list.get(0).getFang_leixing()!=null) tvFangSize.setText("市场价值："+list.get(0).getFang_leixing());
                                 else tvFangSize.setText("市场价值：");
                                 if (list.get(0).getFang_weizhi()!=null) tvFangPrice.setText("授信额度："+list.get(0).getFang_weizhi());
                                 else tvFangPrice.setText("授信额度：");
                                 if (list.get(0).getChe_licheng()!=null) tvFang2.setText("年代："+list.get(0).getChe_licheng());
                                 else tvFang2.setText("年代：");
                                 if (list.get(0).getArea()!=null) tvChe2.setText("评估单位："+list.get(0).getArea());
                                 else tvChe2.setText("评估单位：");
                             }
                             else {
                                 // Personal mode fills every identity row, including tvReason,
                                 // which merchant mode leaves untouched.
                                 if (list.get(0).getName()!=null) tvName.setText("姓名："+list.get(0).getName());
                                 else tvName.setText("姓名：");
                                 if (list.get(0).getSex()!=null) tvSex.setText("性别："+list.get(0).getSex());
                                 else tvSex.setText("性别：");
                                 if (list.get(0).getAge()!=null) tvAge.setText("年龄："+list.get(0).getAge());
                                 else tvAge.setText("年龄：");
                                 if (list.get(0).getHunying()!=null) tvLove.setText("婚姻："+list.get(0).getHunying());
                                 else tvLove.setText("婚姻：");
                                 if (list.get(0).getXueli()!=null) tvStudy.setText("学历："+list.get(0).getXueli());
                                 else tvStudy.setText("学历：");
                                 if (list.get(0).getIdcard()!=null) tvIdCard.setText("身份证："+list.get(0).getIdcard());
                                 else tvIdCard.setText("身份证：");
                                 if (list.get(0).getHu_addr()!=null) tvPlace.setText("户口地址："+list.get(0).getHu_addr());
                                 else tvPlace.setText("户口地址：");
                                 if (list.get(0).getFang_goumai()!=null) tvFang.setText("购房情况："+list.get(0).getFang_goumai());
                                 else tvFang.setText("购房情况：");
                                 if (list.get(0).getChe_goumai()!=null) tvChe.setText("购车情况："+list.get(0).getChe_goumai());
                                 else tvChe.setText("购车情况：");
                                 if (list.get(0).getYongtu()!=null) tvReason.setText("借款用途："+list.get(0).getYongtu());
                                 else tvReason.setText("借款用途：");
                                 if (list.get(0).getFang_weizhi()!=null) tvFangPlace.setText("房产位置："+list.get(0).getFang_weizhi());
                                 else tvFangPlace.setText("房产位置：");
                                 if (list.get(0).getFang_leixing()!=null) tvFangType.setText("房屋属性："+list.get(0).getFang_leixing());
                                 else tvFangType.setText("房屋属性：");
                                 if (list.get(0).getArea()!=null) tvFangSize.setText("建筑面积："+list.get(0).getArea());
                                 else tvFangSize.setText("建筑面积：");
                                 if (list.get(0).getAmount()!=null) tvFangPrice.setText("评估价值："+list.get(0).getAmount());
                                 else tvFangPrice.setText("评估价值：");
                                 // Sets back the visibility that the merchant branch swaps,
                                 // showing the ownership rows and hiding the two alternates.
                                 tvFang.setVisibility(View.VISIBLE);
                                 tvChe.setVisibility(View.VISIBLE);
                                 tvFang2.setVisibility(View.GONE);
                                 tvChe2.setVisibility(View.GONE);
                             }

                         }

                        // The repayment rows are filled whatever the type is, whenever the array
                        // has at least one element.
                        if (list.get(0).getNum()!=null) tvQishu.setText("还款期数："+list.get(0).getNum());
                        else tvQishu.setText("还款期数：");
                        if (list.get(0).getYue_amount()!=null) tvBenjin.setText("月还本金："+list.get(0).getYue_amount());
                        else tvBenjin.setText("月还本金：");
                        if (list.get(0).getYue_interest()!=null) tvLixi.setText("月还利息："+list.get(0).getYue_interest());
                        else tvLixi.setText("月还利息：");
                        if (list.get(0).getYue_benxi()!=null) tvBenxi.setText("月还本息："+list.get(0).getYue_benxi());
                        else tvBenxi.setText("月还本息：");
                        if (list.get(0).getYue_jine()!=null) tvYue.setText("本息余额："+list.get(0).getYue_jine());
                        else tvYue.setText("本息余额：");

                    }
                }
            }
            // 开始执行前
            @Override
            public void onStart() {

            }

            //失败，调用
            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {

            }

            // 完成后调用，失败，成功
            @Override
            public void onFinish() {

            }

        });

    }

    /**
     * Sends a POST with the product id as the "projectid" form parameter and parses the body as a
     * JSON array of Touzijilu.
     */
    private void fucData2(){
        String url = "https://www.lending.example/home/api/biaoinvest.php";
        AbRequestParams params = new AbRequestParams();
        params.put("projectid",product.getId() );
        AbHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {

            // 获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                // As with the detail request, a null or empty body leaves the list and the
                // ListView unchanged.
                if (content!=null&&!content.equals("")) {
                    // addAll appends without clearing first; this is correct only because fucData2
                    // runs once, from onCreate, and a second call would duplicate every row.
                    listTouzi.addAll(AbJsonUtil.fromJson(content,
                            new TypeToken<List<Touzijilu>>() {
                            }));
                    // The list was changed in place, so the adapter must be told before the
                    // ListView redraws with the new rows.
                    adapter.notifyDataSetChanged();
                }
            }
            // 开始执行前
            @Override
            public void onStart() {

            }

            //失败，调用
            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {

            }

            // 完成后调用，失败，成功
            @Override
            public void onFinish() {

            }

        });

    }
}
