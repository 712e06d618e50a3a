/*
 * Binds the location permission prompt layout to typed fields: a ConstraintLayout root with allow
 * and deny ButtonWithLoading buttons, a description text and an image. Either inflate overload
 * builds the tree from R.layout.fragment_location_permission_ask and passes it to bind. bind
 * resolves the four children by id in a fixed order and fails on the first one that is absent. The
 * root passed to bind is cast to ConstraintLayout, so a view of another type raises
 * ClassCastException after all lookups succeed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;

public final class FragmentLocationPermissionAskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ButtonWithLoading allow;

  @NonNull
  public final ButtonWithLoading deny;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView imageView;

  private FragmentLocationPermissionAskBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonWithLoading allow, @NonNull ButtonWithLoading deny,
      @NonNull TextView description, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.allow = allow;
    this.deny = deny;
    this.description = description;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocationPermissionAskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocationPermissionAskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_location_permission_ask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocationPermissionAskBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.allow;
      ButtonWithLoading allow = rootView.findViewById(id);
      if (allow == null) {
        break missingId;
      }

      id = R.id.deny;
      ButtonWithLoading deny = rootView.findViewById(id);
      if (deny == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      // The field imageView is looked up under the id imageView5, so renaming that id in the
      // layout requires changing this line to match.
      id = R.id.imageView5;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      return new FragmentLocationPermissionAskBinding((ConstraintLayout) rootView, allow, deny,
          description, imageView);
    }
    // Example: if allow and deny exist but description does not, id still holds R.id.description
    // when the block is left, so the message names that id. getResourceName turns the int into its
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
