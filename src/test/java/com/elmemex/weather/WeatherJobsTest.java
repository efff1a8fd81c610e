/*
 * Runs the weather screens end to end under Robolectric with WeatherServer answering their
 * requests. open() starts that server and builds the home screen, keeping its controller so tests
 * can pause and resume it and close() can end it. Weather fetched for a city is cached in SPUtil
 * as JSON under its city code, and the city list under "citys"; tests preload these or read them
 * back to check what the screens show. Answers arrive asynchronously, so tests wait with
 * TestSupport.waitFor for the cache, then idle the main looper to let the screen update.
 */
package com.elmemex.weather;

import static com.elmemex.weather.utils.WeatherUtilKt.aqiToDegree;
import static com.elmemex.weather.utils.WeatherUtilKt.wenDuToCelsius;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.elmemex.base.util.DeviceUtils;
import com.elmemex.base.util.GsonUtils;
import com.elmemex.base.util.SPUtil;
import com.elmemex.weather.bean.CityBean;
import com.elmemex.weather.bean.CityWeather;
import com.elmemex.weather.bean.WeatherDailyBean;
import com.elmemex.weather.bean.WeatherHourlyBean;
import com.elmemex.weather.bean.WeatherRealTimeBean;
import com.elmemex.weather.presenter.WeatherPresenter;
import com.elmemex.weather.ui.activity.ChooseCityActivity;
import com.elmemex.weather.ui.activity.HomeActivity_w;
import com.elmemex.weather.ui.activity.ManageCityActivity;
import com.elmemex.weather.view.HourPrediction;
import com.elmemex.weather.wight.DynamicWeatherView;
import com.elmemex.weather.wight.RainTypeImpl;
import com.sr.cejuyiczclds.TestSupport;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import stub.WeatherServer;

