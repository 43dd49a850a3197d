/*
 * Holds an index, an image URL and a link URL. Gson fills it from JSON, or code builds it through
 * the nested Builder, because the constructor is private.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class Banner {
  /**
   * A primitive int, so a missing index key reads as 0.
   */
  @SerializedName(value = "index")
  private int index;

  @SerializedName(value = "image_url")
  private String imageUrl;

  @SerializedName(value = "link_url")
  private String linkUrl;

  public String getImageUrl() {
    return imageUrl;
  }

  public int getIndex() {
    return index;
  }

  public String getLinkUrl() {
    return linkUrl;
  }

  /**
   * String fields are wrapped in single quotes, so a null imageUrl prints as imageUrl='null'.
   */
  @Override
  public String toString() {
    return "Banner{" +
        "index=" + index +
        ", imageUrl='" + imageUrl + '\'' +
        ", linkUrl='" + linkUrl + '\'' +
        '}';
  }

  /**
   * Chained setters return the same Builder; build copies the current values, so the Builder can
   * be reused without changing Banners it already built.
   */
  public static final class Builder {
    private int index;
    private String imageUrl;
    private String linkUrl;

    public Builder() {
    }

    public Banner build() {
      return new Banner(this);
    }

    public Builder index(int val) {
      index = val;
      return this;
    }

    public Builder imageUrl(String val) {
      imageUrl = val;
      return this;
    }

    public Builder linkUrl(String val) {
      linkUrl = val;
      return this;
    }
  }

  /**
   * Copies all three Builder fields; a new field must be added in both places.
   */
  private Banner(Builder builder) {
    index = builder.index;
    imageUrl = builder.imageUrl;
    linkUrl = builder.linkUrl;
  }
}
