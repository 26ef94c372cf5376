// Stand-in for the city picker library's com.lljjcoder.bean.ProvinceBean, written for this project
// (the library is not served by any registry). Only the members the app and the picker use.
package com.lljjcoder.bean;

import java.util.ArrayList;

/** A province of the picker's region data with its cities; id is its region code. */
public class ProvinceBean {

  private String id;
  private String name;
  private ArrayList<CityBean> cityList;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public ArrayList<CityBean> getCityList() {
    return cityList;
  }
}
