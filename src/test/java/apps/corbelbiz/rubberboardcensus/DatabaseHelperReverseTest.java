/*
 * Exercises the reverse sync helper on a real SQLite database under Robolectric: applying SQL
 * patches and recording their ids, queuing master rows and inserting downloaded rows, deleting one
 * planter's data or all user data, and listing image names. Every test starts from freshStart. The
 * main helper opens its database before the sync helper is built on the same context. Planters are
 * stored through the main helper as the screens store them, and each effect is checked through
 * both helpers.
 */
package apps.corbelbiz.rubberboardcensus;

import static apps.corbelbiz.rubberboardcensus.Flow.*;
import static org.junit.Assert.*;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import apps.corbelbiz.rubberboardcensus.models.Patch;
import apps.corbelbiz.rubberboardcensus.models.Plot;
import apps.corbelbiz.rubberboardcensus.models.ReversePatchMaster;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperReverseTest {
    DatabaseHelper app;
    DatabaseHelperReverse sync;

    @Before
    public void setUp() {
        freshStart();
        app = new DatabaseHelper(app());
        app.getDatabase();
        sync = new DatabaseHelperReverse(app());
    }

    /** A planter with a plot, a photo file and a saved form row, stored as the screens store them. */
    private File storePlanter(String id, String photo) throws IOException {
        // Sets the shared current planter id before the inserts, as the screens do for the planter
        // being edited.
        GlobalStuffs.farmer_Id = id;
        app.insertFarmer("C" + id, "Planter " + id, "944700000", "Kerala", "Palakkad", "NEMMARA");
        Plot plot = new Plot();
        plot.setPlot_farmer_plot_id(id + "_1");
        plot.setPlot_area_str("2");
        app.AddPlotIfNotExists(plot, app.getDatabase());
        app.addFarmerPic(id, photo);
        // The file is made in the image folder under the given name, so a name like
        // "../outside.jpg" points outside that folder. createNewFile returns false when the file
        // already exists, hence the isFile fallback.
        File file = new File(GlobalStuffs.getImageFolder(app()), photo);
        assertTrue(file.createNewFile() || file.isFile());
        ContentValues row = new ContentValues();
        row.put("crop_management_activity_data_farmer_id", id);
        row.put("crop_management_activity_data_plot_id", id + "_1");
        row.put("crop_management_activity_data_image", "DY_" + id + ".jpg");
        // With flag 10 this row's image DY_<id>.jpg is left out of
        // getImagesCrop_management_activity_data, which returns an empty list in the image test.
        row.put("flag", 10);
        assertTrue(app.InsertDynamicData(row, app.getDatabase()));
        return file;
    }

    /**
     * Builds a master row with last patch id "0" and flag 10. These tests pass type 20 for
     * crop_management_activity_data and plot and type 10 for crop_management_practice.
     */
    private static ContentValues master(String table, String data, int count, int type) {
        ContentValues cv = new ContentValues();
        cv.put("user_reverse_patch_master_table", table);
        cv.put("user_reverse_patch_master_data_array", data);
        cv.put("user_reverse_patch_master_count", count);
        cv.put("user_reverse_patch_master_last_patch_id", "0");
        cv.put("type", type);
        cv.put("flag", 10);
        return cv;
    }

    @Test
    public void patch_appliedAndRecordedAndAFailingPatchKeepsNothing() {
        assertEquals("0", sync.getLastPatchId("0"));
        // A good patch runs, is marked downloaded under id 7 and moves the last patch id for key
        // "0" from "0" to "7". Afterwards getActivityStage returns 3 entries.
        assertTrue(sync.InsertPatch("INSERT INTO crop_management_practice VALUES (3, 'Weeding')", 7, "0"));
        assertTrue(sync.checkpatchdownloaded(7));
        assertEquals("7", sync.getLastPatchId("0"));
        assertEquals(3, app.getActivityStage().size());

        // A patch naming a missing table returns false, is not marked downloaded and leaves the
        // last id at "7".
        assertFalse(sync.InsertPatch("INSERT INTO nowhere VALUES (1)", 8, "0"));
        assertFalse(sync.checkpatchdownloaded(8));
        assertEquals("7", sync.getLastPatchId("0"));

        sync.updateLastPatchIdfromReverse("9", "0");
        assertEquals("9", sync.getLastPatchId("0"));
        // A row put straight into the patch table is counted by preparepostpatch and read back by
        // getPatchfrmtb. The fields are joined with | so one comparison checks all three.
        sync.getDatabase().execSQL("INSERT INTO patch VALUES (10, 'SELECT 1', 'p.jpg')");
        assertEquals(1, sync.preparepostpatch());
        Patch patch = sync.getPatchfrmtb();
        assertEquals("10|SELECT 1|p.jpg", patch.getPatch_id() + "|" + patch.getPatch_content() + "|" + patch.getPatch_picture_name());
    }

    @Test
    public void reversePatch_masterRowsTableDataProgressAndLastIds() throws Exception {
        String table = "crop_management_activity_data";
        // The queue starts empty. The queued row then comes back with its table name, the parsed
        // list, the raw comma split with quotes kept, and a pending row count of 2.
        assertTrue(sync.checkReversePatchTableEmpty());
        assertTrue(sync.InsertReversePatchMaster(null, master(table, "[\"a\",\"b\"]", 2, 20)));
        ReversePatchMaster next = sync.getReversePatchMaster();
        assertEquals(table, next.getPatchMasterTable());
        assertEquals(Arrays.asList("a", "b"), next.list);
        assertArrayEquals(new String[]{"\"a\"", "\"b\""}, next.data);
        assertEquals(2, sync.getTableRowsPatchCount());

        // The first row's image is the text "null", which is not listed for upload; "s.jpg" is.
        // Afterwards the table's last id reads "42", the id of the final row, which here is also
        // the largest.
        JSONArray rows = new JSONArray()
                .put(new JSONObject().put("crop_management_activity_data_id", 41).put("crop_management_activity_data_farmer_id", "F1")
                        .put("crop_management_activity_data_plot_id", "F1_1")
                        .put("crop_management_activity_data_image", "null"))
                .put(new JSONObject().put("crop_management_activity_data_id", 42).put("crop_management_activity_data_farmer_id", "F1")
                        .put("crop_management_activity_data_plot_id", "F1_1")
                        .put("crop_management_activity_data_image", "s.jpg"));
        ProgressDialog progress = new ProgressDialog(app());
        assertTrue(sync.InsertReversePatch(0, rows, table, progress, "0"));
        // Progress ends at 2, one step per row inserted.
        assertEquals(2, progress.getProgress());
        assertEquals("42", sync.getReversePatchLastPatchID(table));
        assertEquals(List.of("s.jpg"), sync.getImagesCrop_management_activity_data());
        assertTrue(app.isSyncedActivityData("F1", "F1_1"));

        // Closing the table's master row leaves nothing queued and drops the pending row count to
        // 0.
        assertTrue(sync.updateTableStatus(table));
        assertNull(sync.getReversePatchMaster());
        assertEquals(0, sync.getTableRowsPatchCount());

        sync.InsertReversePatchMaster(null, master("crop_management_practice", "[]", 1, 10));
        ContentValues stage = new ContentValues();
        stage.put("crop_management_practice_id", 5);
        stage.put("crop_management_practice_name", "Harvest");
        // For a queued master table, InsertMasterData writes the row and stores "55" as that
        // master row's last patch id.
        assertTrue(sync.InsertMasterData("crop_management_practice", stage, "55"));
        assertEquals("55", sync.getReversePatchMaster().getPatchMasterLastPatchId());
        assertEquals(3, app.getActivityStage().size());

        JSONArray noId = new JSONArray().put(new JSONObject().put("crop_management_activity_data_farmer_id", "F2"));
        // A row missing the id column, or holding only an unknown column, makes InsertReversePatch
        // return false instead of throwing.
        assertFalse("a row without its id throws", sync.InsertReversePatch(0, noId, table, progress, "0"));
        assertFalse(sync.InsertReversePatch(0, new JSONArray().put(new JSONObject().put("nope", 1)), table, progress, "0"));
        ContentValues farmer = new ContentValues();
        farmer.put("farmer_id", "F9");
        // insertDataUserSpecific stores 60 as the user data last patch id, which
        // getlastPatchIdFromReversePatch(true) reads back, and user data now counts as present.
        assertTrue(sync.insertDataUserSpecific("farmer", farmer, 60));
        assertEquals("60", sync.getlastPatchIdFromReversePatch(true));
        assertTrue(sync.checkReversePatchUserDataExists());
        JSONArray harvest = new JSONArray().put(new JSONObject().put("harvest_id", 5501).put("harvest_farmer_id", "F9")
                .put("harvest_farmer_harvest_id", "H-17").put("harvest_season_id", "2024").put("harvest_lost", "0"));
        assertTrue(sync.InsertReversePatch(0, harvest, "harvest", progress, "0"));
        assertEquals("5501", sync.getReversePatchLastPatchID("harvest"));
        // Rows sent for sustinability_item_data land in sustainability_item_data under
        // sustainability column names, and the last id is still kept under the sent table name.
        JSONArray sustainability = new JSONArray().put(new JSONObject().put("sustinability_item_data_id", 70)
                .put("sustinability_item_data_farmer_id", "F9").put("sustinability_item_data_season_id", "2024"));
        assertTrue(sync.InsertReversePatch(0, sustainability, "sustinability_item_data", progress, "0"));
        assertEquals("70", sync.getReversePatchLastPatchID("sustinability_item_data"));
        assertEquals(1, DatabaseUtils.queryNumEntries(sync.getDatabase(), "sustainability_item_data", "sustainability_item_data_farmer_id='F9'"));
    }

    @Test
    public void deleteFarmerData_removesThePlantersRowsEverywhereAndItsPhotoFile() throws IOException {
        File photo = storePlanter("F1", "FR_1.jpg");
        File kept = storePlanter("F2", "FR_2.jpg");
        // outside.jpg sits in the image folder's parent, and F3's photo name "../outside.jpg"
        // points at it.
        File outside = new File(GlobalStuffs.getImageFolder(app()).getParentFile(), "outside.jpg");
        assertTrue(outside.createNewFile());
        storePlanter("F3", "../outside.jpg");

        // Deleting F1 removes its photo file and its farmer, plot, picture and activity rows, and
        // records 77 as the last user patch id.
        assertTrue(sync.deleteFarmerData("F1", 77));
        assertFalse(photo.exists());
        assertTrue(app.getFarmerDetails("F1").isEmpty());
        assertTrue(app.getPlots("F1").isEmpty());
        assertEquals("", app.getFarmerPic("F1"));
        assertFalse(app.hasActivityData("F1", "F1_1"));
        assertEquals("77", sync.getlastPatchIdFromReversePatch(true));

        // F3's deletion returns true but leaves outside.jpg in place. F2's photo and activity rows
        // survive, so F2 is the only planter left in the list.
        assertTrue(sync.deleteFarmerData("F3", 78));
        assertTrue("a name that climbs out of the image folder deletes nothing", outside.exists());
        assertTrue(kept.exists());
        assertEquals(1, app.getFarmersList("0", "", "", 20).size());
        assertTrue(app.hasActivityData("F2", "F2_1"));
    }

    @Test
    public void deleteAllUserData_clearsPerUserTablesButKeepsPlantersAndBookkeeping() throws IOException {
        storePlanter("F1", "FR_1.jpg");
        sync.InsertReversePatchMaster(null, master("plot", "[]", 1, 20));
        ContentValues reply = new ContentValues();
        reply.put("alert_reply_farmer_id", "F1");
        assertTrue(sync.insertDataUserSpecific("alert_reply", reply, 60));

        // Planters and their photo names stay, while plot and activity rows go. The user data
        // marker is cleared, but the last user patch id 60 is kept.
        assertTrue(sync.deleteAllUserData());
        assertEquals(1, app.getFarmersList("0", "", "", 20).size());
        assertEquals("FR_1.jpg", app.getFarmerPic("F1"));
        assertTrue(app.getPlots("F1").isEmpty());
        assertFalse(app.hasActivityData("F1", "F1_1"));
        assertFalse(sync.checkReversePatchUserDataExists());
        assertEquals("60", sync.getlastPatchIdFromReversePatch(true));
    }

    @Test
    public void imageLists_exportAndVacuum() throws IOException {
        storePlanter("F1", "FR_1.jpg");
        SQLiteDatabase db = sync.getDatabase();
        // Only the flag 20 row is listed: pest.jpg is returned, while new.jpg with flag 10 is not.
        db.execSQL("INSERT INTO pest_disease_alert (pest_disease_alert_image, flag) VALUES ('pest.jpg', 20), ('new.jpg', 10)");
        db.execSQL("INSERT INTO visit_report (visit_report_img, flag) VALUES ('visit.jpg', 20)");
        assertEquals(List.of("FR_1.jpg"), sync.getImages());
        assertEquals(List.of(), sync.getImagesCrop_management_activity_data());
        assertEquals(List.of("pest.jpg"), sync.getImagesPest_disease_alert_image());
        assertEquals(List.of("visit.jpg"), sync.getImagesVisitReport());

        // Of the two pictures stored, only the one under patch id "10" is listed; deletePatchPic
        // removes it by name.
        sync.InsertPatchPic("10", "patch.jpg");
        sync.InsertPatchPic("20", "other.jpg");
        assertEquals(List.of("patch.jpg"), sync.getImagesPatchPic());
        sync.deletePatchPic("patch.jpg");
        assertEquals(List.of(), sync.getImagesPatchPic());

        // The exported copy has the same byte length as the database file named DBNAME.
        File copy = DatabaseHelperReverse.exportDatabase(app());
        assertEquals(app().getDatabasePath(DatabaseHelperReverse.DBNAME).length(), copy.length());
        assertTrue(sync.Vacuum());
    }
}
