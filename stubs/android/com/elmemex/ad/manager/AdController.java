package com.elmemex.ad.manager;

import android.app.Activity;
import android.view.ViewGroup;

/** Stand-in for the ad SDK's controller (not on Maven Central): it shows no ad and leaves the containers empty. */
public class AdController {
    public void show() {
    }

    public static class Builder {
        public Builder(Activity activity, String key) {
        }

        public Builder setContainer(ViewGroup container) {
            return this;
        }

        public Builder setBannerContainer(ViewGroup container) {
            return this;
        }

        public AdController create() {
            return new AdController();
        }
    }
}
