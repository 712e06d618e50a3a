/*
 * Tests the documents screen and its PDF viewer. The list shows the case's single document.
 * Opening it writes the downloaded PDF to temp.pdf in the cache directory, and going back deletes
 * that file. A failed download, or a file that cannot be written, ends the progress spinner with a
 * message dialog. Each test opens a case, taps the Documents tile and then the Repair order row,
 * and waits for the viewer's spinner to go away or for the file to appear.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.documents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garvivik.onscene.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class DocumentsFragmentTest extends CaseFlowTest {

    @Test
    public void listsTheCaseDocumentsAndShowsOneAsPdf() throws Exception {
        openCase();
        tapRow(R.id.detailsList, "Documents");
        await(() -> "CASE_DETAILS_DOCUMENTS".equals(currentTag(activity)) && row(R.id.documentsRecycler, "Repair order") != null);
        // The list holds exactly one entry.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.documentsRecycler)).getAdapter().getItemCount());

        tapRow(R.id.documentsRecycler, "Repair order");
        await(() -> "CASE_DETAILS_DOCUMENT_VIEW".equals(currentTag(activity))
                && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        byte[] pdf = Files.readAllBytes(new File(activity.getCacheDir(), "temp.pdf").toPath());
        // The full length together with the PDF header shows the download was written whole.
        assertEquals(593, pdf.length);
        assertArrayEquals("%PDF".getBytes(), java.util.Arrays.copyOf(pdf, 4));
    }

    @Test
    public void leavingThePdfDeletesItAndAFailedDownloadEndsTheWait() throws Exception {
        openCase();
        tapRow(R.id.detailsList, "Documents");
        await(() -> "CASE_DETAILS_DOCUMENTS".equals(currentTag(activity)) && row(R.id.documentsRecycler, "Repair order") != null);
        tapRow(R.id.documentsRecycler, "Repair order");
        File pdf = new File(activity.getCacheDir(), "temp.pdf");
        // Waits for the file itself rather than the spinner, so back is pressed only after the
        // write has happened.
        await(() -> "CASE_DETAILS_DOCUMENT_VIEW".equals(currentTag(activity)) && pdf.exists());
        activity.onBackPressed();
        await(() -> "CASE_DETAILS_DOCUMENTS".equals(currentTag(activity)) && row(R.id.documentsRecycler, "Repair order") != null);
        // Leaving the viewer removes the cached copy.
        assertFalse(pdf.exists());

        // With the server stopped, the next download fails.
        server.stop();
        tapRow(R.id.documentsRecycler, "Repair order");
        await(() -> "CASE_DETAILS_DOCUMENT_VIEW".equals(currentTag(activity))
                && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // A failed download leaves no file behind.
        assertFalse(pdf.exists());
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        // Only checks that some message is shown, not its wording.
        assertFalse(((TextView) message.findViewById(android.R.id.message)).getText().toString().isEmpty());
    }

    @Test
    public void aPdfThatCannotBeWrittenEndsTheWaitWithAMessage() throws Exception {
        openCase();
        File pdf = new File(activity.getCacheDir(), "temp.pdf");
        assertTrue(new File(pdf, "kept").mkdirs()); // a folder where the PDF goes: the copy cannot be written
        tapRow(R.id.detailsList, "Documents");
        await(() -> "CASE_DETAILS_DOCUMENTS".equals(currentTag(activity)) && row(R.id.documentsRecycler, "Repair order") != null);
        tapRow(R.id.documentsRecycler, "Repair order");
        // The spinner must still go away when the write fails.
        await(() -> "CASE_DETAILS_DOCUMENT_VIEW".equals(currentTag(activity))
                && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        assertFalse(((TextView) message.findViewById(android.R.id.message)).getText().toString().isEmpty());
    }
}
