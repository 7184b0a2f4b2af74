package com.torteza.recommendlibrary.jsonBean

import com.google.gson.annotations.SerializedName

/**
 * gg/index reply: data.index."1" is the header background, data.index."2" the banner ads.
 */
data class BannerJsonBean(
    val code: Int,
    val data: BannerData
)

data class BannerData(val index: BannerIndex)

data class BannerIndex(
    @SerializedName("1") val `_$1`: BannerAd,
    @SerializedName("2") val `_$2`: BannerAd
)

data class BannerAd(val adlist: List<BannerAdItem>)

data class BannerAdItem(val picture: String)
