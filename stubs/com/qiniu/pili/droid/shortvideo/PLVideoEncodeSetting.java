// Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting): video encoder settings (the SDK's defaults for the device).
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLVideoEncodeSetting {
    public PLVideoEncodeSetting(Context context) {
    }
}
