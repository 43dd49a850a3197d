// Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting): microphone settings (the SDK's defaults).
package com.qiniu.pili.droid.shortvideo;

public class PLMicrophoneSetting {
}
