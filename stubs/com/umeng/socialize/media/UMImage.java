// Stand-in for the Umeng Share SDK image (com.umeng.socialize.media.UMImage): holds the URL of the shared image.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    /** The image that would be shared. */
    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
