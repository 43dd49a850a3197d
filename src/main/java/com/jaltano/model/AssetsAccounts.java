/*
 * Groups asset lists by account type under the keys coffer, mixin, safe_mixin, otc, contract,
 * margin, fund and spot. Each list is null when its key is absent. The elements are the nested,
 * lighter Asset type with public fields.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssetsAccounts {
  @SerializedName(value = "coffer")
  private List<Asset> cofferAssets;

  @SerializedName(value = "mixin")
  private List<Asset> mixinAssets;

  /**
   * The safe_mixin key is exposed as newMixinAssets.
   */
  @SerializedName(value = "safe_mixin")
  private List<Asset> newMixinAssets;

  @SerializedName(value = "otc")
  private List<Asset> otcAssets;

  @SerializedName(value = "contract")
  private List<Asset> contractAssets;

  @SerializedName(value = "margin")
  private List<Asset> marginAssets;

  @SerializedName(value = "fund")
  private List<Asset> fundAssets;

  @SerializedName(value = "spot")
  private List<Asset> spotAssets;

  public List<Asset> getCofferAssets() {
    return cofferAssets;
  }

  public List<Asset> getContractAssets() {
    return contractAssets;
  }

  public List<Asset> getFundAssets() {
    return fundAssets;
  }

  public List<Asset> getMarginAssets() {
    return marginAssets;
  }

  public List<Asset> getMixinAssets() {
    return mixinAssets;
  }

  public List<Asset> getNewMixinAssets() {
    return newMixinAssets;
  }

  public List<Asset> getOtcAssets() {
    return otcAssets;
  }

  public List<Asset> getSpotAssets() {
    return spotAssets;
  }

  /**
   * This nested Asset is distinct from com.jaltano.model.Asset. Inside this file, Asset refers to
   * the nested one.
   */
  public static class Asset {
    @SerializedName("guid")
    public String guid;

    /**
     * The JSON key id fills the field named uuid; guid comes from a separate key.
     */
    @SerializedName("id")
    public String uuid;

    @SerializedName("logo")
    public Logo logo;

    @SerializedName("name")
    public String name;

    /**
     * Primitive transfer flags read as false when their keys are absent.
     */
    @SerializedName("is_transfer_in_enabled")
    public boolean transferInEnabled;

    @SerializedName("is_transfer_out_enabled")
    public boolean transferOutEnabled;

    @SerializedName("symbol")
    public String symbol;

    /**
     * No annotation, so Gson fills it only from a key spelled letters; otherwise it stays null
     * until setLetters is called.
     */
    private String letters;

    public String getLetters() {
      return letters;
    }

    public void setLetters(String letters) {
      this.letters = letters;
    }
  }
}
