// Stand-in for the support library's drawable provider.
package v4.drawable;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {
    Drawable getDrawable();
}
