package com.garvivik.onscene.ui.screen.fragments.details_flow.documents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.screen.fragments.details_flow.CaseScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DocumentsFragmentTest extends CaseScreenTest {

    @Test
    public void listsTheCaseDocumentsAndShowsOneAsPdf() throws Exception {
        openCase();
        row(R.id.detailsList, "Documents").performClick();
        await(() -> "CASE_DETAILS_DOCUMENTS".equals(currentTag(activity)) && row(R.id.documentsRecycler, "Repair order") != null);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.documentsRecycler)).getAdapter().getItemCount());

        row(R.id.documentsRecycler, "Repair order").performClick();
        await(() -> "CASE_DETAILS_DOCUMENT_VIEW".equals(currentTag(activity))
                && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        byte[] pdf = Files.readAllBytes(new File(activity.getCacheDir(), "temp.pdf").toPath());
        assertEquals(593, pdf.length);
        assertArrayEquals("%PDF".getBytes(), java.util.Arrays.copyOf(pdf, 4));
    }
}
