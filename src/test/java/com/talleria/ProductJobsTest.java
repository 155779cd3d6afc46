/*
 * Robolectric tests that drive the app from MainActivity's tabs through the notice screens,
 * product detail, the product category lists, ZhuyouxuanActivity and the buy flow with coupons and
 * refused purchases. Each step clicks a view, takes the intent the current screen started, checks
 * its target with is() and then builds that screen with start(), so a screen is only reached if
 * the click really launched it. Login state is shared across screens, which is why a detail screen
 * opened before login can buy after it. Coupon screens are built on their own, so pick() hands
 * their result back to the buy screen by hand.
 */
package com.talleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talleria.home.NoticeDetailActivity;
import com.talleria.home.NoticeListActivity;
import com.talleria.login.LoginActivity;
import com.talleria.me.RechargeActivity;
import com.talleria.model.Product;
import com.talleria.model.Quan;
import com.talleria.product.BuyProductActivity;
import com.talleria.product.ProductDetailActivity;
import com.talleria.product.ProductListActivity;
import com.talleria.product.QuanActivity;
import com.talleria.product.SuccessActivity;
import com.talleria.product.ZhuyouxuanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Notices, product detail, product categories, buying with coupons. */
public class ProductJobsTest extends AppTestBase {

    /**
     * Name of the featured product on both the home and the product tab; main() waits for it, and
     * the buy and success screens must show it.
     */
    private static final String P1 = "房产抵押贷201703期";

    @Test
    public void noticeListAndDetail() {
        // Index 0 is the home tab; lilyNotice opens the notice list.
        NoticeListActivity list = start(NoticeListActivity.class,
                is(NoticeListActivity.class, clickIn(main(), 0, R.id.lilyNotice)));
        // Rows arrive after the screen starts, so the count is polled rather than read once.
        awaitRows(list, 3);
        assertEquals("关于春节期间提现安排的公告", row(list, 0, R.id.tvTitle));
        assertEquals("2024-01-05 18:00:00", row(list, 2, R.id.tvTime));

        // Opens the second notice (position 1), so the detail must show that notice and not the
        // first.
        NoticeDetailActivity detail = open(list, 1, NoticeDetailActivity.class);
        assertEquals("新手专享标上线公告", text(detail, R.id.tvTitle));
        assertEquals("2024-01-15 10:00:00", text(detail, R.id.tvTime));
        assertEquals("平台运营部", text(detail, R.id.tvAuther));
        assertEquals("新手专享标已上线，年化收益15%，期限30天，100元起投，仅限首次投资的用户购买。",
                text(detail, R.id.tvContent));
    }

    @Test
    public void productDetail() {
        MainActivity main = main();
        // The home tab's featured product opens its detail with type "1".
        Intent intent = is(ProductDetailActivity.class, clickIn(main, 0, R.id.lilyPro1));
        assertEquals("1", intent.getStringExtra("type"));
        ProductDetailActivity d = start(ProductDetailActivity.class, intent);
        assertEquals("90", text(d, R.id.tvDays));
        assertEquals("100", text(d, R.id.tvQitou));
        assertEquals("12", text(d, R.id.tvRate));
        assertEquals("剩余：40000.00元", text(d, R.id.tvLeft));
        assertEquals("已融：60%", text(d, R.id.tvProcess));
        assertEquals("先息后本", text(d, R.id.tvHuankuanWay));
        // Header fields are already set when the screen starts, while borrower rows show up later,
        // hence the wait on the name before the other borrower fields are read.
        awaitText(d, R.id.tvName, "姓名：王**");
        assertEquals("婚姻：已婚", text(d, R.id.tvLove));
        assertEquals("房产位置：北京市朝阳区望京街道", text(d, R.id.tvFangPlace));
        assertEquals("还款期数：3", text(d, R.id.tvQishu));
        assertEquals("本息余额：103000.00", text(d, R.id.tvYue));
        // Type "1" shows tvFang and hides tvFang2; the type "6" product further down shows the
        // reverse.
        assertEquals(View.VISIBLE, d.findViewById(R.id.tvFang).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.tvFang2).getVisibility());

