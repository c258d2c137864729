// Stand-in for the ad SDK's native ad: only its image, which hands out a drawable.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
