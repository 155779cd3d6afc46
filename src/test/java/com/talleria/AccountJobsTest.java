/*
 * Robolectric tests that drive the login, registration, password recovery and account screens, and
 * the shared HTTP util, against a test server on this machine. Each job clicks through screens,
 * checks the class of every started intent before starting it, types into fields, and waits for
 * the exact toast that each validation step shows, in the order the screens check their fields.
 * The server hands back the captcha and SMS codes it issued, so the tests can type correct and
 * deliberately wrong codes. Successful changes are proved by logging in afterwards with the new
 * credentials and failing with the old ones.
 */
package com.talleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.talleria.activity.WebActivity;
import com.talleria.login.FindActivity;
import com.talleria.login.LoginActivity;
import com.talleria.me.AccountActivity;
import com.talleria.me.ChangePayPwdActivity;
import com.talleria.me.ChangePwdActivity;
import com.talleria.register.RegisterActivity;
import com.talleria.webserver.MyHttpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;

/** Login, register, find password, account, the HTTP util. */
public class AccountJobsTest extends AppTestBase {

    /**
     * A mobile with no account: recovery refuses it as unregistered, and registration creates it.
     */
    private static final String NEW = "13900000009";
    /**
     * Base of the API paths the HTTP util test calls directly.
     */
    private static final String HOST = "http://www.app-host.example/home/";

    @Test
    public void loginJobFromMeTab() {
        // Logged out, the Me tab's entry shows the login label and opens LoginActivity.
        MainActivity main = start(MainActivity.class);
        TextView entry = (TextView) meTab(main).findViewById(R.id.tvRecharge);
        assertEquals("登录", entry.getText().toString());
        entry.performClick();
        LoginActivity login = open(main, LoginActivity.class);
        // Validation order: empty account, then empty password, then a wrong password from the
        // server; none of them logs anyone in or closes the screen.
        toast(login, R.id.btnLogin, "账号不能为空");
        type(login, R.id.edtvUsername, RICH);
        toast(login, R.id.btnLogin, "密码不能为空");
        type(login, R.id.edtvPwd, "654321");
        toast(login, R.id.btnLogin, "用户名或密码错误");
        assertNull(app.getmUser());
        assertFalse(login.isFinishing());
        type(login, R.id.edtvPwd, PASSWORD);
        click(login, R.id.btnLogin);
        // A successful login closes the screen asynchronously, so the test waits, then checks that
        // both the app's user and its info carry the mobile.
        await(login::isFinishing);
        assertEquals(RICH, app.getmUser().getMobile());
        assertEquals(RICH, app.getMyInfo().getUser().getMobile());
    }

