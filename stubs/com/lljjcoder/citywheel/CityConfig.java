// Stand-in for the city picker library's com.lljjcoder.citywheel.CityConfig, written for this
// project (the library is not served by any registry). Only the members the app uses.
package com.lljjcoder.citywheel;

import android.content.Context;

/** The picker's settings, made with {@link Builder}. Colours are "#RRGGBB" strings. */
public class CityConfig {

  public enum CityInfoType {
    DETAIL
  }

  public enum WheelType {
    PRO_CITY_DIS
  }

  final Context context;
  final String title;
  final String titleBackgroundColor;
  final String titleTextColor;
  final int textSize;
  final String textColor;
  final String confirmTextColor;
  final String cancelTextColor;
  final String province;
  final String city;
  final String district;
  final int visibleItemsCount;
  final boolean provinceCyclic;
  final boolean cityCyclic;
  final boolean districtCyclic;
  final boolean showBackground;
  final int itemPadding;
  final CityInfoType cityInfoType;
  final WheelType wheelType;

  private CityConfig(Builder b) {
    context = b.context;
    title = b.title;
    titleBackgroundColor = b.titleBackgroundColor;
    titleTextColor = b.titleTextColor;
    textSize = b.textSize;
    textColor = b.textColor;
    confirmTextColor = b.confirmTextColor;
    cancelTextColor = b.cancelTextColor;
    province = b.province;
    city = b.city;
    district = b.district;
    visibleItemsCount = b.visibleItemsCount;
    provinceCyclic = b.provinceCyclic;
    cityCyclic = b.cityCyclic;
    districtCyclic = b.districtCyclic;
    showBackground = b.showBackground;
    itemPadding = b.itemPadding;
    cityInfoType = b.cityInfoType;
    wheelType = b.wheelType;
  }

  public static class Builder {

    private final Context context;
    private String title;
    private String titleBackgroundColor;
    private String titleTextColor;
    private int textSize;
    private String textColor;
    private String confirmTextColor;
    private String cancelTextColor;
    private String province;
    private String city;
    private String district;
    private int visibleItemsCount;
    private boolean provinceCyclic;
    private boolean cityCyclic;
    private boolean districtCyclic;
    private boolean showBackground;
    private int itemPadding;
    private CityInfoType cityInfoType;
    private WheelType wheelType;

    /** The context the picker shows its dialogs in and reads its region data through. */
    public Builder(Context context) {
      this.context = context;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public Builder titleBackgroundColor(String color) {
      this.titleBackgroundColor = color;
      return this;
    }

    public Builder titleTextColor(String color) {
      this.titleTextColor = color;
      return this;
    }

    /** Item text size in sp. */
    public Builder textSize(int textSize) {
      this.textSize = textSize;
      return this;
    }

    public Builder textColor(String color) {
      this.textColor = color;
      return this;
    }

    public Builder confirTextColor(String color) {
      this.confirmTextColor = color;
      return this;
    }

    public Builder cancelTextColor(String color) {
      this.cancelTextColor = color;
      return this;
    }

    /** Name of the province shown first. */
    public Builder province(String province) {
      this.province = province;
      return this;
    }

    /** Name of the city shown first. */
    public Builder city(String city) {
      this.city = city;
      return this;
    }

    /** Name of the district shown first. */
    public Builder district(String district) {
      this.district = district;
      return this;
    }

    public Builder visibleItemsCount(int count) {
      this.visibleItemsCount = count;
      return this;
    }

    public Builder provinceCyclic(boolean cyclic) {
      this.provinceCyclic = cyclic;
      return this;
    }

    public Builder cityCyclic(boolean cyclic) {
      this.cityCyclic = cyclic;
      return this;
    }

    public Builder districtCyclic(boolean cyclic) {
      this.districtCyclic = cyclic;
      return this;
    }

    /** Whether the screen behind the picker is dimmed. */
    public Builder showBackground(boolean showBackground) {
      this.showBackground = showBackground;
      return this;
    }

    /** Padding around each item, in dp. */
    public Builder itemPadding(int padding) {
      this.itemPadding = padding;
      return this;
    }

    public Builder setCityInfoType(CityInfoType type) {
      this.cityInfoType = type;
      return this;
    }

    public Builder setCityWheelType(WheelType type) {
      this.wheelType = type;
      return this;
    }

    public CityConfig build() {
      return new CityConfig(this);
    }
  }
}
