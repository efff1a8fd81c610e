package com.sr.cejuyiczclds.flashlight_controller;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/** Switches the torch of the first camera that has a flash unit, through CameraManager. */
public class FlashLightManager {

    private static final FlashLightManager instance = new FlashLightManager();

    private CameraManager cameraManager;
    private String torchCameraId;
    private boolean flashLightOn;

    public static FlashLightManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        torchCameraId = null;
        try {
            for (String id : cameraManager.getCameraIdList()) {
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    torchCameraId = id;
                    return;
                }
            }
        } catch (CameraAccessException e) {
            // no camera service: the phone has no torch to switch
        }
    }

    /** Does nothing on a phone without a flash unit. */
    public void startFlashLight(boolean on) {
        if (torchCameraId == null) return;
        try {
            cameraManager.setTorchMode(torchCameraId, on);
            flashLightOn = on;
        } catch (CameraAccessException e) {
            // the camera is in use by another app; the torch keeps its state
        }
    }

    public boolean getFlashLightState() {
        return flashLightOn;
    }

    public void killFlashLight() {
        startFlashLight(false);
    }
}
