/*
 * Shows a service menu of five rows that all share one click handler dispatching on view id. The
 * rows open a FAQ web page in WebActivity (passing title and url extras), the feedback, about-us
 * and safety screens, or a dialog that offers to call the service hotline.
 */
package com.talleria.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;

import com.talleria.BaseActivity;
import com.talleria.R;
import com.talleria.activity.WebActivity;

public class ServiceActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The home (up) arrow closes the screen.
     */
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
        setContentView(R.layout.activity_me_service);
        if (getSupportActionBar() != null) {
            //给左上角图标的左边加上一个返回的图标
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("住银所服务");
            getSupportActionBar().setBackgroundDrawable(getResources()
                    .getDrawable(R.color.colorPrimary));
        }
        initView();
    }

    /**
     * The activity itself is the listener for all five rows, so onClick must handle each of these
     * ids.
     */
    private void initView() {
        findViewById(R.id.rlly1).setOnClickListener(this);
        findViewById(R.id.rlly2).setOnClickListener(this);
        findViewById(R.id.rlly3).setOnClickListener(this);
        findViewById(R.id.rlly4).setOnClickListener(this);
        findViewById(R.id.rlly5).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.rlly1:
                // WebActivity receives the page title and address as the "title" and "url" extras.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "常见问题");
                intent.putExtra("url","http://www.company.example/touch4.0/problems.php");
                startActivity(intent);
                break;
            case R.id.rlly2:
                startActivity(new Intent(ServiceActivity.this,FeedbackActivity.class));
                break;
            case R.id.rlly3:
                startActivity(new Intent(ServiceActivity.this,AboutUsActivity.class));
                break;
            case R.id.rlly4:
                startActivity(new Intent(ServiceActivity.this,SafeActivity.class));
                break;
            case R.id.rlly5:
                // The positive button places the call; the negative button has an empty handler,
                // so it only closes the dialog.
                new AlertDialog.Builder(this).setMessage("客服热线：400-000-0000").setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL dials straight away instead of opening the dialer, and needs
                        // the CALL_PHONE permission to start.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:4000000000");
                        intent.setData(data);
                        startActivity(intent);
                    }
                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                break;
        }
    }
}
