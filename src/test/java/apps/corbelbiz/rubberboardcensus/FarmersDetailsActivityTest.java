/*
 * Drives the planter details form under Robolectric with native graphics. setUp adds a planter
 * through the main screen and the add screen with a location fix, and the add screen's Enter opens
 * the form. Helpers find a field by stage index and description, walk views by child index, and
 * pick a date, a choice and a photo as a user would. storedRows reads
 * crop_management_activity_data back as strings joined with |. The tests cover layout, saving with
 * and without a photo, repeatable groups, the read permission prompt and the locked state of
 * synced rows.
 */
package apps.corbelbiz.rubberboardcensus;

import static apps.corbelbiz.rubberboardcensus.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import apps.corbelbiz.rubberboardcensus.models.Crop_management_activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FarmersDetailsActivityTest {
    ActivityController<FarmerAddActivity> add;
    FarmersDetailsActivity form;

    @Before
    public void setUp() {
        freshStart();
        MainActivity main = launcher();
        main.findViewById(R.id.btAddPlanter).performClick();
        add = Robolectric.buildActivity(FarmerAddActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The fix gives the add screen latitude 10.5, which the save test later reads back from
        // the planter's details.
        sendFix(10.5, 76.25);
        type(add.get(), R.id.edt_name, "Ravi");
        type(add.get(), R.id.edt_ph, "9447000001");
        type(add.get(), R.id.edt_area, "2");
        add.get().findViewById(R.id.btEnter).performClick();
        // add is kept so the save test can check that the add screen also finishes once the form
        // closes.
        form = next(add.get(), FarmersDetailsActivity.class);
    }

    /**
     * Looks only at a stage's top-level activities for an exact description match and skips null
     * entries. If none matches, it fails with the description. Sub-fields such as Clone Name are
     * reached through getSublist.
     */
    private static Crop_management_activity item(FarmersDetailsActivity form, int stage, String description) {
        for (Crop_management_activity ac : form.stages.get(stage).getActivity()) {
            if (ac != null && ac.getCrop_management_activity_description().contentEquals(description)) {
                return ac;
            }
        }
        throw new AssertionError(description);
    }

    private static String value(Crop_management_activity ac) {
        return ac.getModels().getEditText().getText().toString();
    }

    /** The view at that path of child indexes below root. */
    private static View at(View root, int... path) {
        View v = root;
        for (int i : path) {
            // Each index picks a child of the previous view, so a path through a non-group view
            // throws ClassCastException, and an out-of-range index gives null and then a
            // NullPointerException.
            v = ((ViewGroup) v).getChildAt(i);
        }
        return v;
    }

    /** The stage's card: its title box, then its body. */
    private static LinearLayout card(FarmersDetailsActivity form, int stage) {
        // Stage n's card is child 0 of the layout's n-th child. Inside the card, child 0 is the
        // title box and child 1 the body.
        return (LinearLayout) at(form.findViewById(R.id.layout), stage, 0);
    }

    private static void pickDate(FarmersDetailsActivity form, int year, int month, int day) {
        // Month is zero-based, so (2021, 5, 9) shows as 09-06-2021 on the button and is stored as
        // 2021-06-09.
        item(form, 0, "Date of Planting").getModels().getButton().performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void choose(FarmersDetailsActivity form, int position) {
        // Position 1 makes the Clone Name sub-field appear, and position 0 removes it again.
        item(form, 0, "Planting Material").getModels().getSpinner().setSelection(position);
        idle();
    }

    private static void pickPhoto(FarmersDetailsActivity form) throws IOException {
        item(form, 0, "Plantation Photo").getModels().getImageView().performClick();
        // The negative button leads to a started activity for result. It is answered with
        // RESULT_OK and a file Uri of PlanterPhotoTest's picture. The positive button is the one
        // that asks for read permission.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PlanterPhotoTest.picture())));
    }

    private void fillAndSave() throws IOException {
        item(form, 0, "Aadhar Number").getModels().getEditText().setText("123412341234");
        pickDate(form, 2021, 5, 9);
        choose(form, 1);
        // The clone field exists only after choose(form, 1), so this line must follow it.
        item(form, 0, "Planting Material").getSublist().get(0).getModels().getEditText().setText("RRII 105");
        item(form, 1, "Tapper Name").getModels().getEditText().setText("Babu");
        pickPhoto(form);
        form.findViewById(R.id.btsave).performClick();
    }

    private static List<String> storedRows(String columns) {
        List<String> rows = new ArrayList<>();
        // A fresh helper reads the rows in id order. A null column appends as the text "null",
        // which the expected strings rely on.
        Cursor c = new DatabaseHelper(app()).getDatabase().rawQuery("SELECT " + columns
                + " FROM crop_management_activity_data ORDER BY crop_management_activity_data_id", null);
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                row.append(i == 0 ? "" : "|").append(c.getString(i));
            }
            rows.add(row.toString());
        }
        c.close();
        return rows;
    }

    private static FarmersDetailsActivity reopenFromList() {
        // Taps the first row, which in these tests is the only planter.
        FarmersListActivity list = Robolectric.buildActivity(FarmersListActivity.class).setup().get();
        rows(list).getChildAt(0).performClick();
        return next(list, FarmersDetailsActivity.class);
    }

    @Test
    public void form_aCardAStageWithChoiceSubFieldDateAndCollapse() {
        LinearLayout layout = form.findViewById(R.id.layout);
        assertEquals(2, layout.getChildCount());
        assertEquals("Ravi", value(item(form, 0, "Name")));
        // Name is plain text, while Aadhaar's input class is number once the flag bits are masked
        // off.
        assertEquals(InputType.TYPE_CLASS_TEXT, item(form, 0, "Name").getModels().getEditText().getInputType());
        assertEquals(InputType.TYPE_CLASS_NUMBER,
                item(form, 0, "Aadhar Number").getModels().getEditText().getInputType() & InputType.TYPE_MASK_CLASS);

        Crop_management_activity material = item(form, 0, "Planting Material");
        assertTrue(material.getSublist().isEmpty());
        choose(form, 1);
        assertEquals("Clone Name", material.getSublist().get(0).getCrop_management_activity_description());
        // The clone field's layout is nested in the material's layout. Choosing 0 drops it from
        // the sublist and empties that layout.
        LinearLayout clone = material.getSublist().get(0).getMainlayout();
        assertSame(material.getMainlayout(), clone.getParent());
        choose(form, 0);
        assertTrue(material.getSublist().isEmpty());
        assertEquals(0, clone.getChildCount());

        pickDate(form, 2021, 5, 9);
        assertEquals("09-06-2021", item(form, 0, "Date of Planting").getModels().getButton().getText().toString());

        View title = at(card(form, 0), 0);
        View body = at(card(form, 0), 1);
        // Each title click toggles the body between GONE and VISIBLE.
        title.performClick();
        assertEquals(View.GONE, body.getVisibility());
        title.performClick();
        assertEquals(View.VISIBLE, body.getVisibility());
    }

    @Test
    public void save_withPictureWritesEveryRowDateAndLocationClosesAndReopensFilled() throws IOException {
        fillAndSave();
        assertEquals("Successfully Updated", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // Pausing and resuming the add screen after the form closes makes it finish as well.
        add.pause().resume();
        assertTrue("the add screen behind closes too", add.get().isFinishing());

        // Activity ids 1 to 8 are name, Aadhaar, ISO date, choice id 2 for position 1 with null
        // text, clone name, the photo row whose text starts with today's date, tapper, and an
        // empty text. Every row carries the current plot id and flag 10.
        List<String> stored = storedRows("crop_management_activity_data_crop_management_activity_id, crop_management_activity_data_text_area,"
                + " crop_management_activity_data_choices_id, crop_management_activity_data_plot_id, flag");
        String plot = "|" + GlobalStuffs.plot_Id + "|10";
        assertEquals(List.of("1|Ravi|null" + plot, "2|123412341234|null" + plot, "3|2021-06-09|null" + plot,
                "4|null|2" + plot, "5|RRII 105|null" + plot), stored.subList(0, 5));
        assertTrue(stored.get(5).startsWith("6|" + GlobalStuffs.date2DBstring(new Date())));
        assertEquals(List.of("7|Babu|null" + plot, "8||null" + plot), stored.subList(6, 8));
        String image = storedRows("crop_management_activity_data_image").get(5);
        // Row 6's image names a file in the image folder, checked as a 40 by 30 picture.
        PlanterPhotoTest.assertSavedPicture(new File(GlobalStuffs.getImageFolder(form), image), 40, 30);
        DatabaseHelper db = new DatabaseHelper(form);
        assertEquals("10.5", db.getFarmerDetails(GlobalStuffs.farmer_Id).get(0).getLatitude());
        // Saving also writes a date_of_germination row for the plot.
        Cursor dog = db.getDatabase().rawQuery("SELECT date_of_germination_plot_id FROM date_of_germination", null);
        assertTrue(dog.moveToFirst());
        assertEquals(GlobalStuffs.plot_Id, dog.getString(0));
        dog.close();

        // Reopened from the list, the form is in history mode and shows each saved value again,
        // with the date back as 09-06-2021.
        FarmersDetailsActivity reopened = reopenFromList();
        assertTrue(reopened.isHistory);
        assertEquals("123412341234", value(item(reopened, 0, "Aadhar Number")));
        assertEquals("09-06-2021", item(reopened, 0, "Date of Planting").getModels().getButton().getText().toString());
        assertEquals(1, item(reopened, 0, "Planting Material").getModels().getSpinner().getSelectedItemPosition());
        assertEquals("RRII 105", value(item(reopened, 0, "Planting Material").getSublist().get(0)));
        assertEquals("Babu", value(item(reopened, 1, "Tapper Name")));
    }

    @Test
    public void save_withoutPictureSaysSoAndKeepsTheStoredRows() throws IOException {
        fillAndSave();
        List<String> before = storedRows("*");
        FarmersDetailsActivity reopened = reopenFromList();
        // No photo is picked after reopening, so saving a changed Aadhaar shows the picture toast,
        // keeps the form open and leaves every stored row unchanged.
        item(reopened, 0, "Aadhar Number").getModels().getEditText().setText("999");
        reopened.findViewById(R.id.btsave).performClick();
        assertTrue(ShadowToast.showedToast("Please upload a picture"));
        assertFalse(reopened.isFinishing());
        assertEquals(before, storedRows("*"));
    }

    @Test
    public void repeatableCard_addMoreAndDeleteAnyGroupSaveOnlyRemainingGroupsEachWithItsBatch() throws IOException, InterruptedException {
        LinearLayout card = card(form, 1);
        View addMore = at(card, 1, 1);
        // Each Add More click adds a group of two activities, taking the stage from 2 to 8
        // entries.
        for (int i = 0; i < 3; i++) {
            addMore.performClick();
            Thread.sleep(2);
        }
        ArrayList<Crop_management_activity> tapping = form.stages.get(1).getActivity();
        assertEquals(8, tapping.size());
        tapping.get(2).getModels().getEditText().setText("Second");
        tapping.get(4).getModels().getEditText().setText("Third");
        tapping.get(6).getModels().getEditText().setText("Fourth");
        String thirdBatch = tapping.get(4).getBatchId();

        // Groups sit at card child 1, 0, and each group's delete control is at 0, 0, 1 inside it.
        // Deleting 3, then 1, then 0 keeps the lower indexes valid and leaves only the third
        // group.
        LinearLayout groups = (LinearLayout) at(card, 1, 0);
        at(groups, 3, 0, 1).performClick();
        at(groups, 1, 0, 1).performClick();
        at(groups, 0, 0, 1).performClick();
        assertEquals(2, tapping.size());
        assertEquals("Third", value(tapping.get(0)));

        pickPhoto(form);
        form.findViewById(R.id.btsave).performClick();
        // Saved rows 6 and 7 are the remaining group's two fields, each carrying the batch id
        // captured before the deletes.
        assertEquals(List.of("7|Third|" + thirdBatch, "8||" + thirdBatch),
                storedRows("crop_management_activity_data_crop_management_activity_id, crop_management_activity_data_text_area, batch")
                        .subList(5, 7));

        FarmersDetailsActivity reopened = reopenFromList();
        assertEquals(2, reopened.stages.get(1).getActivity().size());
        assertEquals("Third", value(reopened.stages.get(1).getActivity().get(0)));
    }

    @Test
    public void takePhoto_withoutReadPermissionAsksForIt() {
        // With read storage denied, the photo dialog's positive button requests exactly that one
        // permission.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        item(form, 0, "Plantation Photo").getModels().getImageView().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(form).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void syncedRows_lockEveryFieldAndButtonSaysUseComputerToEdit() throws IOException {
        fillAndSave();
        // Flag 20 on every row makes the reopened form change the save button text, disable every
        // field type and hide Add More. Clicking save then leaves the form open.
        new DatabaseHelper(app()).getDatabase().execSQL("UPDATE crop_management_activity_data SET flag=20");
        FarmersDetailsActivity locked = reopenFromList();
        assertEquals("Use Computer to Edit", ((TextView) locked.findViewById(R.id.btsave)).getText().toString());
        assertFalse(item(locked, 0, "Aadhar Number").getModels().getEditText().isEnabled());
        assertFalse(item(locked, 0, "Planting Material").getModels().getSpinner().isEnabled());
        assertFalse(item(locked, 0, "Date of Planting").getModels().getButton().isEnabled());
        assertFalse(item(locked, 0, "Plantation Photo").getModels().getImageView().isEnabled());
        assertEquals(View.GONE, at(card(locked, 1), 1, 1).getVisibility());
        locked.findViewById(R.id.btsave).performClick();
        assertFalse(locked.isFinishing());
    }
}
