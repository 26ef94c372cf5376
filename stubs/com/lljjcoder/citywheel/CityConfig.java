// Stand-in for the city picker library's com.lljjcoder.citywheel.CityConfig, written for this
// project (the library is not served by any registry). Only the members the app uses.
package com.lljjcoder.citywheel;

import android.content.Context;

/**
 * The picker's settings, made with {@link Builder}. Colours are "#RRGGBB" strings. What the stand-in's picker
 * does not use (confirm colour, visible count, cyclic wheels, info and wheel type) is taken and dropped.
 */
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
  final String cancelTextColor;
  final String province;
  final String city;
  final String district;
  final boolean showBackground;
  final int itemPadding;

  private CityConfig(Builder b) {
    context = b.context;
    title = b.title;
    titleBackgroundColor = b.titleBackgroundColor;
    titleTextColor = b.titleTextColor;
    textSize = b.textSize;
    textColor = b.textColor;
    cancelTextColor = b.cancelTextColor;
    province = b.province;
    city = b.city;
    district = b.district;
    showBackground = b.showBackground;
    itemPadding = b.itemPadding;
  }

  public static class Builder {

    private final Context context;
    private String title;
    private String titleBackgroundColor;
    private String titleTextColor;
    private int textSize;
    private String textColor;
    private String cancelTextColor;
    private String province;
    private String city;
    private String district;
    private boolean showBackground;
    private int itemPadding;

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
      return this;
    }

    public Builder provinceCyclic(boolean cyclic) {
      return this;
    }

    public Builder cityCyclic(boolean cyclic) {
      return this;
    }

    public Builder districtCyclic(boolean cyclic) {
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
      return this;
    }

    public Builder setCityWheelType(WheelType type) {
      return this;
    }

    public CityConfig build() {
      return new CityConfig(this);
    }
  }
}
