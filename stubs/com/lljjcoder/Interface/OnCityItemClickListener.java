// Stand-in for the city picker library's com.lljjcoder.Interface.OnCityItemClickListener, written
// for this project (the library is not served by any registry). Only the members the app uses.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

/** Told the picker's outcome: the chosen province, city and district, or a cancel. */
public abstract class OnCityItemClickListener {

  public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
  }

  public void onCancel() {
  }
}
