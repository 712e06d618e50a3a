/*
 * Binds the settings layout to typed fields. Its ConstraintLayout root holds a mileage section
 * (its own ConstraintLayout and a SwitchCompat), a workshop RecyclerView with its title, loading
 * ProgressBar and save ButtonWithLoading, plus a LinearLayout and a text view. inflate loads
 * R.layout.fragment_settings and delegates to bind, which checks eight ids in a fixed order and
 * builds the binding only when every one resolves. All fields are final and assigned once, so one
 * binding instance always refers to one inflated tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layout1;

  /**
   * A nested ConstraintLayout found by id. It is a separate object from the root even though both
   * have the same type.
   */
  @NonNull
  public final ConstraintLayout mileageLayout;

  @NonNull
  public final SwitchCompat mileageSwitch;

  @NonNull
  public final ProgressBar progressBarWorkshopsList;

  @NonNull
  public final TextView textViewTrack;

  @NonNull
  public final RecyclerView workshopsList;

  @NonNull
  public final TextView workshopsListTitle;

  @NonNull
  public final ButtonWithLoading workshopsSaveButton;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * none of the looked-up views is null.
   */
  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layout1, @NonNull ConstraintLayout mileageLayout,
      @NonNull SwitchCompat mileageSwitch, @NonNull ProgressBar progressBarWorkshopsList,
      @NonNull TextView textViewTrack, @NonNull RecyclerView workshopsList,
      @NonNull TextView workshopsListTitle, @NonNull ButtonWithLoading workshopsSaveButton) {
    this.rootView = rootView;
    this.layout1 = layout1;
    this.mileageLayout = mileageLayout;
    this.mileageSwitch = mileageSwitch;
    this.progressBarWorkshopsList = progressBarWorkshopsList;
    this.textViewTrack = textViewTrack;
    this.workshopsList = workshopsList;
    this.workshopsListTitle = workshopsListTitle;
    this.workshopsSaveButton = workshopsSaveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflate with no parent, so the root then carries no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The eight lookups run in declaration order. Because id is overwritten right before each
    // findViewById, the value left at a break is always the id just searched.
    missingId: {
      id = R.id.layout1;
      LinearLayout layout1 = rootView.findViewById(id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.mileageLayout;
      ConstraintLayout mileageLayout = rootView.findViewById(id);
      if (mileageLayout == null) {
        break missingId;
      }

      id = R.id.mileageSwitch;
      SwitchCompat mileageSwitch = rootView.findViewById(id);
      if (mileageSwitch == null) {
        break missingId;
      }

      id = R.id.progressBarWorkshopsList;
      ProgressBar progressBarWorkshopsList = rootView.findViewById(id);
      if (progressBarWorkshopsList == null) {
        break missingId;
      }

      id = R.id.textViewTrack;
      TextView textViewTrack = rootView.findViewById(id);
      if (textViewTrack == null) {
        break missingId;
      }

      id = R.id.workshopsList;
      RecyclerView workshopsList = rootView.findViewById(id);
      if (workshopsList == null) {
        break missingId;
      }

      id = R.id.workshopsListTitle;
      TextView workshopsListTitle = rootView.findViewById(id);
      if (workshopsListTitle == null) {
        break missingId;
      }

      id = R.id.workshopsSaveButton;
      ButtonWithLoading workshopsSaveButton = rootView.findViewById(id);
      if (workshopsSaveButton == null) {
        break missingId;
      }

      // The cast runs only after all eight lookups pass, so a root that is not a ConstraintLayout
      // fails with ClassCastException rather than the missing-view message.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, layout1, mileageLayout,
          mileageSwitch, progressBarWorkshopsList, textViewTrack, workshopsList, workshopsListTitle,
          workshopsSaveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
