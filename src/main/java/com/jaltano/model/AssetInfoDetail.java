/*
 * Maps an asset's profile in English and Chinese: full names, descriptions and total text, plus
 * the release time, website and social media links. Every value is a String or a SocialMedia
 * object, and each getter returns null when its key is absent.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class AssetInfoDetail {

  @SerializedName("full_name_en")
  private String enName;

  @SerializedName("full_name_zh")
  private String zhName;

  @SerializedName("symbol")
  private String symbol;

  @SerializedName("desc_en")
  private String enDescr;

  @SerializedName("desc_zh")
  private String zhDescr;

  @SerializedName("total_en")
  private String enTotal;

  /**
   * The Chinese total is read from total_cn, not total_zh like the other Chinese fields.
   */
  @SerializedName("total_cn")
  private String zhTotal;

  /**
   * Kept as raw text; no date parsing happens here.
   */
  @SerializedName("release_time")
  private String releaseTime;

  @SerializedName("website")
  private String website;

  @SerializedName("social_media")
  private SocialMedia socialMedia;

  /**
   * Its keys are capitalized (Twitter, Medium, Github...); Gson matches names case-sensitively, so
   * a lowercase twitter key would leave the field null.
   */
  public static class SocialMedia {

    @SerializedName("Twitter")
    private String twitter;

    @SerializedName("Medium")
    private String medium;

    @SerializedName("Github")
    private String github;

    @SerializedName("Telegram")
    private String telegram;

    @SerializedName("Facebook")
    private String facebook;

    @SerializedName("Youtube")
    private String youtube;

    public String getFacebook() {
      return facebook;
    }

    public String getGithub() {
      return github;
    }

    public String getMedium() {
      return medium;
    }

    public String getTelegram() {
      return telegram;
    }

    public String getTwitter() {
      return twitter;
    }

    public String getYoutube() {
      return youtube;
    }
  }

  public String getEnDescr() {
    return enDescr;
  }

  public String getEnName() {
    return enName;
  }

  public String getEnTotal() {
    return enTotal;
  }

  public String getReleaseTime() {
    return releaseTime;
  }

  public SocialMedia getSocialMedia() {
    return socialMedia;
  }

  public String getSymbol() {
    return symbol;
  }

  public String getWebsite() {
    return website;
  }

  public String getZhDescr() {
    return zhDescr;
  }

  public String getZhName() {
    return zhName;
  }

  public String getZhTotal() {
    return zhTotal;
  }
}
