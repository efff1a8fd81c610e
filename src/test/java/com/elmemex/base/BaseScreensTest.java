/*
 * Drives the agreement, splash, web-page and feedback screens under Robolectric and checks what
 * each one starts. Screens never start one another here: a screen change leaves an intent on the
 * application's queue, and next() takes it off, checks its target class and builds that activity
 * from it, so a test walks from screen to screen one intent at a time. Agreement state is read
 * back from SPUtil, and web pages are checked by the last URL their WebView loaded against
 * pageUrl().
 */
package com.elmemex.base;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elmemex.base.util.SPUtil;
import com.sr.cejuyiczclds.activity.HomeActivity;
import com.sr.cejuyiczclds.activity.PayActivity;
import com.sr.cejuyiczclds.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric supplies the Android framework on the JVM, so activities, toasts and the main looper
 * are simulated.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
    @Test
    public void firstRunAgreesThenSplashLeadsHome() {
        // With no stored agreement the splash starts the agreement screen instead of going home.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AgreementActivity agreement = next(AgreementActivity.class);
        // Pressing open without ticking the box is refused with a toast; the screen stays and
        // nothing is stored.
        agreement.findViewById(R.id.open).performClick();
        assertEquals("请先勾选同意《隐私声明》和《服务协议》", ShadowToast.getTextOfLatestToast());
        assertFalse(agreement.isFinishing() || agreed());

        // Ticking the box first lets open store the agreement and finish.
        agreement.findViewById(R.id.imageSelect).performClick();
        agreement.findViewById(R.id.open).performClick();
        assertTrue(agreement.isFinishing() && agreed());

        // the splash waits for the agreement's answer, then goes on as on a later run
        assertFalse(splash.isFinishing());
        // Robolectric does not pass results between separately built activities, so the
        // agreement's result code is handed to the splash by hand, matched by the intent that
        // started the agreement.
        shadowOf(splash).receiveResult(agreement.getIntent(), shadowOf(agreement).getResultCode(), null);
        // Nothing is started 700 ms after the answer but home is by 800 ms, so the splash's delay
        // after agreeing lies between the two.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        assertNull(nextIntent());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        next(HomeActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // Parallel arrays: the i-th link must open a page with the i-th title and page name.
        int[] links = {R.id.xieyi, R.id.fuwu};
        String[][] pages = {{"隐私声明", "privacy_policy"}, {"服务协议", "service_agreement"}};
        for (int i = 0; i < links.length; i++) {
            agreement.findViewById(links[i]).performClick();
            Activity page = next(AgreementContentActivity.class);
            assertEquals(pages[i][0], ((TextView) page.findViewById(R.id.titleText)).getText().toString());
            assertEquals(pageUrl(pages[i][1]), loadedUrl(page));
        }
    }

    @Test
    public void webViewOpensThePageItIsGiven() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each home item opens the web screen on its own page, in the order of pages.
        int[] items = {R.id.privacy, R.id.sdk, R.id.info};
        String[] pages = {"privacy_policy", "sdk_list", "permissions"};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(items[i]).performClick();
            assertEquals(pageUrl(pages[i]), loadedUrl(next(WebViewActivity.class)));
        }
        // The pay screen's agreement link is a ClickableSpan inside the text, which performClick
        // does not reach, so the first span's onClick is called directly.
        TextView text = Robolectric.buildActivity(PayActivity.class).setup().get().findViewById(R.id.agreementText);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals(pageUrl("pay_protocol"), loadedUrl(next(WebViewActivity.class)));
    }

    @Test
    public void feedbackRefusesEmptyAndMailsFilled() {
        Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.feedback).performClick();
        SendFeedbackActivity feedback = next(SendFeedbackActivity.class);
        EditText message = feedback.findViewById(R.id.feedbackContent);
        // Whitespace only counts as empty: the send is refused with a toast and no intent.
        message.setText("   ");
        feedback.findViewById(R.id.feedbackSend).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());

        message.setText("好用");
        ((EditText) feedback.findViewById(R.id.feedbackContact)).setText("qq 1");
        feedback.findViewById(R.id.feedbackSend).performClick();
        // A filled message goes out as a mailto intent to the fixed address.
        Intent mail = nextIntent();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@mail.example", mail.getDataString());
        // The pattern allows any whitespace between the message and the contact line.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).matches("好用\\s+联系方式：qq 1"));
    }

    private static boolean agreed() {
        // The flag the agreement screen stores under its key once accepted.
        return SPUtil.getInstance().getBoolean(AgreementActivity.Companion.getKey());
    }

    private static Intent nextIntent() {
        // Takes the next started-activity intent off the application's queue, or null when there
        // is none; each call moves on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T next(Class<T> expected) {
        // Fails when the started screen is not the expected class, then builds it through create,
        // start and resume with that intent.
        Intent intent = nextIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String loadedUrl(Activity activity) {
        // The last URL handed to the page's WebView, as Robolectric recorded it.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /**
     * Every page shares the same app name, company and email query; only the page name changes.
     */
    private static String pageUrl(String page) {
        return "http://test.example/privacy_policy/aaa_jianbao/com.sr.cejuyiczclds/" + page
                + ".html?appName=测距仪&companyName=Example Studio&email=contact@mail.example";
    }
}
