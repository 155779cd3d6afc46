/*
 * Tests the Find tab, the Me tab and the screens they open. A test usually logs in through
 * AppTestBase.login, starts MainActivity and clicks an entry. It then either checks the Intent
 * that the click starts (starts), or starts the next activity from that exact Intent (open) and
 * goes on there. The server keeps the changes made within one test. relogin logs in again to read
 * back changed user info, and a later screen can show a new balance. List screens are read through
 * their adapter once the expected rows have arrived. Password keypads are driven digit by digit
 * through KEYS.
 */
package com.talleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talleria.activity.WebActivity;
import com.talleria.find.MyRewardActivity;
import com.talleria.lianlian.util.BaseHelper;
import com.talleria.lianlian.util.Md5Algorithm;
import com.talleria.lianlian.util.PayOrder;
import com.talleria.login.LoginActivity;
import com.talleria.me.AboutUsActivity;
import com.talleria.me.AuthenticationActivity;
import com.talleria.me.BankCardActivity;
import com.talleria.me.BankCardOkActivity;
import com.talleria.me.BidRecordActivity;
import com.talleria.me.BuyRecordActivity;
import com.talleria.me.ExtractActivity;
import com.talleria.me.ExtractSuccessActivity;
import com.talleria.me.FeedbackActivity;
import com.talleria.me.RechargeActivity;
import com.talleria.me.SafeActivity;
import com.talleria.me.ServiceActivity;
import com.talleria.me.SetPayPwdActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The Find tab, the Me tab and the screens it opens. */
public class MeJobsTest extends AppTestBase {

