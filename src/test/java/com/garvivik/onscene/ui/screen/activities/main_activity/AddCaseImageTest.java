package com.garvivik.onscene.ui.screen.activities.main_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.model.cases.Document;
import com.garvivik.onscene.ui.screen.fragments.details_flow.CaseScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AddCaseImageTest extends CaseScreenTest {

    @Test
    public void picksPreviewsAndUploadsAnImageToTheCase() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        openCase();
        RecyclerView details = activity.findViewById(R.id.detailsList);
        await(() -> details.getAdapter().getItemCount() == 8);

        cameraTab().performClick();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Respect privacy", ((TextView) privacy.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        click(privacy, DialogInterface.BUTTON_POSITIVE);

        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(111, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        assertEquals(Intent.ACTION_PICK, ((Intent) picker.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getAction());

        File picked = new File(activity.getFilesDir(), "picked.jpg");
        writeJpeg(picked, 300, 200);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        await(() -> confirm.findViewById(R.id.progressBarImage).getVisibility() == android.view.View.GONE);
        click(confirm, DialogInterface.BUTTON_POSITIVE);

        Dialog upload = ShadowDialog.getLatestDialog();
        assertTrue(((ProgressBar) upload.findViewById(R.id.uploadingImageProgress)).isIndeterminate());
        await(() -> !upload.isShowing() && details.getAdapter().getItemCount() == 9);
        Document added = CaseProvider.getInstance().findCaseByEntryId("E-100102").getDocuments().get(3);
        assertEquals("image.jpg", added.getAttachmentName());
        assertEquals(picked.length(), added.getOrigSize());
    }

    /** A real JPEG of noise (which compresses little), as a camera or gallery gives. */
    static void writeJpeg(File file, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.util.Random random = new java.util.Random(7);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        ImageIO.write(image, "jpg", file);
    }

    private android.view.View cameraTab() {
        return ((ViewGroup) activity.findViewById(R.id.bottomMenu)).getChildAt(1);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
