// Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo.PLUploadSetting): upload settings.
package com.qiniu.pili.droid.shortvideo;

public class PLUploadSetting {

    private boolean httpsEnabled = true;

    public PLUploadSetting setHttpsEnabled(boolean enabled) {
        this.httpsEnabled = enabled;
        return this;
    }

    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }
}
