/*
 * Shows archived cases in a paged list with a text filter. onCreate builds the presenter and the
 * list adapter and asks for the first page before any view exists. The presenter then calls back
 * into showCases and onLoadFinished, which feed the adapter. onCreateView inflates the layout, and
 * onViewCreated wires the filter field and attaches the adapter to the list. Tapping a case opens
 * it through the presenter, and tapping the load-more row requests the page held in currentPage.
 */
package com.garvivik.onscene.ui.screen.fragments.archive;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.FragmentArchiveBinding;
import app.navigation.Refreshable;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.BaseFragment;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.KeyboardUtils;

import java.util.List;

public class ArchiveFragment extends BaseFragment implements ArchiveView, Refreshable {

  /**
   * Page that the next load-more tap requests; it advances only when a full page of 20 cases
   * arrives.
   */
  private int currentPage = 0;

  private FragmentArchiveBinding binding;
  private ArchivePresenter<ArchiveView, ArchiveModel> presenter;
  private ArchiveListAdapter adapter;

  private void setupRecyclerView() {
    binding.archiveList.setHasFixedSize(true);
    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
    binding.archiveList.setLayoutManager(llm);
    binding.archiveList.setNestedScrollingEnabled(true);
    // Clearing the filter rebuilds the adapter's rows before it is attached, so the list starts
    // with the header, any cases already loaded and the load-more row.
    adapter.setFilter(null);
    binding.archiveList.setAdapter(adapter);
  }

  private void onCaseClicked(View view, String entryId) {
    CrashlyticsLogger.logValue(entryId);
    presenter.openCase(entryId);
  }

  private void onLoadMoreClicked(View view, String text) {
    CrashlyticsLogger.logValue(this.currentPage);
    presenter.loadCases(currentPage);
  }

  @Override
  public void refresh() {
    // Refreshing this screen navigates to the cases screen instead of reloading the archive.
    presenter.navigate("CASES");
  }

  @Override
  public void showCases(int page, List<Case> cases) {
    CrashlyticsLogger.logValue(page + ", " + (cases == null ? null : cases.size()));
    adapter.addCases(cases);
    if (cases != null) {
      // A page of exactly 20 counts as full, so another page may follow: page 0 with 20 cases sets
      // currentPage to 1. A shorter page, for example 7 cases, removes the load-more row. A null
      // list leaves both the page and the row unchanged.
      if (cases.size() == 20) {
        currentPage = page + 1;
      } else {
        adapter.setHasMore(false);
      }
    }
  }

  @Override
  public void onLoadFinished() {
    adapter.refreshLastItem();
  }

  @Override
  public void onCasesEmpty() { }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    CrashlyticsLogger.logStackTrace();
    super.onCreate(savedInstanceState);

    // The view must be attached before loadCases, because the presenter's callbacks call
    // getView().
    presenter = new ArchivePresenter<>();
    presenter.attachView(this);
    adapter = new ArchiveListAdapter();
    adapter.setCaseClickListener(this::onCaseClicked);
    adapter.setLinkClickListener(this::onLoadMoreClicked);
    // The first page is requested here, before the view exists; its cases go into the adapter,
    // which setupRecyclerView later attaches to the list.
    presenter.loadCases(currentPage);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    CrashlyticsLogger.logStackTrace();
    binding = FragmentArchiveBinding.inflate(getLayoutInflater());
    KeyboardUtils.hideKeyboardOnFocusLoss(getActivity(), binding.filterEditText);
    Analytics.logScreenViewDelayed(this, Analytics.View.ARCHIVE_LIST_VIEW);
    return binding.getRoot();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the adapter's entry in AdapterItemCache, which applyFilter feeds on every rebuild.
    adapter.unregister();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    CrashlyticsLogger.logStackTrace();
    super.onViewCreated(view, savedInstanceState);

    binding.filterEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Forces upper case so the text matches the adapter's upper-cased fields. setText fires
        // this watcher again, but the second pass finds the text already upper case and only
        // reapplies the filter, so the loop ends. The cursor moves to the end because setText
        // resets the selection.
        if (!text.equals(text.toUpperCase())) {
          text = text.toUpperCase();
          binding.filterEditText.setText(text);
          binding.filterEditText.setSelection(binding.filterEditText.length());
        }
        adapter.setFilter(text);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
      }
    });

    showBackToolbar(null);
    setupRecyclerView();
  }
}
