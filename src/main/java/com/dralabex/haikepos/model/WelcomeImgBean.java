package com.dralabex.haikepos.model;

import java.io.Serializable;

/**
 * A splash image kept on the device (ACache "welcome"): where it came from, the file, and its day (yyyy-MM-dd,
 * empty for the undated one).
 */
public class WelcomeImgBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String netPath;
    private String localPath;
    private String time;

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
