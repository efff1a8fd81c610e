/*
 * Robolectric tests of the measuring tools: ruler, compass, decibel meter, tilt distance,
 * protractor, level, picture-hanging line, mirror and magnifier cameras, the flashlight tile and
 * the camera permission prompt. Hardware comes from Robolectric shadows: sensors are added to the
 * shadow SensorManager and events pushed to the listeners the screen registered, cameras come from
 * ShadowCamera or the shadow CameraManager, and the microphone from LoudMediaRecorder. Sensors and
 * cameras are set up before the screen opens. Each expected reading is worked out from the values
 * fed in.
 */
package com.sr.cejuyiczclds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sr.cejuyiczclds.activity.*;
import com.sr.cejuyiczclds.custom.Decibel;
import com.sr.cejuyiczclds.widget.CameraPreview;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);

    /** A microphone that always hears amplitude 1000. */
    @Implements(MediaRecorder.class)
    public static class LoudMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        protected int getMaxAmplitude() {
            return 1000;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View view, float x, float y) {
        // Sends a press with no release.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private Sensor addSensor(int type) {
        // Tests add sensors before opening the screen, so it can find them when it registers
        // listeners.
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensorManager).addSensor(sensor);
        return sensor;
    }

    private void send(Sensor sensor, float... values) {
        // Listeners are called on this thread, so assertions follow without idling.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Registers camera info under the id, as Camera.getCameraInfo will report it.
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void rulerShowsTouchedLengthInCentimetres() {
        RulerActivity2 activity = open(RulerActivity2.class);
        float xdpi = activity.getResources().getDisplayMetrics().xdpi;
        // x lies 1.5 inches from the left at the screen's horizontal density; 1.5 × 2.54 = 3.81,
        // shown as 3.8 cm.
        touch(activity.findViewById(R.id.rulerView), xdpi * 1.5f, 10);
        assertEquals("3.8 cm", text(activity, R.id.rulerReading));
    }

    @Test
    public void compassShowsHeadingDirectionAndLastLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.2304);
        location.setLongitude(121.4737);
        // controller.get() gives the activity before it is created, enough to reach the
        // LocationManager and seed a last fix before setup reads it.
        shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        CompassActivity activity = controller.setup().get();
        // Gravity straight along z: the device lies flat.
        send(accelerometer, 0, 0, 9.81f);
        // the field's horizontal part points to the device's lower right: the top faces south-west
        send(magnetic, 21.21f, -21.21f, -40f);
        // A field pointing to the lower right of a flat screen gives a heading of 225°; the dial
        // turns the opposite way, to -225°.
        assertEquals("225° 西南", text(activity, R.id.compassHeading));
        assertEquals(-225f, activity.findViewById(R.id.compassDial).getRotation(), 0.5f);
        assertEquals("纬度 31.2304 经度 121.4737", text(activity, R.id.compassLocation));
        TextView place = activity.findViewById(R.id.compassLocation);
        // The location line must be at least one line tall, not squeezed out of the layout.
        assertTrue(place.getHeight() >= place.getLineHeight());
    }

    @Test
    @Config(shadows = LoudMediaRecorder.class)
    public void decibelMeterShowsSixtyDecibelsAndDeletesRecordingOnPause() {
        // Starts the shared counter at zero so an earlier reading cannot leak in.
        Decibel.INSTANCE.setDbCount(0);
        ActivityController<SoundActivity> controller = Robolectric.buildActivity(SoundActivity.class).setup();
        SoundActivity activity = controller.get();
        // Readings arrive over time, hence the poll; 20 · log10(1000) = 60.
        TestSupport.waitFor(() -> text(activity, R.id.dbTv).equals("60 dB"));
        assertEquals("60 dB", activity.findViewById(R.id.dbView3).getContentDescription());
        // The recording sits in the external cache while measuring and is deleted on pause.
        File recording = new File(activity.getExternalCacheDir(), "temp.amr");
        assertTrue(recording.exists());
        controller.pause();
        assertFalse(recording.exists());
    }

    @Test
    public void distanceIsHeightTimesTangentOfTiltAndNeedsAimBelowHorizon() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        DistanceActivity activity = open(DistanceActivity.class);
        ((EditText) activity.findViewById(R.id.distanceHeight)).setText("1.5");
        send(accelerometer, 0, 1.7320508f, 1); // camera 60° from straight down
        // Tilt from vertical is atan(1.7320508 / 1) = 60°; distance = 1.5 × tan 60° ≈ 2.598, shown
        // as 2.60.
        assertEquals("倾角 60.0°", text(activity, R.id.distanceTilt));
        assertEquals("距离 2.60 米", text(activity, R.id.distanceResult));
        send(accelerometer, 0, 9.8f, -1); // camera above the horizon
        // With the camera above the horizon no distance is shown, only the aim hint.
        assertEquals(activity.getString(R.string.distance_aim), text(activity, R.id.distanceResult));
    }

    @Test
    public void protractorShowsAngleOfDraggedArm() {
        CycleRulerActivity activity = open(CycleRulerActivity.class);
        View protractor = activity.findViewById(R.id.protractorView);
        // 100 px left of and below the centre; measured with y upwards that is atan2(-100, -100) =
        // -135°, shown as 225°.
        touch(protractor, protractor.getWidth() / 2f - 100, protractor.getHeight() / 2f + 100);
        assertEquals("225.0°", text(activity, R.id.protractorAngle));
    }

    @Test
    public void levelShowsTiltsAndMovesBubbleToHigherSide() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        HorizontalActivity activity = open(HorizontalActivity.class);
        send(accelerometer, 4.905f, -2.4525f, 8.1340f); // right side 30° up, top 14.5° down
        // asin(4.905 / 9.81) = 30° and asin(-2.4525 / 9.81) = asin(-0.25) ≈ -14.48°, shown to one
        // decimal.
        assertEquals("X 30.0° Y -14.5°", text(activity, R.id.levelTilt));
        View bubble = activity.findViewById(R.id.levelBubble);
        // travel is the bubble's full reach from centre to ring edge; 90° maps to all of it, so
        // 30° gives a third.
        float travel = (activity.findViewById(R.id.levelRing).getWidth() - bubble.getWidth()) / 2f;
        assertEquals(travel * 30 / 90, bubble.getTranslationX(), 0.5f);
        // The Y tilt is negative, yet the bubble moves down, toward the higher side.
        assertEquals(travel * 14.48f / 90, bubble.getTranslationY(), 0.5f);
    }

    @Test
    public void pictureHangingShowsRollAndKeepsLineLevel() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        HandleActivity activity = open(HandleActivity.class);
        send(accelerometer, -4.905f, 8.4957f, 0); // upright, turned 30° clockwise
        // atan(4.905 / 8.4957) = atan(0.5774) = 30°.
        assertEquals("30.0°", text(activity, R.id.handleRoll));
        // The line turns back by the roll so it stays level.
        assertEquals(-30f, activity.findViewById(R.id.horizonLine).getRotation(), 0.01f);
    }

    @Test
    public void mirrorOpensFrontCameraAndMagnifierSliderZooms() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        ActivityController<MirrorActivity> mirror = Robolectric.buildActivity(MirrorActivity.class).setup();
        // Camera 1 is the front-facing one, so the mirror opens it.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera front = ((CameraPreview) mirror.get().findViewById(R.id.cameraPreview)).getCamera();
        mirror.pause();
        // Pausing the mirror releases the camera.
        assertTrue(shadowOf(front).isReleased());

        Camera back = Camera.open(0);
        // The back camera is marked zoomable with max-zoom 30 before the magnifier opens.
        back.getParameters().set("zoom-supported", "true");
        back.getParameters().set("max-zoom", 30);
        back.release();
        MagnifierActivity magnifier = open(MagnifierActivity.class);
        ((SeekBar) magnifier.findViewById(R.id.magnifierZoom)).setProgress(50);
        Camera camera = ((CameraPreview) magnifier.findViewById(R.id.cameraPreview)).getCamera();
        // With the slider at 50, half of max-zoom 30 is expected: 15.
        assertEquals(15, camera.getParameters().getZoom());
    }

    @Test
    public void flashlightTileTogglesTorchAndLeavingHomeTurnsItOff() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(characteristics)).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameraManager).addCamera("0", characteristics);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        View tile = home.get().findViewById(R.id.flashlight);
        tile.performClick();
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        tile.performClick();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        // The third tap leaves the torch on, so tearing down home must turn it off.
        tile.performClick();
        home.pause().stop().destroy();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
    }

    @Test
    public void permissionRefusedOpensNothingAndGrantedOpensTool() {
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.mirror).performClick();
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the explanation dialog requests no permission and opens nothing.
        explanation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(home).getLastRequestedPermission());
        assertNull(shadowOf(app).getNextStartedActivity());

        home.findViewById(R.id.mirror).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the dialog requests the camera permission.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not deliver the permission answer by itself, so the test grants it and
        // calls the callback with the request's own code.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        // Once granted, the mirror screen the tap asked for is started.
        assertEquals(MirrorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
