/*
 * Shows a purchase confirmation with the product name and the invested amount taken from the
 * launching intent, plus a button that closes the screen. onCreate reads both extras before
 * initView so the text views are filled once with the final values.
 */
package com.talleria.product;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.talleria.BaseActivity;
import com.talleria.R;
import com.talleria.model.Product;

/**
 * 购买成功
 */
public class SuccessActivity extends BaseActivity {

    /**
     * Starts as an empty Product so initView can call getName even when no product extra was
     * passed.
     */
    private Product product = new Product();
    private String money;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        setContentView(R.layout.activity_product_success);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("购买成功");
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        }

        // The cast only happens when the extra exists; otherwise the empty default product stays.
        if (getIntent().getSerializableExtra("product") != null)
            product = (Product) getIntent().getSerializableExtra("product");
        // The amount is shown exactly as passed, with no parsing or formatting.
        money = getIntent().getStringExtra("money");

        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvName)).setText(product.getName());
        ((TextView) findViewById(R.id.tvMoney)).setText("投资金额：" + money + "元");
        // The finish button simply closes the screen, the same as the up arrow.
        findViewById(R.id.tvFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