/**
 * Chinese resources, so sky names, titles and toasts are compared in Chinese.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WeatherJobsTest {
    /**
     * City fixtures in the stored list's JSON form, also parsed into CityBean.
     */
    private static final String SHANGHAI = "{\"cityCode\":\"310100\",\"cityName\":\"上海\",\"latitude\":\"31.2304\",\"longitude\":\"121.4737\"}";
    private static final String HANGZHOU = "{\"cityCode\":\"330100\",\"cityName\":\"杭州\",\"latitude\":\"30.27\",\"longitude\":\"120.15\"}";
    private final SPUtil sp = SPUtil.getInstance();

    /**
     * Set by open(); each test here calls open, so close() has a controller to end.
     */
    private ActivityController<HomeActivity_w> controller;

    private HomeActivity_w open() {
        // Started before the activity, so its first requests find the server.
        WeatherServer.start();
        controller = Robolectric.buildActivity(HomeActivity_w.class).setup();
        return controller.get();
    }

    @After
    public void close() {
        controller.close();
    }

    private static void idle() {
        // Runs all queued main-looper tasks, such as screen updates posted once a request
        // finishes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static CityWeather cached(String cityCode) {
        // Reads the weather cached for a city code back into the model the screens use.
        return GsonUtils.parseObject(SPUtil.getInstance().getString(cityCode), CityWeather.class);
    }

    private static ManageCityActivity manage(HomeActivity_w home) {
        // The manage screen is built from the intent home started, and the looper drained so its
        // list is bound.
        home.findViewById(R.id.manageCity).performClick();
        ManageCityActivity manage = Robolectric.buildActivity(ManageCityActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        return manage;
    }

    private static int shownIndex(HomeActivity_w home) {
        // The "index" argument of the shown weather fragment, which is the shown city's position
        // in the city list.
        return home.getSupportFragmentManager().findFragmentById(R.id.weatherContainer).requireArguments().getInt("index");
    }

    @Test
    public void locatedCityShowsTheServersWeatherAndCachesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // With permission and an enabled GPS provider holding a last known fix, the home screen
        // locates its city itself.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager manager = shadowOf(app.getSystemService(LocationManager.class));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(23.1);
        location.setLongitude(113.3);
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        HomeActivity_w home = open();
        // Waits for the located city's weather to be cached, then lets the screen apply it.
        TestSupport.waitFor(() -> sp.getString("440100") != null);
        idle();
        assertEquals("广州", text(home, R.id.cityTitle));
        // The located city is first in the list and carries the fix's latitude.
        assertEquals("23.1", HomeActivity_w.Companion.getCitys().get(0).getLatitude());
        CityWeather weather = cached("440100");
        WeatherRealTimeBean.Result now = weather.getRealTimeBean().getResult();
        // Expected texts come from the cached values through the same helpers, so the test does
        // not depend on the served numbers.
        assertEquals(wenDuToCelsius(now.getTemperature(), true), text(home, R.id.temperature));
        assertEquals(aqiToDegree(now.getAqi()), text(home, R.id.aqi));
        List<String> drawn = new ArrayList<>();
        assertTrue(home.findViewById(R.id.hourPrediction).isShown());
        // A Canvas that only records drawText calls shows which labels the hourly chart draws.
        home.findViewById(R.id.hourPrediction).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        List<WeatherHourlyBean.Hour> hours = weather.getHourly().getHourly();
        assertEquals(24, hours.size());
        // Each hour's label is its datetime from the twelfth character on.
        for (WeatherHourlyBean.Hour hour : hours) assertTrue(drawn.contains(hour.getDatetime().substring(11)));
        ViewGroup daily = home.findViewById(R.id.dailyList);
        assertEquals(5, daily.getChildCount());
        WeatherDailyBean.Day today = weather.getDaily().getDaily().get(0);
        // Today's row shows maximum then minimum, separated by a slash.
        assertEquals(wenDuToCelsius(today.getMax(), true) + " / " + wenDuToCelsius(today.getMin(), true),
                ((TextView) daily.getChildAt(0).findViewById(R.id.dayRange)).getText().toString());
    }

    @Test
    public void manageCitiesShowsCachedWeatherSwitchesAndRemoves() {
        // The empty first entry takes the located-city slot, which home titles 北京 with no
        // location; only Shanghai has cached weather.
        sp.putString("citys", "[{}," + SHANGHAI + "," + HANGZHOU + "]")
                .putString("310100", "{\"realTimeBean\":{\"result\":{\"skycon\":\"RAIN\",\"temperature\":12.4}}}");
        HomeActivity_w home = open();
        assertEquals("北京", text(home, R.id.cityTitle));
        controller.pause().stop(); // covered by the manage screen, as on a device
        ManageCityActivity manage = manage(home);
        RecyclerView rows = manage.findViewById(R.id.searchResultView);
        View shanghai = rows.getChildAt(1);
        // Cached RAIN at 12.4 shows as 雨 and 12℃.
        assertEquals("雨", ((TextView) shanghai.findViewById(R.id.sky)).getText().toString());
        assertEquals("12℃", ((TextView) shanghai.findViewById(R.id.temperature)).getText().toString());
        // Choosing Hangzhou takes effect once home comes back to the front.
        rows.getChildAt(2).performClick();
        controller.restart().resume();
        assertEquals("杭州", text(home, R.id.cityTitle));
        assertEquals(2, shownIndex(home));

        // Row 0 cannot be removed, even after confirming.
        rows.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("定位城市不能删除", ShadowToast.getTextOfLatestToast());
        // The first pass removes Shanghai, above the shown Hangzhou, so the title stays and the
        // index drops from 2 to 1; the second removes Hangzhou itself, so home falls back to 北京 at
        // index 0. Both times the shown city is the last in the list.
        for (String left : new String[] {"杭州", "北京"}) { // a city above the shown one, then the shown one
            rows.getChildAt(1).performLongClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Advances the clock 100 ms so delayed work from the removal runs before the title is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(left, text(home, R.id.cityTitle));
            assertEquals(HomeActivity_w.Companion.getCitys().size() - 1, shownIndex(home));
        }
        // Both removals also reach the stored list.
        assertTrue(!sp.getString("citys").contains("310100") && !sp.getString("citys").contains("330100"));
    }

    @Test
    public void addCityFromTheBundledList() {
        HomeActivity_w home = open();
        manage(home).findViewById(R.id.actionMenu).performClick();
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) choose.findViewById(R.id.searchText)).setText("杭");
        ListView list = choose.findViewById(R.id.cityList);
        // Typing 杭 leaves one city in the bundled list.
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        // Home shows the new city at once; its weather arrives later and is checked after the
        // cache fills.
        assertEquals("杭州", text(home, R.id.cityTitle));
        assertTrue(sp.getString("citys").contains("330100"));
        TestSupport.waitFor(() -> sp.getString("330100") != null);
        idle();
        assertEquals(wenDuToCelsius(cached("330100").getRealTimeBean().getResult().getTemperature(), true),
                text(home, R.id.temperature));
    }

    @Test
    public void failedRequestShowsToastAndKeepsCache() {
        String old = "{\"realTimeBean\":{\"result\":{\"skycon\":\"SNOW\",\"temperature\":-3.7}}}";
        // A latitude of 95 lies outside ±90; the test expects the request for this city to fail
        // with a toast.
        sp.putString("citys", "[{},{\"cityCode\":\"999\",\"cityName\":\"远方\",\"latitude\":\"95\",\"longitude\":\"0\"}]")
                .putString("999", old);
        HomeActivity_w home = open();
        ((RecyclerView) manage(home).findViewById(R.id.searchResultView)).getChildAt(1).performClick();
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("天气获取失败"));
        // The cached −3.7 is still shown, truncated toward zero, and the failure leaves the cache
        // as it was.
        assertEquals("-3℃", text(home, R.id.temperature));
        home.getWindow().getDecorView().draw(new Canvas()); // no hours yet: no chart
        assertEquals(old, sp.getString("999"));
        new HourPrediction(home).draw(new Canvas()); // no hours: nothing drawn
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text with a height
    public void chartLeavesRoomForTheTextSizeItDrawsWith() {
        HomeActivity_w home = open();
        HourPrediction chart = new HourPrediction(home);
        // Zero specs mean UNSPECIFIED, so the chart picks its own height.
        chart.measure(0, 0);
        DeviceUtils d = DeviceUtils.INSTANCE;
        // Chart sizes scale with screen width against a 1080-pixel width, so the expected sizes
        // use the same factor.
        float fit = d.getScreenWidth(home) / 1080f;
        Paint paint = new Paint();
        Rect t = new Rect(), s = new Rect();
        paint.setTextSize(fit * d.getSp(home, 12));
        paint.getTextBounds("T", 0, 1, t);
        paint.setTextSize(fit * d.getSp(home, 8));
        paint.getTextBounds("T", 0, 1, s);
        // Expected height: 215 dp of chart plus two lines of 12 sp text and one of 8 sp, all
        // scaled, within one pixel.
        assertEquals(fit * d.dp2px(home, 215) + 2 * t.height() + s.height(), chart.getMeasuredHeight(), 1);
    }

    @Test
    public void rainStaysOnAWideView() {
        HomeActivity_w home = open();
        DynamicWeatherView view = new DynamicWeatherView(home, null);
        // 800 by 400, wider than tall.
        view.layout(0, 0, 800, 400);
        RainTypeImpl rain = new RainTypeImpl(home, view);
        int[] shown = new int[1];
        Canvas canvas = new Canvas() {
            @Override
            public void drawLine(float x, float y, float x2, float y2, Paint paint) {
                // Counts lines whose start lies within the view's width.
                if (x >= 0 && x <= 800) shown[0]++;
            }
        };
        // shown is reset each frame, so the final check counts only the last of 1000 frames, after
        // the drops have moved for a long while.
        for (int i = 0; i < 1000; i++) {
            shown[0] = 0;
            rain.onDraw(canvas);
        }
        // More than 30 drops must still be within the width.
        assertTrue(shown[0] > 30);
    }

    @Test
    public void answersForACityLeftMeanwhileAreDropped() {
        open();
        // The first presenter moves from Shanghai to a city without coordinates before any answer
        // comes; a second presenter asks for Shanghai on its own.
        WeatherPresenter presenter = new WeatherPresenter();
        presenter.request(GsonUtils.parseObject(SHANGHAI, CityBean.class));
        presenter.request(new CityBean(null, null, "999", null, null)); // no place: asks nothing
        new WeatherPresenter().request(GsonUtils.parseObject(SHANGHAI, CityBean.class));
        // Shanghai's weather gets cached, while nothing is stored under 999.
        TestSupport.waitFor(() -> sp.getString("310100") != null);
        assertNull(sp.getString("999"));
    }
}