        // Exactly one of the three panels is visible at a time; each tab click switches it, and
        // tvInfo brings back the starting state.
        panels(d, View.VISIBLE, View.GONE, View.GONE);
        click(d, R.id.tvShenghe);
        panels(d, View.GONE, View.VISIBLE, View.GONE);
        click(d, R.id.tvJilu);
        panels(d, View.GONE, View.GONE, View.VISIBLE);
        click(d, R.id.tvInfo);
        panels(d, View.VISIBLE, View.GONE, View.GONE);

        // The record rows are read through the adapter, so they can be checked while the info
        // panel is the visible one.
        awaitRows(d, 3);
        assertEquals("138****0001", row(d, 0, R.id.tv1));
        assertEquals("30000.00", row(d, 1, R.id.tv2));
        assertEquals("2024-02-27 09:05:00", row(d, 2, R.id.tv3));

        // the product tab's featured product shows its borrower rows too
        ProductDetailActivity p = start(ProductDetailActivity.class, is(ProductDetailActivity.class, clickIn(main, 1, R.id.lilyPro1)));
        awaitText(p, R.id.tvName, "姓名：王**");

        // type "6": merchant rows, and a repayment way given as text
        ProductDetailActivity m = open(category(main, R.id.lily_6, "6", 1), 0, ProductDetailActivity.class);
        assertEquals("等额本息", text(m, R.id.tvHuankuanWay));
        awaitText(m, R.id.tvName, "商户名称：深圳华强电子商行");
        assertEquals("经营状况：经营良好", text(m, R.id.tvSex));
        assertEquals("保理商：深圳前海商业保理有限公司", text(m, R.id.tvIdCard));
        assertEquals("年代：2015年", text(m, R.id.tvFang2));
        assertEquals(View.VISIBLE, m.findViewById(R.id.tvFang2).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.tvFang).getVisibility());

        // a full product cannot be bought
        ProductListActivity list = category(main, R.id.lily_2, "1", 2);
        assertEquals("已满标", row(list, 1, R.id.tvProcess));
        ProductDetailActivity full = open(list, 1, ProductDetailActivity.class);
        assertEquals("已融：100%", text(full, R.id.tvProcess));
        assertEquals("已满标", text(full, R.id.tvBuy));
        assertFalse(full.findViewById(R.id.tvBuy).isClickable());
        // Clears earlier intents so the null check below reflects only the tap.
        drain(full);
        // tap() sends real touch events, because performClick would run the listener even on a
        // view that is not clickable.
        tap(full.findViewById(R.id.tvBuy));
        assertNull(shadowOf(full).getNextStartedActivity());
    }

    @Test
    public void productCategoriesAndZhuyouxuan() {
        MainActivity main = main();
        int[] entries = {R.id.lily_1, R.id.lily_2, R.id.lily_3, R.id.lily_6};
        String[] types = {"4", "1", "9", "6"};
        String[][] names = {{"新手专享标001期"}, {P1, "房产抵押贷201702期"}, {"住银宝9号"}, {"商户保理贷001期"}};
        String[] firstIds = {"3", "1", "5", "4"};
        // The arrays are read by the same k: entry view, expected type extra, row names in order,
        // and the id of the product in row 0.
        for (int k = 0; k < entries.length; k++) {
            ProductListActivity list = category(main, entries[k], types[k], names[k].length);
            for (int r = 0; r < names[k].length; r++) {
                assertEquals(names[k][r], row(list, r, R.id.tvName));
            }
            clickItem(list, R.id.listView, 0);
            Intent detail = is(ProductDetailActivity.class, awaitStarted(list));
            // The clicked row's Product travels as a serializable extra along with the list's
            // type.
            assertEquals(firstIds[k], ((Product) detail.getSerializableExtra("product")).getId());
            assertEquals(types[k], detail.getStringExtra("type"));
        }

        // lily_5 sits on the product tab (index 1).
        ZhuyouxuanActivity z = start(ZhuyouxuanActivity.class,
                is(ZhuyouxuanActivity.class, clickIn(main, 1, R.id.lily_5)));
        View ring = z.findViewById(R.id.circleProgressBar);
        Rec drawn = Rec.of(ring);
        // A sweep of 360 means the ring is drawn as a full circle; it draws two empty texts.
        assertEquals(360f, drawn.sweep, 0.01f);
        assertEquals("[, ]", drawn.texts.toString());
        View notice = z.findViewById(R.id.TextViewNotice);
        assertEquals("住优选—白领活期：随存随取，按日计息，收益每日到账", ((TextView) notice).getText().toString());
        // x of the first drawn text; after one second of main-looper time it must be more than 50
        // px further left, e.g. from 300 to under 250.
        float before = Rec.of(notice).xs.get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the notice scrolls left", Rec.of(notice).xs.get(0) < before - 50);

        // Not logged in, the ring leads to login; after login(RICH) the same ring, on the same
        // screen, leads to recharge.
        assertTrue(ring.performClick());
        is(LoginActivity.class, awaitStarted(z));
        login(RICH);
        assertTrue(ring.performClick());
        is(RechargeActivity.class, awaitStarted(z));
    }

    @Test
    public void buyWithCouponThenSuccess() {
        ProductDetailActivity d = start(ProductDetailActivity.class, clickIn(main(), 0, R.id.lilyPro1));
        // The same detail screen is used before and after login, so the buy button checks login
        // when it is clicked.
        tap(d.findViewById(R.id.tvBuy));
        is(LoginActivity.class, awaitStarted(d));
        login(RICH);
        tap(d.findViewById(R.id.tvBuy));
        Intent intent = is(BuyProductActivity.class, awaitStarted(d));
        assertEquals("1", ((Product) intent.getSerializableExtra("product")).getId());
        BuyProductActivity buy = start(BuyProductActivity.class, intent);
        assertEquals(P1, text(buy, R.id.tvName));
        assertEquals("年化收益12%", text(buy, R.id.tvRate));
        // Built from the product's days, minimum amount and amount left.
        assertEquals("90天理财  |  100元起投  |  可投40000.00元", text(buy, R.id.tvInfo));
        assertEquals("10000.00", text(buy, R.id.tvKeyong));

        // Row, type and request code go together: rlly1..rlly4 send types "1".."4" with codes
        // 1111..4444.
        pick(buy, quan(buy, R.id.rlly4, "4", 4444, 1), 0);
        assertEquals("加息券1.5", text(buy, R.id.tv4));
        assertEquals("101", pick(buy, quan(buy, R.id.rlly2, "2", 2222, 2), 0).getId());
        // Picking the type "2" coupon clears the value shown for the earlier type "4" one; only
        // the last picked coupon keeps its amount.
        labels(buy, "体验金", "本金券50.00", "特权红包", "加息券");
        assertEquals("103", pick(buy, quan(buy, R.id.rlly3, "3", 3333, 1), 0).getId());
        labels(buy, "体验金", "本金券", "特权红包20.00", "加息券");

        click(buy, R.id.btnSubmit);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // 20000 is below the 40000 left but above the 10000.00 balance, so the balance refusal is
        // the one shown.
        submit(buy, "20000", "账户余额不足");
        assertFalse(buy.isFinishing());

        // Drops any intents still queued from the coupon screens, so awaitStarted returns what the
        // purchase starts.
        drain(buy);
        submit(buy, "100", "购买成功");
        Intent success = is(SuccessActivity.class, awaitStarted(buy));
        assertTrue(buy.isFinishing());
        assertEquals("100", success.getStringExtra("money"));
        SuccessActivity done = start(SuccessActivity.class, success);
        assertEquals(P1, text(done, R.id.tvName));
        assertEquals("投资金额：100元", text(done, R.id.tvMoney));

        // A fresh MainActivity's tab 3 must show 10000.00 minus the 100 bought, i.e. 9900.00, once
        // its data has loaded.
        final TextView cash = (TextView) tab(start(MainActivity.class), 3).findViewById(R.id.tvKeyong);
        await(() -> "9900.00".equals(cash.getText().toString()));
    }

    /** Expired coupons are refused; "0000-00-00" (no end date) and future ones are accepted. */
    @Test
    public void couponExpiry_expiredRefused_noEndDateAndFutureAccepted() {
        login(RICH);
        BuyProductActivity buy = buy(R.id.lilyPro1);
        QuanActivity q = quan(buy, R.id.rlly2, "2", 2222, 2);
        // Row 1 is past its end date and shows the iv marker; row 0 does not.
        assertEquals("到期时间：2020-01-01", row(q, 1, R.id.tvOverTime));
        assertEquals(View.VISIBLE, rowView(q, 1).findViewById(R.id.iv).getVisibility());
        assertEquals(View.GONE, rowView(q, 0).findViewById(R.id.iv).getVisibility());
        clickItem(q, R.id.listView, 1);
        assertEquals("该红包已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(q.isFinishing());
        // A refused coupon leaves the list open with no result set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(q).getResultCode());
        assertEquals("101", pick(buy, q, 0).getId());
        assertEquals("本金券50.00", text(buy, R.id.tv2));

        BuyProductActivity novice = buy(R.id.lilyPro2);
        // The novice product shows the lily1 coupon row and hides lily2.
        assertEquals(View.VISIBLE, novice.findViewById(R.id.lily1).getVisibility());
        assertEquals(View.GONE, novice.findViewById(R.id.lily2).getVisibility());
        assertEquals("104", pick(novice, quan(novice, R.id.rlly1, "1", 1111, 1), 0).getId());
        assertEquals("体验金8888.00", text(novice, R.id.tv1));

        // a coupon without an end date, picked after an expired one, is judged by its own date
        app.clearLoginParams();
        login("13800000003");
        BuyProductActivity other = buy(R.id.lilyPro1);
        QuanActivity q3 = quan(other, R.id.rlly2, "2", 2222, 2);
        // The list stays open after the refused row 0, so pick() can choose row 1 on the same
        // screen.
        clickItem(q3, R.id.listView, 0);
        assertEquals("该红包已过期", ShadowToast.getTextOfLatestToast());
        assertEquals("108", pick(other, q3, 1).getId());
    }

    /** The server refuses an amount below per_amount, above amount_left, above the balance; a lost server is told. */
    @Test
    public void purchaseRefusals_belowMinimum_aboveLeft_aboveBalance_noServer() {
        login(EMPTY);
        BuyProductActivity buy = buy(R.id.lilyPro1);
        // The EMPTY user has a balance of 0.00.
        assertEquals("0.00", text(buy, R.id.tvKeyong));
        drain(buy);
        // 50 is below the 100 minimum; 40000.01 is one cent above the 40000.00 left; 100 passes
        // both checks but exceeds the balance.
        submit(buy, "50", "投资金额不能低于起投金额");
        submit(buy, "40000.01", "投资金额超过可投金额");
        submit(buy, "100", "账户余额不足");
        // Points the server property the app reads at an address where the next request cannot
        // connect, so the buy screen reports a failed request.
        System.setProperty("talleria.server", "http://127.0.0.1:1");
        submit(buy, "100", "请求失败，请稍后重试");
        assertFalse(buy.isFinishing());
        assertNull(shadowOf(buy).getNextStartedActivity());
    }

    // ---- helpers ----

    /** MainActivity once the home and product tabs show their featured products. */
    private MainActivity main() {
        // Waiting for both tabs' featured names means later clicks land on views whose data has
        // loaded.
        MainActivity main = start(MainActivity.class);
        final View home = tab(main, 0), product = tab(main, 1);
        await(() -> P1.equals(name1(home)) && P1.equals(name1(product)));
        return main;
    }

    private static String name1(View tab) {
        return ((TextView) tab.findViewById(R.id.tvName1)).getText().toString();
    }

    private static View tab(MainActivity main, int index) {
        // Fragments are found by tag "tab" plus index, e.g. index 3 gives "tab3"; the view must
        // already exist.
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index).getView();
    }

    private Intent clickIn(MainActivity main, int tab, int id) {
        // performClick returns true only when a click listener is attached, so a view without one
        // fails here.
        assertTrue(tab(main, tab).findViewById(id).performClick());
        return awaitStarted(main);
    }

    private static Intent is(Class<?> type, Intent intent) {
        // Compares class names, and returns the intent so calls can be chained.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private ProductListActivity category(MainActivity main, int entry, String type, int rows) {
        // Category entries live on the product tab; each must pass its type as an extra.
        Intent intent = is(ProductListActivity.class, clickIn(main, 1, entry));
        assertEquals(type, intent.getStringExtra("type"));
        ProductListActivity list = start(ProductListActivity.class, intent);
        awaitRows(list, rows);
        return list;
    }

    private <T extends Activity> T open(Activity list, int position, Class<T> next) {
        // Clicks a row of the activity's listView and builds the screen that row launched.
        clickItem(list, R.id.listView, position);
        return start(next, is(next, awaitStarted(list)));
    }

    /** Logged in: the home product's detail, then its 购买 screen. */
    private BuyProductActivity buy(int homeProduct) {
        // Needs a logged-in user; otherwise the buy click starts LoginActivity and is() fails.
        ProductDetailActivity d = start(ProductDetailActivity.class, clickIn(main(), 0, homeProduct));
        click(d, R.id.tvBuy);
        return start(BuyProductActivity.class, is(BuyProductActivity.class, awaitStarted(d)));
    }

    /** Clicks a coupon row, checks the request, starts QuanActivity and waits for its coupons. */
    private QuanActivity quan(BuyProductActivity buy, int rowId, String type, int code, int count) {
        click(buy, rowId);
        // The coupon list is started for a result, so its type and request code are taken from the
        // for-result queue.
        ShadowActivity.IntentForResult request = shadowOf(buy).getNextStartedActivityForResult();
        is(QuanActivity.class, request.intent);
        assertEquals(type, request.intent.getStringExtra("type"));
        assertEquals(code, request.requestCode);
        // Also clears the plain started-activity queue, so later waits are not answered by this
        // launch.
        drain(buy);
        QuanActivity q = start(QuanActivity.class, request.intent);
        awaitRows(q, count);
        return q;
    }

    /** Picks a coupon, checks the RESULT_OK answer and hands it back to the buy screen. */
    private Quan pick(BuyProductActivity buy, QuanActivity q, int position) {
        clickItem(q, R.id.listView, position);
        // A valid pick ends the list with RESULT_OK and the chosen Quan under "quan".
        assertTrue(q.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(q).getResultCode());
        Intent data = shadowOf(q).getResultIntent();
        // Passing the list's own intent lets Robolectric match it to the original request, so the
        // buy screen gets the right request code.
        shadowOf(buy).receiveResult(q.getIntent(), Activity.RESULT_OK, data);
        return (Quan) data.getSerializableExtra("quan");
    }

    private void submit(BuyProductActivity buy, String money, String toast) {
        // Types into edtvMoney, replacing any earlier amount, then submits and waits for the given
        // toast.
        type(buy, R.id.edtvMoney, money);
        click(buy, R.id.btnSubmit);
        awaitToast(toast);
    }

    private static void labels(Activity buy, String... texts) {
        // The four coupon labels in row order; texts needs at least four entries.
        int[] ids = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4};
        for (int i = 0; i < ids.length; i++) assertEquals(texts[i], text(buy, ids[i]));
    }

    private static void panels(Activity d, int info, int shenghe, int jilu) {
        assertEquals(info, d.findViewById(R.id.includeInfo).getVisibility());
        assertEquals(shenghe, d.findViewById(R.id.includeShenghe).getVisibility());
        assertEquals(jilu, d.findViewById(R.id.includeJilu).getVisibility());
    }

    private void awaitRows(Activity a, final int count) {
        final ListView list = (ListView) a.findViewById(R.id.listView);
        // The adapter stays null until data arrives; the count must match exactly, not just reach
        // it.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    private static View rowView(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.listView);
        // Builds a fresh row with no view to reuse, so it works whatever the ListView has laid
        // out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String row(Activity a, int position, int id) {
        return ((TextView) rowView(a, position).findViewById(id)).getText().toString();
    }

    private static void drain(Activity a) {
        // Pops every queued intent until none is left.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // drop intents started earlier
        }
    }

    /** A finger's tap: a click only reaches a clickable view. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Touch at (1,1) in the view's own coordinates; onTouchEvent turns the down/up pair into a
        // click only on a clickable view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // The click is posted, so the main looper is idled for it to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Records what a view draws: its texts with their x, and the sweep of its arc. */
    private static class Rec extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Float> xs = new ArrayList<>();
        float sweep;

        Rec() {
            // A 400x400 bitmap gives draw() a real surface to work on.
            super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        }

        static Rec of(View v) {
            Rec rec = new Rec();
            // Draws the view once into a new recorder, so each call gives the state at that
            // moment.
            v.draw(rec);
            return rec;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            xs.add(x);
        }

        @Override
        public void drawArc(RectF oval, float start, float sweepAngle, boolean center, Paint paint) {
            // Only the last arc's sweep is kept.
            sweep = sweepAngle;
        }
    }
}
