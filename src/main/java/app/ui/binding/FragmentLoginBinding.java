/*
 * Binds the login layout to typed fields: a ConstraintLayout root with a text field, a loading
 * ProgressBar, a splash ImageView and a WebView. inflate loads R.layout.fragment_login and
 * delegates to bind, which finds all four children by id and builds the binding only when none is
 * missing. Callers reach the widgets through the public final fields and the root through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garvivik.onscene.R;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView loginInField;

  @NonNull
  public final ProgressBar loginLoading;

  @NonNull
  public final ImageView splash;

  @NonNull
  public final WebView webView;

  private FragmentLoginBinding(@NonNull ConstraintLayout rootView, @NonNull TextView loginInField,
      @NonNull ProgressBar loginLoading, @NonNull ImageView splash, @NonNull WebView webView) {
    this.rootView = rootView;
    this.loginInField = loginInField;
    this.loginLoading = loginLoading;
    this.splash = splash;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact root object passed to bind, so it is the view whose descendants the fields
    // point to.
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // findViewById searches the root and its descendants, so each widget may sit at any depth. The
    // lookups run in field order, and a missing webView is reported only after the first three
    // were found.
    missingId: {
      id = R.id.loginInField;
      TextView loginInField = rootView.findViewById(id);
      if (loginInField == null) {
        break missingId;
      }

      id = R.id.loginLoading;
      ProgressBar loginLoading = rootView.findViewById(id);
      if (loginLoading == null) {
        break missingId;
      }

      id = R.id.splash;
      ImageView splash = rootView.findViewById(id);
      if (splash == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentLoginBinding((ConstraintLayout) rootView, loginInField, loginLoading,
          splash, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
