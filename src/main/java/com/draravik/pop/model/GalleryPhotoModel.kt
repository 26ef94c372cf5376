/*
 * Carries a list of GalleryItemModel through a Parcel, using each item's own CREATOR to write and
 * rebuild the elements.
 */
package com.draravik.pop.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A list of saved photos, handed to the details and print pages.
 */
class GalleryPhotoModel(var data: List<GalleryItemModel>? = null) : Parcelable {

    /**
     * A null list written by writeTypedList comes back as null here, not as an empty list.
     */
    constructor(parcel: Parcel) : this(parcel.createTypedArrayList(GalleryItemModel.CREATOR))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(data)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GalleryPhotoModel> {
            override fun createFromParcel(source: Parcel): GalleryPhotoModel = GalleryPhotoModel(source)
            override fun newArray(size: Int): Array<GalleryPhotoModel?> = arrayOfNulls(size)
        }
    }
}
