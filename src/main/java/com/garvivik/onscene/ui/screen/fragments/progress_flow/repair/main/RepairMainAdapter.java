/*
 * Shows a fixed array of strings as a list, one string per row, and reports row taps to one
 * optional listener. Each row is inflated from the list item layout, and its title view is bound
 * by id inside the holder. The holder's own click handler passes the tapped view and its adapter
 * position to whichever listener is set at the moment of the click.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvivik.onscene.R;

public class RepairMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    private String[] items;

    RepairMainAdapter(Context context, String[] items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    /**
     * The cast holds because onCreateViewHolder creates only RepairViewHolder instances.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") int position) {
        ((RepairViewHolder) holder).repairListItemTitle.setText(items[position]);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_repair_list, parent, false);
        return new RepairViewHolder(view);
    }

    public class RepairViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.repairListItemTitle)
        TextView repairListItemTitle;

        RepairViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View view) {
            // The listener is read on each click, so setting it to null silences taps even on rows
            // already shown. getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a
            // row is being removed or rebound.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