    @Test
    public void registerJob() {
        RegisterActivity reg = open(start(LoginActivity.class), R.id.tvRegister, RegisterActivity.class);
        final ImageView pic = (ImageView) reg.findViewById(R.id.ivPicCode);
        // Clicking the captcha picture must load a different drawable object; the comparison is by
        // identity, not by content.
        awaitCaptcha(reg);
        final Drawable first = pic.getDrawable();
        click(reg, R.id.ivPicCode);
        await(() -> pic.getDrawable() != first);

        // The agreement link opens a web screen on a fixed agreement page with a fixed title.
        WebActivity web = open(reg, R.id.tvXieyi, WebActivity.class);
        String xieyi = "http://www.finance-platform.example/touch3.0/xieyi.php";
        assertEquals(xieyi, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("恒达财富注册协议", web.getSupportActionBar().getTitle().toString());

        TextView getCode = (TextView) reg.findViewById(R.id.tvGetCode);
        assertEquals("获取验证码", getCode.getText().toString());
        sms(reg, NEW);
        // After the code is sent the button shows 60 and is disabled; one idle second of the main
        // looper brings 59, and 59 more seconds restore the original text and enable it again.
        assertEquals("60秒后再试", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后再试", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        type(reg, R.id.edtvPwd, "abc123");
        ((CheckBox) reg.findViewById(R.id.register_check)).setChecked(true);
        toast(reg, R.id.btnRegister, "注册成功");
        assertTrue(reg.isFinishing());
        // Logging in with the new mobile proves the account was created.
        logIn(NEW, "abc123");
    }

    @Test
    public void registerRefusesEmptyFieldsUncheckedAgreementAndBadCodes() {
        RegisterActivity reg = open(start(LoginActivity.class), R.id.tvRegister, RegisterActivity.class);
        // smsRefusals leaves the phone and captcha fields empty, so the register checks below
        // start from scratch: phone, password, picture code, SMS code, agreement, then the
        // server's check of the code.
        String captcha = smsRefusals(reg, RICH, "该手机号已注册");
        toast(reg, R.id.btnRegister, "账号不能为空");
        type(reg, R.id.edtvPhone, NEW);
        toast(reg, R.id.btnRegister, "密码不能为空");
        type(reg, R.id.edtvPwd, "abc123");
        toast(reg, R.id.btnRegister, "图文验证码不能为空");
        type(reg, R.id.edtvPicCode, captcha);
        toast(reg, R.id.btnRegister, "短信验证码不能为空");
        // "000000" is refused because no SMS was sent to this mobile during the refusals.
        type(reg, R.id.edtvCode, "000000");
        toast(reg, R.id.btnRegister, "请已阅读并同意《恒达财富网站平台协议》");
        ((CheckBox) reg.findViewById(R.id.register_check)).setChecked(true);
        toast(reg, R.id.btnRegister, "短信验证码错误");
        assertFalse(reg.isFinishing());
        // The refused registration must not have created the account.
        logIn(NEW, "abc123", "用户名或密码错误");
    }

    @Test
    public void findPasswordJob() {
        FindActivity find = open(start(LoginActivity.class), R.id.tvFind, FindActivity.class);
        // EMPTY is a registered mobile whose password is PASSWORD until this reset.
        sms(find, EMPTY);
        type(find, R.id.edtvPwd, "newpwd1");
        toast(find, R.id.btnSubmit, "密码重置成功");
        assertTrue(find.isFinishing());
        // After the reset the old password is refused and the new one works.
        logIn(EMPTY, PASSWORD, "用户名或密码错误");
        logIn(EMPTY, "newpwd1");
    }

    @Test
    public void findPasswordRefusesEmptyFieldsAndBadCodes() {
        FindActivity find = open(start(LoginActivity.class), R.id.tvFind, FindActivity.class);
        String captcha = smsRefusals(find, NEW, "该手机号未注册");
        toast(find, R.id.btnSubmit, "账号不能为空");
        type(find, R.id.edtvPhone, EMPTY);
        toast(find, R.id.btnSubmit, "图文验证码不能为空");
        type(find, R.id.edtvPicCode, captcha);
        toast(find, R.id.btnSubmit, "短信验证码不能为空");
        type(find, R.id.edtvCode, "000000");
        // The expected text starts with an ideographic space (U+3000), so it must match that
        // character exactly.
        toast(find, R.id.btnSubmit, "\u3000新密码不能为空");
        type(find, R.id.edtvPwd, "newpwd1");
        toast(find, R.id.btnSubmit, "短信验证码错误");
        assertFalse(find.isFinishing());
        // A refused recovery leaves the old password working.
        logIn(EMPTY, PASSWORD);
    }

    @Test
    public void httpUtilReachesServerAndCarriesTheSessionCookie() {
        final MyHttpUtil http = MyHttpUtil.getInstance(app);
        // Plain GET, form POST and JSON POST must each reach the server; the login POST must
        // answer status 1.
        assertTrue(call(l -> http.get(HOST + "api/homelabel.php", l)).contains("xinshou"));
        final AbRequestParams login = new AbRequestParams();
        login.put("username", RICH);
        login.put("password", PASSWORD);
        assertTrue(call(l -> http.post(HOST + "api/login.php", login, l)).contains("\"status\":1"));
        assertTrue(call(l -> http.postJson(HOST + "api/noticelist.php", l)).contains("新手专享标上线公告"));

        // The nanoTime query makes a URL that no earlier request could have cached, so the first
        // call really goes to the server.
        final String notices = HOST + "api/noticelist.php?t=" + System.nanoTime();
        String first = call(l -> http.getWithCache(notices, l));
        assertTrue(first.contains("系统升级维护通知"));
        // Pointing the server at port 1 on localhost makes a plain GET fail, yet getWithCache must
        // still return the first body, proving a cache hit never touches the network.
        System.setProperty("talleria.server", "http://127.0.0.1:1");
        assertTrue(call(l -> http.get(notices, l)).startsWith("FAIL"));
        assertEquals(first, call(l -> http.getWithCache(notices, l)));
        // The real port is restored so the rest of the test, and later tests, reach the server
        // again.
        System.setProperty("talleria.server", "http://127.0.0.1:" + server.getPort());

        // Clearing the cookie starts a new session; loading the captcha picture must set a new
        // cookie.
        http.setsCookie(null);
        call(l -> http.get(HOST + "core/pctu.php", l));
        assertNotNull(http.getsCookie());
        final AbRequestParams sms = new AbRequestParams();
        sms.put("mobile", EMPTY);
        // The captcha from that session lets the SMS request through and an SMS is recorded for
        // the mobile.
        sms.put("mobileTokens", server.lastCaptcha());
        sms.put("action", "forgetPassword");
        assertTrue(call(l -> http.post(HOST + "api/sendToken2.php", sms, l)).contains("验证码已发送"));
        assertNotNull(server.lastSms(EMPTY));
        // With a fresh session the same captcha is refused, showing that the captcha is tied to
        // the session cookie.
        http.setsCookie(null);
        assertTrue(call(l -> http.post(HOST + "api/sendToken2.php", sms, l)).contains("图形验证码错误"));
    }

    @Test
    public void accountJobShowsMaskedMobileAndLogsOutAfterAsking() {
        AccountActivity acc = account(RICH, "已设置");
        // The mobile shows its first three and last four digits with four stars between them.
        assertEquals("138****0001", text(acc, R.id.tvMobile));
        assertEquals("重置交易密码", text(acc, R.id.name));

        Dialog ask = logoutDialog(acc);
        // Here the positive button is cancel and the negative one quits; cancel closes the dialog
        // and keeps the user logged in.
        Button cancel = (Button) ask.findViewById(R.id.positiveButton);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        assertFalse(ask.isShowing());
        assertNotNull(app.getmUser());
        assertFalse(acc.isFinishing());

        ask = logoutDialog(acc);
        Button quit = (Button) ask.findViewById(R.id.negativeButton);
        assertEquals("退出", quit.getText().toString());
        // Quitting clears both the user and the user info and closes the account screen.
        quit.performClick();
        assertFalse(ask.isShowing());
        assertNull(app.getmUser());
        assertNull(app.getMyInfo());
        assertTrue(acc.isFinishing());
    }

    @Test
    public void changeLoginPasswordChecksFieldsAndServer() {
        ChangePwdActivity cp = open(account(RICH, "已设置"), R.id.rllyChangePwd, ChangePwdActivity.class);
        // Checks run in order: old password, new password, confirmation, matching confirmation,
        // then the server's check of the old password.
        toast(cp, R.id.btnSubmit, "请输入原密码");
        type(cp, R.id.edtvOldPwd, "000000");
        toast(cp, R.id.btnSubmit, "请输入新密码");
        type(cp, R.id.edtvNewPwd1, "654321");
        toast(cp, R.id.btnSubmit, "请确认新密码");
        type(cp, R.id.edtvNewPwd2, "654320");
        toast(cp, R.id.btnSubmit, "新密码不一致");
        type(cp, R.id.edtvNewPwd2, "654321");
        toast(cp, R.id.btnSubmit, "原密码错误");
        assertFalse(cp.isFinishing());
        type(cp, R.id.edtvOldPwd, PASSWORD);
        toast(cp, R.id.btnSubmit, "修改成功");
        assertTrue(cp.isFinishing());
        // After the change the old password is refused and the new one works.
        logIn(RICH, PASSWORD, "用户名或密码错误");
        logIn(RICH, "654321");
    }

    @Test
    public void resetPayPasswordChecksFieldsAndServer() {
        // The "jy" extra carries the pay-password state; with a password set, only the reset
        // section is visible.
        Intent intent = next(account(RICH, "已设置"), R.id.rllyPayPwd);
        assertEquals("已设置", intent.getStringExtra("jy"));
        ChangePayPwdActivity pp = start(ChangePayPwdActivity.class, intent);
        assertEquals(View.VISIBLE, pp.findViewById(R.id.chongzhi).getVisibility());
        assertEquals(View.GONE, pp.findViewById(R.id.shezhi).getVisibility());
        toast(pp, R.id.btnSubmit, "请输入原交易密码");
        type(pp, R.id.edtvOldPwd, "000000");
        toast(pp, R.id.btnSubmit, "请输入新交易密码");
        type(pp, R.id.edtvNewPwd1, "654321");
        toast(pp, R.id.btnSubmit, "请确认新交易密码");
        type(pp, R.id.edtvNewPwd2, "654320");
        toast(pp, R.id.btnSubmit, "两次密码不一致");
        type(pp, R.id.edtvNewPwd2, "654321");
        toast(pp, R.id.btnSubmit, "原交易密码错误");
        assertFalse(pp.isFinishing());
        type(pp, R.id.edtvOldPwd, PASSWORD);
        toast(pp, R.id.btnSubmit, "修改成功");
        assertTrue(pp.isFinishing());

        // A second reset starting from the original password is refused, because the first run
        // changed it.
        ChangePayPwdActivity again = start(ChangePayPwdActivity.class, intent);
        type(again, R.id.edtvOldPwd, PASSWORD);
        type(again, R.id.edtvNewPwd1, "111111");
        type(again, R.id.edtvNewPwd2, "111111");
        toast(again, R.id.btnSubmit, "原交易密码错误");
    }

    @Test
    public void setPayPasswordWhenUnset() {
        // EMPTY has no pay password, so the set section is shown instead of the reset one.
        AccountActivity acc = account(EMPTY, "未设置");
        assertEquals("设置交易密码", text(acc, R.id.name));
        Intent intent = next(acc, R.id.rllyPayPwd);
        assertEquals("未设置", intent.getStringExtra("jy"));
        ChangePayPwdActivity pp = start(ChangePayPwdActivity.class, intent);
        assertEquals(View.VISIBLE, pp.findViewById(R.id.shezhi).getVisibility());
        assertEquals(View.GONE, pp.findViewById(R.id.chongzhi).getVisibility());
        toast(pp, R.id.btnSubmit2, "请设置交易密码");
        type(pp, R.id.edtvjyPwd1, "246810");
        toast(pp, R.id.btnSubmit2, "请确认交易密码");
        type(pp, R.id.edtvjyPwd2, "246811");
        toast(pp, R.id.btnSubmit2, "两次密码不一致");
        type(pp, R.id.edtvjyPwd2, "246810");
        toast(pp, R.id.btnSubmit2, "设置成功");
        // A successful set reopens AccountActivity with the state set, which then shows the reset
        // label.
        Intent back = shadowOf(pp).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("已设置", back.getStringExtra("jy"));
        assertEquals("重置交易密码", text(start(AccountActivity.class, back), R.id.name));
    }

    // ---- helpers ----

    private static View meTab(MainActivity main) {
        // The Me tab is found by its fragment tag.
        return main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
    }

    /** Logs in, opens the Me tab and its account entry; checks the pay-password state it passes on. */
    private AccountActivity account(String mobile, String jy) {
        login(mobile);
        MainActivity main = start(MainActivity.class);
        final View me = meTab(main);
        // The mask keeps the first three and everything from index 7 on, so an 11-digit mobile
        // keeps its last four digits; anything shorter than 7 characters would make substring
        // throw.
        final String masked = mobile.substring(0, 3) + "****" + mobile.substring(7);
        // The masked mobile appears only once the Me tab has loaded the user's info, so the test
        // waits for it before clicking.
        await(() -> masked.equals(((TextView) me.findViewById(R.id.tvUsername)).getText().toString()));
        assertTrue(me.findViewById(R.id.rllyAccount).performClick());
        Intent intent = awaitStarted(main);
        // The state string passed on is checked before the account screen starts.
        assertEquals(jy, intent.getStringExtra("jy"));
        return open(main, intent, AccountActivity.class);
    }

    private Dialog logoutDialog(AccountActivity acc) {
        click(acc, R.id.tvLogout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否要退出登录？", ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
        return dialog;
    }

    private Intent next(Activity from, int id) {
        click(from, id);
        return awaitStarted(from);
    }

    private <T extends Activity> T open(Activity from, int id, Class<T> type) {
        return open(from, next(from, id), type);
    }

    private <T extends Activity> T open(Activity from, Class<T> type) {
        return open(from, awaitStarted(from), type);
    }

    private <T extends Activity> T open(Activity from, Intent intent, Class<T> type) {
        // The intent is checked for the expected class and then started unchanged, so its extras
        // reach the new screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Clicks the view and waits for exactly this toast (earlier toasts are forgotten first). */
    private void toast(Activity activity, int id, String text) {
        // Without the reset, a toast from an earlier step could satisfy the wait.
        ShadowToast.reset();
        click(activity, id);
        awaitToast(text);
    }

    private void awaitCaptcha(final Activity activity) {
        await(() -> ((ImageView) activity.findViewById(R.id.ivPicCode)).getDrawable() != null);
    }

    /** Reads the captcha off the picture, asks for the SMS code and types what the phone received. */
    private void sms(Activity activity, String mobile) {
        awaitCaptcha(activity);
        type(activity, R.id.edtvPhone, mobile);
        // The server's latest captcha is typed so that the SMS request passes the picture check.
        type(activity, R.id.edtvPicCode, server.lastCaptcha());
        toast(activity, R.id.tvGetCode, "验证码已发送");
        assertNotNull(server.lastSms(mobile));
        // The code the server recorded for this mobile is typed as if read from the phone.
        type(activity, R.id.edtvCode, server.lastSms(mobile));
    }

    /** The SMS request's refusals: empty phone, empty captcha, a wrong captcha, then the server's word on the mobile. */
    private String smsRefusals(Activity a, String mobile, String refusal) {
        awaitCaptcha(a);
        // The captcha is kept before the fields are cleared so the caller can type it again.
        String captcha = server.lastCaptcha();
        toast(a, R.id.tvGetCode, "账号不能为空");
        type(a, R.id.edtvPhone, mobile);
        toast(a, R.id.tvGetCode, "图文验证码不能为空");
        type(a, R.id.edtvPicCode, wrong(captcha));
        toast(a, R.id.tvGetCode, "图形验证码错误");
        type(a, R.id.edtvPicCode, captcha);
        toast(a, R.id.tvGetCode, refusal);
        // None of the refusals may have sent an SMS to this mobile.
        assertNull(server.lastSms(mobile));
        // Phone and captcha are emptied so the caller's own validation starts from empty fields.
        type(a, R.id.edtvPhone, "");
        type(a, R.id.edtvPicCode, "");
        return captcha;
    }

    private static String wrong(String captcha) {
        // Adds one and wraps at 10000, keeping four digits: "0042" becomes "0043" and "9999"
        // becomes "0000"; the captcha must be numeric for parseInt.
        return String.format("%04d", (Integer.parseInt(captcha) + 1) % 10000);
    }

    /** Logs in through LoginActivity; it must answer with the given refusal. */
    private void logIn(String mobile, String password, String refusal) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edtvUsername, mobile);
        type(login, R.id.edtvPwd, password);
        toast(login, R.id.btnLogin, refusal);
        // A refused login must leave the screen open.
        assertFalse(login.isFinishing());
    }

    /** Logs in through LoginActivity; it must succeed and close with the user's info kept. */
    private void logIn(String mobile, String password) {
        app.clearLoginParams();
        final LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edtvUsername, mobile);
        type(login, R.id.edtvPwd, password);
        click(login, R.id.btnLogin);
        await(login::isFinishing);
        assertEquals(mobile, app.getmUser().getMobile());
        assertEquals(mobile, app.getMyInfo().getUser().getMobile());
    }

    /** Runs one MyHttpUtil request; its body, or "FAIL code" when it failed. */
    private String call(Consumer<AbStringHttpResponseListener> request) {
        // A one-element array lets the anonymous listener hand its result back; the wait ends when
        // either success or failure fills it.
        final String[] out = new String[1];
        request.accept(new AbStringHttpResponseListener() {
            public void onStart() {
            }

            public void onFinish() {
            }

            public void onFailure(int statusCode, String content, Throwable error) {
                // A failure is turned into "FAIL " plus the status code so callers can test it
                // with startsWith.
                out[0] = "FAIL " + statusCode;
            }

            public void onSuccess(int statusCode, String content) {
                out[0] = content;
            }
        });
        await(() -> out[0] != null);
        return out[0];
    }
}
