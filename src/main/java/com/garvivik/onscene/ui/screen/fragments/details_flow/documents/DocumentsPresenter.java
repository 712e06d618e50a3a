/*
 * Loads a case through DocumentsModelImpl and passes its non-image documents to the view. It also
 * turns a tapped document into arguments for the document viewer screen. Both cached and fresh
 * results go through handleCaseLoaded, so the view may receive the list twice.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.documents;

import android.os.Bundle;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Document;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.ui.screen.base.PresenterContract;
import com.garvivik.onscene.utils.CrashlyticsLogger;

/**
 * Handle the Documents view actions
 */
public class DocumentsPresenter<V extends DocumentsView, I extends DocumentsModel> extends BasePresenter<V, I> implements PresenterContract<V, I> {

    DocumentsPresenter() {
        // The unchecked cast lets the concrete model fill the generic model type I.
        setModel((I) new DocumentsModelImpl());
    }

    private void handleCaseLoaded(Object object) {
        // Results that are not a Case are ignored, and showDocuments is not called.
        if (object instanceof Case) {
            Case loadedCase = new Case((Case) object);
            getView().showDocuments(loadedCase.getDocumentsWithoutImages());
        }
    }

    /**
     * Loads the case from the model and shows its documents without images.
     */
    public void loadDocuments(String caseId) {
        getModel().loadCase(caseId, new ProviderCallback() {
            @Override
            public void onError(String error) {
                // Errors are only logged, and the view is not told.
                CrashlyticsLogger.logValue(error);
            }

            @Override
            public void onResult(Object object) {
                CrashlyticsLogger.logStackTrace();
                handleCaseLoaded(object);
            }

            @Override
            public void onCached(Object object) {
                CrashlyticsLogger.logStackTrace();
                handleCaseLoaded(object);
            }

            @Override
            public void onPending(Object object) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    public void openDocument(Document document) {
        if (document == null)
            return;
        // The keys id, fileName, fileExt and fileSign are the ones PdfDownloader reads. A present
        // id makes PdfReaderFragment use the case-document download.
        Bundle data = new Bundle();
        data.putString("id", document.getRequestId());
        data.putString("fileName", document.getAttachmentName());
        data.putString("fileExt", document.getAttachmentExt());
        data.putString("fileSign", document.getSign());
        getRouter().show("CASE_DETAILS_DOCUMENT_VIEW", data);
    }

}
