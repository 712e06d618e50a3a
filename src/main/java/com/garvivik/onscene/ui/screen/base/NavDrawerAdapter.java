/*
 * Supplies rows for a list widget from a string array resource, pairing each title with an icon by
 * position. The constructor loads the titles and reloadTitles reads them again, so the row count
 * always follows the titles array. getView reuses a recycled row view when one is passed in and
 * inflates a new row otherwise.
 */
package com.garvivik.onscene.ui.screen.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.utils.ResourceUtils;

public class NavDrawerAdapter extends BaseAdapter {

  private Context context;
  private String[] titles;
  /**
   * getView indexes this array with the title position, so the titles array must have no more than
   * three entries.
   */
  private final int[] iconIds = {
      R.drawable.ic_home_blue,
      R.drawable.ic_archive_blue,
      R.drawable.ic_settings_blue
  };

  NavDrawerAdapter(Context context) {
    this.context = context;
    titles = ResourceUtils.getStringArray(R.array.navDrawerItemArray);
  }

  public void reloadTitles() {
    titles = ResourceUtils.getStringArray(R.array.navDrawerItemArray);
  }

  @Override
  public int getCount() {
    return titles.length;
  }

  @Override
  public Object getItem(int position) {
    return titles[position];
  }

  @Override
  public long getItemId(int pos) {
    return pos;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    // A new row is inflated only when no recycled view is passed in. The parent is given for
    // layout parameters, but the row is not attached to it, because the list adds the row itself.
    if (view == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.item_nav_drawer, parent, false);
    }

    TextView titleTextView = view.findViewById(R.id.textRow);
    ImageView iconImageView = view.findViewById(R.id.iconRow);

    titleTextView.setText(titles[position]);
    iconImageView.setImageResource(this.iconIds[position]);
    return view;
  }
}
