/*
 * Fills each of the header holder's eleven view fields from the header row layout and clears all
 * of them in unbind. The holder's constructor sets the title texts right after binding, so every
 * title field must be found here first. A second unbind throws.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.details;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;

public class DetailsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private DetailsAdapter.HeaderViewHolder target;

  @UiThread
  public DetailsAdapter$HeaderViewHolder_ViewBinding(DetailsAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.registrationField = Utils.findRequiredViewAsType(source, R.id.registrationField, "field 'registrationField'", TextView.class);
    target.gopField = Utils.findRequiredViewAsType(source, R.id.gopField, "field 'gopField'", TextView.class);
    target.problemLayout = Utils.findRequiredViewAsType(source, R.id.problemLayout, "field 'problemLayout'", ConstraintLayout.class);
    target.problemField = Utils.findRequiredViewAsType(source, R.id.problemField, "field 'problemField'", TextView.class);
    // The field named container is bound to the assigned technician container id, the group that
    // the adapter shows or hides by case state.
    target.container = Utils.findRequiredViewAsType(source, R.id.assignedTechnicianContainer, "field 'container'", ConstraintLayout.class);
    target.assignedTechnicianField = Utils.findRequiredViewAsType(source, R.id.assignedTechnicianField, "field 'assignedTechnicianField'", TextView.class);
    // Typed as the app's loading button, so the layout must use that widget for this id or the
    // lookup fails.
    target.takeOverButton = Utils.findRequiredViewAsType(source, R.id.takeOverButton, "field 'takeOverButton'", ButtonWithLoading.class);
    target.registrationTitle = Utils.findRequiredViewAsType(source, R.id.registrationTitle, "field 'registrationTitle'", TextView.class);
    target.gopTitle = Utils.findRequiredViewAsType(source, R.id.gopTitle, "field 'gopTitle'", TextView.class);
    // The layout id here starts with a capital letter while the field name does not. Both must
    // stay exactly as written.
    target.assignedTechnicianTitle = Utils.findRequiredViewAsType(source, R.id.AssignedTechnicianTitle, "field 'assignedTechnicianTitle'", TextView.class);
    target.problemTitle = Utils.findRequiredViewAsType(source, R.id.problemTitle, "field 'problemTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    DetailsAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the exception above.
    this.target = null;

    target.registrationField = null;
    target.gopField = null;
    target.problemLayout = null;
    target.problemField = null;
    target.container = null;
    target.assignedTechnicianField = null;
    target.takeOverButton = null;
    target.registrationTitle = null;
    target.gopTitle = null;
    target.assignedTechnicianTitle = null;
    target.problemTitle = null;
  }
}
