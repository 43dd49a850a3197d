/*
 * Describes one asset's profile, with paired English and Chinese text fields mapped from JSON. Two
 * checks report whether any community link exists and whether white papers exist in both
 * languages.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class AssetInfo(
    @SerializedName("num") val num: Int,
    @SerializedName("symbol") val symbol: String,
    @SerializedName("full_name_en") val enName: String,
    @SerializedName("full_name_zh") val zhName: String?,
    @SerializedName("desc_en") val enDescr: String,
    @SerializedName("desc_zh") val zhDescr: String,
    @SerializedName("release_time") val issueTime: String,
    @SerializedName("total_en") val enTotal: String?,
    @SerializedName("total_cn") val zhTotal: String?,
    @SerializedName("website") val officialWebsite: String,
    @SerializedName("white_paper_en") val enWhitePaper: String?,
    @SerializedName("white_paper_zh") val zhWhitePaper: String?,
    @SerializedName("social_media") val socialMedia: AssetSocialMedia
) {
    /**
     * Returns true when at least one of the five social links is non-blank. Null and
     * whitespace-only values count as missing, so a profile with only github set gives true and
     * one with all five blank gives false.
     */
    fun hasOfficialCommunities(): Boolean {
        return !(socialMedia.twitter.isNullOrBlank() &&
                socialMedia.facebook.isNullOrBlank() &&
                socialMedia.telegram.isNullOrBlank() &&
                socialMedia.medium.isNullOrBlank() &&
                socialMedia.github.isNullOrBlank())
    }

    // Both language versions of the white paper must be present
    fun hasWhitePaper(): Boolean {
        // A set English link with a blank or null Chinese one still yields false.
        return !enWhitePaper.isNullOrBlank() && !zhWhitePaper.isNullOrBlank()
    }
}
