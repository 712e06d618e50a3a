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
  public void onLogout() {
    // getActivity() is null while the fragment is detached, and the call is then dropped.
    if (getActivity() != null) {
      ((MainViewCallbacks) getActivity()).onLogout();
    }
  }

  @Override
  public void showProgress(int level) {
    if (getActivity() != null) {
      ((MainViewCallbacks) getActivity()).showProgress(level);
    }
  }

  @Override
  public void showError(int level) {
    if (getActivity() != null) {
      ((MainViewCallbacks) getActivity()).showError(level);
    }
  }

  @Override
  public void showMessage(int level) {
    if (getActivity() != null) {
      ((MainViewCallbacks) getActivity()).showMessage(level);
    }
  }

  @Override
  public void onRefresh() {
    if (getActivity() != null) {
      ((MainViewCallbacks) getActivity()).onRefresh();
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // Opens the "CASES" tag when the case for userId is in any state other than PENDING, ONGOING
    // or ARCHIVED. When there is no case, navigation is left alone.
    Case inProgress = CaseProvider.getInstance().findCaseByEntryId(userId);
    if (inProgress != null
        && inProgress.getCaseState() != Case.State.PENDING.getValue()
        && inProgress.getCaseState() != Case.State.ONGOING.getValue()
        && inProgress.getCaseState() != Case.State.ARCHIVED.getValue()) {
      FragmentNavigator.getInstance().showTag("CASES");
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    Case inProgress = CaseProvider.getInstance().findCaseByEntryId(userId);
    // ONGOING shows progress level 1 and ARCHIVED shows message level 1, and both then refresh.
    // Any other state, or no case at all, logs out.
    if (inProgress != null && inProgress.getCaseState() == Case.State.ONGOING.getValue()) {
      showProgress(1);
      onRefresh();
    } else if (inProgress != null && inProgress.getCaseState() == Case.State.ARCHIVED.getValue()) {
      showMessage(1);
      onRefresh();
    } else {
      onLogout();
    }
  }

  @Override
  public void onStop() {
    // Logout runs before super.onStop(), so getActivity() is still set.
    onLogout();
    super.onStop();
  }
}
