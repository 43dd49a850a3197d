/*
 * Maps a trading pair: base and quote asset identifiers and scales, quote value limits, a ticker,
 * and display and status flags. After parsing, a few display fields can be changed through
 * setters, and updateTicker applies a TickerPatch to the existing Ticker in place. getMark
 * substitutes DEFAULT when no mark was parsed. The class is Serializable, so referenced objects
 * such as Ticker and BasicAsset must also be serializable for Java serialization to succeed.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AssetPair implements Serializable {

  @SerializedName("base_asset_uuid")
  private String baseAssetUuid;

  /**
   * Boxed Integer scales stay null when their key is absent.
   */
  @SerializedName("base_scale")
  private Integer baseScale;

  /**
   * Quote value limits are kept as decimal text, not parsed into numbers.
   */
  @SerializedName("min_quote_value")
  private String minQuoteValue;

  @SerializedName("max_quote_value")
  private String maxQuoteValue;

  @SerializedName("name")
  private String name;

  @SerializedName("quote_asset_uuid")
  private String quoteAssetUuid;

  @SerializedName("quote_scale")
  private Integer quoteScale;

  @SerializedName("ticker")
  private Ticker ticker;

  @SerializedName("uuid")
  private String uuid;

  @SerializedName("mark")
  private Mark mark;

  @SerializedName("zone_class")
  private List<String> zoneClass;

  @SerializedName("base_asset")
  private BasicAsset baseAsset;

  @SerializedName("quote_asset")
  private BasicAsset quoteAsset;

  /**
   * A primitive int, so a missing leverage key reads as 0; the primitive booleans below likewise
   * read as false.
   */
  @SerializedName("leverage")
  private int leverage;

  @SerializedName("mode")
  private String mode;

  @SerializedName("is_new")
  private boolean isNew;

  @SerializedName("is_etf")
  private boolean isETF;

  @SerializedName("is_strategy")
  private boolean isStrategy;

  @SerializedName("is_amm")
  private boolean isAmm;

  /**
   * Read from is_suspend_before_open and exposed through getIsSuspend.
   */
  @SerializedName("is_suspend_before_open")
  private boolean isSuspend;

  @SerializedName("extra_rate_note")
  private String rateNote;

  /**
   * opening_at stays a String, while allow_change_at below is parsed into a Date.
   */
  @SerializedName("opening_at")
  private String openingAt;

  @SerializedName("allow_change_at")
  private Date allowChangeAt;

  @SerializedName("depth_scale_fixed")
  private boolean dpScaleFixed;

  /**
   * Read from max_display_price_level; 0 when absent, and setMaxDisplayNum can replace it later.
   */
  @SerializedName("max_display_price_level")
  private int maxDisplayNum;

  public Date getAllowChangeAt() {
    return allowChangeAt;
  }

  public BasicAsset getBaseAsset() {
    return baseAsset;
  }

  public String getBaseAssetUuid() {
    return baseAssetUuid;
  }

  public Integer getBaseScale() {
    return baseScale;
  }

  public boolean getIsSuspend() {
    return isSuspend;
  }

  public int getLeverage() {
    return leverage;
  }

  /**
   * Never returns null: a missing or unrecognized mark becomes DEFAULT.
   */
  public Mark getMark() {
    return null == mark ? Mark.DEFAULT : mark;
  }

  public int getMaxDisplayNum() {
    return maxDisplayNum;
  }

  public String getMaxQuoteValue() {
    return maxQuoteValue;
  }

  public String getMinQuoteValue() {
    return minQuoteValue;
  }

  public String getMode() {
    return mode;
  }

  public String getName() {
    return name;
  }

  public String getOpeningAt() {
    return openingAt;
  }

  public BasicAsset getQuoteAsset() {
    return quoteAsset;
  }

  public String getQuoteAssetUuid() {
    return quoteAssetUuid;
  }

  public Integer getQuoteScale() {
    return quoteScale;
  }

  public String getRateNote() {
    return rateNote;
  }

  public Ticker getTicker() {
    return ticker;
  }

  public String getUuid() {
    return uuid;
  }

  public List<String> getZoneClass() {
    return zoneClass;
  }

  public boolean isAmm() {
    return isAmm;
  }

  public boolean isDpScaleFixed() {
    return dpScaleFixed;
  }

  public boolean isETF() {
    return isETF;
  }

  public boolean isNew() {
    return isNew;
  }

  public boolean isStrategy() {
    return isStrategy;
  }

  public void setDpScaleFixed(boolean dpScaleFixed) {
    this.dpScaleFixed = dpScaleFixed;
  }

  public void setMaxDisplayNum(int maxDisplayNum) {
    this.maxDisplayNum = maxDisplayNum;
  }

  public void setMode(String mode) {
    this.mode = mode;
  }

  public void setOpeningAt(String openingAt) {
    this.openingAt = openingAt;
  }

  public void setRateNote(String rateNote) {
    this.rateNote = rateNote;
  }

  /**
   * Prints only the first nine mapped fields; flags, mark, assets and dates are left out.
   */
  public String toString() {
    return "\nclass AssetPair {\n"
        + "  baseAssetUuid: "
        + baseAssetUuid
        + "\n"
        + "  baseScale: "
        + baseScale
        + "\n"
        + "  minQuoteValue: "
        + minQuoteValue
        + "\n"
        + "  maxQuoteValue: "
        + maxQuoteValue
        + "\n"
        + "  name: "
        + name
        + "\n"
        + "  quoteAssetUuid: "
        + quoteAssetUuid
        + "\n"
        + "  quoteScale: "
        + quoteScale
        + "\n"
        + "  ticker: "
        + ticker
        + "\n"
        + "  uuid: "
        + uuid
        + "\n"
        + "}\n";
  }

  /**
   * Does nothing when the patch is null or no ticker was parsed, so a pair without a ticker never
   * gains one this way. The change is made on the existing Ticker object, so every holder of that
   * same Ticker sees it.
   */
  public void updateTicker(TickerPatch tickerPatch) {
    if (tickerPatch != null) {
      if (this.ticker != null) {
        this.ticker.update(tickerPatch);
      }
    }
  }

  /**
   * Gson reads these constants by name; DEFAULT also serves as the fallback in getMark.
   */
  public enum Mark {
    DEFAULT,
    NEW,
    HOT,
    DEFI
  }
}
