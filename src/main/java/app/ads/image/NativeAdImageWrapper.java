/*
 * Exposes a Google Mobile Ads native image through DrawableProvider, returning its drawable on
 * request.
 */
package app.ads.image;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.nativead.NativeAd;

import v4.drawable.DrawableProvider;

public final class NativeAdImageWrapper implements DrawableProvider {

    private final NativeAd.Image image;

    public NativeAdImageWrapper(NativeAd.Image image) {
        this.image = image;
    }

    @Override
    public Drawable getDrawable() {
        // A null image yields null rather than throwing.
        return image != null ? image.getDrawable() : null;
    }
}
