/*
 * Feeds archived cases into a RecyclerView as four kinds of rows: a header, the cases that pass
 * the text filter, an empty-state text and a load-more link. Cases arrive in pages through
 * addCases and build up in cases. Each change to the cases, the filter or hasMore runs
 * applyFilter, which rebuilds filteredCases and the row counts that getItemCount and
 * getItemViewType read. It then hands the row list to AdapterItemCache together with the attached
 * RecyclerView. The fragment owns the paging and tells the adapter when no pages remain and when a
 * load has finished.
 */
package com.garvivik.onscene.ui.screen.fragments.archive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.utils.AdapterItemCache;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ArchiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Receives the tapped row's view and a value: the case entry id for case rows, or null for the
   * load-more row.
   */
  public interface OnItemClickListener {
    void onItemClick(View view, String item);
  }

  /**
   * Every archived case received so far, stored as copies and without duplicates by Case.equals.
   */
  private volatile List<Case> cases;
  /**
   * The cases that match the current filter, rebuilt as fresh copies on each applyFilter;
   * onBindViewHolder reads case rows from here.
   */
  private volatile List<Case> filteredCases;
  /**
   * The filter in upper case, or null; a null or empty filter lets every case through.
   */
  private String filterText;
  private OnItemClickListener caseClickListener;
  private OnItemClickListener linkClickListener;

  /**
   * Row counts per section, all set by applyFilter: headerCount becomes 1, caseCount is the size
   * of filteredCases, and emptyCount and moreCount are 0 or 1. They stay 0 until applyFilter first
   * runs, so the list has no rows before then.
   */
  private volatile int headerCount;
  private volatile int caseCount;
  private volatile int emptyCount;
  private volatile int moreCount;
  /**
   * True until the first addCases; while it is true, no empty row appears and the link row shows
   * its progress bar.
   */
  private volatile boolean loading = true;
  /**
   * Set to false by the fragment after a short page; while it is true, the load-more row is the
   * last row.
   */
  private volatile boolean hasMore = true;
  /**
   * Set in onAttachedToRecyclerView and passed to AdapterItemCache; it is null until the adapter
   * is attached.
   */
  private volatile RecyclerView recyclerView;

  /**
   * Creates both lists on first use, so applyFilter can iterate cases even when setFilter runs
   * before any page has arrived.
   */
  private void ensureLists() {
    if (cases == null) {
      cases = new ArrayList<>();
    }
    if (filteredCases == null) {
      filteredCases = new ArrayList<>();
    }
  }

  private void onCaseClicked(Case item, View view) {
    if (caseClickListener != null) {
      caseClickListener.onItemClick(view, item.getEntryId());
    }
  }

  /**
   * Puts the link row into its loading state at once and drops its click listener, so a second tap
   * cannot start another load. When refreshLastItem rebinds the row, bindLink sets the listener
   * again and, with loading false, shows the title.
   */
  private void onLinkClicked(ViewHolderLink holder, View view) {
    CrashlyticsLogger.logStackTrace();
    holder.layout.setOnClickListener(null);
    holder.title.setVisibility(View.GONE);
    holder.progressBar.setVisibility(View.VISIBLE);
    if (linkClickListener != null) {
      // The fragment's listener ignores the null value and loads the page it has stored.
      linkClickListener.onItemClick(view, null);
    }
  }

  /**
   * Binds a copy of archivedCase, so the click lambda keeps this entry id even after
   * filteredCases is rebuilt.
   */
  private void bindCase(ViewHolderCase holder, Case archivedCase) {
    Case item = new Case(archivedCase);

    // Only these three types set an icon; any other type keeps whatever icon the recycled view
    // already shows.
    if (Case.Type.WORKSHOP.getValue() == item.getCaseType()) {
      holder.icon.setImageResource(R.drawable.ic_workshop_repair);
    } else if (Case.Type.PLANNED_SERVICE.getValue() == item.getCaseType()) {
      holder.icon.setImageResource(R.drawable.ic_planned_workshop);
    } else if (Case.Type.ROADSIDE.getValue() == item.getCaseType()) {
      holder.icon.setImageResource(R.drawable.ic_roadside_repair);
    }

    String caseNo = item.getCaseNo();
    holder.title.setText(caseNo);
    // Each text view is hidden when its value is null or empty, so a case without a customer name
    // shows only its number and registration.
    holder.title.setVisibility(caseNo != null && !caseNo.isEmpty() ? View.VISIBLE : View.GONE);
    holder.title.setTextColor(ResourceUtils.getColorCompat(R.color.scaniaBlack));

    String customersName = item.getCustomersName();
    holder.descriptionFirst.setText(customersName);
    holder.descriptionFirst.setVisibility(customersName != null && !customersName.isEmpty() ? View.VISIBLE : View.GONE);

    String regNo = item.getRegNo();
    holder.descriptionSecond.setText(regNo);
    holder.descriptionSecond.setVisibility(regNo != null && !regNo.isEmpty() ? View.VISIBLE : View.GONE);

    holder.layout.setOnClickListener(view -> onCaseClicked(item, view));
  }

  private void bindTitle(ViewHolderTitle holder, String text) {
    holder.title.setText(text);
  }

  private void bindEmpty(ViewHolderEmpty holder, String text) {
    holder.text.setText(text);
  }

  private void bindLink(ViewHolderLink holder, String text) {
    holder.title.setText(text);
    holder.layout.setOnClickListener(view -> onLinkClicked(holder, view));
    if (loading) {
      holder.progressBar.setVisibility(View.VISIBLE);
      holder.title.setVisibility(View.GONE);
    } else {
      holder.progressBar.setVisibility(View.GONE);
      holder.title.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Rebuilds filteredCases, the section counts and the row list. Matching is a substring test
   * against the upper-cased case number, customer name and registration number, so the filter
   * "AB1" matches a regNo of "ab123". The method is synchronized so that two rebuilds cannot
   * interleave their writes to the list and the counts.
   */
  private synchronized void applyFilter() {
    filteredCases = new ArrayList<>();
    for (Case item : cases) {
      if (filterText == null || filterText.length() == 0) {
        filteredCases.add(new Case(item));
      } else {

        String caseNo = item.getCaseNo();
        if (caseNo != null) {
          caseNo = caseNo.toUpperCase();
        }
        String customersName = item.getCustomersName();
        if (customersName != null) {
          customersName = customersName.toUpperCase();
        }
        String regNo = item.getRegNo();
        if (regNo != null) {
          regNo = regNo.toUpperCase();
        }

        if ((caseNo != null && caseNo.contains(filterText)) ||
            (customersName != null && customersName.contains(filterText)) ||
            (regNo != null && regNo.contains(filterText))) {
          filteredCases.add(new Case(item));
        }
      }
    }

    // Example: 3 matching cases with loading false and hasMore true give counts 1, 3, 0, 1 and 5
    // rows, with the header at 0, cases at 1 to 3 and the link at 4. With no matches and hasMore
    // false, the counts are 1, 0, 1, 0: the header, then the empty text.
    headerCount = 1;
    caseCount = filteredCases.size();
    // The empty row appears only after a load has ended; while loading is true, the link row sits
    // at position 1 and shows its spinner.
    emptyCount = caseCount == 0 && !loading ? 1 : 0;
    moreCount = hasMore ? 1 : 0;
    CrashlyticsLogger.logValue(headerCount + ", " + caseCount + ", " + emptyCount + ", " + moreCount);

    // Raw list with one element per section present; the cases go in as a single nested list, not
    // one entry per case.
    List list = new ArrayList();
    if (headerCount == 1) {
      list.add(ResourceUtils.getString(R.string.archive_activity_subtitle_cases_archived));
    }
    if (caseCount > 0) {
      list.add(filteredCases);
    }
    if (emptyCount == 1) {
      list.add(ResourceUtils.getString(R.string.archive_activity_empty_cases_archived));
    }
    if (moreCount == 1) {
      list.add(ResourceUtils.getString(R.string.archive_activity_more_cases_archived));
    }

    AdapterItemCache.setItems(this, recyclerView, 0, list);
  }

  /**
   * Keeps only non-null cases in the archived state that are not already present by contains, so a
   * page delivered first as cached data and then as a result is not added twice. Any call, even
   * with null, ends the initial loading state and rebuilds the rows.
   */
  void addCases(List<Case> items) {
    CrashlyticsLogger.logValue(items == null ? null : items.size());
    ensureLists();
    if (items != null) {
      for (Case item : items) {
        if (item != null
            && item.getCaseState() == Case.State.ARCHIVED.getValue()
            && !cases.contains(item)) {
          cases.add(new Case(item));
        }
      }
    }
    loading = false;
    applyFilter();
  }

  /**
   * Rebinds the last row so that bindLink can bring the link row out of its loading state.
   */
  void refreshLastItem() {
    notifyItemChanged(getItemCount() - 1);
  }

  @Override
  public int getItemCount() {
    return headerCount + caseCount + emptyCount + moreCount;
  }

  // 0: title, 1: case, 2: empty text, 3: load-more link
  @Override
  public int getItemViewType(int position) {
    int result = 0;
    if (position == 1 && loading) {
      result = 3;
    }
    if (position == 1 && !loading && caseCount == 0) {
      result = 2;
    }
    if (caseCount > 0 && position > 0 && position < (headerCount + caseCount)) {
      result = 1;
    }
    if (position == (headerCount + caseCount + emptyCount)) {
      result = 3;
    }
    return result;
  }

  void unregister() {
    AdapterItemCache.unregister(this);
  }

  /**
   * Upper-cases the filter once here, so applyFilter compares it with upper-cased fields; null
   * clears the filter.
   */
  void setFilter(String filter) {
    CrashlyticsLogger.logValue(filter);
    filterText = filter;
    if (filterText != null) {
      filterText = filterText.toUpperCase();
    }
    ensureLists();
    applyFilter();
  }

  /**
   * A rebuild with hasMore false drops the load-more row, so the list ends at the last case or at
   * the empty text.
   */
  void setHasMore(boolean hasMore) {
    CrashlyticsLogger.logValue(hasMore);
    this.hasMore = hasMore;
    applyFilter();
  }

  void setCaseClickListener(OnItemClickListener listener) {
    caseClickListener = listener;
  }

  void setLinkClickListener(OnItemClickListener listener) {
    linkClickListener = listener;
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView r) {
    CrashlyticsLogger.logStackTrace();
    super.onAttachedToRecyclerView(r);
    recyclerView = r;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof ViewHolderTitle) {
      bindTitle((ViewHolderTitle) holder, ResourceUtils.getString(R.string.archive_activity_subtitle_cases_archived));
    } else if (holder instanceof ViewHolderCase) {
      // Case rows start after the header, so position 1 maps to index 0 of filteredCases.
      bindCase((ViewHolderCase) holder, filteredCases.get(position - headerCount));
    } else if (holder instanceof ViewHolderEmpty) {
      bindEmpty((ViewHolderEmpty) holder, ResourceUtils.getString(R.string.archive_activity_empty_cases_archived));
    } else if (holder instanceof ViewHolderLink) {
      bindLink((ViewHolderLink) holder, ResourceUtils.getString(R.string.archive_activity_more_cases_archived));
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == 0) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.archive_list_item_title, parent, false);
      return new ViewHolderTitle(view);
    } else if (viewType == 1) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.archive_list_item_case, parent, false);
      return new ViewHolderCase(view);
    } else if (viewType == 2) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.archive_list_item_empty, parent, false);
      return new ViewHolderEmpty(view);
    } else if (viewType == 3) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.archive_list_item_link, parent, false);
      return new ViewHolderLink(view);
    }

    // Reached only for a view type outside 0 to 3, which getItemViewType never returns.
    throw new RuntimeException("There is no type that matches the type "
        + viewType
        + ", make sure your using types correctly.");
  }

  /**
   * Header row; onBindViewHolder sets its text from the string resource, not from the row list.
   */
  class ViewHolderTitle extends RecyclerView.ViewHolder {

    @BindView(R.id.layout) LinearLayout layout;
    @BindView(R.id.title) TextView title;

    private ViewHolderTitle(View view) {
      super(view);
      // ButterKnife.bind fills the annotated fields through the matching _ViewBinding class.
      ButterKnife.bind(this, view);
    }
  }

  class ViewHolderCase extends RecyclerView.ViewHolder {

    @BindView(R.id.layout) RelativeLayout layout;
    @BindView(R.id.icon) ImageView icon;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.descriptionFirst) TextView descriptionFirst;
    @BindView(R.id.descriptionSecond) TextView descriptionSecond;

    private ViewHolderCase(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  class ViewHolderEmpty extends RecyclerView.ViewHolder {

    @BindView(R.id.text) TextView text;

    private ViewHolderEmpty(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  class ViewHolderLink extends RecyclerView.ViewHolder {

    @BindView(R.id.layout) RelativeLayout layout;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.progressBar) ProgressBar progressBar;

    private ViewHolderLink(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
