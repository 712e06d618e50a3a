/*
 * Fills a RecyclerView with one row per case document, showing each name and passing row clicks to
 * an optional listener. setDocuments replaces the list and hands it to AdapterItemCache, together
 * with the RecyclerView recorded in onAttachedToRecyclerView. release later unregisters the
 * adapter there. Until setDocuments first runs, the list is null and the adapter reports no items.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.documents;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Document;
import com.garvivik.onscene.utils.AdapterItemCache;
import com.garvivik.onscene.utils.CrashlyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class DocumentsAdapter extends RecyclerView.Adapter<DocumentsAdapter.ViewHolder> {
    private volatile List<Document> documents;
    private volatile RecyclerView recyclerView;
    private OnDocumentClickListener listener;

    /**
     * Holds the views of a document item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pdfName)
        TextView pdfName;

        private ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }


    }

    /**
     * Clicks are dropped when no listener has been set.
     */
    private void onDocumentClicked(Document document, View view) {
        if (listener != null)
            listener.onDocumentClick(view, document);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Document document = documents.get(position);

        holder.pdfName.setText(document.getName());

        // The lambda captures this document, so a click reports whatever was last bound to the
        // holder.
        holder.itemView.setOnClickListener(v -> onDocumentClicked(document, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_document, parent, false);
        return new ViewHolder(v);
    }

    void release() {
        AdapterItemCache.unregister(this);
    }

    public void setListener(OnDocumentClickListener listener) {
        this.listener = listener;
    }


    /**
     * Builds a fresh list holding a new Document made from each input item, so later changes to
     * the caller's list do not reach the rows. A null list gives an empty list. The recyclerView
     * passed on stays null if the adapter has not been attached yet.
     */
    public synchronized void setDocuments(List<Document> list) {
        documents = new ArrayList<>();
        if (list != null) {
            for (Document d : list) {
                documents.add(new Document(d));
            }
        }
        AdapterItemCache.setItems(this, recyclerView, 0, documents);
    }

    @Override
    public synchronized int getItemCount() {
        // Returns 0 before the first setDocuments call, while documents is still null.
        return documents != null ? documents.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        CrashlyticsLogger.logStackTrace();
        super.onAttachedToRecyclerView(recyclerView);
        // Stored so that setDocuments can hand the attached RecyclerView to AdapterItemCache.
        this.recyclerView = recyclerView;
    }

    /**
     * Receives clicks on document items.
     */
    public interface OnDocumentClickListener {

        /**
         * Called when a document item is clicked.
         *
         * @param view     the clicked item view
         * @param document the clicked document data
         */
        void onDocumentClick(View view, Document document);
    }

}
