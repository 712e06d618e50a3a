/*
 * Screen that lists an archived case's progress. onCreateView binds the layout, creates the
 * presenter and attaches itself as its view, then installs the adapter. onStart asks the presenter
 * for the case by caseId, and the presenter calls showCase with the result, which puts the case
 * number in the back toolbar and hands the case to the adapter.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.archive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.BaseCaseFragment;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;

public class ProgressArchiveFragment extends BaseCaseFragment implements ProgressArchiveView
{
  private ProgressArchiveAdapter adapter;

  private ProgressArchivePresenter<ProgressArchiveFragment, ProgressArchiveModel> presenter;

  @BindView(R.id.progressCaseRecycler)
  RecyclerView progressRecycler;

  @Override
  public void showCase(Case loadedCase)
  {
    // The copy is used only for logging and the case number; the adapter still gets the original.
    // The isAdded check skips UI work when the result arrives after the fragment has left its
    // activity.
    Case caseCopy = new Case(loadedCase);
    CrashlyticsLogger.logValue(caseCopy);
    if (this.isAdded()) {
      showBackToolbar(caseCopy.getCaseNo());
      adapter.setCase(loadedCase);
    }
  }

  @Nullable
  @Override
  public View onCreateView(
    @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_progress_case, container, false);
    ButterKnife.bind(this, view);
    selectTab(2);

    // The presenter and adapter are created here, so both exist before onStart sends its request.
    presenter = new ProgressArchivePresenterImpl<>();
    presenter.attachView(this);

    progressRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    adapter = new ProgressArchiveAdapter(getContext());
    progressRecycler.setAdapter(adapter);
    Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_ARCHIVED_PROGRESS_LIST);
    return view;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // This refetches on every start.
    presenter.requestProgress(caseId);
  }

  @Override
  public void onStop()
  {
    super.onStop();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
  }
}
