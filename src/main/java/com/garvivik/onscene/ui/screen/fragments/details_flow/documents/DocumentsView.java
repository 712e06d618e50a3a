package com.garvivik.onscene.ui.screen.fragments.details_flow.documents;

import com.garvivik.onscene.model.cases.Document;
import com.garvivik.onscene.ui.screen.base.ScreenView;

import java.util.List;

/**
 * Documents screen view interface
 */
public interface DocumentsView extends ScreenView {

    /**
     * Shows the documents.
     *
     * @param items the items
     */
    void showDocuments(List<Document> items);
}
