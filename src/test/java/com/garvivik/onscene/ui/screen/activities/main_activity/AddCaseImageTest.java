/*
 * Walks the image upload flow on a case's camera tab: a privacy notice, a permission request and a
 * choice of gallery or camera. A confirm dialog then shows a preview with turn buttons, and the
 * upload is followed by a reload of the case's documents. The tests cover a gallery pick delivered
 * in chunks, the one-time notice, denied permissions, the camera path with cancel, and refusal on
 * a case held by another user. With native graphics, they also check that large JPEGs and PNGs go
 * up turned and under 1023 * 1024 bytes. pickFromGallery runs the shared steps up to the previewed
 * confirm dialog.
 */
package com.garvivik.onscene.ui.screen.activities.main_activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.model.cases.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class AddCaseImageTest extends CaseFlowTest {

    /**
     * The two permissions the camera tab asks for, in the order asserted against the request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};

    /** The gallery hands the image over as a content provider does, through a stream that comes in parts. */
    @Test
    public void picksPreviewsAndUploadsAnImageToTheCase() throws Exception {
        // The split below needs the picked JPEG to be longer than 4096 bytes.
        byte[] picked = Files.readAllBytes(jpeg(300, 200).toPath());
        Uri uri = Uri.parse("content://gallery/images/7");
        // The registered stream yields the first 4096 bytes from one source and the rest from
        // another. The upload must still carry every byte, as the getOrigSize check shows.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new SequenceInputStream(
                new ByteArrayInputStream(picked, 0, 4096), new ByteArrayInputStream(picked, 4096, picked.length - 4096)));
        click(pickFromGallery(uri), BUTTON_POSITIVE);
        Dialog upload = ShadowDialog.getLatestDialog();
        // An indeterminate progress bar shows while the upload runs.
        assertTrue(((ProgressBar) upload.findViewById(R.id.uploadingImageProgress)).isIndeterminate());
        RecyclerView details = activity.findViewById(R.id.detailsList);
        // There are nine detail rows once the reloaded case lists the new document, and the upload
        // dialog has closed.
        await(() -> !upload.isShowing() && details.getAdapter().getItemCount() == 9);
        assertEquals("image.jpg", added().getAttachmentName());
        // The original size equals the picked length, so a small image goes up at the size it was
        // picked.
        assertEquals(picked.length, added().getOrigSize());
    }

    @Test
    public void privacyNoticeOnlyOncePermissionsAskedAndACameraPhotoPreviewed() throws Exception {
        openCase();
        cameraTab().performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        click((AlertDialog) privacy, BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(333, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // With both permissions denied nothing follows, and the privacy dialog is still the latest
        // one.
        activity.onRequestPermissionsResult(333, PERMISSIONS, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertSame("nothing more", privacy, ShadowDialog.getLatestDialog());

        // Tapping again shows no second privacy notice because it was accepted once; the
        // permissions are then granted.
        cameraTab().performClick();
        assertSame("no second notice", privacy, ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(333, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(222, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes its photo where the app asked
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 30 by 20 JPEG to the output uri that the capture intent named.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(jpeg(30, 20).toPath()));
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The preview loads asynchronously, so the test waits for the image view's drawable.
        await(() -> ((ImageView) confirm.findViewById(R.id.confirmImage)).getDrawable() != null);
        // The negative button closes the dialog without opening an upload dialog.
        click(confirm, BUTTON_NEGATIVE);
        assertFalse(confirm.isShowing());
        assertSame("nothing uploaded", confirm, ShadowDialog.getLatestDialog());
    }

    @Test
    public void onlyTheTechnicianOfTheCaseAddsImages() throws Exception {
        // With the permissions already granted, accepting the notice leads straight to the check
        // on case 100103, which another user holds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        openCase("100103");
        cameraTab().performClick();
        click((AlertDialog) ShadowDialog.getLatestDialog(), BUTTON_POSITIVE);
        assertEquals("The image could not be uploaded: another user has this case.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** With real bitmaps (native graphics): the image goes up turned as in the preview, and under 1 MB. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLargeImageGoesUpTurnedAndCompressed() throws Exception {
        File picked = jpeg(1600, 1200);
        // A 1600 by 1200 noise JPEG is over 1023 * 1024 bytes, so the app has to compress it.
        assertTrue(picked.length() > 1023 * 1024);
        AlertDialog confirm = pickFromGallery(picked);
        // One right turn swaps the sides, so the uploaded image is 1200 wide and 1600 high.
        confirm.findViewById(R.id.turnRight).performClick();
        click(confirm, BUTTON_POSITIVE);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(added().getOrigSize() < 1023 * 1024);
        // Downloads the uploaded document directly from the server, using the document's sign and
        // request id and the current access token.
        Request get = new Request.Builder().url("https://api-gateway.example/sos/v2/api/Documents/anna.berg/"
                        + added().getSign() + "/" + added().getRequestId() + "/DownloadDocument")
                .header("Authorization", "Bearer " + UserDataProvider.getInstance().getToken().getAccessToken()).build();
        try (Response response = new OkHttpClient().newCall(get).execute()) {
            BufferedImage uploaded = ImageIO.read(response.body().byteStream());
            assertEquals(1200, uploaded.getWidth());
            assertEquals(1600, uploaded.getHeight());
        }
    }

    /** A large PNG (a screenshot, say) that fits under 1 MB as a JPEG of full quality goes up as that JPEG. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLargePngThatFitsAtFullQualityGoesUp() throws Exception {
        // Red follows x and green follows y, with a small seeded grain. The PNG stays above the
        // limit, while the JPEG the app makes of it fits.
        BufferedImage image = new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int y = 0; y < 900; y++) {
            for (int x = 0; x < 1200; x++) {
                int grain = random.nextInt(4);
                image.setRGB(x, y, (x * 255 / 1200 + grain) << 16 | (y * 255 / 900) << 8 | (128 + grain));
            }
        }
        File picked = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getFilesDir());
        ImageIO.write(image, "png", picked);
        // The PNG must start above the limit, so a passing test means the app converted it.
        assertTrue(picked.length() > 1023 * 1024);
        click(pickFromGallery(picked), BUTTON_POSITIVE);
        RecyclerView details = activity.findViewById(R.id.detailsList);
        await(() -> !ShadowDialog.getLatestDialog().isShowing() && details.getAdapter().getItemCount() == 9);
        assertTrue(added().getOrigSize() < 1023 * 1024);
    }

    /** Opens case 100102, passes the privacy notice, picks the image in the gallery; the confirm dialog once its preview shows. */
    private AlertDialog pickFromGallery(File image) throws Exception {
        // The File form only wraps the file as a file uri.
        return pickFromGallery(Uri.fromFile(image));
    }

    private AlertDialog pickFromGallery(Uri image) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        openCase();
        cameraTab().performClick();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title confirms that the first dialog is the privacy notice.
        assertEquals("Respect privacy", ((TextView) privacy.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        click(privacy, BUTTON_POSITIVE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(111, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // The chooser's first initial intent is a plain ACTION_PICK, which is the gallery.
        assertEquals(Intent.ACTION_PICK, ((Intent) picker.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog is returned only once its loading bar is gone, meaning the preview is
        // ready.
        await(() -> confirm.findViewById(R.id.progressBarImage).getVisibility() == View.GONE);
        return confirm;
    }

    /** A real JPEG of noise (which compresses little), as a camera gives. */
    private static File jpeg(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The fixed seed 7 makes the image, and so its file size, the same on every run.
        Random random = new Random(7);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // nextInt(0x1000000) gives any 24-bit RGB colour; such noise barely compresses,
                // which keeps the file large.
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        File file = File.createTempFile("picked", ".jpg", RuntimeEnvironment.getApplication().getFilesDir());
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The document the upload added to case 100102, as the app reloaded it from the stand-in. */
    private static Document added() {
        // The new document is read as the fourth entry of the reloaded case's documents.
        return CaseProvider.getInstance().findCaseByEntryId("E-100102").getDocuments().get(3);
    }

    private View cameraTab() {
        // The camera tab is the second child of the bottom menu.
        return ((ViewGroup) activity.findViewById(R.id.bottomMenu)).getChildAt(1);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles the looper so the click's handlers, and any dialog they open, run before the test
        // goes on.
        ShadowLooper.idleMainLooper();
    }
}
