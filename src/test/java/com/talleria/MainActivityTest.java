/*
 * Tests MainActivity's home screen and its tab switching. Each test starts the activity from the
 * launcher Intent and reaches the four tab fragments by the tags "tab0" to "tab3", where a tab
 * counts as shown when its fragment is not hidden. Clicks that open other screens are checked
 * through the Intent that MainActivity or a child activity starts. For WebActivity, the check
 * covers the title and url extras. Banner pages are built through the pager's adapter, and private
 * fields of custom views are read by reflection. The invite test decodes the dialog's bitmap with
 * ZXing to check that the QR code points at the invite page.
 */
package com.talleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talleria.activity.WebActivity;
import com.talleria.login.LoginActivity;
import com.talleria.me.AuthenticationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Home, tabs, banners and shortcuts, invite friends. */
public class MainActivityTest extends AppTestBase {

    /**
     * Prefix of every web page URL that these tests expect.
     */
    private static final String SITE = "https://www.lender.example/touch4.0/";

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Starts MainActivity with the launcher's own Intent. */
    private void launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher activity is no longer MainActivity, since every test
        // here goes through that Intent.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        main = controller.get();
    }

    private View tab(int index) {
        // The tests use tab 0 as home, tab 1 as the one lilyBuy and type "1" select, and tab 3 as
        // the one tab_me shows.
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index).getView();
    }

    private String shown(int tab, int id) {
        return ((TextView) tab(tab).findViewById(id)).getText().toString();
    }

    private void tap(int tab, int id) {
        assertTrue(tab(tab).findViewById(id).performClick());
    }

    private void assertTab(int index) {
        // Every one of the four tabs is checked, so exactly the tab at index must be shown and the
        // other three hidden.
        for (int i = 0; i < 4; i++) {
            assertEquals("tab" + i, i == index,
                    !main.getSupportFragmentManager().findFragmentByTag("tab" + i).isHidden());
        }
    }

    private Intent awaitStarted(Class<? extends Activity> type) {
        Intent next = awaitStarted(main);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private void assertWeb(Intent intent, String title, String url) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
    }

    private View banner(int index) {
        ViewPager pager = (ViewPager) tab(0).findViewById(R.id.pager);
        // instantiateItem builds a page into a throwaway container, so a banner can be clicked
        // even when the pager is not showing it.
        return (View) pager.getAdapter().instantiateItem(new FrameLayout(main), index);
    }

    private static String hint(View bar, String field) {
        // Reads a private field by its name, so renaming that field in the view class breaks the
        // test at run time, not at compile time.
        return ReflectionHelpers.getField(bar, field);
    }

    @Test
    public void startOpensHomeWithFeaturedProductsAndTurningBanner() {
        launch();
        assertTab(0);
        // The second product's name is awaited as the sign that the home data has loaded; the
        // other fields are then read without waiting.
        await(() -> "新手专享标001期".equals(shown(0, R.id.tvName2)));
        assertEquals("房产抵押贷201703期", shown(0, R.id.tvName1));
        assertEquals("融资总额：100000.00", shown(0, R.id.tvCount1));
        assertEquals("12", shown(0, R.id.tvRate1));
        assertEquals("90", shown(0, R.id.tvDays1));
        assertEquals("融资总额：20000.00", shown(0, R.id.tvCount2));
        assertEquals("15", shown(0, R.id.tvRate2));
        assertEquals("30", shown(0, R.id.tvDays2));
        View ring1 = tab(0).findViewById(R.id.circleProgressBar1);
        View ring2 = tab(0).findViewById(R.id.circleProgressBar2);
        // The ring's hint and progress add up to 100: 剩余40% goes with progress 60.
        assertEquals("抢", hint(ring1, "mTxtHint1"));
        assertEquals("剩余40%", hint(ring1, "mTxtHint2"));
        assertEquals(60, (int) ReflectionHelpers.getField(ring1, "progress"));
        assertEquals("抢", hint(ring2, "mTxtHint1"));
        assertEquals("剩余75%", hint(ring2, "mTxtHint2"));

        ViewPager pager = (ViewPager) tab(0).findViewById(R.id.pager);
        View dots = tab(0).findViewById(R.id.indicator);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, (int) ReflectionHelpers.getField(dots, "mCurrentPage"));
        // Each three seconds of idling advances the pager and its indicator by one page, from 0 to
        // 1 to 2, so the banner turns on a timer and the dots follow it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, (int) ReflectionHelpers.getField(dots, "mCurrentPage"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, (int) ReflectionHelpers.getField(dots, "mCurrentPage"));
    }

    @Test
    public void tabsSwitchAndTypeExtraAndShortcutsPickTabs() {
        login(RICH);
        launch();
        // Clicking the tabs in this order selects tabs 1, 2, 3 and then 0, which is what (i + 1) %
        // 4 gives; for i = 3 it gives 0.
        int[] tabs = {R.id.tab_product, R.id.tab_find, R.id.tab_me, R.id.tab_home};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertTab((i + 1) % 4);
        }
        // The home tab's ivSmile jumps to the Me tab, and the Me tab's lilyBuy jumps to tab 1.
        tap(0, R.id.ivSmile);
        assertTab(3);
        tap(3, R.id.lilyBuy);
        assertTab(1);

        // 实名认证's 去投资 sends MainActivity the Intent with type "1"
        click(main, R.id.tab_me);
        tap(3, R.id.rllyAuthentication);
        Activity auth = start(AuthenticationActivity.class, awaitStarted(AuthenticationActivity.class));
        click(auth, R.id.tvClose2);
        Intent toMain = awaitStarted(auth);
        assertEquals("1", toMain.getStringExtra("type"));
        // newIntent hands the Intent to the running MainActivity, so the tab switch is checked on
        // an existing instance, not on a fresh start.
        controller.newIntent(toMain);
        assertTab(1);
    }

    @Test
    public void homeShortcutsAskLoginThenOpenWebPages() {
        launch();
        // While logged out, lilyAd1 and banner 0 lead to LoginActivity, but banner 3 opens its web
        // page anyway.
        tap(0, R.id.lilyAd1);
        // The LoginActivity is built from the exact Intent that was requested, and later it is
        // logged in through. The test waits for it to finish as well as for the user info.
        Activity login = start(LoginActivity.class, awaitStarted(LoginActivity.class));
        assertTrue(banner(0).performClick());
        awaitStarted(LoginActivity.class);
        assertTrue(banner(3).performClick());
        assertWeb(awaitStarted(main), "活动", SITE + "hdzq_02.php");

        type(login, R.id.edtvUsername, RICH);
        type(login, R.id.edtvPwd, PASSWORD);
        click(login, R.id.btnLogin);
        await(() -> app.getMyInfo() != null && login.isFinishing());

        tap(0, R.id.lilyAd1);
        // Once logged in, each shortcut's URL carries the user's id, which is 1 for RICH.
        assertWeb(awaitStarted(main), "新手福利", SITE + "she_x.php?user_id=1");
        tap(0, R.id.lilyAd2);
        assertWeb(awaitStarted(main), "推荐有礼", SITE + "she_tui.php?user_id=1");
        tap(0, R.id.lilyAd3);
        assertWeb(awaitStarted(main), "汇金双重豪礼", SITE + "she_s.php?user_id=1");
        assertTrue(banner(0).performClick());
        assertWeb(awaitStarted(main), "活动", SITE + "2017nvshen.php?user_id=1");
    }

    @Test
    public void inviteFriendsShowsQrCodeOfInvitePage() throws Exception {
        launch();
        click(main, R.id.tab_me);
        tap(3, R.id.rllyInviteFriends);
        // While logged out, invite friends only asks for login; no dialog is shown.
        awaitStarted(LoginActivity.class);
        assertEquals(null, ShadowDialog.getLatestDialog());

        login(RICH);
        tap(3, R.id.rllyInviteFriends);
        // After logging in, the same Me tab's entry opens the dialog at once, without waiting for
        // a network reply.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The bitmap's ARGB pixels feed a luminance source, which is binarized and decoded; the
        // decoded text must be the invite page URL for user 1.
        ImageView image = findImage(dialog.getWindow().getDecorView());
        Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals(SITE + "she_tui.php?user_id=1", new QRCodeReader().decode(binary).getText());
    }

    private static ImageView findImage(View view) {
        // Depth-first, the first ImageView holding a bitmap wins; the method returns null when
        // there is none.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
