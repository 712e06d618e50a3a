/*
 * Connects RepairQuestionFragment's view fields and click handlers to an inflated layout, and
 * undoes that connection. The constructor looks up each id in source and stores the casted view in
 * the fragment's field. It also keeps each button's View in its own field and sets a
 * DebouncingOnClickListener on it that calls the matching handler on the fragment. unbind clears
 * the fragment's fields and removes the listeners. It can run only once: a second call finds
 * target null and throws IllegalStateException.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.question;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;

public class RepairQuestionFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value marks the bindings as already
   * cleared.
   */
  private RepairQuestionFragment target;

  /**
   * The button views are held here so that unbind can remove their listeners after the fragment's
   * own fields have been set to null.
   */
  private View confirmCoverageButtonView;

  private View callScaniaAssistanceButtonView;

  private View collectFromWorkshopButtonView;

  private View deliveredToSceneButtonView;

  private View towToWorkshopButtonView;

  private View towToSafePlaceButtonView;

  private View backOnSceneButtonView;

  @UiThread
  public RepairQuestionFragment_ViewBinding(final RepairQuestionFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view has another type;
    // the quoted field name is used in that error message.
    target.repairQuestionImage = Utils.findRequiredViewAsType(source, R.id.repairQuestionImage, "field 'repairQuestionImage'", ImageView.class);
    target.repairQuestionText = Utils.findRequiredViewAsType(source, R.id.repairQuestionText, "field 'repairQuestionText'", TextView.class);
    // The lookup and the cast are done in separate steps because the raw View is needed to set the
    // listener and is kept for unbind. This id feeds repairQuestionGuaranteeOfPaymentButton.
    view = Utils.findRequiredView(source, R.id.repairQuestionConfirmCoverageButton, "field 'repairQuestionGuaranteeOfPaymentButton'");
    target.repairQuestionGuaranteeOfPaymentButton = Utils.castView(view, R.id.repairQuestionConfirmCoverageButton, "field 'repairQuestionGuaranteeOfPaymentButton'", ButtonWithLoading.class);
    confirmCoverageButtonView = view;
    // The debouncing listener ignores rapid repeat clicks until the main thread has handled the
    // current one, so each tap reaches the presenter once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRepairQuestionConfirmCoverageButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.repairQuestionCallScaniaAssistanceButton, "field 'repairQuestionCallScaniaAssistanceButton'");
    target.repairQuestionCallScaniaAssistanceButton = Utils.castView(view, R.id.repairQuestionCallScaniaAssistanceButton, "field 'repairQuestionCallScaniaAssistanceButton'", ButtonWithLoading.class);
    callScaniaAssistanceButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRepairQuestionCallScaniaAssistanceButtonClick();
      }
    });
    // The CollectFromWorkshop id fills repairQuestionReturnForPartsButton but calls the handler
    // named after the id.
    view = Utils.findRequiredView(source, R.id.repairQuestionCollectFromWorkshopButton, "field 'repairQuestionReturnForPartsButton'");
    target.repairQuestionReturnForPartsButton = Utils.castView(view, R.id.repairQuestionCollectFromWorkshopButton, "field 'repairQuestionReturnForPartsButton'", ButtonWithLoading.class);
    collectFromWorkshopButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRepairQuestionCollectFromWorkshopButtonClick();
      }
    });
    // The DeliveredToScene id fills repairQuestionPartsWillBeDeliveredButton.
    view = Utils.findRequiredView(source, R.id.repairQuestionDeliveredToSceneButton, "field 'repairQuestionPartsWillBeDeliveredButton'");
    target.repairQuestionPartsWillBeDeliveredButton = Utils.castView(view, R.id.repairQuestionDeliveredToSceneButton, "field 'repairQuestionPartsWillBeDeliveredButton'", ButtonWithLoading.class);
    deliveredToSceneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRepairQuestionDeliveredToSceneButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.repairQuestionTowToWorkshopButton, "field 'repairQuestionTowToWorkshopButton'");
    target.repairQuestionTowToWorkshopButton = Utils.castView(view, R.id.repairQuestionTowToWorkshopButton, "field 'repairQuestionTowToWorkshopButton'", ButtonWithLoading.class);
    towToWorkshopButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRepairQuestionTowToWorkshopButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.repairQuestionTowToSafePlaceButton, "field 'repairQuestionTowToSafePlaceButton'");
    target.repairQuestionTowToSafePlaceButton = Utils.castView(view, R.id.repairQuestionTowToSafePlaceButton, "field 'repairQuestionTowToSafePlaceButton'", ButtonWithLoading.class);
    towToSafePlaceButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRepairQuestionTowToSafePlaceButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.repairQuestionBackOnSceneButton, "field 'repairQuestionBackOnSceneButton'");
    target.repairQuestionBackOnSceneButton = Utils.castView(view, R.id.repairQuestionBackOnSceneButton, "field 'repairQuestionBackOnSceneButton'", ButtonWithLoading.class);
    backOnSceneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRepairQuestionBackOnSceneButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RepairQuestionFragment target = this.target;
    // A second unbind call reaches this check with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null releases the fragment's references to views from a layout that is
    // no longer used.
    target.repairQuestionImage = null;
    target.repairQuestionText = null;
    target.repairQuestionGuaranteeOfPaymentButton = null;
    target.repairQuestionCallScaniaAssistanceButton = null;
    target.repairQuestionReturnForPartsButton = null;
    target.repairQuestionPartsWillBeDeliveredButton = null;
    target.repairQuestionTowToWorkshopButton = null;
    target.repairQuestionTowToSafePlaceButton = null;
    target.repairQuestionBackOnSceneButton = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the fragment.
    confirmCoverageButtonView.setOnClickListener(null);
    confirmCoverageButtonView = null;
    callScaniaAssistanceButtonView.setOnClickListener(null);
    callScaniaAssistanceButtonView = null;
    collectFromWorkshopButtonView.setOnClickListener(null);
    collectFromWorkshopButtonView = null;
    deliveredToSceneButtonView.setOnClickListener(null);
    deliveredToSceneButtonView = null;
    towToWorkshopButtonView.setOnClickListener(null);
    towToWorkshopButtonView = null;
    towToSafePlaceButtonView.setOnClickListener(null);
    towToSafePlaceButtonView = null;
    backOnSceneButtonView.setOnClickListener(null);
    backOnSceneButtonView = null;
  }
}
