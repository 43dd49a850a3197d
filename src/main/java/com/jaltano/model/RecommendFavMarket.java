/*
 * Gson model with public fields mapping id to uuid and business_type to type.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class RecommendFavMarket {

    @SerializedName("id")
    public String uuid;

    @SerializedName("business_type")
    public String type;

}
