/*
 * Maps an asset: identifiers, display data, gateway and payment lists, scale and withdrawal fee.
 * getDepositEnabled derives a single flag from the binding gateways, and letters is a value that
 * callers set through setLetters. The class is Serializable, so Java serialization only succeeds
 * if every non-null referenced object (BindingGateway, Gateway, Logo, Payment) is serializable
 * too.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Asset implements Serializable {

  @SerializedName("binding_gateways")
  private List<BindingGateway> bindingGateways;

  @SerializedName("contract_address")
  private String contractAddress;

  @SerializedName("default_gateway")
  private Gateway defaultGateway;

  @SerializedName("gateways")
  private List<Gateway> gateways;

  /**
   * Boxed Boolean and Integer fields stay null when their key is absent; unboxing getFiat, getStub
   * or getScale without a null check would throw.
   */
  @SerializedName("is_fiat")
  private Boolean isFiat;

  @SerializedName("is_memo_required")
  private Boolean isMemoRequired;

  @SerializedName("is_stub")
  private Boolean isStub;

  @SerializedName("logo")
  private Logo logo;

  @SerializedName("name")
  private String name;

  @SerializedName("payments")
  private List<Payment> payments;

  @SerializedName("scale")
  private Integer scale;

  @SerializedName("symbol")
  private String symbol;

  @SerializedName("uuid")
  private String uuid;

  @SerializedName("withdrawal_fee")
  private String withdrawalFee;
  /**
   * No annotation, so Gson would fill it only from a key spelled letters; otherwise it stays null
   * until setLetters is called.
   */
  private String letters;

  public List<BindingGateway> getBindingGateways() {
    return bindingGateways;
  }

  /**
   * Returns true at the first binding gateway with deposits enabled. Example: [disabled, enabled]
   * returns true on the second element. A null list, an empty list, or one with no enabled gateway
   * gives false.
   */
  public Boolean getDepositEnabled() {
    if (bindingGateways != null) {
      for (BindingGateway bindingGateway : bindingGateways) {
        if (bindingGateway.isDepositEnabled()) {
          return true;
        }
      }
    }
    return false;
  }

  public Boolean getFiat() {
    return isFiat;
  }

  public String getLetters() {
    return this.letters;
  }

  public Logo getLogo() {
    return logo;
  }

  public String getName() {
    return name;
  }

  public List<Payment> getPayments() {
    return payments;
  }

  public Integer getScale() {
    return scale;
  }

  public Boolean getStub() {
    return isStub;
  }

  public String getSymbol() {
    return symbol;
  }

  public String getUuid() {
    return uuid;
  }

  public void setLetters(String letters) {
    this.letters = letters;
  }

  /**
   * Leaves out bindingGateways and letters; nested objects and lists print through their own
   * toString.
   */
  public String toString() {
    return "\nclass Asset {\n"
        + "  contractAddress: "
        + contractAddress
        + "\n"
        + "  defaultGateway: "
        + defaultGateway
        + "\n"
        + "  gateways: "
        + gateways
        + "\n"
        + "  isFiat: "
        + isFiat
        + "\n"
        + "  isStub: "
        + isStub
        + "\n"
        + "  isMemoRequired: "
        + isMemoRequired
        + "\n"
        + "  logo: "
        + logo
        + "\n"
        + "  name: "
        + name
        + "\n"
        + "  payments: "
        + payments
        + "\n"
        + "  scale: "
        + scale
        + "\n"
        + "  symbol: "
        + symbol
        + "\n"
        + "  uuid: "
        + uuid
        + "\n"
        + "  withdrawalFee: "
        + withdrawalFee
        + "\n"
        + "}\n";
  }
}
