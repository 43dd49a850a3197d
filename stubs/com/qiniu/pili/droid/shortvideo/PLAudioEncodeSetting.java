// Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting): audio encoder settings (the SDK's defaults).
package com.qiniu.pili.droid.shortvideo;

public class PLAudioEncodeSetting {
}
