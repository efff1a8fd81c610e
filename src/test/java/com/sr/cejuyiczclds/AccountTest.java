/*
 * Robolectric tests of the account side of the app: the home screen's header and drawer, the exit
 * prompt, logout and account deletion, session restore at start, the about screen, mobile and
 * third-party login, registration, password reset, the plan screen and the VIP check. Tests share
 * session state with the app through SPUtil keys such as islogin, username, userpwd and userbean,
 * which they both seed and assert on. Server replies arrive off the main thread, so any check that
 * follows a server call polls with TestSupport.waitFor, while purely local reactions only need
 * idle(). Helpers create accounts directly through HttpUtils and read each SMS code from what the
 * server prints.
 */
package com.sr.cejuyiczclds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.graphics.*;
import android.view.*;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.elmemex.base.*;
import com.elmemex.base.util.*;
import com.sr.cejuyiczclds.activity.*;
import com.sr.cejuyiczclds.utils.*;
import java.io.*;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void startServer() {
        // Runs before every test so the HttpUtils calls made by the screens and by call() have a
        // server to answer.
        stub.AccountServer.start();
    }

    @Test
    public void headerShowsLoginStateAndVip() throws Exception {
        HomeActivity home = home();
        // Logged out, the login prompt is visible and the name row is hidden.
        assertTrue(shown(home, R.id.tv_main_login) && !shown(home, R.id.tv_user_name));

        // Seeds a session by hand; user(1, ...) is level 1 with an expiry far ahead, and the tip
        // shows only the date part of that expiry.
        sp().putBoolean("islogin", true).putString("username", "13800000002")
                .putString("userbean", user(1, "2099-01-31 23:59:59"));
        // Each home() builds a new HomeActivity, so the changed preferences are read by a fresh
        // screen rather than by the old one.
        home = home();
        assertEquals("会员到期时间：2099-01-31", text(home, R.id.tv_me_tip));
        // With this VIP session, neither the banner nor the frame ad is shown.
        assertFalse(shown(home, R.id.bannerAd) || shown(home, R.id.frameAd));
        // Level 13 shows the permanent wording even though its expiry date is long past.
        sp().putString("userbean", user(13, "2000-01-01 00:00:00"));
        assertEquals("会员到期时间：永久", text(home(), R.id.tv_me_tip));

        // A freshly registered account is not VIP, so the tip invites the user to buy and both ads
        // come back.
        signedIn("13800000001", "abc123");
        home = home();
        assertFalse(shown(home, R.id.tv_main_login));
        assertEquals("13800000001", text(home, R.id.tv_user_name));
        assertEquals("开通VIP享受更多服务", text(home, R.id.tv_me_tip));
        assertTrue(shown(home, R.id.bannerAd) && shown(home, R.id.frameAd));
        // Tapping the tip opens the plan screen.
        click(home, R.id.tv_me_tip);
        next(PayActivity.class);

        // QQ's answer; LoginActivity then clears the name
        sp().putString("username", "");
        // Calls the third-party sign-in callback directly; the session is stored only after a
        // server round trip, hence the wait on isloginbythird.
        new BaseUiListener(app()).onComplete(new JSONObject().put("openid", "qq-1"));
        TestSupport.waitFor(() -> sp().getBoolean("isloginbythird"));
        // Pulls the numeric id out of the stored JSON; with username empty and no othername, the
        // header shows a fixed prefix followed by that id.
        String id = sp().getString("userbean").replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        assertEquals("用户" + id, text(home(), R.id.tv_user_name));
        // A stored othername takes priority over the id-based name.
        sp().putString("othername", "小明");
        assertEquals("小明", text(home(), R.id.tv_user_name));
    }

    @Test
    public void drawerEntriesOpenTheirPages() {
        HomeActivity home = home();
        click(home, R.id.protocol);
        // The service-agreement entry passes its flag in the agreement_flag extra.
        assertEquals("fuwu", next(AgreementContentActivity.class).getIntent().getStringExtra("agreement_flag"));
        // the last entry can be scrolled fully into the open drawer
        ((DrawerLayout) view(home, R.id.drawer)).openDrawer(GravityCompat.START, false);
        View online = view(home, R.id.online);
        // Asks the scrolling parent to bring the whole last entry into view immediately; the check
        // below fails if the entry is clipped at the drawer's bottom edge.
        online.requestRectangleOnScreen(new Rect(0, 0, online.getWidth(), online.getHeight()), true);
        Rect seen = new Rect();
        assertTrue(online.getGlobalVisibleRect(seen) && seen.height() == online.getHeight());
        click(home, R.id.online);
        // The first tap starts an ACTION_VIEW link, which Robolectric records even though nothing
        // handles it.
        Intent link = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // From here on Robolectric throws ActivityNotFoundException for intents no activity can
        // handle, so the second tap cannot open the link and the app shows the same URL in its own
        // WebViewActivity instead.
        shadowOf(app()).checkActivities(true);
        click(home, R.id.online);
        assertEquals(link.getDataString(), next(WebViewActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void backAsksFirstExceptOnHuawei() {
        HomeActivity home = home();
        // The first back press shows a confirm dialog instead of finishing.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        View yes = ShadowDialog.getLatestDialog().findViewById(R.id.yes);
        // The question text is the first child of the yes button's grandparent in the dialog
        // layout.
        TextView question = (TextView) ((ViewGroup) yes.getParent().getParent()).getChildAt(0);
        // 4.5:1 against white is the usual minimum contrast for normal-sized text.
        assertTrue(ColorUtils.calculateContrast(question.getCurrentTextColor(), Color.WHITE) >= 4.5);
        yes.performClick();
        assertTrue(home.isFinishing());

        // With this channel set globally, back finishes at once without asking.
        BaseConstant.INSTANCE.setChannel("_huawei");
        home = home();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitLoginAndDeleteAccount() {
        HomeActivity home = home();
        // Logged out, deletion is refused with a toast and no dialog.
        click(home, R.id.zhuxiao);
        idle();
        assertEquals("您还未登录。", ShadowToast.getTextOfLatestToast());

        signedIn("13800000008", "abc123");
        home = home();
        // Tapping the user row asks to log out; confirming clears the session keys, and the same
        // screen switches back to the logged-out header without being rebuilt.
        click(home, R.id.rl_user);
        confirm();
        assertFalse(sp().getBoolean("islogin") || sp().getString("userbean").length() > 0);
        assertTrue(shown(home, R.id.tv_main_login) && !shown(home, R.id.tv_user_name));

        // Signs in again while this home screen stays open, so the deletion must find the new
        // session in the preferences, not in the header's state.
        signedIn("13800000009", "abc123");
        click(home, R.id.zhuxiao);
        confirm();
        // The success toast follows the server's answer, so it is polled for rather than idled.
        waitForToast("注销成功");
        assertEquals("", sp().getString("userbean"));
        // The server no longer knows the account, so logging in with the same credentials returns
        // the error answer.
        assertEquals("{\"msg\":\"账号或密码错误\"}", login("13800000009", "abc123"));
    }

    @Test
    public void sessionIsRestoredAtStart() {
        register("13800000010", "abc123");
        // Seeds a remembered mobile session whose userbean is the user(0, "old") marker.
        sp().putBoolean("islogin", true).putString("username", "13800000010")
                .putString("userpwd", MD5Utlis.md5("abc123")).putString("userbean", user(0, "old"));
        // Creating the home screen logs in again in the background with the stored name and hashed
        // password.
        home();
        // Passes once the marker is overwritten; the stored text must then equal what a direct
        // login of the same account returns.
        waitForFreshUser();
        assertEquals(login("13800000010", "abc123"), sp().getString("userbean"));

        // islogin stays true here; with isloginbythird also set, the start-up login goes through
        // passport.loginThird with the stored openid and logintype instead.
        sp().putBoolean("isloginbythird", true).putString("openid", "wx-10")
                .putString("logintype", "WX").putString("userbean", user(0, "old"));
        home();
        waitForFreshUser();
        assertEquals(call("passport.loginThird", "openId", "wx-10", "type", "WX"), sp().getString("userbean"));
    }

    @Test
    public void aboutShowsNameVersionAndFiling() {
        click(home(), R.id.about);
        AboutActivity about = next(AboutActivity.class);
        // The three texts are joined with single spaces so one assertion covers name, version and
        // filing number.
        assertEquals("测距仪 1.0.0 粤ICP备19125317号-6A", text(about, R.id.appName) + " "
                + text(about, R.id.version) + " " + text(about, R.id.appBeiAn));
        // Tapping the filing number opens the public filing-query page as a view intent.
        click(about, R.id.appBeiAn);
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery",
                shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void loginByMobileAgainstServer() {
        register("13900000004", "abc123");
        LoginActivity login = loginScreen();
        // Ten digits, one fewer than the numbers used elsewhere, are rejected on the phone without
        // a server call, so idling is enough for the toast.
        type(login, R.id.tv_user_name, "1390000000");
        type(login, R.id.et_user_pwd, "abc123");
        click(login, R.id.tv_login_2);
        idle();
        assertEquals("请输入正确的账号或密码", ShadowToast.getTextOfLatestToast());
        // loginScreen left the box ticked, so this click unticks it; the agreement toast now comes
        // first even though the number is still too short.
        click(login, R.id.isAgree);
        click(login, R.id.tv_login_2);
        assertEquals("请先同意《用户服务协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());

        // Ticks the box again before the server-backed attempts.
        click(login, R.id.isAgree);
        type(login, R.id.tv_user_name, "13900000004");
        type(login, R.id.et_user_pwd, "abc999");
        click(login, R.id.tv_login_2);
        // A wrong password is refused by the server; the screen stays open and no session is
        // stored.
        waitForToast("账号或密码错误");
        assertFalse(login.isFinishing() || sp().getBoolean("islogin"));

        type(login, R.id.et_user_pwd, "abc123");
        click(login, R.id.tv_login_2);
        // On success the screen finishes by itself after storing the MD5 of the password and the
        // server's login answer.
        TestSupport.waitFor(login::isFinishing);
        assertTrue(sp().getBoolean("islogin"));
        assertEquals(MD5Utlis.md5("abc123"), sp().getString("userpwd"));
        assertEquals(login("13900000004", "abc123"), sp().getString("userbean"));

        // remembered, it logs in again on resume
        sp().putBoolean("islogin", false);
        // islogin was cleared first, so its being true again shows the new screen logged in from
        // the remembered credentials before finishing.
        TestSupport.waitFor(Robolectric.buildActivity(LoginActivity.class).setup().get()::isFinishing);
        assertTrue(sp().getBoolean("islogin"));
    }

    @Test
    public void qqAndWechatAnswerAndLoadingCloses() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        click(login, R.id.isAgree);
        // Without the client app installed, the wx button only shows a toast.
        click(login, R.id.iv_login_wx);
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        click(login, R.id.iv_login_qq);
        // The other button shows a loading dialog while it waits.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // the stand-in's sign-in screen comes back unsigned; then the screen waits 3 s for a session
        Intent auth = shadowOf(login).getNextStartedActivityForResult().intent;
        controller.pause();
        shadowOf(login).receiveResult(auth, Activity.RESULT_CANCELED, null);
        controller.resume();
        idle();
        // idle runs the failure callback, which shows the failure toast.
        assertEquals("QQ登录失败：QQ登录不可用", ShadowToast.getTextOfLatestToast());
        // Each waitFor round moves the looper clock 50 ms, so the 3-second wait is over after
        // about 60 rounds and the dialog closes.
        TestSupport.waitFor(() -> !loading.isShowing());
        assertFalse(login.isFinishing() || sp().getBoolean("islogin"));
    }

    @Test
    public void registerThenLogIn() {
        // Pre-registers the number that the first attempt reuses.
        register("13900000005", "abc123");
        click(loginScreen(), R.id.tv_add_user);
        RegisterOrFindActivity register = next(RegisterOrFindActivity.class);
        // a number the server has already: the screen stays for another try and remembers nothing
        type(register, R.id.et_register_code, requestCode(register, "13900000005"));
        type(register, R.id.et_register_pwd, "abc999");
        click(register, R.id.tv_register_btn);
        waitForToast("该手机号已注册");
        // A failed registration leaves the screen open and sets no remember flag.
        assertFalse(register.isFinishing() || sp().getBoolean("isrememberuser"));
        String code = requestCode(register, "13900000006");
        // The first four of the six digits make a wrong code, rejected before any server answer
        // since only idle runs before the toast check.
        type(register, R.id.et_register_code, code.substring(0, 4));
        type(register, R.id.et_register_pwd, "abc123");
        click(register, R.id.tv_register_btn);
        idle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_code, code);
        // With the full code the server accepts, a success toast appears and the screen finishes
        // by itself.
        click(register, R.id.tv_register_btn);
        waitForToast("注册成功");
        TestSupport.waitFor(register::isFinishing);

        // back on the login screen the new account logs in
        Robolectric.buildActivity(LoginActivity.class).setup();
        TestSupport.waitFor(() -> sp().getBoolean("islogin"));
        assertEquals("13900000006", sp().getString("username"));
    }

    @Test
    public void resetPasswordWithCheckedCode() {
        register("13900000007", "old123");
        click(loginScreen(), R.id.tv_reset_pwd);
        RegisterOrFindActivity reset = next(RegisterOrFindActivity.class);
        // The code for the existing account, read from the server's output.
        String code = requestCode(reset, "13900000007");
        type(reset, R.id.et_register_pwd, "new456");
        // A code sure to be wrong: 000000, unless that is the real one, then 111111.
        type(reset, R.id.et_register_code, code.equals("000000") ? "111111" : "000000");
        click(reset, R.id.tv_register_btn);
        waitForToast("验证码错误");
        type(reset, R.id.et_register_code, code);
        click(reset, R.id.tv_register_btn);
        // With the right code the password changes on the server and the screen finishes.
        waitForToast("密码修改成功");
        TestSupport.waitFor(reset::isFinishing);
        // Only the new password works now, and the app has stored its MD5 as userpwd.
        assertEquals("{\"msg\":\"账号或密码错误\"}", login("13900000007", "old123"));
        assertTrue(login("13900000007", "new456").startsWith("{\"msg\":\"OK\""));
        assertEquals(MD5Utlis.md5("new456"), sp().getString("userpwd"));
    }

    @Test
    public void measuringSendsNonVipToPlans() {
        // Logged out and so not VIP, tapping the measuring tile leads to the plan screen.
        click(home(), R.id.measuring);
        PayActivity pay = next(PayActivity.class);
        RecyclerView plans = pay.findViewById(R.id.recyclerView);
        // The first two rows are the permanent plan and the monthly plan, in that order.
        View permanent = plans.getChildAt(0), month = plans.getChildAt(1);
        assertEquals("(永久)￥19.00", text(permanent, R.id.pay_vip_time) + text(permanent, R.id.pay_vip_money));
        // The permanent plan has no per-day price.
        assertFalse(shown(permanent, R.id.pay_vip_day_money));
        // Concatenates the monthly row's type, duration, per-day price, original price and
        // discount so one string checks the whole row.
        assertEquals("月卡(30天) 0.60元 ￥36.0 | 限时0.50折", text(month, R.id.pay_vip_time_type) + text(month, R.id.pay_vip_time)
                + " " + text(month, R.id.pay_vip_day_money) + " " + text(month, R.id.pay_vip_old_money)
                + " " + text(month, R.id.pay_vip_zhekou));

        // Tapping the monthly row makes it the only selected item in the screen's list: index 1
        // alone is true.
        click(month, R.id.ll_pay_item);
        idle();
        for (int i = 0; i < pay.getList().size(); i++) assertEquals(i == 1, pay.getList().get(i).getSelect());

        // The first pay box is checked by default, and checking the other one unchecks it.
        assertTrue(checked(pay, R.id.ck_ali_pay));
        click(pay, R.id.ck_wechat_pay);
        assertTrue(checked(pay, R.id.ck_wechat_pay) && !checked(pay, R.id.ck_ali_pay));
    }

    @Test
    public void buyingNeedsAgreementAndLoginAndStaysUnpaid() {
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class).setup();
        PayActivity pay = controller.get();
        // Without the membership agreement ticked, buying only shows a toast.
        click(pay, R.id.tv_btn_buy);
        idle();
        assertEquals("请先同意《会员服务协议》", ShadowToast.getTextOfLatestToast());
        click(pay, R.id.payAgreement);
        // Agreed but logged out, buying opens the login screen.
        click(pay, R.id.tv_btn_buy);
        next(LoginActivity.class);

        signedIn("13700000010", "abc123");
        // Overwrites the real login answer with the marker so the refresh on resume can be seen.
        sp().putString("userbean", user(0, "old"));
        click(pay, R.id.tv_btn_buy);
        idle();
        // Payment is refused with a toast naming the permanent plan, and nothing is paid.
        assertEquals("暂不支持支付，永久卡未开通", ShadowToast.getTextOfLatestToast());
        // back from paying, the screen logs in again to read the VIP state
        controller.pause().resume();
        waitForFreshUser();
        // The refreshed answer carries no VIP, and the screen stays open.
        assertFalse(GetDataUtils.INSTANCE.isVip() || pay.isFinishing());
    }

    @Test
    public void noVipWithoutALiveLevel() {
        // With no stored user, the level and expiry readers concatenate to 0.
        assertEquals("0", GetDataUtils.INSTANCE.vipLevel() + GetDataUtils.INSTANCE.vipExpireTime());
        // None of these counts as VIP: nothing stored, empty, not JSON, level 1 already expired,
        // level 1 with no expiry, and level 0 with a future expiry.
        String[] stored = {null, "", "not json", user(1, "2020-01-31 23:59:59"), user(1, ""), user(0, "2099-01-31 23:59:59")};
        for (String user : stored) {
            sp().putString("userbean", user);
            // The stored value is the assertion message, so a failure names its case (null prints
            // as "null").
            assertFalse(user, GetDataUtils.INSTANCE.isVip());
        }
    }

    private static SPUtil sp() {
        return SPUtil.getInstance();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a minimal login answer with id 1; user(0, "old") is the marker that waitForFreshUser
     * waits to see replaced.
     */
    private static String user(int level, String expires) {
        return "{\"msg\":\"OK\",\"data\":{\"id\":\"1\",\"vipLevel\":" + level + ",\"vipExpireTime\":\"" + expires + "\"}}";
    }

    /**
     * Sends one HttpUtils request and blocks, looping the main looper, until either callback has
     * fired, for at most 15 s.
     */
    private static String call(String method, String... keysAndValues) {
        // Arguments alternate key and value; the TreeMap orders the parameters by key.
        TreeMap<String, String> map = new TreeMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        AtomicReference<String> answer = new AtomicReference<>();
        HttpUtils.getData(map, method, new HttpUtils.RequestCallback() {
            public void onSuccess(String response) {
                answer.set(response);
            }

            public void onFailure(String msg, Exception e) {
                // A failure becomes a string too, so the wait ends and the caller's assertEquals
                // shows the message.
                answer.set("failed: " + msg);
            }
        });
        TestSupport.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** The code the server prints while request runs. */
    private static String smsCode(String mobile, Runnable request) {
        // The current stream is kept so the finally block can put it back even if the wait times
        // out.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush, so each println from the server reaches the buffer at once.
        System.setOut(new PrintStream(printed, true));
        // Matches a line of regcode, the number, then a six-digit code.
        Pattern line = Pattern.compile("regcode " + mobile + " (\\d{6})");
        try {
            request.run();
            TestSupport.waitFor(() -> line.matcher(printed.toString()).find());
        } finally {
            System.setOut(out);
        }
        // Searches again in the finished buffer; the wait above ensures a match, so group(1) is
        // the code.
        Matcher matcher = line.matcher(printed.toString());
        matcher.find();
        return matcher.group(1);
    }

    private static String requestCode(RegisterOrFindActivity screen, String mobile) {
        // The get-code button must be visible once a number is typed; clicking it inside smsCode
        // captures the code it triggers.
        type(screen, R.id.et_register_phone, mobile);
        assertTrue(shown(screen, R.id.tv_getcode_2));
        return smsCode(mobile, () -> click(screen, R.id.tv_getcode_2));
    }

    private static void register(String mobile, String password) {
        // Requests a code, then registers with it; the OK check fails the test if the server
        // already has the number.
        String code = smsCode(mobile, () -> call("passport.regcode", "mobile", mobile));
        assertEquals("{\"msg\":\"OK\"}", call("passport.registerByMobile", "mobile", mobile, "code", code, "password", password));
    }

    private static String login(String mobile, String password) {
        // Passwords are sent as MD5 hashes, the same form the app stores in userpwd.
        return call("passport.loginMobile", "mobile", mobile, "password", MD5Utlis.md5(password));
    }

    /** Registers and stores the session as LoginActivity does. */
    private static void signedIn(String mobile, String password) {
        // The number must be new, since register asserts the server accepted it.
        register(mobile, password);
        sp().putBoolean("islogin", true).putString("username", mobile)
                .putString("userpwd", MD5Utlis.md5(password)).putString("userbean", login(mobile, password));
    }

    private static HomeActivity home() {
        // setup() runs create, start and resume, so each call reads the current preferences anew.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static LoginActivity loginScreen() {
        // Opens login from a fresh home screen and ticks the agreement box, so callers start with
        // it agreed.
        click(home(), R.id.tv_main_login);
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.isAgree);
        return login;
    }

    private static <T extends Activity> T next(Class<T> expected) {
        // Takes the next recorded started intent off Robolectric's queue and fails if it targets
        // another class; the activity is built from that intent so its extras are present.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static void confirm() {
        // The first idle lets the dialog appear; the second runs whatever the positive button
        // posted.
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForFreshUser() {
        // Polls until a fresh server answer has replaced the marker userbean.
        TestSupport.waitFor(() -> !sp().getString("userbean").equals(user(0, "old")));
    }

    private static void waitForToast(String text) {
        // A toast that follows a server reply appears only after polling.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View view(Object root, int id) {
        // Accepts an Activity or a View as root; anything else fails the cast.
        return root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
    }

    private static void click(Object root, int id) {
        view(root, id).performClick();
    }

    /**
     * setText fires the view's text watchers, as typing would.
     */
    private static void type(Object root, int id, String text) {
        ((TextView) view(root, id)).setText(text);
    }

    private static String text(Object root, int id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    private static boolean shown(Object root, int id) {
        // Checks only the view's own visibility, not its parents'.
        return view(root, id).getVisibility() == View.VISIBLE;
    }

    private static boolean checked(Object root, int id) {
        return ((CheckBox) view(root, id)).isChecked();
    }
}
