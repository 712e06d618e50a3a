/*
 * Turns one flat list of cases into a sectioned RecyclerView: an ongoing section and a pending
 * section, each with a title row and either its case rows or an empty message, followed by an
 * archive link. setCases copies and splits the data and sets seven section counters. getItemCount,
 * getItemViewType and onBindViewHolder all derive the row layout from those counters, so they must
 * change together. Sections share three layouts, and marker holder subclasses carry the section
 * into binding. Clicks leave through OnCaseClickListener, and rebuildItems passes a per-section
 * summary to AdapterItemCache.
 */
package com.garvivik.onscene.ui.screen.fragments.cases;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.utils.AdapterItemCache;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.DateUtils;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class CasesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View type ids returned by getItemViewType and mapped to holders in onCreateViewHolder; they
     * are only compared, never used as positions.
     */
    private static final int ID_TITLE_ONGOING = 0;
    private static final int ID_CASE_ONGOING = 1;
    private static final int ID_EMPTY_ONGOING = 2;
    private static final int ID_TITLE_PENDING = 3;
    private static final int ID_CASE_PENDING = 4;
    private static final int ID_EMPTY_PENDING = 5;
    private static final int ID_LINK_ARCHIVE = 6;

    /**
     * Row counts per section. The show fields hold 0 or 1 so getItemCount can add them to the two
     * case counts. All start at 0, so the list has no rows until setCases runs.
     */
    private volatile int showOngoingTitle;
    private volatile int ongoingCount;
    private volatile int showOngoingEmpty;
    private volatile int showPendingTitle;
    private volatile int pendingCount;
    private volatile int showPendingEmpty;
    private volatile int showArchiveLink;

    /**
     * Replaced on each setCases; ownedCases is the part of ongoingCases whose isCurrentUserIsOwner
     * is true. They stay null before the first setCases, when every count is still 0 and no row
     * reads them.
     */
    private volatile List<Case> allCases;
    private volatile List<Case> ongoingCases;
    private volatile List<Case> ownedCases;
    private volatile List<Case> pendingCases;

    /**
     * Set in onAttachedToRecyclerView and passed to AdapterItemCache.setItems; null until the
     * adapter is attached.
     */
    private volatile RecyclerView recyclerView;
    /**
     * Chooses between ownedCases and ongoingCases for the ongoing section. ongoingCount is
     * recomputed only in setCases, so a change must be followed by new data, as the fragment does
     * by refreshing after setFilter.
     */
    private Case.Filter filter = Case.Filter.ALL;
    private OnCaseClickListener onCaseClickListener;
    private OnCaseClickListener onArchiveClickListener;

    /**
     * The title, empty and case layouts are each shared by two sections. Distinct holder
     * subclasses let onBindViewHolder recover the section from the holder type.
     */
    private OngoingTitleViewHolder createOngoingTitleViewHolder(ViewGroup parent)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cases_list_item_title, parent, false);
        return new OngoingTitleViewHolder(itemView);
    }

    private OngoingCaseViewHolder createOngoingCaseViewHolder(ViewGroup parent)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cases_list_item_case, parent, false);
        return new OngoingCaseViewHolder(itemView);
    }

    private OngoingEmptyViewHolder createOngoingEmptyViewHolder(ViewGroup parent)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cases_list_item_empty, parent, false);
        return new OngoingEmptyViewHolder(itemView);
    }

    private PendingTitleViewHolder createPendingTitleViewHolder(ViewGroup parent)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cases_list_item_title, parent, false);
        return new PendingTitleViewHolder(itemView);
    }

    private PendingCaseViewHolder createPendingCaseViewHolder(ViewGroup parent)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cases_list_item_case, parent, false);
        return new PendingCaseViewHolder(itemView);
    }

    private PendingEmptyViewHolder createPendingEmptyViewHolder(ViewGroup parent)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cases_list_item_empty, parent, false);
        return new PendingEmptyViewHolder(itemView);
    }

    private LinkViewHolder createArchiveLinkViewHolder(ViewGroup parent)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cases_list_item_link, parent, false);
        return new LinkViewHolder(itemView);
    }

    /**
     * Archive clicks carry no case, so the listener receives a null entryId.
     */
    private void onArchiveClicked(View view)
    {
        if (onArchiveClickListener != null)
        {
            onArchiveClickListener.onClick(view, null);
        }
    }

    /**
     * Reports the clicked case by its entry id; nothing happens until a listener is set.
     */
    private void onCaseClicked(Case item, View view)
    {
        if (onCaseClickListener != null)
        {
            onCaseClickListener.onClick(view, item.getEntryId());
        }
    }

    /**
     * Fills a case row from a copy made with Case's copy constructor. The click lambda captures
     * that copy, not the element in the adapter's lists.
     */
    private void bindCaseItem(CasesListAdapter.ViewHolderCase itemViewHolder, Case item)
    {
        // Create local copy
        final Case caseCopy = new Case(item);

        // Set case icon
        if (Case.Type.WORKSHOP.getValue() == caseCopy.getCaseType())
        {
            itemViewHolder.caseIcon.setImageResource(R.drawable.ic_workshop_repair);
        } else if (Case.Type.PLANNED_SERVICE.getValue() == caseCopy.getCaseType())
        {
            itemViewHolder.caseIcon.setImageResource(R.drawable.ic_planned_workshop);
        } else if (Case.Type.ROADSIDE.getValue() == caseCopy.getCaseType())
        {
            itemViewHolder.caseIcon.setImageResource(R.drawable.ic_roadside_repair);
        }

        // Set caseNo data
        String caseNo = caseCopy.getCaseNo();

        itemViewHolder.title.setText(caseNo);
        // A null or empty case number hides the title view.
        itemViewHolder.title.setVisibility((caseNo != null) && !caseNo.isEmpty() ? View.VISIBLE : View.GONE);

        // The title turns red when a POST_BOR event exists without a POST_RD event, and is black
        // otherwise, including when neither event exists.
        int color = ((caseCopy.isEventExist(Event.Code.POST_BOR)) && (!caseCopy.isEventExist(Event.Code.POST_RD)))
                ? R.color.scaniaRed : R.color.scaniaBlack;
        itemViewHolder.title.setTextColor(ResourceUtils.getColorCompat(color));

        // Set customerName
        String customerName = caseCopy.getCustomersName();

        itemViewHolder.descriptionFirst.setText(customerName);
        itemViewHolder.descriptionFirst.setVisibility((customerName != null) && !customerName.isEmpty() ? View.VISIBLE :
                View.GONE);

        // Set accept time
        String duration = DateUtils.formatDuration(DateUtils.secondsSince(caseCopy.getWsAcceptDate()));

        itemViewHolder.descriptionSecond.setText(duration);
        itemViewHolder.descriptionSecond.setVisibility((duration != null) && !duration.isEmpty() ? View.VISIBLE :
                View.GONE);

        // Set click listener
        itemViewHolder.itemLayout.setOnClickListener(v -> onCaseClicked(caseCopy, v));
    }

    /**
     * Builds the section contents in display order and hands them to AdapterItemCache with this
     * adapter and the recycler view. Each section adds one element, a string or the whole case
     * list for that section, so the list has at most seven entries and its indices do not match
     * row positions. It is synchronized like setCases, so it reads counters and lists from the
     * same update.
     */
    private synchronized void rebuildItems()
    {
        // Create a list for all items
        List<Object> items = new ArrayList<>();

        if (showOngoingTitle == 1)
        {
            items.add(ResourceUtils.getString(R.string.cases_activity_subtitle_cases_ongoing));
        }

        if (ongoingCount > 0)
        {
            // Uses the same filter test as ongoingCount in setCases.
            items.add(filter == Case.Filter.ONLY_MY ? ownedCases : ongoingCases);
        }

        if (showOngoingEmpty == 1)
        {
            items.add(ResourceUtils.getString(R.string.cases_activity_empty_cases_ongoing));
        }

        if (showPendingTitle == 1)
        {
            items.add(ResourceUtils.getString(R.string.cases_activity_subtitle_cases_pending));
        }

        if (pendingCount > 0)
        {
            items.add(pendingCases);
        }

        if (showPendingEmpty == 1)
        {
            items.add(ResourceUtils.getString(R.string.cases_activity_empty_cases_pending));
        }

        if (showArchiveLink == 1)
        {
            items.add(ResourceUtils.getString(R.string.cases_activity_link_cases_archived));
        }

        // Set the new items in the cache
        AdapterItemCache.setItems(this, recyclerView, 0, items);
    }

    private void bindEmptyItem(CasesListAdapter.ViewHolderEmpty itemViewHolder, String message)
    {
        itemViewHolder.text.setText(message);
    }

    private void bindTitleItem(CasesListAdapter.ViewHolderTitle itemViewHolder, String message)
    {
        itemViewHolder.title.setText(message);
    }

    /**
     * Called from the fragment's onDestroy to remove this adapter from AdapterItemCache.
     */
    void unregisterListener()
    {
        AdapterItemCache.unregister(this);
    }

    void setFilter(Case.Filter filter)
    {
        this.filter = filter;
    }

    /**
     * Replaces all case data: copies the input, splits it by state, recomputes every section
     * counter and then rebuilds the item cache. A null input counts as empty and still yields five
     * rows: two titles, two empty messages and the archive link.
     */
    public synchronized void setCases(List<Case> casesList)
    {
        CrashlyticsLogger.logStackTrace();

        // Create a local copy of the list
        allCases = new ArrayList<>();
        if (casesList != null)
        {
            for (Case caseItem : casesList)
            {
                allCases.add(new Case(caseItem));
            }
        }

        // Create lists for pending and ongoing cases
        ongoingCases = new ArrayList<>();
        ownedCases = new ArrayList<>();
        pendingCases = new ArrayList<>();

        // Distribute the cases to the lists according to their state
        for (Case caseItem : allCases)
        {
            // The two state tests are independent, and a case in any other state joins no list and
            // is not shown.
            if (Case.State.PENDING.getValue() == caseItem.getCaseState())
            {
                pendingCases.add(caseItem);
            }
            if (Case.State.ONGOING.getValue() == caseItem.getCaseState())
            {
                ongoingCases.add(caseItem);
                // Ownership is checked only among ongoing cases, so ONLY_MY never changes the
                // pending section.
                if (caseItem.isCurrentUserIsOwner())
                {
                    ownedCases.add(caseItem);
                }
            }
        }

        // Update visibility for titles etc.
        showOngoingTitle = 1;
        ongoingCount = (filter == Case.Filter.ONLY_MY ? ownedCases.size() : ongoingCases.size());
        showOngoingEmpty = ongoingCount == 0 ? 1 : 0;
        showPendingTitle = 1;
        pendingCount = pendingCases.size();
        showPendingEmpty = pendingCount == 0 ? 1 : 0;
        showArchiveLink = 1;

        rebuildItems();
    }

    @Override
    public int getItemCount()
    {
        // The total matches the rows getItemViewType assigns, since both are built from the same
        // counters.
        return showOngoingTitle + ongoingCount + showOngoingEmpty + showPendingTitle + pendingCount
                + showPendingEmpty + showArchiveLink;
    }

    /**
     * Maps a position to a row type by walking the sections in order. Example with 2 ongoing and 0
     * pending cases: position 0 is the ongoing title, 1 and 2 are cases, pos is 3, so 3 is the
     * pending title, 4 the pending empty message and 5 (3 + 1 + 1) the archive link, which matches
     * getItemCount of 6.
     */
    @Override
    public int getItemViewType(int position)
    {
        // setCases always sets showOngoingTitle to 1, so the first row is the ongoing title.
        if (position == 0)
        {
            return ID_TITLE_ONGOING;
        }
        if ((position == 1) && (ongoingCount == 0))
        {
            return ID_EMPTY_ONGOING;
        }
        if ((ongoingCount > 0) && (position > 0) && (position < showOngoingTitle + ongoingCount))
        {
            return ID_CASE_ONGOING;
        }

        // pos is the first position after the ongoing section: its title plus either its cases or
        // its empty message.
        int pos = showOngoingTitle + (ongoingCount > 0 ? ongoingCount : showOngoingEmpty);

        if (position == pos)
        {
            return ID_TITLE_PENDING;
        }
        if ((position == pos + 1) && (pendingCount == 0))
        {
            return ID_EMPTY_PENDING;
        }
        if ((pendingCount > 0) && (position > pos) && (position < pos + showPendingTitle + pendingCount))
        {
            return ID_CASE_PENDING;
        }
        // The archive link follows the pending title plus either the pending cases or the pending
        // empty message.
        if (position == (pos + showPendingTitle + (pendingCount > 0 ? pendingCount : showPendingEmpty)))
        {
            return ID_LINK_ARCHIVE;
        }
        // Positions outside every section fall back to the pending empty type.
        return ID_EMPTY_PENDING;
    }

    void setOnCaseClickListener(final OnCaseClickListener listener)
    {
        onCaseClickListener = listener;
    }

    void setOnArchiveClickListener(final OnCaseClickListener listener)
    {
        onArchiveClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        CrashlyticsLogger.logStackTrace();
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Chooses what to bind from the holder subclass, then derives the list index from the
     * position. Title, empty and link rows read their strings from resources, not from the rebuilt
     * item list.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof OngoingTitleViewHolder)
        {
            final OngoingTitleViewHolder itemViewHolder = (OngoingTitleViewHolder) holder;
            String item = ResourceUtils.getString(R.string.cases_activity_subtitle_cases_ongoing);
            bindTitleItem(itemViewHolder, item);
        } else if (holder instanceof OngoingCaseViewHolder)
        {
            final OngoingCaseViewHolder itemViewHolder = (OngoingCaseViewHolder) holder;
            // This holder only exists when ongoingCount is above 0, so showOngoingEmpty is 0 and
            // the index is the position minus the title row. The list choice mirrors the filter
            // used in setCases.
            Case item = (filter == Case.Filter.ONLY_MY ? ownedCases.get(
                    position - showOngoingTitle - showOngoingEmpty) : ongoingCases.get(
                    position - showOngoingTitle - showOngoingEmpty));
            bindCaseItem(itemViewHolder, item);
        } else if (holder instanceof OngoingEmptyViewHolder)
        {
            final OngoingEmptyViewHolder itemViewHolder = (OngoingEmptyViewHolder) holder;
            String item = ResourceUtils.getString(R.string.cases_activity_empty_cases_ongoing);
            bindEmptyItem(itemViewHolder, item);
        } else if (holder instanceof PendingTitleViewHolder)
        {
            final PendingTitleViewHolder itemViewHolder = (PendingTitleViewHolder) holder;
            String item = ResourceUtils.getString(R.string.cases_activity_subtitle_cases_pending);
            bindTitleItem(itemViewHolder, item);
        } else if (holder instanceof PendingCaseViewHolder)
        {
            final PendingCaseViewHolder itemViewHolder = (PendingCaseViewHolder) holder;
            // Subtracts every row before the pending cases. Example: 0 ongoing and 3 pending cases
            // put the first pending case at position 3, and 3 - 0 - 1 - 1 - 1 - 0 = 0.
            Case item = pendingCases.get(
                    position - ongoingCount - showOngoingTitle - showOngoingEmpty - showPendingTitle - showPendingEmpty);
            bindCaseItem(itemViewHolder, item);
        } else if (holder instanceof PendingEmptyViewHolder)
        {
            final PendingEmptyViewHolder itemViewHolder = (PendingEmptyViewHolder) holder;
            String item = ResourceUtils.getString(R.string.cases_activity_empty_cases_pending);
            bindEmptyItem(itemViewHolder, item);
        } else if (holder instanceof LinkViewHolder)
        {
            final LinkViewHolder itemViewHolder = (LinkViewHolder) holder;
            String item = ResourceUtils.getString(R.string.cases_activity_link_cases_archived);
            bindTitleItem(itemViewHolder, item);

            // Attached on each bind, replacing the listener from the holder's previous use.
            itemViewHolder.layout.setOnClickListener(this::onArchiveClicked);
        }
    }

    /**
     * Unknown view types throw, so every new id needs a branch here.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (viewType == ID_TITLE_ONGOING)
        {
            return createOngoingTitleViewHolder(parent);
        } else if (viewType == ID_CASE_ONGOING)
        {
            return createOngoingCaseViewHolder(parent);
        } else if (viewType == ID_EMPTY_ONGOING)
        {
            return createOngoingEmptyViewHolder(parent);
        } else if (viewType == ID_TITLE_PENDING)
        {
            return createPendingTitleViewHolder(parent);
        } else if (viewType == ID_CASE_PENDING)
        {
            return createPendingCaseViewHolder(parent);
        } else if (viewType == ID_EMPTY_PENDING)
        {
            return createPendingEmptyViewHolder(parent);
        } else if (viewType == ID_LINK_ARCHIVE)
        {
            return createArchiveLinkViewHolder(parent);
        }

        throw new RuntimeException("There is no type that matches the type " + viewType + ", make sure your using " +
                "types correctly.");
    }

    /**
     * Shared by case clicks and archive clicks; entryId is null for the archive link.
     */
    public interface OnCaseClickListener
    {
        void onClick(View v, String entryId);
    }

    /**
     * The view fields are package-private so the ViewBinding classes in this package can assign
     * them.
     */
    class ViewHolderCase extends RecyclerView.ViewHolder
    {
        @BindView(R.id.caseItem)
        RelativeLayout itemLayout;
        @BindView(R.id.caseIcon)
        ImageView caseIcon;
        @BindView(R.id.caseTitle)
        TextView title;
        @BindView(R.id.caseDescriptionFirst)
        TextView descriptionFirst;
        @BindView(R.id.caseDescriptionSecond)
        TextView descriptionSecond;
        @BindView(R.id.caseIconSecond)
        ImageView iconSecond;

        private ViewHolderCase(View v)
        {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    class ViewHolderTitle extends RecyclerView.ViewHolder
    {
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.title)
        TextView title;

        private ViewHolderTitle(View v)
        {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    class ViewHolderEmpty extends RecyclerView.ViewHolder
    {
        @BindView(R.id.text)
        TextView text;

        private ViewHolderEmpty(View v)
        {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * These subclasses add nothing beyond their type, which tells onBindViewHolder which section a
     * holder belongs to.
     */
    private class OngoingCaseViewHolder extends ViewHolderCase
    {
        private OngoingCaseViewHolder(View v)
        {
            super(v);
        }
    }

    private class OngoingTitleViewHolder extends ViewHolderTitle
    {
        private OngoingTitleViewHolder(View v)
        {
            super(v);
        }
    }

    private class OngoingEmptyViewHolder extends ViewHolderEmpty
    {
        private OngoingEmptyViewHolder(View v)
        {
            super(v);
        }
    }

    private class PendingCaseViewHolder extends ViewHolderCase
    {
        private PendingCaseViewHolder(View v)
        {
            super(v);
        }
    }

    private class PendingTitleViewHolder extends ViewHolderTitle
    {
        private PendingTitleViewHolder(View v)
        {
            super(v);
        }
    }

    private class PendingEmptyViewHolder extends ViewHolderEmpty
    {
        private PendingEmptyViewHolder(View v)
        {
            super(v);
        }
    }

    /**
     * Uses the title holder's layout and title fields, so the link layout must provide both ids.
     */
    private class LinkViewHolder extends ViewHolderTitle
    {
        private LinkViewHolder(View v)
        {
            super(v);
        }
    }
}
