package com.garvivik.onscene.ui.screen.fragments.archive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class ArchiveFragmentTest extends StandInTest {

    @Test
    public void archiveLoadsPagesOfTwentyAndFiltersThem() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = startAndSignIn("anna.berg", "anna-pass");
        RecyclerView cases = activity.findViewById(R.id.casesList);
        await(() -> rows(cases).size() == 5);
        cases.getChildAt(4).findViewById(R.id.layout).performClick();
        await(() -> "ARCHIVE".equals(currentTag(activity)));

        // the first page: newest first, then the row that loads more
        RecyclerView list = activity.findViewById(R.id.archiveList);
        await(() -> rows(list).size() == 22);
        List<String> rows = rows(list);
        assertEquals("Archived cases", rows.get(0));
        assertEquals("100090 | Roslagsfrakt AB | GHI321", rows.get(1));
        assertEquals("100071 | Ekerö Grus AB | PQR226", rows.get(20));
        assertEquals("Load more cases", rows.get(21));

        // scrolled to its end, the list loads the last five and drops the link
        list.scrollToPosition(21);
        list.getChildAt(21).findViewById(R.id.layout).performClick();
        await(() -> rows(list).size() == 26);
        assertEquals("100066 | Knivsta Kranbil | STU261", rows(list).get(25));

        // the filter matches case number, customer and registration, in any case
        EditText filter = activity.findViewById(R.id.filterEditText);
        filter.setText("ekerö");
        assertEquals("EKERÖ", filter.getText().toString());
        assertEquals("[Archived cases, 100071 | Ekerö Grus AB | PQR226]", rows(list).toString());
        filter.setText("ghi3");
        assertEquals("[Archived cases, 100090 | Roslagsfrakt AB | GHI321]", rows(list).toString());
        filter.setText("10007");
        assertEquals(11, rows(list).size());
        filter.setText("XYZ");
        assertEquals("[Archived cases, No archived cases]", rows(list).toString());
        filter.setText("");
        assertEquals(26, rows(list).size());
    }

    /** The texts of each row of the list, laid out in full, a row's texts joined by " | ". */
    static List<String> rows(RecyclerView list) {
        for (int pass = 0; pass < 2; pass++) { // lay out, let the row animations end, lay out again
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        String[] rows = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            if (position != RecyclerView.NO_POSITION) { // not a row on its way out
                rows[position] = String.join(" | ", texts(list.getChildAt(i)));
            }
        }
        return Arrays.asList(rows);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
