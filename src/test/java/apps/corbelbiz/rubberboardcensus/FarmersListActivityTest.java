/*
 * Checks the planter list screen under Robolectric. Before each test, two planters are added
 * through the app's own flow. The list's counts, search, row taps and delete confirmation are then
 * driven and read back from the views and the database. Rows are read from the RecyclerView by
 * child index, and deletes are confirmed through the latest alert dialog.
 */
package apps.corbelbiz.rubberboardcensus;

import static apps.corbelbiz.rubberboardcensus.Flow.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FarmersListActivityTest {

    @Before
    public void setUp() {
        freshStart();
        // Areas 2.5 and 1 give the "3.5 Acres" total. Asha is listed in row 0 and Ravi Kumar in
        // row 1.
        addPlanter("Ravi Kumar", "9447000001", "2.5");
        addPlanter("Asha", "9447000002", "1");
    }

    private static FarmersListActivity openList() {
        return Robolectric.buildActivity(FarmersListActivity.class).setup().get();
    }

    private static String name(RecyclerView recycler, int row) {
        return ((TextView) recycler.getChildAt(row).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void list_showsCountTotalAreaCropAndARowEach() {
        FarmersListActivity list = openList();
        assertEquals("2 Planters", text(list, R.id.tvNoFarmers));
        assertEquals("3.5 Acres", text(list, R.id.tvTotalHect));
        assertEquals(" Crop", text(list, R.id.tvCropName));
        RecyclerView recycler = rows(list);
        assertEquals(2, recycler.getChildCount());
        assertEquals("Asha", name(recycler, 0));
        assertEquals("9447000001", ((TextView) recycler.getChildAt(1).findViewById(R.id.tvPhone)).getText().toString());
        assertEquals("NEMMARA", ((TextView) recycler.getChildAt(1).findViewById(R.id.tvVillage)).getText().toString());
    }

    @Test
    public void search_byButtonOrKeyboardShowsMatchesAndEmptyShowsAll() {
        FarmersListActivity list = openList();
        EditText search = list.findViewById(R.id.etSearch);
        // "kum" matches Ravi Kumar despite the capital K. The keyboard search action filters like
        // the icon, and an empty search shows every planter again.
        search.setText("kum");
        list.findViewById(R.id.imgsearch).performClick();
        RecyclerView recycler = rows(list);
        assertEquals(1, recycler.getChildCount());
        assertEquals("Ravi Kumar", name(recycler, 0));

        search.setText("nobody");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, rows(list).getChildCount());

        search.setText("");
        list.findViewById(R.id.imgsearch).performClick();
        assertEquals(2, rows(list).getChildCount());
    }

    @Test
    public void row_opensItsFormAndPhotoOpensLockedProfile() {
        FarmersListActivity list = openList();
        RecyclerView recycler = rows(list);
        // Ravi's id is looked up through the helper with a name filter, then compared after
        // tapping his row, row 1.
        String raviId = new DatabaseHelper(list).getFarmersList("0", "Ravi", "FN", 20).get(0).getFarmer_id();
        // LatLng is cleared first, so the check below proves the row tap sets it from the stored
        // latitude 10.5.
        GlobalStuffs.LatLng = null;
        recycler.getChildAt(1).performClick();
        assertEquals(raviId, GlobalStuffs.farmer_Id);
        assertFalse(GlobalStuffs.isAddingFarmer);
        assertEquals(10.5, GlobalStuffs.LatLng.latitude, 0);
        FarmersDetailsActivity form = next(list, FarmersDetailsActivity.class);
        assertEquals(2, ((LinearLayout) form.findViewById(R.id.layout)).getChildCount());

        // The photo opens the add screen as a profile: filled in, fields disabled and Enter
        // hidden.
        recycler.getChildAt(1).findViewById(R.id.ivPic).performClick();
        FarmerAddActivity profile = next(list, FarmerAddActivity.class);
        sendFix(10.5, 76.25);
        assertEquals("Ravi Kumar", text(profile, R.id.edt_name));
        assertEquals("9447000001", text(profile, R.id.edt_ph));
        assertEquals("2.5", text(profile, R.id.edt_area));
        assertFalse(profile.findViewById(R.id.edt_name).isEnabled());
        assertFalse(profile.findViewById(R.id.sp_villa).isEnabled());
        assertEquals(View.GONE, profile.findViewById(R.id.btEnter).getVisibility());
    }

    /** The first row's delete icon, then "Delete" in its confirmation. */
    private static void deleteFirstRow(FarmersListActivity list) {
        rows(list).getChildAt(0).findViewById(R.id.ivDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void delete_afterConfirmRemovesRowAndCountDropsAlsoOnASearchedList() {
        FarmersListActivity list = openList();
        // Deleting row 0, Asha, leaves Ravi Kumar and a count of 1.
        deleteFirstRow(list);
        assertEquals("1 Planters", text(list, R.id.tvNoFarmers));
        RecyclerView recycler = rows(list);
        assertEquals(1, recycler.getChildCount());
        assertEquals("Ravi Kumar", name(recycler, 0));

        // A third planter, found by search, is deleted from the filtered list. The filtered view
        // empties while the database still holds Ravi Kumar.
        addPlanter("Suresh Babu", "9447000003", "1");
        EditText search = list.findViewById(R.id.etSearch);
        search.setText("suresh");
        list.findViewById(R.id.imgsearch).performClick();
        deleteFirstRow(list);
        assertEquals("a searched list drops the deleted row too", 0, rows(list).getChildCount());
        assertEquals(1, new DatabaseHelper(list).getFarmersList("0", "", "", 20).size());
    }
}
