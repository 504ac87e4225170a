/*
 * Checks the planter photo on the add and Aadhaar screens: the dialog behind the photo, picking
 * from the gallery or taking with the camera, the size the picture is saved at in
 * GlobalStuffs.getImageFolder, the file name recorded for the planter, and the full-screen view.
 * picture supplies a 400x300 image, red on its left half and blue on its right, as the gallery or
 * camera result, and assertSavedPicture decodes the saved file to check its size and that both
 * halves survived the scaling.
 */
package apps.corbelbiz.rubberboardcensus;

import static apps.corbelbiz.rubberboardcensus.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * NATIVE graphics mode makes Robolectric really draw, compress and decode bitmaps; the pixel
 * checks in assertSavedPicture rely on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlanterPhotoTest {

    @Before
    public void setUp() {
        freshStart();
    }

    /** A 400x300 picture, red on the left and blue on the right, as the gallery or camera app hands it back. */
    static File picture() throws IOException {
        // Each call rewrites the same file in the app's cache directory.
        File file = new File(app().getCacheDir(), "picked.png");
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Blue fills the whole image first; the canvas clipped to x 0 to 200 then paints only the
        // left half red.
        picture.eraseColor(Color.BLUE);
        Canvas left = new Canvas(picture);
        left.clipRect(0, 0, 200, 300);
        left.drawColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the picked image holds exact colours; loss from the app's JPEG
            // copy is allowed for by assertSavedPicture's bounds.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The saved JPEG is the picked picture at the given size, red left and blue right. */
    static void assertSavedPicture(File saved, int width, int height) {
        Bitmap stored = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(width + "x" + height, stored.getWidth() + "x" + stored.getHeight());
        // Samples the middle of each half: for 200x150 that is (50,75) and (150,75), away from the
        // border where scaling blends the colours.
        int left = stored.getPixel(width / 4, height / 2), right = stored.getPixel(width * 3 / 4, height / 2);
        // The bounds leave room for JPEG colour loss while still telling red from blue.
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 60);
    }

    /** Opens the picture dialog from the planter photo and taps one of its buttons. */
    private static ShadowActivity.IntentForResult pictureDialog(Activity screen, int button) {
        // The returned request is null if the tapped button started nothing for a result.
        screen.findViewById(R.id.ivPic).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void galleryPhoto_savedHalvedRecordedWithPlanterAndShownOnProfile() throws IOException {
        FarmerAddActivity add = startAdding(10.5, 76.25);
        ShadowActivity.IntentForResult pick = pictureDialog(add, R.id.btchoosePhoto);
        // The gallery answer carries the picture's file URI as its data.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The 400x300 pick is saved at 200x150, half on each side, under the screen's filename.
        assertSavedPicture(new File(GlobalStuffs.getImageFolder(add), add.filename), 200, 150);

        type(add, R.id.edt_name, "Ravi");
        type(add, R.id.edt_ph, "9447000001");
        type(add, R.id.edt_area, "2");
        add.findViewById(R.id.btEnter).performClick();
        // Saving the planter records that same file name against its farmer_Id.
        assertEquals(add.filename, new DatabaseHelper(add).getFarmerPic(GlobalStuffs.farmer_Id));

        FarmersListActivity list = Robolectric.buildActivity(FarmersListActivity.class).setup().get();
        rows(list).getChildAt(0).findViewById(R.id.ivPic).performClick();
        FarmerAddActivity profile = next(list, FarmerAddActivity.class);
        assertNotNull(profile.profileImage);
        profile.findViewById(R.id.ivPic).performClick();
        // On a stored planter's profile the photo is loaded, yet tapping it opens no picture
        // dialog.
        assertNull("a stored planter's photo is not changed", profile.alertDialogpic);
    }

    @Test
    public void fullScreenView_opensFromCircleAndBackClosesItFirst() {
        FarmerAddActivity add = startAdding(10.5, 76.25);
        add.findViewById(R.id.ivPic).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping imgcircle closes the dialog and shows the full-screen image.
        dialog.findViewById(R.id.imgcircle).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, add.findViewById(R.id.fullscreenimage).getVisibility());

        // The first Back only hides the full-screen image; only the second one finishes the
        // screen.
        add.onBackPressed();
        assertEquals(View.GONE, add.findViewById(R.id.fullscreenimage).getVisibility());
        assertFalse(add.isFinishing());
        add.onBackPressed();
        assertTrue(add.isFinishing());
    }

    @Test
    public void camera_withoutReadPermissionAsksForItOnBothAddScreens() {
        // Only read storage is denied; camera and write storage stay granted from freshStart.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FarmerAddActivity add = startAdding(10.5, 76.25);
        pictureDialog(add, R.id.btcamera);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(add).getLastRequestedPermission().requestedPermissions);

        // The Aadhaar screen reads GlobalStuffs.aadhaar when built, so the parsed scan is set
        // first.
        GlobalStuffs.aadhaar = MainActivity.parseAadhaar("<PrintLetterBarcodeData uid=\"1\" name=\"Asha\"/>");
        FarmersPicDetailsActivity screen = Robolectric.buildActivity(FarmersPicDetailsActivity.class).setup().get();
        pictureDialog(screen, R.id.btcamera);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void aadhaarScreen_cameraPhotoCutToATenthAndRecorded() throws IOException {
        GlobalStuffs.aadhaar = MainActivity.parseAadhaar("<PrintLetterBarcodeData uid=\"1\" name=\"Asha\"/>");
        // The flag is set as the Add Planter click sets it on the launcher path.
        GlobalStuffs.isAddingFarmer = true;
        FarmersPicDetailsActivity screen = Robolectric.buildActivity(FarmersPicDetailsActivity.class).setup().get();
        ShadowActivity.IntentForResult camera = pictureDialog(screen, R.id.btcamera);
        // The camera is told to write to the URI in EXTRA_OUTPUT; registering the picture under
        // that URI lets the screen read it back, so the result carries no data.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(app().getContentResolver()).registerInputStream(output, new FileInputStream(picture()));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);

        String recorded = new DatabaseHelper(screen).getFarmerPic(GlobalStuffs.farmer_Id);
        assertEquals(screen.filename, recorded);
        // The 400x300 picture becomes 40x30, a tenth on each side, under the name recorded for the
        // planter.
        assertSavedPicture(new File(GlobalStuffs.getImageFolder(screen), recorded), 40, 30);
    }
}
