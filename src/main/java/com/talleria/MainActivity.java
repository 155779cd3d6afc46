/*
 * Main screen that hosts four tab fragments in R.id.container and switches between them by showing
 * one and hiding the rest rather than replacing them. onCreate adds the fragments under the tags
 * "tab0" to "tab3", or reuses any the fragment manager already holds, then picks the start tab
 * from the "type" intent extra; onNewIntent repeats that choice for a new intent. Tab clicks,
 * fucBuy and fucshow all go through showTab, which also recolors the labels. showQRcode shows a
 * dialog with a QR code built from the logged-in user's id.
 */
package com.talleria;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talleria.fragment.FindFragment;
import com.talleria.fragment.HomeFragment;
import com.talleria.fragment.MeFragment;
import com.talleria.fragment.ProductFragment;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The order fixes each tab's index: label i pairs with the fragment tagged "tab"+i, so index 1
     * is R.id.tab_product and index 3 is R.id.tab_me.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_product, R.id.tab_find, R.id.tab_me};
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * Index of the visible tab; it starts at 0 and is not saved, so a recreated activity with no
     * "type" extra shows tab 0.
     */
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // New instances are built on every call but are used only where the manager holds no
        // fragment under the matching tag; fragments restored after recreation are kept instead.
        Fragment[] created = {new HomeFragment(), new ProductFragment(), new FindFragment(), new MeFragment()};
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            fragments[i] = fm.findFragmentByTag("tab" + i);
            if (fragments[i] == null) {
                fragments[i] = created[i];
                ft.add(R.id.container, fragments[i], "tab" + i);
            }
            findViewById(TAB_IDS[i]).setOnClickListener(this);
        }
        // commitNow runs the adds synchronously, so the separate show/hide transaction in showTab
        // finds every fragment already attached.
        ft.commitNow();
        showTabFromIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent and showTabFromIntent
        // would read its old "type" extra.
        setIntent(intent);
        showTabFromIntent();
    }

    private void showTabFromIntent() {
        String type = getIntent().getStringExtra("type");
        // The extra is a string: "2" selects index 2, a missing extra keeps the current tab, and
        // non-numeric text makes parseInt throw NumberFormatException.
        showTab(type == null ? current : Integer.parseInt(type));
    }

    /**
     * Shows fragments[index], hides the other three and colors that tab's label with colorPrimary;
     * an index outside 0 to 3 hides every fragment, greys every label and is still stored in
     * current.
     */
    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (i == index) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.colorPrimary : R.color.text_gray));
        }
        ft.commitNow();
        current = index;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (view.getId() == TAB_IDS[i]) {
                showTab(i);
            }
        }
    }

    public void fucBuy() {
        showTab(1);
    }

    public void fucshow() {
        showTab(3);
    }

    public void showQRcode() {
        // getmUser() must be non-null, so this needs a logged-in user; the id is appended as the
        // user_id query value.
        String url = "https://www.lender.example/touch4.0/she_tui.php?user_id="
                + ((MyApplication) getApplication()).getmUser().getId();
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 400, 400);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Fills the bitmap row by row: with width 400, module (x=3, y=2) lands at 2*400+3
                // = 803, black when set and white otherwise.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
        new AlertDialog.Builder(this).setTitle("邀请好友").setView(imageView).show();
    }
}
