/*
 * Base for screens tied to one case, keyed on the case that caseId finds. At attach it leaves for
 * the case list when the case is in any other state. At start and stop it drives the host
 * activity's bottom menu and tab 1 through the forwarding callbacks.
 */
package com.garvivik.onscene.ui.screen.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.navigation.FragmentNavigator;

import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainViewCallbacks;

/**
 * Forwards each MainViewCallbacks call to the host activity. The activity must implement
 * MainViewCallbacks, or the casts throw ClassCastException.
 */
public class BaseCaseFragment extends BaseFragment implements MainViewCallbacks {

  @Override
  public void hideBottomMenu() {
    // getActivity() is null while the fragment is detached, and the call is then dropped.
    if (getActivity() != null) {
      ((MainViewCallbacks) getActivity()).hideBottomMenu();
    }
  }

  /**
   * Uses the same detached-activity guard as hideBottomMenu; position is passed through unchecked.
   */
  @Override
  public void enableTab(int position) {
    if (getActivity() != null) {
      ((MainViewCallbacks) getActivity()).enableTab(position);
    }
  }

  @Override
  public void selectTab(int position) {
    if (getActivity() != null) {
      ((MainViewCallbacks) getActivity()).selectTab(position);
    }
  }

  @Override
  public void disableTab(int position) {
    if (getActivity() != null) {
      ((MainViewCallbacks) getActivity()).disableTab(position);
    }
  }

  @Override
  public void showBottomMenu() {
    if (getActivity() != null) {
      ((MainViewCallbacks) getActivity()).showBottomMenu();
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    // The lookup uses whatever caseId holds at attach time, which comes before this fragment's
    // onCreate and onStart.
    super.onAttach(context);
    // Opens the "CASES" tag when the case for caseId is in any state other than PENDING, ONGOING
    // or ARCHIVED. When there is no case, navigation is left alone.
    Case currentCase = CaseProvider.getInstance().findCaseByEntryId(caseId);
    if (currentCase != null
        && currentCase.getCaseState() != Case.State.PENDING.getValue()
        && currentCase.getCaseState() != Case.State.ONGOING.getValue()
        && currentCase.getCaseState() != Case.State.ARCHIVED.getValue()) {
      FragmentNavigator.getInstance().showTag("CASES");
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Only defers to super; no extra state is created here.
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Looked up again rather than kept from onAttach, so a state change between attach and start
    // is picked up.
    Case currentCase = CaseProvider.getInstance().findCaseByEntryId(caseId);
    // ONGOING enables tab 1 and ARCHIVED disables it, and both then show the bottom menu.
    // Any other state, or no case at all, hides it.
    if (currentCase != null && currentCase.getCaseState() == Case.State.ONGOING.getValue()) {
      // The tab state is set first, so the menu appears already in its final form for this case.
      enableTab(1);
      showBottomMenu();
    } else if (currentCase != null && currentCase.getCaseState() == Case.State.ARCHIVED.getValue()) {
      disableTab(1);
      showBottomMenu();
    } else {
      hideBottomMenu();
    }
  }

  @Override
  public void onStop() {
    // The menu is hidden before super.onStop(), so getActivity() is still set.
    hideBottomMenu();
    super.onStop();
  }
}
