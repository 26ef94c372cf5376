package com.draravik.pop.model

/**
 * A photo paper (album) of the catalogue, with the user's count and use of it.
 * status: 0 ready on shelf, 1 on sale, 2 no longer sold.
 */
class PhotoPaper(
        var id: String? = null,
        var name: String? = null,
        var subTitle: String? = null,
        var coverImage: String? = null,
        var heroImage: String? = null,
        var adTitle: String? = null,
        var adSubTitle: String? = null,
        var num: Int? = null,
        var used: Boolean? = null,
        var status: Int = 0,
        var prices: List<Price> = arrayListOf(),
        var samples: List<String>? = null,
        var desc: String? = null,
        var papers: List<Paper>? = null,
        var hasChecked: Boolean = false)
