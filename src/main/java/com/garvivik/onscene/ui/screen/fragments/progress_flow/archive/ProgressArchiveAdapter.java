/*
 * Fills a RecyclerView with a two-part list for one case. First comes a row per event label,
 * showing when the matching event code happened. After those comes a row per repair label, showing
 * figures read from the case's POST_MBH, POST_ER and POST_RD events. setCase stores the case,
 * swaps the label arrays for non-roadside cases and refreshes the list. getItemCount and
 * getItemViewType split positions into the two parts, and onBindViewHolder tags each row with its
 * position, which the bind helpers read back to pick the label, event and value. Until a case is
 * set the list is empty.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.archive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ItemProgressCaseArchiveEventBinding;
import app.ui.binding.ItemProgressCaseArchiveRepairBinding;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.DateUtils;
import com.garvivik.onscene.utils.ResourceUtils;
import com.garvivik.onscene.utils.ViewUtils;

import java.util.List;

public class ProgressArchiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Event row titles; index i pairs with eventCodes[i]. Starts from progressArchiveEventRD, and
     * setCase replaces it with progressArchiveEventWS for non-roadside cases.
     */
    private String[] eventLabels;
    /**
     * Event codes looked up for the event rows, in row order; the constructor fixes these eleven
     * entries.
     */
    private final Event.Code[] eventCodes;
    /**
     * Repair row titles; non-roadside cases use this list without its first entry, which moves
     * every repair row index down by one.
     */
    private String[] repairLabels;
    private final LayoutInflater inflater;
    /**
     * Case shown by the list; null until setCase runs, and getItemCount reports zero while it is
     * null.
     */
    private Case currentCase;

    /**
     * Stores a new Case built from the one given. For any case type other than roadside it then
     * loads the alternate event labels and the trimmed repair labels, before notifying so that
     * every row rebinds.
     */
    void setCase(Case loadedCase) {
        this.currentCase = new Case(loadedCase);
        if (Case.Type.ROADSIDE.getValue() != loadedCase.getCaseType()) {
            this.eventLabels = ResourceUtils.getStringArray(R.array.progressArchiveEventWS);
            // Non-roadside cases skip the first repair row; start from the full list each time
            String[] allRepairLabels = ResourceUtils.getStringArray(R.array.progressArchiveRepair);
            // Example: a repair array of 4 entries gives length 3 and copies entries 1 to 3 into
            // positions 0 to 2.
            int length = allRepairLabels.length - 1;
            String[] labels = new String[length];
            System.arraycopy(allRepairLabels, 1, labels, 0, length);
            this.repairLabels = labels;
        }
        notifyDataSetChanged();
    }

    /**
     * Loads both label arrays right away, but no rows appear until setCase supplies a case.
     */
    ProgressArchiveAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.eventCodes = new Event.Code[]{Event.Code.POST_CA, Event.Code.POST_ETA, Event.Code.POST_ER, Event.Code.POST_MA, Event.Code.POST_RA, Event.Code.POST_TR, Event.Code.POST_ETC, Event.Code.POST_RFP, Event.Code.POST_GOP, Event.Code.POST_BOR, Event.Code.POST_MBH};
        this.eventLabels = ResourceUtils.getStringArray(R.array.progressArchiveEventRD);
        this.repairLabels = ResourceUtils.getStringArray(R.array.progressArchiveRepair);
    }

    @Override
    public synchronized int getItemCount() {
        // Event rows come first and repair rows after; e.g. 11 event labels and 3 repair labels
        // give 14 rows, with positions 0 to 10 as events and 11 to 13 as repairs.
        int count = 0;
        if (this.currentCase != null) {
            if (this.eventLabels != null) {
                count += this.eventLabels.length;
            }
            if (this.repairLabels != null) {
                count += this.repairLabels.length;
            }
        }
        CrashlyticsLogger.logValue(count);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= 0) {
            if (this.eventLabels != null && position < this.eventLabels.length) {
                if (this.eventCodes != null && this.eventCodes.length == this.eventLabels.length) {
                    return 0;
                }
            }
        }
        // Any position below the event count, negatives included, and every position when there
        // are no event labels, is an event row (type 0).
        if (this.eventLabels == null || position < this.eventLabels.length) {
            return 0;
        }
        // Positions in the repair part get type 1, and anything past the end falls back to 0; with
        // 11 events and 3 repairs, position 12 gives 1 and 14 gives 0.
        return (this.repairLabels == null || position >= this.eventLabels.length + this.repairLabels.length) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        // The position goes into the view tag before binding, because the bind helpers take only
        // the holder and read the row index back from that tag.
        if (viewHolder instanceof EventViewHolder) {
            CrashlyticsLogger.logValue("ProgressViewEventHolder");
            EventViewHolder eventViewHolder = (EventViewHolder) viewHolder;
            eventViewHolder.itemView.setTag(position);
            bindEventHolder(eventViewHolder);
        } else if (viewHolder instanceof RepairViewHolder) {
            CrashlyticsLogger.logValue("ProgressViewRepairHolder");
            RepairViewHolder repairViewHolder = (RepairViewHolder) viewHolder;
            repairViewHolder.itemView.setTag(position);
            bindRepairHolder(repairViewHolder);
        }
    }

    /**
     * Shows the event label at the tagged index and the formatted timestamp of the case's event
     * with the code at the same index in eventCodes. If the case has no such event, it shows the
     * empty-dash string instead.
     */
    private void bindEventHolder(EventViewHolder eventViewHolder) {
        Object tag = eventViewHolder.itemView.getTag();
        CrashlyticsLogger.logValue("tag=" + tag);
        if ((tag instanceof Integer) && this.currentCase != null) {
            int position = (Integer) tag;
            eventViewHolder.binding.eventTitle.setText(this.eventLabels[position]);
            Event event = this.currentCase.getEventByCode(this.eventCodes[position]);
            CrashlyticsLogger.logValue("tag=" + tag + ", event=" + event);
            ViewUtils.setHtmlText(eventViewHolder.binding.eventTime, event != null ? DateUtils.formatDateTimeHtml(event.getTimeStamp()) : ResourceUtils.getString(R.string.case_details_empty_dash));
        }
    }

    /**
     * Fills one repair row. The tag minus the event count gives the row inside the repair part,
     * and the case type decides which value that row shows.
     */
    private void bindRepairHolder(RepairViewHolder repairViewHolder) {
        List<String> params;
        Object tag = repairViewHolder.itemView.getTag();
        CrashlyticsLogger.logValue("tag=" + tag);
        if ((tag instanceof Integer) && this.currentCase != null) {
            // Example: with 11 event rows, tag 12 gives repair row 1.
            int row = (Integer) tag - this.eventLabels.length;
            CrashlyticsLogger.logValue("position=" + row);
            repairViewHolder.binding.repairTitle.setText(this.repairLabels[row]);
            // Cleared first, so a recycled row shows no value of the row it showed before.
            repairViewHolder.binding.repairValue.setText("");
            String value = null;
            // Roadside rows: row 0 is the distance between the POST_ER and POST_MBH mileages, row
            // 1 is POST_RD param 3 as a number, and row 2 is POST_RD param 0.
            if (Case.Type.ROADSIDE.getValue() == this.currentCase.getCaseType()) {
                if (row == 0) {
                    Integer endMileage = null;
                    // A missing event, an empty params list or a non-numeric value leaves the
                    // mileage null. The question-mark string is then shown.
                    try {
                        endMileage = Integer.parseInt(this.currentCase.getEventByCode(Event.Code.POST_MBH).getParams().get(0));
                    } catch (Exception e) {
                    }
                    if (endMileage != null) {
                        value = "" + endMileage;
                    } else {
                        value = ResourceUtils.getString(R.string.archive_activity_question);
                    }
                    Integer startMileage = null;
                    try {
                        startMileage = Integer.parseInt(this.currentCase.getEventByCode(Event.Code.POST_ER).getParams().get(0));
                    } catch (Exception e) {
                    }
                    String startValue;
                    if (startMileage != null) {
                        startValue = "" + startMileage;
                    } else {
                        startValue = ResourceUtils.getString(R.string.archive_activity_question);
                    }
                    // Distance is end minus start only when both parse; e.g. start 1200 and end
                    // 1250 give "50 (1200 - 1250)". If the start is missing, the empty dash is
                    // shown, followed by the question-mark string in place of the start.
                    String distance = (endMileage == null || startMileage == null) ? ResourceUtils.getString(R.string.case_details_empty_dash) : "" + (endMileage - startMileage);
                    StringBuilder sb = new StringBuilder();
                    sb.append(distance);
                    sb.append(" (");
                    sb.append(startValue);
                    sb.append(" - ");
                    sb.append(value);
                    sb.append(")");
                    repairViewHolder.binding.repairValue.setText(sb.toString());
                    return;
                }
                Event reportEvent = this.currentCase.getEventByCode(Event.Code.POST_RD);
                // With fewer than 10 POST_RD params the value stays empty.
                if (reportEvent != null && (params = reportEvent.getParams()).size() >= 10) {
                    // Rows other than 1 and 2 keep value null, so they show the empty dash.
                    if (row != 1) {
                        if (row == 2) {
                            value = params.get(0);
                        }
                    } else {
                        try {
                            // Parsing and printing again turns e.g. "0042" into "42"; text that is
                            // not a number leaves value null, which is shown as the empty dash.
                            value = "" + Integer.parseInt(params.get(3));
                        } catch (Exception e) {
                        }
                    }
                    repairViewHolder.binding.repairValue.setText((value == null || value.length() == 0) ? ResourceUtils.getString(R.string.case_details_empty_dash) : value);
                    return;
                }
                return;
            }
            // Non-roadside rows sit one lower because the first repair label was dropped: row 0
            // shows POST_RD param 3 as a number and row 1 shows param 0. With no POST_RD event or
            // fewer than 10 params, the value stays empty.
            Event reportEvent = this.currentCase.getEventByCode(Event.Code.POST_RD);
            if (reportEvent != null) {
                List<String> reportParams = reportEvent.getParams();
                if (reportParams.size() >= 10) {
                    if (row != 0) {
                        if (row == 1) {
                            value = reportParams.get(0);
                        }
                    } else {
                        try {
                            value = "" + Integer.parseInt(reportParams.get(3));
                        } catch (Exception e) {
                        }
                    }
                    repairViewHolder.binding.repairValue.setText((value == null || value.length() == 0) ? ResourceUtils.getString(R.string.case_details_empty_dash) : value);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Type 0 inflates the event layout and type 1 the repair layout; the types getItemViewType
        // returns, 0 and 1, never reach the exception.
        if (viewType == 0) {
            return new EventViewHolder(ItemProgressCaseArchiveEventBinding.inflate(this.inflater, viewGroup, false));
        } else if (viewType == 1) {
            return new RepairViewHolder(ItemProgressCaseArchiveRepairBinding.inflate(this.inflater, viewGroup, false));
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + ", make sure your using types correctly.");
        }
    }

    /**
     * Holds the inflated event row binding so bindEventHolder can set its title and time views.
     */
    static class EventViewHolder extends RecyclerView.ViewHolder {
        ItemProgressCaseArchiveEventBinding binding;

        EventViewHolder(ItemProgressCaseArchiveEventBinding itemProgressCaseArchiveEventBinding) {
            super(itemProgressCaseArchiveEventBinding.getRoot());
            this.binding = itemProgressCaseArchiveEventBinding;
        }
    }

    /**
     * Holds the inflated repair row binding, which bindRepairHolder uses for the title and value
     * views.
     */
    static class RepairViewHolder extends RecyclerView.ViewHolder {
        ItemProgressCaseArchiveRepairBinding binding;

        RepairViewHolder(ItemProgressCaseArchiveRepairBinding itemProgressCaseArchiveRepairBinding) {
            super(itemProgressCaseArchiveRepairBinding.getRoot());
            this.binding = itemProgressCaseArchiveRepairBinding;
        }
    }
}
