/*
 * Shows a case's progress as a fixed list of steps, one row each, with a status triangle, a title,
 * the time of the latest matching event and an offline icon. setCase stores the case and refreshes
 * the list. getItemCount picks the step enum by case type, and onBindViewHolder tags each row with
 * its enum constant. updateMarker, updateTime and updateOffline then read that tag to decide what
 * to show. Row clicks go to the registered OnItemClickListener with the clicked view, whose tag
 * tells the listener which step was tapped.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.utils.DateUtils;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener listener;
    private LayoutInflater inflater;
    /**
     * Reassigned on every bind from the string array for the current case type. Entries are read
     * by row position, so each array must list its titles in the same order as the matching enum
     * and have at least as many entries.
     */
    private String[] titles;

    /**
     * Null until setCase is called. While it is null the list has no rows, and every row helper
     * falls back to a gray triangle, an empty time and a hidden offline icon.
     */
    private Case currentCase;

    ProgressAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    void setCase(Case liveCase) {
        // Stores a new Case built from liveCase rather than the passed reference, then redraws
        // every row, since any step may have changed.
        this.currentCase = new Case(liveCase);
        notifyDataSetChanged();
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Workshop and planned service cases share the workshop step list, and roadside cases use the
     * roadside list. A null case or any other type gives zero rows, so onBindViewHolder is never
     * asked for a position then.
     */
    @Override
    public synchronized int getItemCount() {
        if (currentCase == null) return 0;
        else if (currentCase.isCaseType(Case.Type.WORKSHOP) || currentCase.isCaseType(Case.Type.PLANNED_SERVICE)) {
            return ProgressItemsWS.values().length;
        } else if (currentCase.isCaseType(Case.Type.ROADSIDE)) {
            return ProgressItemsRD.values().length;
        }
        return 0;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ProgressViewHolder holder = (ProgressViewHolder) viewHolder;
        // The enum constant at this position becomes the row tag. The helpers below compare the
        // tag against both enums by identity, so a row works whichever list it came from.
        if (currentCase != null && (currentCase.isCaseType(Case.Type.WORKSHOP) || currentCase.isCaseType(Case.Type.PLANNED_SERVICE))) {
            titles = ResourceUtils.getStringArray(R.array.progressWS);
            holder.itemView.setTag(ProgressItemsWS.values()[position]);
        } else if (currentCase != null && currentCase.isCaseType(Case.Type.ROADSIDE)) {
            titles = ResourceUtils.getStringArray(R.array.progressRD);
            holder.itemView.setTag(ProgressItemsRD.values()[position]);
        }
        holder.progressTitle.setText(titles[position]);
        updateMarker(holder);
        updateTime(holder);
        updateOffline(holder);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_progress_case, parent, false);
        return new ProgressViewHolder(view);
    }

    /**
     * Picks a triangle drawable for the row's step from the events of the case. For the start row,
     * a case with POST_ER, POST_ETA or a true isEstimatedTimeOfArrivalSesExist, but no POST_MA,
     * gets yellow; otherwise isStartDone decides between green and gray. For repair,
     * isRepairingDone gives green; otherwise POST_RFP with NO_RETURN_FOR_PARTS and no POST_BOS
     * gives yellow. For ETC, POST_ETC without POST_BOR gives yellow, and POST_BOR gives green.
     * Every other step is green when its single event exists and gray otherwise.
     */
    private void updateMarker(ProgressViewHolder holder) {
        int drawable = R.drawable.ic_triangle_yellow;
        final Object tag = holder.itemView.getTag();
        if (tag != null && currentCase != null) {
            if (tag == ProgressItemsRD.PROGRESS_STATE_START || tag == ProgressItemsWS.PROGRESS_STATE_START) {
                // Example: a case with POST_ETA and no POST_MA shows yellow even if isStartDone
                // would return true, because this check runs first.
                if (!currentCase.isEventExist(Event.Code.POST_MA) && (currentCase.isEventExist(Event.Code.POST_ER) || currentCase.isEstimatedTimeOfArrivalSesExist() || currentCase.isEventExist(Event.Code.POST_ETA)))
                    drawable = R.drawable.ic_triangle_yellow;
                else if (currentCase.isStartDone())
                    drawable = R.drawable.ic_triangle_green;
                else drawable = R.drawable.ic_triangle_gray;
            } else if (tag == ProgressItemsRD.PROGRESS_STATE_RISK_ASSESSMENT || tag == ProgressItemsWS.PROGRESS_STATE_RISK_ASSESSMENT) {
                if (currentCase.isEventExist(Event.Code.POST_RA))
                    drawable = R.drawable.ic_triangle_green;
                else drawable = R.drawable.ic_triangle_gray;
            } else if (tag == ProgressItemsRD.PROGRESS_STATE_VEHICLE_IDENTIFICATION || tag == ProgressItemsWS.PROGRESS_STATE_VEHICLE_IDENTIFICATION) {
                if (currentCase.isEventExist(Event.Code.SAVE_VI))
                    drawable = R.drawable.ic_triangle_green;
                else drawable = R.drawable.ic_triangle_gray;
            } else if (tag == ProgressItemsRD.PROGRESS_STATE_REPAIR || tag == ProgressItemsWS.PROGRESS_STATE_REPAIR) {
                if (currentCase.isRepairingDone())
                    drawable = R.drawable.ic_triangle_green;
                else if (currentCase.isEventExist(Event.Code.POST_RFP, Event.Flag.NO_RETURN_FOR_PARTS) && !currentCase.isEventExist(Event.Code.POST_BOS))
                    drawable = R.drawable.ic_triangle_yellow;
                else drawable = R.drawable.ic_triangle_gray;
            } else if (tag == ProgressItemsRD.PROGRESS_STATE_ETC || tag == ProgressItemsWS.PROGRESS_STATE_ETC) {
                if (currentCase.isEventExist(Event.Code.POST_ETC) && !currentCase.isEventExist(Event.Code.POST_BOR))
                    drawable = R.drawable.ic_triangle_yellow;
                else if (currentCase.isEventExist(Event.Code.POST_BOR))
                    drawable = R.drawable.ic_triangle_green;
                else drawable = R.drawable.ic_triangle_gray;
            } else if (tag == ProgressItemsRD.PROGRESS_STATE_REPORT || tag == ProgressItemsWS.PROGRESS_STATE_REPORT) {
                if (currentCase.isEventExist(Event.Code.POST_RD))
                    drawable = R.drawable.ic_triangle_green;
                else drawable = R.drawable.ic_triangle_gray;
            } else if (tag == ProgressItemsRD.PROGRESS_STATE_TECHNICIAN_STATUS || tag == ProgressItemsWS.PROGRESS_STATE_TECHNICIAN_STATUS) {
                if (currentCase.isEventExist(Event.Code.POST_MBH))
                    drawable = R.drawable.ic_triangle_green;
                else drawable = R.drawable.ic_triangle_gray;
            } else drawable = R.drawable.ic_triangle_gray;
        } else {
            // A row with no tag, or an adapter with no case, gets gray.
            drawable = R.drawable.ic_triangle_gray;
        }

        holder.progressMarker.setImageResource(drawable);
    }

    /**
     * Gathers the events tied to the row's step and drops any that are null or have no timestamp.
     * It sorts the remaining timestamp strings and shows the last one through
     * DateUtils.formatTimeOfDay, or an empty string when none remain. The result is the latest
     * event only if the timestamp strings sort in time order.
     */
    private void updateTime(ProgressViewHolder holder) {
        String timestamp = null;
        List<Event> events = new ArrayList<Event>();
        List<String> timestamps = new ArrayList<>();

        final Object tag = holder.itemView.getTag();
        if (tag != null && currentCase != null) {
            if (tag == ProgressItemsRD.PROGRESS_STATE_START || tag == ProgressItemsWS.PROGRESS_STATE_START) {
                events.add(currentCase.getEventByCodeNameAndFlag(Event.Code.POST_MA.getLabel(), Event.Flag.UNKNOWN.getLabel()));
            } else if (tag == ProgressItemsRD.PROGRESS_STATE_RISK_ASSESSMENT || tag == ProgressItemsWS.PROGRESS_STATE_RISK_ASSESSMENT) {
                events.add(currentCase.getEventByCodeNameAndFlag(Event.Code.POST_RA.getLabel(), Event.Flag.YES.getLabel()));
            } else if (tag == ProgressItemsRD.PROGRESS_STATE_VEHICLE_IDENTIFICATION || tag == ProgressItemsWS.PROGRESS_STATE_VEHICLE_IDENTIFICATION) {
                events.add(currentCase.getEventByCode(Event.Code.SAVE_VI));
            } else if (tag == ProgressItemsRD.PROGRESS_STATE_REPAIR || tag == ProgressItemsWS.PROGRESS_STATE_REPAIR) {
                // The repair row can collect up to five events, each added only after isEventExist
                // confirms it. POST_GOP counts only when no POST_RFP with NO_RETURN_FOR_PARTS
                // exists.
                if (currentCase.isEventExist(Event.Code.POST_GOP) && !currentCase.isEventExist(Event.Code.POST_RFP, Event.Flag.NO_RETURN_FOR_PARTS))
                    events.add(currentCase.getEventByCodeNameAndFlag(Event.Code.POST_GOP.getLabel(), Event.Flag.UNKNOWN.getLabel()));
                if (currentCase.isEventExist(Event.Code.POST_RFP, Event.Flag.NO_TEMPORARY_REPAIR))
                    events.add(currentCase.getEventByCodeNameAndFlag(Event.Code.POST_RFP.getLabel(), Event.Flag.NO_TEMPORARY_REPAIR.getLabel()));
                if (currentCase.isEventExist(Event.Code.POST_TR, Event.Flag.YES))
                    events.add(currentCase.getEventByCodeNameAndFlag(Event.Code.POST_TR.getLabel(), Event.Flag.YES.getLabel()));
                if (currentCase.isEventExist(Event.Code.SAVE_TOW, Event.Flag.TOW_TO_WORKSHOP))
                    events.add(currentCase.getEventByCodeNameAndFlag(Event.Code.SAVE_TOW.getLabel(), Event.Flag.TOW_TO_WORKSHOP.getLabel()));
                if (currentCase.isEventExist(Event.Code.POST_BOS))
                    events.add(currentCase.getEventByCode(Event.Code.POST_BOS));
            } else if (tag == ProgressItemsRD.PROGRESS_STATE_ETC || tag == ProgressItemsWS.PROGRESS_STATE_ETC) {
                events.add(currentCase.getEventByCodeNameAndFlag(Event.Code.POST_BOR.getLabel(), Event.Flag.UNKNOWN.getLabel()));
            } else if (tag == ProgressItemsRD.PROGRESS_STATE_REPORT || tag == ProgressItemsWS.PROGRESS_STATE_REPORT) {
                events.add(currentCase.getEventByCodeNameAndFlag(Event.Code.POST_RD.getLabel(), Event.Flag.UNKNOWN.getLabel()));
            } else if (tag == ProgressItemsRD.PROGRESS_STATE_TECHNICIAN_STATUS || tag == ProgressItemsWS.PROGRESS_STATE_TECHNICIAN_STATUS) {
                events.add(currentCase.getEventByCodeNameAndFlag(Event.Code.POST_MBH.getLabel(), Event.Flag.UNKNOWN.getLabel()));
            }
        }

        for (Event e : events)
            if (e != null && e.getTimeStamp() != null)
                timestamps.add(e.getTimeStamp());

        // Sorting uses natural string order. With two collected timestamps, the one that sorts
        // after the other is shown, whichever event it belongs to.
        Collections.sort(timestamps);

        if (timestamps.size() > 0)
            timestamp = timestamps.get(timestamps.size() - 1);

        if (timestamp != null)
            holder.progressTime.setText(DateUtils.formatTimeOfDay(timestamp));
        else holder.progressTime.setText("");
    }

    /**
     * Shows the offline icon when isOfflineEventExist reports any event relevant to the row's
     * step. Steps without a branch, here vehicle identification, keep the icon hidden, as do
     * untagged rows and a null case. INVISIBLE rather than GONE keeps the icon's space, so the row
     * layout does not shift.
     */
    private void updateOffline(ProgressViewHolder holder) {
        boolean offlineExist = false;
        final Object tag = holder.itemView.getTag();
        if (tag != null && currentCase != null) {
            if (tag == ProgressItemsRD.PROGRESS_STATE_START || tag == ProgressItemsWS.PROGRESS_STATE_START) {
                offlineExist = currentCase.isOfflineEventExist(Event.Code.POST_MA) || currentCase.isOfflineEventExist(Event.Code.POST_ER) || currentCase.isOfflineEventExist(Event.Code.POST_ETA);
            } else if (tag == ProgressItemsRD.PROGRESS_STATE_RISK_ASSESSMENT || tag == ProgressItemsWS.PROGRESS_STATE_RISK_ASSESSMENT) {
                offlineExist = currentCase.isOfflineEventExist(Event.Code.POST_RA);
            } else if (tag == ProgressItemsRD.PROGRESS_STATE_REPAIR || tag == ProgressItemsWS.PROGRESS_STATE_REPAIR) {
                // Five separate checks, and any one of them being true makes the repair row
                // offline.
                offlineExist = currentCase.isOfflineEventExist(Event.Code.POST_GOP) || currentCase.isOfflineEventExist(Event.Code.POST_RFP, Event.Flag.NO_RETURN_FOR_PARTS) || currentCase.isOfflineEventExist(Event.Code.POST_RFP, Event.Flag.NO_TEMPORARY_REPAIR) || currentCase.isOfflineEventExist(Event.Code.POST_BOS) || currentCase.isOfflineEventExist(Event.Code.POST_TR, Event.Flag.YES);
            } else if (tag == ProgressItemsRD.PROGRESS_STATE_ETC || tag == ProgressItemsWS.PROGRESS_STATE_ETC) {
                offlineExist = currentCase.isOfflineEventExist(Event.Code.POST_ETC) || currentCase.isOfflineEventExist(Event.Code.POST_BOR);
            } else if (tag == ProgressItemsRD.PROGRESS_STATE_REPORT || tag == ProgressItemsWS.PROGRESS_STATE_REPORT) {
                offlineExist = currentCase.isOfflineEventExist(Event.Code.POST_RD);
            } else if (tag == ProgressItemsRD.PROGRESS_STATE_TECHNICIAN_STATUS || tag == ProgressItemsWS.PROGRESS_STATE_TECHNICIAN_STATUS) {
                offlineExist = currentCase.isOfflineEventExist(Event.Code.POST_MBH);
            }
        }

        holder.progressOffline.setVisibility(offlineExist ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Receives the clicked row view and its adapter position; the view carries the step enum as
     * its tag.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Step list for workshop and planned service cases. Declaration order sets the row order and
     * must match the progressWS title array.
     */
    public enum ProgressItemsWS {
        PROGRESS_STATE_START,
        PROGRESS_STATE_RISK_ASSESSMENT,
        PROGRESS_STATE_VEHICLE_IDENTIFICATION,
        PROGRESS_STATE_REPAIR,
        PROGRESS_STATE_ETC,
        PROGRESS_STATE_REPORT,
        PROGRESS_STATE_TECHNICIAN_STATUS,
    }

    /**
     * Step list for roadside cases, with the same constants in the same order as the workshop
     * list, matched to the progressRD title array.
     */
    public enum ProgressItemsRD {
        PROGRESS_STATE_START,
        PROGRESS_STATE_RISK_ASSESSMENT,
        PROGRESS_STATE_VEHICLE_IDENTIFICATION,
        PROGRESS_STATE_REPAIR,
        PROGRESS_STATE_ETC,
        PROGRESS_STATE_REPORT,
        PROGRESS_STATE_TECHNICIAN_STATUS,
    }

    /**
     * Non-static so that clicks can reach the adapter's listener field. The listener is read at
     * click time, so setting it after rows exist still takes effect.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.progressMarker)
        ImageView progressMarker;
        @BindView(R.id.progressOffline)
        ImageView progressOffline;
        @BindView(R.id.progressTitle)
        TextView progressTitle;
        @BindView(R.id.progressTime)
        TextView progressTime;

        ProgressViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            // ButterKnife.bind fills the four fields above through the row's binding class;
            // onBindViewHolder relies on them being set before use.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION while the list is being
                // updated; the fragment's handler routes by the view tag instead.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