    /**
     * Indexed by digit value, so KEYS[7] is the key tv_7.
     */
    private static final int[] KEYS = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4,
            R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9};

    @Test
    public void findTabEntriesAndMyRewards() {
        MainActivity main = start(MainActivity.class);
        View find = findTab(main);
        // The first four entries match pages in order (lily_5 is the fourth). lily_4, placed last,
        // opens MyRewardActivity instead of a web page.
        int[] entries = {R.id.lily_1, R.id.lily_2, R.id.lily_3, R.id.lily_5, R.id.lily_4};
        // While logged out, every one of the five entries leads to LoginActivity.
        for (int id : entries) starts(main, find.findViewById(id), LoginActivity.class);
        login(RICH);
        String[][] pages = {{"推荐有礼", "/touch4.0/she_tui.php"}, {"奖励任务", "/touch4.0/she_jil.php"},
                {"积分商城", "/touch4.0/mall_02/index.php"}, {"幸运转转转", "/touch4.0/pan3/index.php"}};
        for (int i = 0; i < pages.length; i++) {
            Intent web = starts(main, find.findViewById(entries[i]), WebActivity.class);
            assertEquals(pages[i][0], web.getStringExtra("title"));
            // Only the end of the URL is checked: the page path plus the user id of RICH.
            assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith(pages[i][1] + "?user_id=1"));
        }
        Activity reward = open(main, find.findViewById(R.id.lily_4), MyRewardActivity.class);
        assertEquals(Arrays.asList("本金券50", "加息券1.5", "特权红包20", "体验金8888", "本金券100"), names(reward, 5));
        // The iv marker is hidden on the first row and shown on the fifth row, 本金券100, which the
        // later comment calls the expired 本金券.
        assertEquals(View.GONE, rowView(reward, 0, R.id.iv).getVisibility());
        assertEquals(View.VISIBLE, rowView(reward, 4, R.id.iv).getVisibility());
        // kinds[i] is the exact list that tabs[i] shows; for example lily4 lists the two 本金券 rows,
        // in the same order as the full list.
        String[][] kinds = {{"体验金8888"}, {"现金红包10"}, {"特权红包20"}, {"本金券50", "本金券100"}, {"加息券1.5"}};
        int[] tabs = {R.id.lily1, R.id.lily2, R.id.lily3, R.id.lily4, R.id.lily5};
        for (int i = 0; i < tabs.length; i++) {
            click(reward, tabs[i]);
            assertEquals(Arrays.asList(kinds[i]), names(reward, kinds[i].length));
        }
        // the expired 本金券 is marked in its kind tab as well
        click(reward, R.id.lily4);
        names(reward, 2);
        assertEquals(View.GONE, rowView(reward, 0, R.id.iv).getVisibility());
        assertEquals(View.VISIBLE, rowView(reward, 1, R.id.iv).getVisibility());
        // a kind chosen before the previous kind's list arrives shows that kind alone
        click(reward, R.id.lily1);
        click(reward, R.id.lily4);
        settle();
        assertEquals(Arrays.asList("本金券50", "本金券100"), names(reward, 2));
    }

    @Test
    public void emptyRewardKindShowsNoPicture() {
        login(EMPTY);
        MainActivity main = start(MainActivity.class);
        final Activity reward = open(main, findTab(main).findViewById(R.id.lily_4), MyRewardActivity.class);
        // The EMPTY user has no rewards, so the no-data picture appears. Switching kind hides it
        // at once, and it shows again only when the new kind's empty answer arrives, with the list
        // then hidden.
        await(() -> visible(reward, R.id.ivNo));
        click(reward, R.id.lily2);
        assertFalse(visible(reward, R.id.ivNo));
        await(() -> visible(reward, R.id.ivNo));
        assertFalse(visible(reward, R.id.listView));
    }

    @Test
    public void meTabLoggedOutAndIn() {
        MainActivity main = start(MainActivity.class);
        // While logged out, tvRecharge reads 登录, the four amounts show 0.00, and each listed entry
        // asks for login.
        assertEquals("登录", text(main, R.id.tvRecharge));
        assertEquals("", text(main, R.id.tvUsername));
        for (int id : new int[] {R.id.tvYesterdayGet, R.id.tvLeiji, R.id.tvKeyong, R.id.tvZong}) {
            assertEquals("0.00", text(main, id));
        }
        for (int id : new int[] {R.id.tvRecharge, R.id.lilyBuy, R.id.lilyExtract, R.id.rllyBankCard,
                R.id.rllyAuthentication, R.id.rllyBidRecord, R.id.rllyBuyRecord, R.id.rllyAccount,
                R.id.rllyInviteFriends, R.id.rllyService}) {
            starts(main, id, LoginActivity.class);
        }
        login(RICH);
        // A fresh MainActivity is started after login. The username appears masked, with the
        // middle four digits starred.
        main = start(MainActivity.class);
        awaitText(main, R.id.tvUsername, "138****0001");
        assertEquals("充值", text(main, R.id.tvRecharge));
        assertEquals("3.29", text(main, R.id.tvYesterdayGet));
        assertEquals("98.63", text(main, R.id.tvLeiji));
        assertEquals("10000.00", text(main, R.id.tvKeyong));
        assertEquals("20000.00", text(main, R.id.tvZong));
    }

    @Test
    public void rechargeWithBoundCardAsksOnlyAmount() {
        login(RICH);
        // RICH has a bound card, so recharge shows the balance and hides the identity and card
        // fields (lilyMore).
        Activity recharge = open(start(MainActivity.class), R.id.tvRecharge, RechargeActivity.class);
        assertEquals("10000.00", text(recharge, R.id.tvCount));
        assertFalse(visible(recharge, R.id.lilyMore));
        click(recharge, R.id.btnSubmit);
        awaitToast("充值金额不能为空");
        type(recharge, R.id.edtvMoney, "100");
        click(recharge, R.id.btnSubmit);
        // The payment step ends in the unpaid dialog that assertUnpaidDialog checks.
        assertUnpaidDialog();
    }

    @Test
    public void rechargeWithoutCardAsksIdentityAndBindsCard() {
        login(EMPTY);
        Activity recharge = open(start(MainActivity.class), R.id.tvRecharge, RechargeActivity.class);
        assertTrue(visible(recharge, R.id.lilyMore));
        int[] fields = {R.id.edtvMoney, R.id.edtvName, R.id.edtvIDcard, R.id.edtvBankID};
        String[] values = {"100", "李四", "110101199202021234", "6222020000005678"};
        // refusals[i] is the toast for fields[i] while that field is still empty. Each round fills
        // one more field, so the next submit meets the next empty one, in this order.
        String[] refusals = {"充值金额不能为空", "真实姓名不能为空", "身份证号不能为空", "银行卡号不能为空"};
        for (int i = 0; i < fields.length; i++) {
            click(recharge, R.id.btnSubmit);
            awaitToast(refusals[i]);
            type(recharge, fields[i], values[i]);
        }
        click(recharge, R.id.btnSubmit);
        assertUnpaidDialog();
        // After relogin, the bank card entry opens BankCardActivity, not BankCardOkActivity as it
        // does for EMPTY in noCardLeadsToRecharge, so the card was bound by the recharge.
        relogin(EMPTY);
        starts(start(MainActivity.class), R.id.rllyBankCard, BankCardActivity.class);
    }

    @Test
    public void withdrawWithPayPassword() {
        login(RICH);
        MainActivity main = start(MainActivity.class);
        final Activity extract = open(main, R.id.lilyExtract, ExtractActivity.class);
        assertEquals("10000.00", text(extract, R.id.tvCount));
        click(extract, R.id.btnSubmit);
        awaitToast("请输入提现金额");
        type(extract, R.id.edtvMoney, "100");
        click(extract, R.id.btnSubmit);
        await(() -> visible(extract, R.id.rllyPwd));
        // Seven digits are typed into six boxes: the sixth shows a star, and one delete clears
        // only the sixth, so the seventh digit was never kept. Confirming with five digits is
        // refused.
        keys(extract, "1234567");
        assertEquals("*", text(extract, R.id.tvPwd6));
        click(extract, R.id.tvDelete);
        assertEquals("", text(extract, R.id.tvPwd6));
        assertEquals("*", text(extract, R.id.tvPwd5));
        click(extract, R.id.tvOk);
        awaitToast("请输入交易密码");
        // "9" brings the digits back to six, and a wrong password is refused by the server.
        keys(extract, "9");
        click(extract, R.id.tvOk);
        awaitToast("交易密码错误");
        // Six deletes clear all six held digits, so tvPwd1 is empty before the right password is
        // typed.
        for (int i = 0; i < 6; i++) click(extract, R.id.tvDelete);
        assertEquals("", text(extract, R.id.tvPwd1));
        keys(extract, PASSWORD);
        click(extract, R.id.tvOk);
        Intent done = awaitStarted(extract);
        assertEquals(ExtractSuccessActivity.class.getName(), done.getComponent().getClassName());
        // A successful withdrawal starts ExtractSuccessActivity and finishes the withdraw screen.
        assertTrue(extract.isFinishing());
        Activity success = start(ExtractSuccessActivity.class, done);
        assertEquals("提现金额:100元", text(success, R.id.tvMoney));
        assertTrue(text(success, R.id.tvTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The Me tab's available balance drops by the amount withdrawn: 10000.00 − 100 = 9900.00.
        awaitText(start(MainActivity.class), R.id.tvKeyong, "9900.00");
    }

    /** The seed holds no user with a balance and no pay password, so SetPayPwdActivity is not reachable here. */
    @Test
    public void withdrawOverBalanceRefusedAndWithoutPayPasswordSetsOne() {
        login("13800000003");
        Activity extract = open(start(MainActivity.class), R.id.lilyExtract, ExtractActivity.class);
        // 1000.01 is over this user's available balance, so the refusal comes before any password
        // pad is shown.
        type(extract, R.id.edtvMoney, "1000.01");
        click(extract, R.id.btnSubmit);
        awaitToast("提现金额超过可用余额");
        assertFalse(visible(extract, R.id.rllyPwd));
        type(extract, R.id.edtvMoney, "100");
        click(extract, R.id.btnSubmit);
        // The user has no pay password, so a valid amount leads to SetPayPwdActivity instead of
        // the keypad.
        assertEquals(SetPayPwdActivity.class.getName(), awaitStarted(extract).getComponent().getClassName());
        assertFalse(visible(extract, R.id.rllyPwd));
    }

    @Test
    public void setPayPasswordTwiceMismatchStartsOver() {
        login(EMPTY);
        final Activity set = start(SetPayPwdActivity.class);
        // Four digits are too few to confirm. Adding "56" completes six, and confirming then moves
        // to the second step with the boxes cleared.
        keys(set, "1234");
        click(set, R.id.tvOk);
        awaitToast("请输入交易密码");
        keys(set, "56");
        click(set, R.id.tvOk);
        assertEquals("请确认交易密码", text(set, R.id.tvTitle));
        assertEquals("", text(set, R.id.tvPwd1));
        // A different second entry is refused, and the screen returns to the first step with every
        // box cleared.
        keys(set, "654321");
        click(set, R.id.tvOk);
        awaitToast("两次密码不一致请重新输入");
        assertEquals("请设置交易密码", text(set, R.id.tvTitle));
        assertEquals("", text(set, R.id.tvPwd6));
        // The same six digits are entered twice: once to set the password and once to confirm it.
        for (int i = 0; i < 2; i++) {
            keys(set, "246810");
            click(set, R.id.tvOk);
        }
        await(set::isFinishing);
        awaitToast("设置成功");
        relogin(EMPTY);
        // relogin fetches the user info again, so the stored flag shows the password as set.
        assertEquals("已设置", app.getMyInfo().getJiaoyi());
    }

    @Test
    public void noCardLeadsToRecharge() {
        login(EMPTY);
        // EMPTY has no card, so the bank card entry opens BankCardOkActivity. Its submit leads to
        // recharge and closes that screen.
        Activity none = open(start(MainActivity.class), R.id.rllyBankCard, BankCardOkActivity.class);
        starts(none, R.id.btnSubmit, RechargeActivity.class);
        assertTrue(none.isFinishing());
    }

    @Test
    public void bankCardPlacePickedAndSaved() {
        login(RICH);
        MainActivity main = start(MainActivity.class);
        Activity card = open(main, R.id.rllyBankCard, BankCardActivity.class);
        // tvShi is awaited as the sign that the card's saved data has loaded; the other fields are
        // read after it.
        awaitText(card, R.id.tvShi, "深圳市");
        assertEquals("中国工商银行", text(card, R.id.tvBank));
        assertEquals("6222020000001234", text(card, R.id.tvCardId));
        assertEquals("广东省", text(card, R.id.tvShen));
        assertEquals("南山区科技园支行", text(card, R.id.edtvMore));
        // The city cannot be picked before a province, so the first click only brings a toast.
        click(card, R.id.tvShi);
        awaitToast("请先选择省份");
        // Item 10 of the province list is 浙江省. Picking it resets the city to 请选择, so submitting
        // now asks for a city.
        pick(card, R.id.tvShen, "请选择省份", 10);
        assertEquals("浙江省", text(card, R.id.tvShen));
        assertEquals("请选择", text(card, R.id.tvShi));
        click(card, R.id.btnSubmit);
        awaitToast("请选择城市");
        // Item 1 of the new province's city list is 宁波市.
        pick(card, R.id.tvShi, "请选择城市", 1);
        assertEquals("宁波市", text(card, R.id.tvShi));
        type(card, R.id.edtvMore, "");
        click(card, R.id.btnSubmit);
        awaitToast("请输入详细地址");
        type(card, R.id.edtvMore, "海曙区中山西路支行");
        click(card, R.id.btnSubmit);
        awaitToast("设置成功");
        assertTrue(card.isFinishing());
        // Reopening the screen shows the saved province, city and branch, so the values reached
        // the server.
        card = open(main, R.id.rllyBankCard, BankCardActivity.class);
        awaitText(card, R.id.tvShi, "宁波市");
        assertEquals("浙江省", text(card, R.id.tvShen));
        assertEquals("海曙区中山西路支行", text(card, R.id.edtvMore));
    }

    @Test
    public void authenticationForm() {
        login(EMPTY);
        final Activity auth = open(start(MainActivity.class), R.id.rllyAuthentication, AuthenticationActivity.class);
        assertTrue(visible(auth, R.id.lilyNo));
        assertFalse(visible(auth, R.id.lilyYes));
        click(auth, R.id.btnSubmit);
        awaitToast("真实姓名不能为空");
        type(auth, R.id.edtvName, "李四");
        click(auth, R.id.btnSubmit);
        awaitToast("身份证号不能为空");
        // A short value such as "12345" is refused as badly formed and the screen stays open. An
        // 18-character number ending in X is accepted.
        type(auth, R.id.edtvIDcard, "12345");
        click(auth, R.id.btnSubmit);
        awaitToast("身份证号格式不正确");
        assertFalse(auth.isFinishing());
        type(auth, R.id.edtvIDcard, "11010119920202123X");
        click(auth, R.id.btnSubmit);
        awaitToast("认证成功");
        assertTrue(auth.isFinishing());
        relogin(EMPTY);
        assertEquals("已认证", app.getMyInfo().getIdcard());
    }

    @Test
    public void verifiedUserSeesMaskedIdentityAndGoesInvesting() {
        login(RICH);
        Activity auth = open(start(MainActivity.class), R.id.rllyAuthentication, AuthenticationActivity.class);
        assertTrue(visible(auth, R.id.lilyYes));
        assertFalse(visible(auth, R.id.lilyNo));
        // Only the first character of the name and the last four digits of the ID are shown.
        assertEquals("认证姓名:张* ，身份证号码尾数:1234", text(auth, R.id.tvText));
        // tvClose2 starts MainActivity with type "1", which opens on tab 1 with tab 0 hidden.
        Intent invest = starts(auth, R.id.tvClose2, MainActivity.class);
        assertEquals("1", invest.getStringExtra("type"));
        MainActivity main = start(MainActivity.class, invest);
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("tab1").isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0").isHidden());
    }

    @Test
    public void bidRecordsListed() {
        login(RICH);
        Activity bids = open(start(MainActivity.class), R.id.rllyBidRecord, BidRecordActivity.class);
        awaitRows(bids, 1);
        assertEquals(Arrays.asList("房产抵押贷201703期", "10000.00", "2024-03-02 10:15:00"), row(bids, 0));
    }

    @Test
    public void transactionRecordTabsAndPullToRefresh() {
        login(RICH);
        final Activity rec = open(start(MainActivity.class), R.id.rllyBuyRecord, BuyRecordActivity.class);
        // settle lets the opening request's answer arrive before the tabs are switched.
        settle();
        click(rec, R.id.tvTixian);
        // Each tab sets its own column headers and reloads the list. awaitRow then waits for that
        // tab's newest row at the top.
        assertHeaders(rec, "交易号", "提现金额", "提现时间");
        awaitRow(rec, "TX202403051400000001", "500.00", "2024-03-05 14:00:00");
        click(rec, R.id.tvQita);
        assertHeaders(rec, "类型", "金额", "时间");
        awaitRow(rec, "投资", "10000.00", "2024-03-02 10:15:00");
        click(rec, R.id.tvChongzhi);
        assertHeaders(rec, "交易号", "充值金额", "充值时间");
        awaitRow(rec, "CZ202403040900000002", "500.00", "2024-03-04 09:00:00");
        // The recharge rows run newest first: the 0304 record comes before the 0301 one.
        assertEquals("CZ202403010930000001", row(rec, 1).get(0));

        click(rec, R.id.tvTixian);
        awaitRow(rec, "TX202403051400000001", "500.00", "2024-03-05 14:00:00");
        // A new 200 withdrawal is added on the server. After the pull it shows first, and the list
        // grows to two rows.
        withdraw("200");
        ViewGroup header = pullToRefresh(rec);
        awaitRows(rec, 2);
        assertEquals("200.00", row(rec, 0).get(1));
        // When the refresh has finished, the header's first text returns to 下拉刷新 and its second
        // gives the update time.
        assertEquals("下拉刷新", ((TextView) header.getChildAt(0)).getText().toString());
        assertTrue(((TextView) header.getChildAt(1)).getText().toString().startsWith("更新于:"));
        // a refresh that fails ends too, and says so
        System.setProperty("talleria.server", "http://127.0.0.1:1");
        pullToRefresh(rec);
        awaitToast("请求失败，请稍后重试");
        assertEquals("下拉刷新", ((TextView) header.getChildAt(0)).getText().toString());
    }

    /** Pulls the record list down and lets go; returns the refresh header. */
    private ViewGroup pullToRefresh(Activity rec) {
        // The refresh header is the pull view's first child, and its first two children hold the
        // status text and the time text.
        ViewGroup pull = (ViewGroup) rec.findViewById(R.id.main_pull_refresh_view);
        ViewGroup header = (ViewGroup) pull.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Down at y 10, two moves to y 400 and up there give a 390-pixel pull, with events 10 ms
        // apart from one start time.
        float[] ys = {10, 200, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, actions[i], 100, ys[i], 0);
            pull.dispatchTouchEvent(e);
            e.recycle();
        }
        // Right after release, the header must show the refreshing text. Idling for a second then
        // lets the reload run.
        assertEquals("正在刷新...", ((TextView) header.getChildAt(0)).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return header;
    }

    /** Opening the records shows the 充值 tab and its own records, each time. */
    @Test
    public void openingShowsRechargeRecords() {
        login(RICH);
        Intent records = starts(start(MainActivity.class), R.id.rllyBuyRecord, BuyRecordActivity.class);
        // Five separate instances are started from the one Intent. Each must open on the recharge
        // tab with exactly two rows, so no tab choice from an earlier instance carries over.
        for (int i = 0; i < 5; i++) {
            Activity rec = start(BuyRecordActivity.class, records);
            settle();
            assertHeaders(rec, "交易号", "充值金额", "充值时间");
            assertEquals(2, ((ListView) rec.findViewById(R.id.listView)).getAdapter().getCount());
            assertEquals(Arrays.asList("CZ202403040900000002", "500.00", "2024-03-04 09:00:00"), row(rec, 0));
        }
    }

    @Test
    public void serviceEntries() {
        login(RICH);
        Activity service = open(start(MainActivity.class), R.id.rllyService, ServiceActivity.class);
        Intent faq = starts(service, R.id.rlly1, WebActivity.class);
        assertEquals("常见问题", faq.getStringExtra("title"));
        assertTrue(faq.getStringExtra("url").endsWith("/touch4.0/problems.php"));
        Activity feedback = open(service, R.id.rlly2, FeedbackActivity.class);
        click(feedback, R.id.btnSubmit);
        awaitToast("提交建议不能为空");
        type(feedback, R.id.edtvContent, "希望增加更多产品");
        click(feedback, R.id.btnSubmit);
        awaitToast("提交成功");
        starts(service, R.id.rlly3, AboutUsActivity.class);
        starts(service, R.id.rlly4, SafeActivity.class);
        click(service, R.id.rlly5);
        // The hotline dialog is a support-library AlertDialog, so it is taken from ShadowDialog,
        // not from ShadowAlertDialog.
        android.support.v7.app.AlertDialog hotline = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hotline.isShowing());
        assertTrue(((TextView) hotline.findViewById(android.R.id.message)).getText().toString().contains("400-000-0000"));
        // The positive button starts ACTION_CALL, whose tel: URI holds the hotline's digits
        // without dashes.
        assertTrue(hotline.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        Intent call = awaitStarted(service);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void paymentSignContentIsSortedNonEmptyFieldsAndMd5OfContentAndKey() throws Exception {
        PayOrder order = new PayOrder();
        order.setUser_id("1");
        order.setNo_order("CZ1");
        order.setAcct_name("");
        order.setMoney_order("100");
        order.setBusi_partner("101001");
        order.setSign("x");
        // sortParam keeps only non-empty fields other than sign and joins them as name=value in
        // name order with &: acct_name is empty and sign is excluded, so four pairs remain.
        String content = BaseHelper.sortParam(order);
        assertEquals("busi_partner=101001&money_order=100&no_order=CZ1&user_id=1", content);
        StringBuilder hex = new StringBuilder();
        // The expected signature is the lowercase hex MD5 of the content followed by "&key=" and
        // the key, encoded as UTF-8.
        for (byte b : MessageDigest.getInstance("MD5").digest((content + "&key=K").getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), Md5Algorithm.getInstance().sign(content, "K"));
    }

    // ---- helpers ----

    /** Clicks a view and checks the screen it starts. */
    private Intent starts(Activity from, View view, Class<?> next) {
        // The click must be handled, and the Intent taken is the oldest still queued on that
        // activity.
        assertTrue(view.performClick());
        Intent intent = awaitStarted(from);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Intent starts(Activity from, int id, Class<?> next) {
        return starts(from, from.findViewById(id), next);
    }

    /** Clicks a view and starts the screen it asks for with its very Intent. */
    private <T extends Activity> T open(Activity from, View view, Class<T> next) {
        // The next screen is started from the very Intent that was requested, so its extras reach
        // it.
        return start(next, starts(from, view, next));
    }

    private <T extends Activity> T open(Activity from, int id, Class<T> next) {
        return open(from, from.findViewById(id), next);
    }

    /** The Find tab's view (fragment_product has lily_1..lily_5 too). */
    private static View findTab(MainActivity main) {
        // Looked up by tag so that ids shared with fragment_product resolve inside the Find tab.
        return main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
    }

    /** Lets the answers to requests already sent arrive (the local server answers within milliseconds). */
    private void settle() {
        // A fixed 300 ms wait. Since await idles the main looper every 10 ms meanwhile, replies
        // that arrive in that time are handled.
        final long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    private void relogin(String mobile) {
        // Clears the stored login before logging in again, so the user info read afterwards comes
        // from the new login.
        app.clearLoginParams();
        login(mobile);
    }

    /** A withdrawal through the withdraw screen with the right pay password. */
    private void withdraw(String money) {
        final Activity extract = start(ExtractActivity.class);
        type(extract, R.id.edtvMoney, money);
        click(extract, R.id.btnSubmit);
        await(() -> visible(extract, R.id.rllyPwd));
        keys(extract, PASSWORD);
        click(extract, R.id.tvOk);
        // Consumes the success screen's Intent, so it cannot be mistaken for a later screen's
        // Intent.
        awaitStarted(extract);
    }

    private void keys(Activity activity, String digits) {
        // c - '0' turns a digit character into its index in KEYS, so only digit characters are
        // valid.
        for (char c : digits.toCharArray()) click(activity, KEYS[c - '0']);
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void assertUnpaidDialog() {
        // The dialog appears only after the server answers, so it is awaited before being read.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains("用户未完成支付") && message.contains("1006"));
    }

    /** Opens a list dialog from a view and picks one item. */
    private void pick(Activity activity, int id, String title, int index) {
        click(activity, id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        // clickOnItem picks the item at this index in the dialog's list.
        shadowOf(dialog).clickOnItem(index);
    }

    private static void assertHeaders(Activity activity, String id, String account, String time) {
        assertEquals(Arrays.asList(id, account, time),
                Arrays.asList(text(activity, R.id.tvId), text(activity, R.id.tvAccount), text(activity, R.id.tvTime)));
    }

    private void awaitRows(Activity activity, final int count) {
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        // Waits for exactly count rows, not at least count.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /** Waits until the list's first row shows these texts. */
    private void awaitRow(final Activity activity, String... texts) {
        final List<String> expected = Arrays.asList(texts);
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        // The first row must match, not just exist, so rows left over from the previous tab do not
        // satisfy the wait.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && expected.equals(row(activity, 0)));
    }

    private static View rowView(Activity activity, int position, int id) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // A fresh row view is built from the adapter's data at that position, independent of what
        // is on screen.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private static String rowText(Activity activity, int position, int id) {
        return ((TextView) rowView(activity, position, id)).getText().toString();
    }

    private static List<String> row(Activity activity, int position) {
        return Arrays.asList(rowText(activity, position, R.id.tv1), rowText(activity, position, R.id.tv2),
                rowText(activity, position, R.id.tv3));
    }

    /** The coupon names listed once `count` rows have arrived. */
    private List<String> names(Activity activity, int count) {
        // Waits for exactly count rows and then reads each row's name in list order.
        awaitRows(activity, count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) names.add(rowText(activity, i, R.id.tvName));
        return names;
    }
}
