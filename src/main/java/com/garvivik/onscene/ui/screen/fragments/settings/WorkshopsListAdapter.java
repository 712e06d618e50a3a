/*
 * Backs the workshop list. It holds the workshops, the favourite keys and the selected key, sorts
 * favourites first and then by city, and scrolls to the selected row. setData copies the incoming
 * lists and calls refresh, which sorts, redraws and scrolls. Row clicks change the selection or
 * the favourites and notify the listener, which the fragment uses to recompute its save button.
 * Methods touching the lists are synchronized on the adapter; favourites is assigned only in
 * setData, so sorting, binding and toggling expect setData to have run first.
 */
package com.garvivik.onscene.ui.screen.fragments.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model.Workshop;
import app.storage.ProviderSettings;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.ui.widget.CheckableImageButton;
import com.garvivik.onscene.utils.AdapterItemCache;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.LocaleUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WorkshopsListAdapter extends RecyclerView.Adapter<WorkshopsListAdapter.ViewHolder> {
    private volatile List<Workshop> workshops = new ArrayList<>();
    /**
     * Null until the first setData, and never null after it.
     */
    private volatile List<String> favourites;
    private volatile String selectedKey;
    /**
     * Profile workshop seen on the previous scrollToSelected, used to tell whether the selection
     * still follows the profile.
     */
    private volatile String lastSisid;
    /**
     * Set by the fragment; scrollToSelected scrolls through it.
     */
    private RecyclerView.LayoutManager layoutManager;
    private volatile OnSelectionChangedListener listener;

    /**
     * Out-of-range positions are ignored; otherwise the key is added or removed. The list is not
     * re-sorted here, so a new favourite stays in place until the next refresh.
     */
    private synchronized void toggleFavourite(int position) {
        Workshop item = null;
        if (workshops != null && workshops.size() > position) {
            item = workshops.get(position);
        }
        if (item == null) {
            return;
        }
        final String key = item.getKey();
        if (favourites.contains(key)) {
            CrashlyticsLogger.logValue("remove " + key);
            favourites.remove(key);
        } else {
            CrashlyticsLogger.logValue("add " + key);
            favourites.add(key);
        }
        if (listener != null) {
            listener.onSelectionChanged();
        }
        notifyDataSetChanged();
    }

    /**
     * An out-of-range position leaves selectedKey unchanged, but the listener and the redraw still
     * run.
     */
    private synchronized void selectWorkshop(int position) {
        if (workshops != null && workshops.size() > position) {
            selectedKey = workshops.get(position).getKey();
        }
        if (listener != null) {
            listener.onSelectionChanged();
        }
        notifyDataSetChanged();
    }

    private synchronized void scrollToSelected() {
        String sisid = null;
        if (UserDataProvider.getInstance().getProfile() != null) {
            sisid = UserDataProvider.getInstance().getProfile().getSisid();
        }

        // follow the profile's workshop unless another one has been picked
        if (lastSisid == null || lastSisid.equals(selectedKey)) {
            // Example: the profile was X on the last pass and the user picked Y, so selectedKey
            // stays Y. On the first pass, or if the selection is still X, it takes the profile's
            // current workshop.
            selectedKey = sisid;
        }
        lastSisid = sisid;

        // find index in the list
        int index = Integer.MIN_VALUE;
        // Integer.MIN_VALUE marks "not found". A match stores i - 1 and the scroll adds 1 back, so
        // a match at index 3 stores 2 and scrolls to 3.
        if (workshops != null) {
            for (int i = 0; i < workshops.size(); i++) {
                if (selectedKey != null && selectedKey.equals(workshops.get(i).getKey())) {
                    index = i - 1;
                    break;
                }
            }
        }

        // the selected workshop is not in the list
        if (index == Integer.MIN_VALUE) {
            // A selection that is not in the list is cleared, and the listener fires so the save
            // button is recomputed.
            lastSisid = null;
            selectedKey = null;
            if (listener != null) {
                listener.onSelectionChanged();
            }
        }

        int position = index + 1;
        // When nothing matched, MIN_VALUE + 1 is still negative and is clamped to 0, so the list
        // scrolls to the top.
        position = Math.max(0, position);
        layoutManager.scrollToPosition(position);
    }

    private synchronized void sortWorkshops() {
        CrashlyticsLogger.logStackTrace();
        final Collator collator = Collator.getInstance(LocaleUtils.getDefaultLocale());
        // PRIMARY strength ignores case and accents, so "zurich" and "Zürich" compare equal.
        collator.setStrength(Collator.PRIMARY);
        Collections.sort(workshops, new Comparator<Workshop>() {
            @Override
            public int compare(Workshop o1, Workshop o2) {
                // Example: favourites {B}, with A in Zurich, B in Bern and C in Aarau, sorts to B,
                // C, A.
                boolean fav1 = favourites.contains(o1.getKey());
                boolean fav2 = favourites.contains(o2.getKey());
                if (fav1 && !fav2) {
                    return -1;
                }
                if (!fav1 && fav2) {
                    return 1;
                }
                return collator.compare(o1.getCity(), o2.getCity());
            }
        });
    }
    
    public synchronized List<String> getFavourites() {
        return favourites;
    }

    protected synchronized String getSelectedKey() {
        return selectedKey;
    }

    protected synchronized boolean hasFavouriteChanges() {
        // Compares as sets through mutual containsAll: stored [A, B] against current [B, A] gives
        // false, since order and repeated keys are ignored.
        List<String> localStored = ProviderSettings.getList("KEY_WORKSHOPS_FAVORITES", new ArrayList<>());
        return (!localStored.containsAll(favourites) || !favourites.containsAll(localStored));
    }

    protected synchronized boolean hasNonUserSelection() {
        // True only when a key is selected and there is no profile or it differs from the
        // profile's workshop; a null selection counts as no change.
        boolean isNotProfileItem = selectedKey != null &&
                (UserDataProvider.getInstance().getProfile() == null ||
                !selectedKey.equals(UserDataProvider.getInstance().getProfile().getSisid()));
        return isNotProfileItem;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    @Override
    public synchronized int getItemCount() {
        return workshops != null ? workshops.size() : 0;
    }

    @Override
    public synchronized void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Workshop item = workshops.get(position);
        // A null item shows empty texts, and an empty or null text hides its view.
        final String city = item != null ? item.getCity() : "";
        holder.topText.setText(city);
        holder.topText.setVisibility(city != null && !city.isEmpty() ? View.VISIBLE : View.GONE);
        final String name = item != null ? item.getName() : "";
        holder.bottomText.setText(name);
        holder.bottomText.setVisibility(name != null && !name.isEmpty() ? View.VISIBLE : View.GONE);

        boolean isChecked = item != null && item.getKey() != null && item.getKey().equals(selectedKey);
        holder.checkbox.setChecked(isChecked);
        // Both click handlers capture the position from bind time; every change calls
        // notifyDataSetChanged, which rebinds all rows.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectWorkshop(position);
            }
        });
        isChecked = item != null && item.getKey() != null && favourites.contains(item.getKey());
        holder.favourite.setChecked(isChecked);
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavourite(position);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workshop, parent, false);
        return new ViewHolder(view);
    }

    void unregister() {
        // Called from the fragment's onDestroy.
        AdapterItemCache.unregister(this);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item)
        RelativeLayout itemLayout;
        @BindView(R.id.checkbox)
        CheckableImageButton checkbox;
        @BindView(R.id.topText)
        TextView topText;
        @BindView(R.id.bottomText)
        TextView bottomText;
        @BindView(R.id.favourite)
        CheckableImageButton favourite;

        private ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * A null argument keeps the current list, and a list never set becomes empty, so neither field
     * is null afterwards. Non-null lists are copied, so later changes by the caller do not reach
     * the adapter.
     */
    public synchronized void setData(List<Workshop> workshops, List<String> favourites) {
        if (workshops != null) {
            this.workshops = new ArrayList<>(workshops);
        }
        if (this.workshops == null) {
            this.workshops = new ArrayList<>();
        }
        CrashlyticsLogger.logValue("workshops=" + this.workshops.size());

        if (favourites != null) {
            this.favourites = new ArrayList<>(favourites);
        }
        if (this.favourites == null) {
            this.favourites = new ArrayList<>();
        }
        CrashlyticsLogger.logValue("favorites=" + this.favourites.size());

        refresh();
    }

    public synchronized void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public synchronized void setListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Sorting comes before the redraw so rows bind in order, and the scroll comes last so the
     * index it finds matches the sorted list.
     */
    public synchronized void refresh() {
        sortWorkshops();
        notifyDataSetChanged();
        scrollToSelected();
    }
}
