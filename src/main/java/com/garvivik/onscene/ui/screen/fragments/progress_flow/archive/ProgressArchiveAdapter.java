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

/**
 * Event rows (type 0) come first, then repair rows (type 1). Position p below eventLabels.length
 * is event row p. Otherwise it is repair row p - eventLabels.length.
 */
public class ProgressArchiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String[] eventLabels;
    /**
     * Parallel to eventLabels: row i shows label i and the timestamp of eventCodes[i]. Both arrays
     * need 11 entries.
     */
    private final Event.Code[] eventCodes;
    private String[] repairLabels;
    private final LayoutInflater inflater;
    private Case currentCase;

    void setCase(Case cse) {
        this.currentCase = new Case(cse);
        // Labels are only replaced for non-roadside cases. A later roadside case keeps whatever
        // labels were set last.
        if (Case.Type.ROADSIDE.getValue() != cse.getCaseType()) {
            this.eventLabels = ResourceUtils.getStringArray(R.array.progressArchiveEventWS);
            // Non-roadside cases skip the first repair row; start from the full list each time
            String[] allRepairLabels = ResourceUtils.getStringArray(R.array.progressArchiveRepair);
            // Drops the first label: a 3-entry array gives 2 rows. An empty array gives length -1
            // and throws NegativeArraySizeException.
            int length = allRepairLabels.length - 1;
            String[] strArr = new String[length];
            System.arraycopy(allRepairLabels, 1, strArr, 0, length);
            this.repairLabels = strArr;
        }
        notifyDataSetChanged();
    }

    ProgressArchiveAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.eventCodes = new Event.Code[]{Event.Code.POST_CA, Event.Code.POST_ETA, Event.Code.POST_ER, Event.Code.POST_MA, Event.Code.POST_RA, Event.Code.POST_TR, Event.Code.POST_ETC, Event.Code.POST_RFP, Event.Code.POST_GOP, Event.Code.POST_BOR, Event.Code.POST_MBH};
        this.eventLabels = ResourceUtils.getStringArray(R.array.progressArchiveEventRD);
        this.repairLabels = ResourceUtils.getStringArray(R.array.progressArchiveRepair);
    }

    @Override
    public synchronized int getItemCount() {
        // The count is 0 until setCase runs, so nothing is bound without a case.
        int i = 0;
        if (this.currentCase != null) {
            String[] strArr = this.eventLabels;
            if (strArr != null) {
                i = 0 + strArr.length;
            }
            String[] strArr2 = this.repairLabels;
            if (strArr2 != null) {
                i += strArr2.length;
            }
        }
        CrashlyticsLogger.logValue(i);
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Example with 11 event labels and 3 repair labels: positions 0–10 give 0, 11–13 give 1.
        // Positions past both arrays also give 0.
        if (i >= 0) {
            String[] strArr = this.eventLabels;
            if (strArr != null && i < strArr.length) {
                Event.Code[] codeArr = this.eventCodes;
                if (codeArr != null && codeArr.length == strArr.length) {
                    return 0;
                }
            }
        }
        String[] strArr2 = this.eventLabels;
        if (strArr2 == null || i < strArr2.length) {
            return 0;
        }
        String[] strArr3 = this.repairLabels;
        return (strArr3 == null || i >= strArr2.length + strArr3.length) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        if (viewHolder instanceof EventViewHolder) {
            CrashlyticsLogger.logValue("ProgressViewEventHolder");
            EventViewHolder eventViewHolder = (EventViewHolder) viewHolder;
            // The position is kept in the tag because the bind methods read it from there, not
            // from a parameter.
            eventViewHolder.itemView.setTag(Integer.valueOf(i));
            bindEventHolder(eventViewHolder);
        } else if (viewHolder instanceof RepairViewHolder) {
            CrashlyticsLogger.logValue("ProgressViewRepairHolder");
            RepairViewHolder repairViewHolder = (RepairViewHolder) viewHolder;
            repairViewHolder.itemView.setTag(Integer.valueOf(i));
            bindRepairHolder(repairViewHolder);
        }
    }

    private void bindEventHolder(EventViewHolder eventViewHolder) {
        Object tag = eventViewHolder.itemView.getTag();
        CrashlyticsLogger.logValue("tag=" + tag);
        if ((tag instanceof Integer) && this.currentCase != null) {
            int intValue = ((Integer) tag).intValue();
            eventViewHolder.binding.eventTitle.setText(this.eventLabels[intValue]);
            Event eventByCode = this.currentCase.getEventByCode(this.eventCodes[intValue]);
            CrashlyticsLogger.logValue("tag=" + tag + ", event=" + eventByCode);
            ViewUtils.setHtmlText(eventViewHolder.binding.eventTime, eventByCode != null ? DateUtils.formatDateTimeHtml(eventByCode.getTimeStamp()) : ResourceUtils.getString(R.string.case_details_empty_dash));
        }
    }

    private void bindRepairHolder(RepairViewHolder repairViewHolder) {
        List params;
        Object tag = repairViewHolder.itemView.getTag();
        CrashlyticsLogger.logValue("tag=" + tag);
        if ((tag instanceof Integer) && this.currentCase != null) {
            // Example: position 12 with 11 event labels is repair row 1.
            int intValue = ((Integer) tag).intValue() - this.eventLabels.length;
            CrashlyticsLogger.logValue("position=" + intValue);
            repairViewHolder.binding.repairTitle.setText(this.repairLabels[intValue]);
            // Cleared first, so a recycled row shows no value of the row it showed before.
            repairViewHolder.binding.repairValue.setText("");
            String str = null;
            // Roadside row 0 shows POST_MBH minus POST_ER, and rows 1–2 come from POST_RD.
            // Non-roadside rows 0–1 show what roadside rows 1–2 show, because that first label was
            // dropped.
            if (Case.Type.ROADSIDE.getValue() == this.currentCase.getCaseType()) {
                if (intValue == 0) {
                    Integer num = null;
                    // A missing event, an empty params list or a non-numeric value leaves num
                    // null. The question-mark string is then shown.
                    try {
                        num = Integer.valueOf(Integer.parseInt((String) this.currentCase.getEventByCode(Event.Code.POST_MBH).getParams().get(0)));
                    } catch (Exception e) {
                    }
                    if (num != null) {
                        str = "" + num;
                    } else {
                        str = ResourceUtils.getString(R.string.archive_activity_question);
                    }
                    Integer num2 = null;
                    try {
                        num2 = Integer.valueOf(Integer.parseInt((String) this.currentCase.getEventByCode(Event.Code.POST_ER).getParams().get(0)));
                    } catch (Exception e2) {
                    }
                    String str2;
                    if (num2 != null) {
                        str2 = "" + num2;
                    } else {
                        str2 = ResourceUtils.getString(R.string.archive_activity_question);
                    }
                    // Example: MBH 120 and ER 80 give "40 (80 - 120)". If either value is missing,
                    // the dash replaces the difference.
                    String string4 = (num == null || num2 == null) ? ResourceUtils.getString(R.string.case_details_empty_dash) : "" + (num.intValue() - num2.intValue());
                    StringBuilder sb = new StringBuilder();
                    sb.append(string4);
                    sb.append(" (");
                    sb.append(str2);
                    sb.append(" - ");
                    sb.append(str);
                    sb.append(")");
                    repairViewHolder.binding.repairValue.setText(sb.toString());
                    return;
                }
                Event eventByCode = this.currentCase.getEventByCode(Event.Code.POST_RD);
                // With fewer than 10 POST_RD params the value stays empty.
                if (eventByCode != null && (params = eventByCode.getParams()).size() >= 10) {
                    if (intValue != 1) {
                        if (intValue == 2) {
                            str = (String) params.get(0);
                        }
                    } else {
                        try {
                            // Round-tripping through parseInt turns "007" into "7". A non-numeric
                            // value falls back to the dash.
                            str = "" + Integer.parseInt((String) params.get(3));
                        } catch (Exception e3) {
                        }
                    }
                    repairViewHolder.binding.repairValue.setText((str == null || str.length() == 0) ? ResourceUtils.getString(R.string.case_details_empty_dash) : str);
                    return;
                }
                return;
            }
            Event eventByCode2 = this.currentCase.getEventByCode(Event.Code.POST_RD);
            if (eventByCode2 != null) {
                List params2 = eventByCode2.getParams();
                if (params2.size() >= 10) {
                    if (intValue != 0) {
                        if (intValue == 1) {
                            str = (String) params2.get(0);
                        }
                    } else {
                        try {
                            str = "" + Integer.parseInt((String) params2.get(3));
                        } catch (Exception e4) {
                        }
                    }
                    repairViewHolder.binding.repairValue.setText((str == null || str.length() == 0) ? ResourceUtils.getString(R.string.case_details_empty_dash) : str);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == 0) {
            return new EventViewHolder(ItemProgressCaseArchiveEventBinding.inflate(this.inflater, viewGroup, false));
        } else if (i == 1) {
            return new RepairViewHolder(ItemProgressCaseArchiveRepairBinding.inflate(this.inflater, viewGroup, false));
        } else {
            // Only types 0 and 1 come from getItemViewType.
            throw new RuntimeException("There is no type that matches the type " + i + ", make sure your using types correctly.");
        }
    }

    static class EventViewHolder extends RecyclerView.ViewHolder {
        ItemProgressCaseArchiveEventBinding binding;

        EventViewHolder(ItemProgressCaseArchiveEventBinding itemProgressCaseArchiveEventBinding) {
            super(itemProgressCaseArchiveEventBinding.getRoot());
            this.binding = itemProgressCaseArchiveEventBinding;
        }
    }

    static class RepairViewHolder extends RecyclerView.ViewHolder {
        ItemProgressCaseArchiveRepairBinding binding;

        RepairViewHolder(ItemProgressCaseArchiveRepairBinding itemProgressCaseArchiveRepairBinding) {
            super(itemProgressCaseArchiveRepairBinding.getRoot());
            this.binding = itemProgressCaseArchiveRepairBinding;
        }
    }
}
