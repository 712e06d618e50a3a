/*
 * Binds the archive screen layout to typed fields: a RelativeLayout root holding a RecyclerView
 * list, a filter EditText and the LinearLayout around it. inflate builds the view tree from
 * R.layout.fragment_archive and hands the root to bind. bind looks each child up by id and builds
 * the binding only when all three are present. The fields are final and set once, so a binding
 * always refers to one inflated tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garvivik.onscene.R;

public final class FragmentArchiveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView archiveList;

  @NonNull
  public final EditText filterEditText;

  @NonNull
  public final LinearLayout filterLayout;

  private FragmentArchiveBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView archiveList, @NonNull EditText filterEditText,
      @NonNull LinearLayout filterLayout) {
    this.rootView = rootView;
    this.archiveList = archiveList;
    this.filterEditText = filterEditText;
    this.filterLayout = filterLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArchiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps attaching in one place, while a given
    // parent still supplies layout params for the root. A true attachToParent with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_archive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArchiveBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.archiveList;
      RecyclerView archiveList = rootView.findViewById(id);
      if (archiveList == null) {
        break missingId;
      }

      id = R.id.filterEditText;
      EditText filterEditText = rootView.findViewById(id);
      if (filterEditText == null) {
        break missingId;
      }

      id = R.id.filterLayout;
      LinearLayout filterLayout = rootView.findViewById(id);
      if (filterLayout == null) {
        break missingId;
      }

      return new FragmentArchiveBinding((RelativeLayout) rootView, archiveList, filterEditText,
          filterLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
