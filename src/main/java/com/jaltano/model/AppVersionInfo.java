/*
 * Built by hand from an org.json JSONObject rather than through Gson annotations.
 * getInstanceFromJson reads the status and then calls AppVersionsBean.getInstanceFromJson for each
 * element of app_versions. The snake_case field names mirror the JSON keys.
 */
package com.jaltano.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppVersionInfo {

  private String status;
  /**
   * Starts as an empty list, so a response without app_versions yields an empty list rather than
   * null; setApp_versions can still replace it with anything, null included.
   */
  private List<AppVersionsBean> app_versions = new ArrayList<>();

  /**
   * Returns null for null input; otherwise optString gives "" for a missing status key.
   */
  public static AppVersionInfo getInstanceFromJson(JSONObject jsonObject) {
    if (null == jsonObject) {
      return null;
    }
    AppVersionInfo instance = new AppVersionInfo();
    instance.status = jsonObject.optString("status");
    JSONArray appVersionsArray = jsonObject.optJSONArray("app_versions");
    // A missing or empty array skips the loop and leaves the list empty.
    if (appVersionsArray != null && appVersionsArray.length() > 0) {
      for (int i = 0, length = appVersionsArray.length(); i < length; i++) {
        // optJSONObject returns null for an element that is not an object; the bean factory then
        // returns null, and that null is still added to the list.
        AppVersionsBean bean = AppVersionsBean.getInstanceFromJson(appVersionsArray.optJSONObject(i));
        instance.app_versions.add(bean);
      }
    }
    return instance;
  }

  public List<AppVersionsBean> getApp_versions() {
    return app_versions;
  }

  public String getStatus() {
    return status;
  }

  public void setApp_versions(List<AppVersionsBean> app_versions) {
    this.app_versions = app_versions;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public static class AppVersionsBean {

    private String version;
    private String shortversion;
    private int status;
    private String download_url;
    private String notes;

    /**
     * Missing keys become "" for the strings and 0 for status, because optString and optInt fall
     * back to those values. Example: {"version":"2.1"} gives version "2.1", shortversion "",
     * status 0, notes "", download_url "".
     */
    public static AppVersionsBean getInstanceFromJson(JSONObject jsonObject) {
      if (null == jsonObject) {
        return null;
      }
      AppVersionsBean instance = new AppVersionsBean();
      instance.version = jsonObject.optString("version");
      instance.shortversion = jsonObject.optString("shortversion");
      instance.status = jsonObject.optInt("status");
      instance.notes = jsonObject.optString("notes");
      instance.download_url = jsonObject.optString("download_url");
      return instance;
    }

    public String getDownload_url() {
      return download_url;
    }

    public String getNotes() {
      return notes;
    }

    public String getShortversion() {
      return shortversion;
    }

    public int getStatus() {
      return status;
    }

    public String getVersion() {
      return version;
    }

    public void setDownload_url(String download_url) {
      this.download_url = download_url;
    }

    public void setNotes(String notes) {
      this.notes = notes;
    }

    public void setShortversion(String shortversion) {
      this.shortversion = shortversion;
    }

    public void setStatus(int status) {
      this.status = status;
    }

    public void setVersion(String version) {
      this.version = version;
    }
  }
}
