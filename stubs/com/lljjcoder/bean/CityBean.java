// Stand-in for the city picker library's com.lljjcoder.bean.CityBean, written for this project
// (the library is not served by any registry). Only the members the app and the picker use.
package com.lljjcoder.bean;

import java.util.ArrayList;

/** A city of the picker's region data with its districts; id is its region code. */
public class CityBean {

  private String id;
  private String name;
  private ArrayList<DistrictBean> districtList;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public ArrayList<DistrictBean> getDistrictList() {
    return districtList;
  }
}
