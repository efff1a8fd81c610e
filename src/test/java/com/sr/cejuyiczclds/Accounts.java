package com.sr.cejuyiczclds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elmemex.base.util.MD5Utlis;
import com.elmemex.base.util.SPUtil;
import com.sr.cejuyiczclds.utils.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account set-up for the tests: calls to the account stand-in and the screens' next steps. */
final class Accounts {
    private Accounts() {}

    /** One request through the app's HttpUtils, waited for. */
    static String call(String method, String... keysAndValues) {
        Map<String, String> map = new TreeMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        AtomicReference<String> answer = new AtomicReference<>();
        HttpUtils.getData(map, method, new HttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                answer.set(response);
            }

            @Override
            public void onFailure(String msg, Exception e) {
                answer.set("failed: " + msg);
            }
        });
        TestSupport.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** The code the server prints for the mobile while request runs. */
    static String smsCode(String mobile, Runnable request) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        Pattern line = Pattern.compile("regcode " + mobile + " (\\d{6})");
        try {
            request.run();
            TestSupport.waitFor(() -> line.matcher(printed.toString()).find());
        } finally {
            System.setOut(out);
        }
        Matcher matcher = line.matcher(printed.toString());
        matcher.find();
        return matcher.group(1);
    }

    static void register(String mobile, String password) {
        String code = smsCode(mobile, () -> call("passport.regcode", "mobile", mobile));
        assertEquals("{\"msg\":\"OK\"}", call("passport.registerByMobile", "mobile", mobile, "code", code, "password", password));
    }

    static String login(String mobile, String password) {
        return call("passport.loginMobile", "mobile", mobile, "password", MD5Utlis.md5(password));
    }

    /** Registers and stores the session as LoginActivity does. */
    static void signedIn(String mobile, String password) {
        register(mobile, password);
        SPUtil.getInstance().putBoolean("islogin", true).putString("username", mobile)
                .putString("userpwd", password).putString("userbean", login(mobile, password));
    }

    static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void waitForToast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
