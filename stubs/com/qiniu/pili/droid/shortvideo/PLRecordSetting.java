// Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo.PLRecordSetting): the longest recording in milliseconds and the file the joined
// sections are written to.
package com.qiniu.pili.droid.shortvideo;

public class PLRecordSetting {

    private long maxRecordDuration;
    private String videoFilepath;

    public long getMaxRecordDuration() {
        return maxRecordDuration;
    }

    public void setMaxRecordDuration(long maxRecordDuration) {
        this.maxRecordDuration = maxRecordDuration;
    }

    public String getVideoFilepath() {
        return videoFilepath;
    }

    public void setVideoFilepath(String videoFilepath) {
        this.videoFilepath = videoFilepath;
    }
}
