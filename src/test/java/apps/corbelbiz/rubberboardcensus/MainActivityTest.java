/*
 * Drives the launcher's three entries, Add Planter, Scan and Planters, under Robolectric with the
 * helpers of Flow, and checks both the screens they open and the rows DatabaseHelper stores. Each
 * test starts from freshStart, so shared GlobalStuffs values and granted permissions set by one
 * test are not in place when the next starts. Screens are reached by clicking real buttons and
 * then asking next for the activity just started, so a test fails at the first screen that opens
 * the wrong activity or none.
 */
package apps.corbelbiz.rubberboardcensus;

import static apps.corbelbiz.rubberboardcensus.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.Spinner;

import apps.corbelbiz.rubberboardcensus.models.Crop_management_activity;
import apps.corbelbiz.rubberboardcensus.models.FarmerListModel;
import apps.corbelbiz.rubberboardcensus.models.Plot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Runs before every test; without it values such as farmer_Id or aadhaar left by an
        // earlier test would still be set here.
        freshStart();
    }

    /**
     * Reads a detail form field by its description: it looks only at the first stage's activities,
     * returns the text of the first whose description matches exactly, and otherwise fails with
     * the description as the message.
     */
    private static String field(FarmersDetailsActivity form, String description) {
        for (Crop_management_activity ac : form.stages.get(0).getActivity()) {
            if (ac.getCrop_management_activity_description().contentEquals(description)) {
                return ac.getModels().getEditText().getText().toString();
            }
        }
        throw new AssertionError(description);
    }

    @Test
    public void addPlanter_waitsForFixThenStoresPlanterPlotAndOpensFormWithName() {
        MainActivity main = launcher();
        main.findViewById(R.id.btAddPlanter).performClick();
        FarmerAddActivity add = next(main, FarmerAddActivity.class);
        assertTrue(GlobalStuffs.isAddingFarmer);
        // The details section stays GONE until the first fix arrives, even though the screen is
        // already open.
        assertEquals(View.GONE, add.findViewById(R.id.ll_details).getVisibility());

        sendFix(10.5, 76.25);
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_details).getVisibility());
        // The fix is shown as latitude and longitude joined by a comma, and is also kept in
        // GlobalStuffs.LatLng for the save.
        assertEquals("10.5,76.25", text(add, R.id.tvLocation));
        assertEquals(76.25, GlobalStuffs.LatLng.longitude, 0);
        sendFix(1, 2);
        assertEquals("only the first fix is kept", "10.5,76.25", text(add, R.id.tvLocation));

        type(add, R.id.edt_name, "Ravi");
        type(add, R.id.edt_ph, "9447000000");
        type(add, R.id.edt_area, "2.5");
        ((Spinner) add.findViewById(R.id.sp_state)).setSelection(1);
        // Idling after each selection lets the main looper run what the selection posts before the
        // next spinner is set; index 1 of each gives the state, district and village checked
        // below.
        idle();
        ((Spinner) add.findViewById(R.id.sp_district)).setSelection(1);
        idle();
        ((Spinner) add.findViewById(R.id.sp_villa)).setSelection(1);
        idle();
        add.findViewById(R.id.btEnter).performClick();
        FarmersDetailsActivity form = next(add, FarmersDetailsActivity.class);
        assertEquals("Ravi", field(form, "Name"));

        // A DatabaseHelper on the same context reads what Enter wrote; the save set farmer_Id and
        // plot_Id in GlobalStuffs, which tie the planter to its first plot.
        DatabaseHelper db = new DatabaseHelper(add);
        FarmerListModel farmer = db.getFarmerDetails(GlobalStuffs.farmer_Id).get(0);
        assertEquals("9447000000", farmer.getPhone_number_value());
        assertEquals("Tamil Nadu/Coimbatore/Kaliyapuram ", farmer.getFarmer_state() + "/" + farmer.getFarmer_district() + "/" + farmer.getFarmer_village());
        assertEquals("10.5", farmer.getLatitude());
        ArrayList<Plot> plots = db.getPlots(GlobalStuffs.farmer_Id);
        assertEquals("2.5", plots.get(0).getPlot_area_str());
        assertEquals(GlobalStuffs.plot_Id, plots.get(0).getPlot_farmer_plot_id());

        // Back from the form, then Enter again on the same add screen, must still leave one row in
        // user_farmer_mapping.
        form.onBackPressed();
        add.findViewById(R.id.btEnter).performClick();
        next(add, FarmersDetailsActivity.class);
        assertEquals("saving again after Back adds no second planter", 1,
                DatabaseUtils.queryNumEntries(db.getDatabase(), "user_farmer_mapping"));

        // The list is built fresh, as Planters would open it, and tapping the first row's photo
        // opens the stored planter's profile in FarmerAddActivity.
        FarmersListActivity list = Robolectric.buildActivity(FarmersListActivity.class).setup().get();
        rows(list).getChildAt(0).findViewById(R.id.ivPic).performClick();
        FarmerAddActivity profile = next(list, FarmerAddActivity.class);
        // A fix is sent here too, as on the add path, before the spinners are read.
        sendFix(10.5, 76.25);
        assertEquals("the profile shows the stored district and village", "Tamil Nadu/Coimbatore/Kaliyapuram ",
                selected(profile, R.id.sp_state) + "/" + selected(profile, R.id.sp_district) + "/" + selected(profile, R.id.sp_villa));
    }

    /**
     * Returns the spinner's selected adapter item; the comparison above uses its string form
     * through concatenation.
     */
    private static Object selected(Activity screen, int spinner) {
        return ((Spinner) screen.findViewById(spinner)).getSelectedItem();
    }

    @Test
    public void addPlanter_eachEmptyFieldGivesItsToastAndStoresNothing() {
        // startAdding has already sent a fix, so the details are shown and only the empty fields
        // stop the save.
        FarmerAddActivity add = startAdding(10.5, 76.25);
        // Each click fills one field more: name is checked first, then phone, then area, and the
        // newest toast names the first field still empty.
        add.findViewById(R.id.btEnter).performClick();
        assertEquals("Please Enter Planter Name", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_name, "Ravi");
        add.findViewById(R.id.btEnter).performClick();
        assertEquals("Please Enter Phone Number", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_ph, "9447000000");
        add.findViewById(R.id.btEnter).performClick();
        assertEquals("Please Enter Area", ShadowToast.getTextOfLatestToast());

        // No screen was opened and nothing is stored under the current farmer_Id.
        assertNull(shadowOf(add).getNextStartedActivity());
        assertTrue(new DatabaseHelper(add).getFarmerDetails(GlobalStuffs.farmer_Id).isEmpty());
    }

    /**
     * Clicks Scan, checks it asked for a result with the scanner's SCAN action, then answers with
     * result as SCAN_RESULT and RESULT_OK, or with RESULT_CANCELED and no data when result is
     * null.
     */
    private static MainActivity scan(String result) {
        MainActivity main = launcher();
        main.findViewById(R.id.btScan).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", request.intent.getAction());
        // Clearing the started list drops the scanner request, so a later next or
        // getNextStartedActivity sees only what the result handling opened.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(request.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                result == null ? null : new Intent().putExtra("SCAN_RESULT", result));
        return main;
    }

    @Test
    public void scanAadhaar_showsFieldsStoresPlanterAndPrefillsForm() {
        MainActivity main = scan("<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData uid=\"123412341234\""
                + " name=\"Asha Menon\" gender=\"F\" yob=\"1980\" co=\"x\"/>");
        FarmersPicDetailsActivity aadhaar = next(main, FarmersPicDetailsActivity.class);
        // The content lists uid, name, gender and year of birth, each labelled on its own line; co
        // is not shown.
        assertEquals("UID: 123412341234\nName: Asha Menon\nGender: F\nBirth: 1980", text(aadhaar, R.id.tvContent));
        // The scan alone stores the planter, before any fix or Enter, under the id it also put in
        // GlobalStuffs.farmer_Id.
        ArrayList<FarmerListModel> stored = new DatabaseHelper(aadhaar).getFarmersList("0", "Asha", "FN", 20);
        assertEquals(GlobalStuffs.farmer_Id, stored.get(0).getFarmer_id());

        sendFix(9.9, 76.3);
        assertEquals("9.9,76.3", text(aadhaar, R.id.tvLocation));
        aadhaar.findViewById(R.id.btEnter).performClick();
        // Enter carries the scanned name and uid into the form's Name and Aadhar Number fields.
        FarmersDetailsActivity form = next(aadhaar, FarmersDetailsActivity.class);
        assertEquals("Asha Menon", field(form, "Name"));
        assertEquals("123412341234", field(form, "Aadhar Number"));
    }

    @Test
    public void scan_otherTextGivesToastAndCancelOpensNothing() {
        // Scanned text that is not the Aadhaar XML only gives a toast and opens nothing.
        MainActivity main = scan("http://example.com/not-aadhaar");
        assertEquals("Not an Aadhaar QR code", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A cancelled scan opens nothing and leaves GlobalStuffs.aadhaar null.
        main = scan(null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(GlobalStuffs.aadhaar);

        // Built with no scan behind it, the Aadhaar screen shows empty content and stores no
        // planter.
        FarmersPicDetailsActivity unscanned = Robolectric.buildActivity(FarmersPicDetailsActivity.class).setup().get();
        assertEquals("", text(unscanned, R.id.tvContent));
        assertTrue(new DatabaseHelper(unscanned).getFarmersList("0", "", "", 20).isEmpty());
    }

    @Test
    public void start_asksForLocationWhenNotGranted() {
        // freshStart granted fine location, so it is denied again here; the launcher then asks for
        // both fine and coarse location on start.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = launcher();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // The request does not block the launcher: Planters still opens the list.
        main.findViewById(R.id.btPlanters).performClick();
        assertNotNull(next(main, FarmersListActivity.class));
    }
}
