/*
 * A delivery address that can travel in an Intent or Bundle: the Parcel constructor reads the six
 * strings back in the same order writeToParcel writes them, and Android rebuilds it through
 * CREATOR.
 */
package com.draravik.pop.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A delivery address; provinceCityCode is the region picker's code for provinceCity.
 */
class AddressInfo(
        val name: String? = null,
        val tel: String? = null,
        val street: String? = null,
        val provinceCity: String? = null,
        val postCode: String? = null,
        val provinceCityCode: String? = null) : Parcelable {

    /**
     * The read order must match writeToParcel exactly; swapping two lines would silently put one
     * string into another field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(tel)
        dest.writeString(street)
        dest.writeString(provinceCity)
        dest.writeString(postCode)
        dest.writeString(provinceCityCode)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AddressInfo> {
            override fun createFromParcel(source: Parcel): AddressInfo = AddressInfo(source)
            override fun newArray(size: Int): Array<AddressInfo?> = arrayOfNulls(size)
        }
    }
}
