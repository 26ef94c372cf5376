// Stand-in for the city picker library's com.lljjcoder.citywheel.CityPickerView, written for this
// project (the library is not served by any registry). Only the members the app uses. It reads its
// own small region data file (assets/city_data.json: provinces -> cities -> districts with their
// region codes) and shows the choice as three list dialogs: province, then city, then district.
package com.lljjcoder.citywheel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class CityPickerView {

  /** Told on the main thread once the region data has been read. */
  public interface ParseListener {
    void finishParse();
  }

  private static final String DATA_FILE = "city_data.json";

  private final CityConfig config;
  private OnCityItemClickListener onCityItemClickListener;
  private ProvinceBean[] provinces;

  public CityPickerView(CityConfig config) {
    this.config = config;
  }

  /**
   * Reads the region data off the main thread, then calls parseListener.finishParse on the main
   * thread. show() needs the data, so it is called after finishParse.
   */
  public void setParseListener(final ParseListener parseListener) {
    final Handler main = new Handler(Looper.getMainLooper());
    new Thread(new Runnable() {
      @Override
      public void run() {
        try (Reader reader = new InputStreamReader(config.context.getAssets().open(DATA_FILE),
            StandardCharsets.UTF_8)) {
          provinces = new Gson().fromJson(reader, ProvinceBean[].class);
        } catch (final IOException e) {
          main.post(new Runnable() {
            @Override
            public void run() {
              throw new IllegalStateException("cannot read " + DATA_FILE, e);
            }
          });
          return;
        }
        main.post(new Runnable() {
          @Override
          public void run() {
            parseListener.finishParse();
          }
        });
      }
    }, "CityPickerParse").start();
  }

  public void setOnCityItemClickListener(OnCityItemClickListener listener) {
    this.onCityItemClickListener = listener;
  }

  /** Shows the province list; a pick shows that province's cities, then that city's districts. */
  public void show() {
    final String[] names = new String[provinces.length];
    for (int i = 0; i < names.length; i++) {
      names[i] = provinces[i].getName();
    }
    choose(names, config.province, new Picked() {
      @Override
      public void onPicked(int which) {
        showCities(provinces[which]);
      }
    });
  }

  private void showCities(final ProvinceBean province) {
    final List<CityBean> cities = province.getCityList();
    String[] names = new String[cities.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = cities.get(i).getName();
    }
    choose(names, config.city, new Picked() {
      @Override
      public void onPicked(int which) {
        showDistricts(province, cities.get(which));
      }
    });
  }

  private void showDistricts(final ProvinceBean province, final CityBean city) {
    final List<DistrictBean> districts = city.getDistrictList();
    String[] names = new String[districts.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = districts.get(i).getName();
    }
    choose(names, config.district, new Picked() {
      @Override
      public void onPicked(int which) {
        if (onCityItemClickListener != null) {
          onCityItemClickListener.onSelected(province, city, districts.get(which));
        }
      }
    });
  }

  private interface Picked {
    void onPicked(int which);
  }

  /**
   * One level of the choice: a list dialog titled with the config's title, scrolled to the first
   * name starting with preferred. Back, an outside tap or the cancel button report onCancel.
   */
  private void choose(String[] names, String preferred, final Picked picked) {
    final Context context = config.context;
    TextView titleView = new TextView(context);
    titleView.setText(config.title);
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    int titlePadding = dp(16);
    titleView.setPadding(titlePadding, titlePadding, titlePadding, titlePadding);
    if (config.titleTextColor != null) {
      titleView.setTextColor(Color.parseColor(config.titleTextColor));
    }
    if (config.titleBackgroundColor != null) {
      titleView.setBackgroundColor(Color.parseColor(config.titleBackgroundColor));
    }

    ArrayAdapter<String> adapter =
        new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names) {
          @Override
          public View getView(int position, View convertView, ViewGroup parent) {
            TextView item = (TextView) super.getView(position, convertView, parent);
            if (config.textColor != null) {
              item.setTextColor(Color.parseColor(config.textColor));
            }
            if (config.textSize > 0) {
              item.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.textSize);
            }
            int padding = dp(config.itemPadding);
            item.setPadding(item.getPaddingLeft(), padding, item.getPaddingRight(), padding);
            return item;
          }
        };

    AlertDialog dialog = new AlertDialog.Builder(context)
        .setCustomTitle(titleView)
        .setAdapter(adapter, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            picked.onPicked(which);
          }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
          }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            if (onCityItemClickListener != null) {
              onCityItemClickListener.onCancel();
            }
          }
        })
        .create();
    if (!config.showBackground) {
      dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    dialog.show();
    if (config.cancelTextColor != null) {
      dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(config.cancelTextColor));
    }
    for (int i = 0; i < names.length; i++) {
      if (preferred != null && names[i].startsWith(preferred)) {
        dialog.getListView().setSelection(i);
        break;
      }
    }
  }

  private int dp(int value) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
        config.context.getResources().getDisplayMetrics());
  }
}
