/*
 * Checks that NativeAdImageWrapper returns the very drawable of the NativeAd.Image it wraps,
 * compared by identity, and null when it wraps null. Robolectric supplies the Android Color and
 * ColorDrawable classes. The image is an anonymous subclass, so no ad has to be loaded.
 */
package app.ads.image

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.google.android.gms.ads.nativead.NativeAd
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeAdImageWrapperTest {
    @Test
    fun handsBackTheImagesOwnDrawableAndNullForNoImage() {
        val drawable = ColorDrawable(Color.RED)
        val image = object : NativeAd.Image() {
            override fun getDrawable(): Drawable = drawable
        }
        assertSame(drawable, NativeAdImageWrapper(image).drawable)
        assertNull(NativeAdImageWrapper(null).drawable)
    }
}
