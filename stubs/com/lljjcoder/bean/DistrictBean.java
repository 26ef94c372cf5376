// Stand-in for the city picker library's com.lljjcoder.bean.DistrictBean, written for this project
// (the library is not served by any registry). Only the members the app and the picker use.
package com.lljjcoder.bean;

/** A district of the picker's region data; id is its region code. */
public class DistrictBean {

  private String id;
  private String name;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }
}
