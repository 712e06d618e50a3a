/*
 * Shows a case's documents as a vertical list and opens one when it is tapped. The adapter is made
 * once in onCreate. Each onCreateView builds a new presenter, attaches this fragment, wires the
 * list to the adapter and asks the presenter to load the documents for caseId. Results come back
 * through showDocuments, and taps go through onDocumentClick to the presenter's openDocument.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.documents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Document;
import com.garvivik.onscene.ui.screen.base.BaseCaseFragment;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.List;

/**
 * Documents screen view implementation
 */
public class DocumentsFragment extends BaseCaseFragment implements DocumentsView, DocumentsAdapter.OnDocumentClickListener {

    private DocumentsAdapter adapter;
    private DocumentsPresenter<DocumentsView, DocumentsModel> presenter;

    @BindView(R.id.documentsRecycler)
    RecyclerView documentList;

    /**
     * Shows the documents.
     *
     * @param items the items
     */
    @Override
    public void showDocuments(List<Document> items) {
        // Results that arrive while the fragment is not added are dropped.
        if (isAdded())
            adapter.setDocuments(items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CrashlyticsLogger.logStackTrace();
        super.onCreate(savedInstanceState);
        // The adapter is created here rather than in onCreateView, so the same adapter is reused
        // when the view is recreated. It is released only in onDestroy.
        adapter = new DocumentsAdapter();
        adapter.setListener(this);
    }

    /**
     * Creates the view and starts loading the documents.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_documents, container, false);
        ButterKnife.bind(this, v);
        showBackToolbar(ResourceUtils.getString(R.string.documents));
        selectTab(0);

        presenter = new DocumentsPresenter<>();
        // The view is attached before loading starts because the load callbacks reach this
        // fragment through getView().
        presenter.attachView(this);
        documentList.setLayoutManager(new LinearLayoutManager(getContext()));
        documentList.setHasFixedSize(true);
        documentList.setAdapter(adapter);
        presenter.loadDocuments(caseId);

        Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_DOCUMENT_LIST);
        return v;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the adapter from AdapterItemCache, which ties it to the fragment's lifetime
        // rather than its view's.
        adapter.release();
    }

    /**
     * Called when a user action is triggered by pressing over an item
     *
     * @param view     the clicked item view
     * @param document the clicked document data
     */
    @Override
    public void onDocumentClick(View view, Document document) {
        presenter.openDocument(document);
    }
}
