package com.draravik.pop.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A saved photo: one row of the Gallery table (column names in PopDataModule).
 * uri is the file uri of the framed photo; time is when it was taken, in milliseconds.
 */
class GalleryItemModel(
        var uri: String = "",
        var photoFrameName: String = "",
        var photoFrameID: Long = 0,
        var originImageUri: String? = null,
        var country: String? = null,
        var locality: String? = null,
        var subLocality: String? = null,
        var time: Long = 0) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uri)
        dest.writeString(photoFrameName)
        dest.writeLong(photoFrameID)
        dest.writeString(originImageUri)
        dest.writeString(country)
        dest.writeString(locality)
        dest.writeString(subLocality)
        dest.writeLong(time)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GalleryItemModel> {
            override fun createFromParcel(source: Parcel): GalleryItemModel = GalleryItemModel(source)
            override fun newArray(size: Int): Array<GalleryItemModel?> = arrayOfNulls(size)
        }
    }
}
