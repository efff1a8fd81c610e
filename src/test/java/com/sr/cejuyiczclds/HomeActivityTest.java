package com.sr.cejuyiczclds;

import static com.sr.cejuyiczclds.Accounts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elmemex.base.AgreementContentActivity;
import com.elmemex.base.BaseConstant;
import com.elmemex.base.WebViewActivity;
import com.elmemex.base.util.SPUtil;
import com.sr.cejuyiczclds.activity.AboutActivity;
import com.sr.cejuyiczclds.activity.HomeActivity;
import com.sr.cejuyiczclds.activity.PayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Before
    public void startServer() {
        stub.AccountServer.start();
    }

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsLoginStateAndVip() throws Exception {
        HomeActivity home = home();
        assertTrue(shown(home, R.id.tv_main_login) && !shown(home, R.id.tv_user_name));

        signedIn("13800000001", "abc123");
        home = home();
        assertFalse(shown(home, R.id.tv_main_login));
        assertEquals("13800000001", text(home, R.id.tv_user_name));
        assertEquals("开通VIP享受更多服务", text(home, R.id.tv_me_tip));
        assertTrue(shown(home, R.id.bannerAd) && shown(home, R.id.frameAd));
        click(home, R.id.tv_me_tip);
        next(PayActivity.class);

        // QQ's answer logs in on the server; LoginActivity then sets islogin and clears the name
        SPUtil.getInstance().putString("username", "");
        new BaseUiListener(RuntimeEnvironment.getApplication()).onComplete(new JSONObject().put("openid", "qq-1"));
        TestSupport.waitFor(() -> SPUtil.getInstance().getBoolean("isloginbythird"));
        String id = SPUtil.getInstance().getString("userbean").replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        assertEquals("用户" + id, text(home(), R.id.tv_user_name));
        SPUtil.getInstance().putString("othername", "小明");
        assertEquals("小明", text(home(), R.id.tv_user_name));

        SPUtil.getInstance().putString("userbean", "{\"msg\":\"OK\",\"data\":{\"id\":\"5\",\"vipLevel\":1,\"vipExpireTime\":\"2099-01-31 23:59:59\"}}");
        home = home();
        assertEquals("会员到期时间：2099-01-31", text(home, R.id.tv_me_tip));
        assertFalse(shown(home, R.id.bannerAd) || shown(home, R.id.frameAd));
        SPUtil.getInstance().putString("userbean", "{\"msg\":\"OK\",\"data\":{\"id\":\"5\",\"vipLevel\":13,\"vipExpireTime\":\"\"}}");
        assertEquals("会员到期时间：永久", text(home(), R.id.tv_me_tip));
    }

    @Test
    public void drawerEntriesOpenTheirPages() {
        HomeActivity home = home();
        click(home, R.id.about);
        next(AboutActivity.class);
        click(home, R.id.protocol);
        assertEquals("fuwu", next(AgreementContentActivity.class).getIntent().getStringExtra("agreement_flag"));
        click(home, R.id.online);
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // with no app for the link it opens in the app's web view
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(home, R.id.online);
        assertEquals(link.getDataString(), next(WebViewActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void backAsksFirstExceptOnHuawei() {
        HomeActivity home = home();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(home.isFinishing());
        dialog.findViewById(R.id.yes).performClick();
        assertTrue(home.isFinishing());

        BaseConstant.INSTANCE.setChannel("_huawei");
        home = home();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitLoginAndDeleteAccount() {
        HomeActivity home = home();
        click(home, R.id.zhuxiao);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您还未登录。", ShadowToast.getTextOfLatestToast());

        signedIn("13800000008", "abc123");
        home = home();
        click(home, R.id.rl_user);
        confirm();
        assertFalse(SPUtil.getInstance().getBoolean("islogin"));
        assertEquals("", SPUtil.getInstance().getString("userbean"));
        assertTrue(shown(home, R.id.tv_main_login) && !shown(home, R.id.tv_user_name));

        signedIn("13800000009", "abc123");
        click(home, R.id.zhuxiao);
        confirm();
        waitForToast("注销成功");
        assertEquals("", SPUtil.getInstance().getString("userbean"));
        assertEquals("{\"msg\":\"账号或密码错误\"}", login("13800000009", "abc123"));
    }

    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sessionIsRestoredAtStart() {
        register("13800000010", "abc123");
        SPUtil.getInstance().putBoolean("islogin", true).putString("username", "13800000010")
                .putString("userpwd", "abc123").putString("userbean", "{\"msg\":\"old\"}");
        home();
        TestSupport.waitFor(() -> !SPUtil.getInstance().getString("userbean").contains("old"));
        assertEquals(login("13800000010", "abc123"), SPUtil.getInstance().getString("userbean"));

        SPUtil.getInstance().putBoolean("isloginbythird", true).putString("openid", "wx-10")
                .putString("logintype", "WX").putString("userbean", "{\"msg\":\"old\"}");
        home();
        TestSupport.waitFor(() -> !SPUtil.getInstance().getString("userbean").contains("old"));
        assertEquals(call("passport.loginThird", "openId", "wx-10", "type", "WX"), SPUtil.getInstance().getString("userbean"));
    }

    @Test
    public void aboutShowsNameVersionAndFiling() {
        click(home(), R.id.about);
        AboutActivity about = next(AboutActivity.class);
        assertEquals("测距仪", ((TextView) about.findViewById(R.id.appName)).getText().toString());
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        click(about, R.id.appBeiAn);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", page.getDataString());
        assertEquals("粤ICP备19125317号-6A", ((TextView) about.findViewById(R.id.appBeiAn)).getText().toString());
    }
}
