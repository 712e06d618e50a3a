/*
 * Binds a list item layout with a ConstraintLayout root and two text views, a repair title and its
 * value, to typed fields. inflate takes a parent and an attach flag, loads
 * R.layout.item_progress_case_archive_repair without attaching, adds the root itself if asked and
 * hands it to bind. bind resolves repairTitle then repairValue by id and throws a
 * NullPointerException naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garvivik.onscene.R;

public final class ItemProgressCaseArchiveRepairBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView repairTitle;

  @NonNull
  public final TextView repairValue;

  /**
   * This private constructor is reached only through bind, after both lookups have returned
   * non-null views.
   */
  private ItemProgressCaseArchiveRepairBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView repairTitle, @NonNull TextView repairValue) {
    this.rootView = rootView;
    this.repairTitle = repairTitle;
    this.repairValue = repairValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProgressCaseArchiveRepairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_progress_case_archive_repair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProgressCaseArchiveRepairBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.repairTitle;
      TextView repairTitle = rootView.findViewById(id);
      if (repairTitle == null) {
        break missingId;
      }

      id = R.id.repairValue;
      TextView repairValue = rootView.findViewById(id);
      if (repairValue == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so another root type raises ClassCastException
      // even though both children were found.
      return new ItemProgressCaseArchiveRepairBinding((ConstraintLayout) rootView, repairTitle,
          repairValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
