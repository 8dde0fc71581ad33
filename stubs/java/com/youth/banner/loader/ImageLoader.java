// Stand-in for youth banner 1.4.x's com.youth.banner.loader.ImageLoader (no registry serves it): the app's
// subclass draws each banner entry into the ImageView the Banner gives it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
