/*
 * Downloads the PDF described by the fragment arguments and shows it in a PDFView, hiding the
 * progress bar once the document loads or fails. onViewCreated wires a PdfDownloader callback and
 * picks the download path. The downloaded file is kept in pdfFile and deleted when the view is
 * destroyed.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.documents.pdf_view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.screen.base.BaseFragment;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;

import java.io.File;

public class PdfReaderFragment extends BaseFragment {
    @BindView(R.id.pdfView)
    PDFView pdfView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Null until a download succeeds; it is set from the download callback.
     */
    private File pdfFile;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pdf_reader, container, false);
        ButterKnife.bind(this, v);
        // The toolbar title is the case id, not the document name.
        showBackToolbar(caseId);
        Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_DOCUMENT_DETAILS);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Deletes the downloaded copy together with the view.
        if (pdfFile != null)
            pdfFile.delete();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle data = getArguments();
        if (data == null) {
            // Without arguments, no download starts.
            return;
        }
        PdfDownloader downloader = new PdfDownloader();
        downloader.setCallback(new PdfDownloader.DownloadCallback() {
            @Override
            public void onError(String error) {
                CrashlyticsLogger.logValue(error);
                progressBar.setVisibility(View.GONE);
                // error may be null, since PdfDownloader reports HTTP errors and a missing profile
                // with a null message.
                showMessage(error);
            }

            @Override
            public void onSuccess(File file) {
                CrashlyticsLogger.logStackTrace();
                pdfFile = file;
                // Also marks the file for deletion when the JVM exits normally, besides the delete
                // in onDestroyView.
                pdfFile.deleteOnExit();
                pdfView.fromFile(file)
                        .defaultPage(0)
                        .enableDoubletap(true)
                        .enableAntialiasing(true)
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                // Render errors are only logged and hide the progress bar; unlike
                                // download errors, no message is shown.
                                progressBar.setVisibility(View.GONE);
                                CrashlyticsLogger.logException(t);
                            }
                        })
                        .onLoad(new OnLoadCompleteListener() {
                            @Override
                            public void loadComplete(int nbPages) {
                                CrashlyticsLogger.logStackTrace();
                                progressBar.setVisibility(View.GONE);
                            }
                        })
                        .load();
            }
        });
        // An id argument, as set by DocumentsPresenter.openDocument, selects the signed
        // case-document request. Otherwise the file is fetched by fileName alone.
        if (data.getString("id", null) != null)
            downloader.downloadCaseDocument(data);
        else
            downloader.downloadFile(data);
    }

}
