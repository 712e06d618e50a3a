/*
 * Binds the report form layout to typed fields: a ScrollView root holding a NestedScrollView, a
 * LinearLayout, a repair description EditText with its title, a case title and a send
 * ButtonWithLoading. inflate loads R.layout.fragment_report and passes the root to bind. bind
 * resolves the six children by id in order and throws on the first one that is absent. The root
 * must be a ScrollView, because bind casts it before calling the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;

public final class FragmentReportBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Holds the view found under the id ScrollView01. It is a NestedScrollView child and is a
   * different object from the ScrollView root returned by getRoot.
   */
  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Holds the view found under the id linearLayout2.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final EditText repairDescriptionText;

  @NonNull
  public final TextView repairDescriptionTitle;

  @NonNull
  public final TextView reportCaseTitle;

  @NonNull
  public final ButtonWithLoading sendReport;

  private FragmentReportBinding(@NonNull ScrollView rootView,
      @NonNull NestedScrollView scrollView, @NonNull LinearLayout linearLayout,
      @NonNull EditText repairDescriptionText, @NonNull TextView repairDescriptionTitle,
      @NonNull TextView reportCaseTitle, @NonNull ButtonWithLoading sendReport) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.linearLayout = linearLayout;
    this.repairDescriptionText = repairDescriptionText;
    this.repairDescriptionTitle = repairDescriptionTitle;
    this.reportCaseTitle = reportCaseTitle;
    this.sendReport = sendReport;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and attached here only when asked. With attachToParent false
    // the caller must add the root itself, while a given parent still sets its layout params.
    View root = inflater.inflate(R.layout.fragment_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.ScrollView01;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.repairDescriptionText;
      EditText repairDescriptionText = rootView.findViewById(id);
      if (repairDescriptionText == null) {
        break missingId;
      }

      id = R.id.repairDescriptionTitle;
      TextView repairDescriptionTitle = rootView.findViewById(id);
      if (repairDescriptionTitle == null) {
        break missingId;
      }

      id = R.id.reportCaseTitle;
      TextView reportCaseTitle = rootView.findViewById(id);
      if (reportCaseTitle == null) {
        break missingId;
      }

      id = R.id.sendReport;
      ButtonWithLoading sendReport = rootView.findViewById(id);
      if (sendReport == null) {
        break missingId;
      }

      return new FragmentReportBinding((ScrollView) rootView, scrollView, linearLayout,
          repairDescriptionText, repairDescriptionTitle, reportCaseTitle, sendReport);
    }
    // Reached only by a break, with id naming the lookup that failed. For example, a layout
    // lacking sendReport passes the first five checks and reports R.id.sendReport.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
