/*
 * Keeps, per adapter, the list of items it currently shows and a list of pending items, and turns
 * the difference between them into RecyclerView insert and remove notifications. setItems
 * registers the adapter, which creates empty lists and stores the RecyclerView. It then flattens
 * the given lists into the pending list and calls applyChanges, which drops current items missing
 * from the pending list, inserts pending items not yet present, and makes the pending list the new
 * current list. All state is keyed by the adapter's hashCode, so adapters with equal hash codes
 * share entries; unregister clears all three entries.
 */
package com.garvivik.onscene.utils;

import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AdapterItemCache {

    /**
     * Created on first use by getInstance and shared by every static method below.
     */
    private static AdapterItemCache instance;

    /**
     * Each map is keyed by adapter hashCode; register fills all three and unregister removes all
     * three.
     */
    private volatile SparseArray<RecyclerView> recyclerViews;
    private volatile SparseArray<List<Object>> currentItems;
    private volatile SparseArray<List<Object>> pendingItems;

    private AdapterItemCache() {
        recyclerViews = new SparseArray<>();
        currentItems = new SparseArray<>();
        pendingItems = new SparseArray<>();
    }

    /**
     * Flattens items into the adapter's pending list in order, recursing into nested lists, so [a,
     * [b, c], d] appends a, b, c, d. The pending list must already exist, which register
     * guarantees when called through setItems.
     */
    public static synchronized void addItems(RecyclerView.Adapter<?> adapter, List<?> items) {
        int hashCode = adapter.hashCode();
        List<Object> list = getInstance().pendingItems.get(hashCode);
        for (Object item : items) {
            if (item instanceof List) {
                addItems(adapter, (List<?>) item);
            } else {
                list.add(item);
            }
        }
        getInstance().pendingItems.put(hashCode, list);
    }

    public static AdapterItemCache getInstance() {
        if (instance == null) {
            instance = new AdapterItemCache();
        }
        return instance;
    }

    /**
     * For each pending item at index i, looks for an equal item in the current list from index i
     * onward; if there is none, inserts it at i (capped at the list size) and notifies that row.
     * Example: current [A, C] and pending [A, B, C]. A is found at 0. B is not found in [C], so it
     * is inserted at 1, giving [A, B, C] and a notification at 1 + positionStart. C is then found
     * at 2.
     */
    private static synchronized void insertNewItems(RecyclerView.Adapter<?> adapter, int positionStart) {
        int hashCode = adapter.hashCode();
        List<Object> currentItems = getInstance().currentItems.get(hashCode);
        List<Object> pendingItems = getInstance().pendingItems.get(hashCode);

        for (int i = 0; i < pendingItems.size(); i++) {
            Object newItem = pendingItems.get(i);
            boolean found = false;
            for (int j = i; j < currentItems.size(); j++) {
                // Null entries in the current list never count as a match.
                if (currentItems.get(j) != null) {
                    if (currentItems.get(j).equals(newItem)) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                // When i equals the size, add appends at the end, which List.add(index, item)
                // still allows.
                int index = (i > currentItems.size()) ? currentItems.size() : i;
                currentItems.add(index, newItem);
                adapter.notifyItemInserted(index + positionStart);
            }
        }
    }

    /**
     * Finds current items absent from the pending list by copying the current list and removing
     * one occurrence of each pending item from the copy. Example: current [A, B, C] and pending
     * [A, C] leave [B], which sits at position 1, so B is removed and row 1 + positionStart is
     * notified.
     */
    private static synchronized void removeStaleItems(RecyclerView.Adapter<?> adapter, int positionStart) {
        int hashCode = adapter.hashCode();
        List<Object> registeredItems = getInstance().currentItems.get(hashCode);
        List<Object> newItems = getInstance().pendingItems.get(hashCode);

        List<Object> difference = new ArrayList<>(registeredItems);
        for (Object x : newItems) {
            difference.remove(x);
        }

        List<Integer> positions = new ArrayList<>();
        for (Object obj : difference) {
            int index = registeredItems.indexOf(obj);
            if (index >= 0) {
                positions.add(index);
            }
        }

        // For distinct items the positions come out ascending, so walking backward removes later
        // rows first and keeps the earlier indexes valid.
        for (int i = positions.size() - 1; i >= 0; i--) {
            // Unboxed, so remove(int) takes the row out by its position
            registeredItems.remove((int) positions.get(i));
            adapter.notifyItemRemoved(positions.get(i) + positionStart);
        }
    }

    /**
     * Creates the lists only when they are missing, so registering again keeps the existing state;
     * the RecyclerView is overwritten each time.
     */
    private static synchronized void register(RecyclerView.Adapter<?> adapter, RecyclerView recyclerView) {
        int hashCode = adapter.hashCode();

        getInstance().recyclerViews.put(hashCode, recyclerView);
        if (getInstance().currentItems.get(hashCode) == null) {
            getInstance().currentItems.put(hashCode, new ArrayList<>());
        }
        if (getInstance().pendingItems.get(hashCode) == null) {
            getInstance().pendingItems.put(hashCode, new ArrayList<>());
        }
    }

    /**
     * Removal runs before insertion, so insertion indexes are measured against a list that has no
     * stale rows left. Every notified position is shifted by positionStart to skip rows the
     * adapter shows ahead of the cached ones.
     */
    private static synchronized void applyChanges(RecyclerView.Adapter<?> adapter, int positionStart) {
        int hashCode = adapter.hashCode();
        CrashlyticsLogger.logValue(hashCode);
        removeStaleItems(adapter, positionStart);
        insertNewItems(adapter, positionStart);
        // The pending list becomes the reference for the next diff, and a fresh empty list then
        // collects the next batch.
        getInstance().currentItems.put(hashCode, getInstance().pendingItems.get(hashCode));
        getInstance().pendingItems.put(hashCode, new ArrayList<>());
    }

    /**
     * After this call the next setItems starts from empty lists, so it reports every item as
     * inserted.
     */
    public static synchronized void unregister(RecyclerView.Adapter<?> adapter) {
        int hashCode = adapter.hashCode();
        CrashlyticsLogger.logValue(hashCode);

        getInstance().currentItems.remove(hashCode);
        getInstance().pendingItems.remove(hashCode);
        getInstance().recyclerViews.remove(hashCode);
    }

    /**
     * Each vararg list is flattened in turn, so setItems(adapter, rv, 1, headers, rows) lists the
     * headers before the rows, with every notification offset by 1.
     */
    public static synchronized void setItems(RecyclerView.Adapter<?> adapter, RecyclerView recyclerView, int positionStart, List<?>... listItems) {
        register(adapter, recyclerView);

        for (List<?> items : listItems) {
            addItems(adapter, items);
        }

        applyChanges(adapter, positionStart);
    }
}
