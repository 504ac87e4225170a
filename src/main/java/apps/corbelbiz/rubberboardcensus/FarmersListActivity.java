/*
 * Shows the planters list for the user id stored in shared preferences, under a header with the
 * total area and the crop name. onCreate points the search icon, the keyboard action key and the
 * one-entry spinner at setListData. Each call to setListData reloads rows from DatabaseHelper and
 * puts a new adapter on the RecyclerView. onResume reloads as well, so changes made on other
 * screens show up on return. An empty search box loads the full list and refreshes the count text;
 * otherwise the spinner position picks a search code that is sent along with the text.
 */
package apps.corbelbiz.rubberboardcensus;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.rubberboardcensus.adapters.FarmersListAdapter;
import apps.corbelbiz.rubberboardcensus.models.FarmerListModel;
import apps.corbelbiz.rubberboardcensus.models.SpinnerCustom;

import java.util.ArrayList;

public class FarmersListActivity extends AppCompatActivity {
    EditText etSearch;
    Spinner spinner;
    SharedPreferences pref;
    DatabaseHelper mDBHelper;
    GlobalStuffs globalStuffs = new GlobalStuffs();
    FarmersListAdapter adapter;
    RecyclerView recyclerView;
    ArrayList<FarmerListModel> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the search field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_farmers_list);
        TextView title = findViewById(R.id.title);
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.pref_name, MODE_PRIVATE);
        title.setTextColor(Color.WHITE);
        title.setText("Planters");
        mDBHelper = new DatabaseHelper(this);
        recyclerView = findViewById(R.id.recycler_list);

        etSearch = findViewById(R.id.etSearch);
        // The header is filled only here, not in onResume, so the area total reflects the data
        // when the screen was created.
        setTotalData();

        final ArrayList<SpinnerCustom> spinneritems = new ArrayList<>();
        // Only one option exists, so the selected position is 0 and every text search is sent with
        // the code "FN".
        spinneritems.add(new SpinnerCustom(0, "Farmer Name"));

        // The ArrayAdapter below shows plain strings, so the titles are copied into an array in
        // spinner order.
        String[] SpinnerData = new String[spinneritems.size()];
        for (int i = 0; i < spinneritems.size(); i++) {
            SpinnerData[i] = spinneritems.get(i).getTitle();
        }
        spinner = findViewById(R.id.spinner);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, SpinnerData);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // Android also calls onItemSelected for the initial selection, so the list can be loaded
        // more than once while the screen starts.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spinneritems.size() > 0) {
                    setListData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        setListData();
        findViewById(R.id.imgsearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListData();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                setListData();
                // Returning true consumes the editor action, so pressing the key only runs the
                // search.
                return true;
            }
        });



    }



    /**
     * Rebuilds the list each time it is called, choosing between the full list and a filtered
     * query by whether the search box is empty.
     */
    private void setListData() {
        String textToSearch = etSearch.getText().toString();
        // Falls back to user type 20 when no type has been stored.
        int userType = pref.getInt(GlobalStuffs.prefUserType, 20);
        // Only an exactly empty box counts as no search; a single space is sent as search text.
        if (etSearch.getText().toString().contentEquals("")) {
            // Empty search text and an empty code ask the helper for the full list; the result is
            // kept in the list field.
            list = mDBHelper.getFarmersList(pref.getString(GlobalStuffs.prefUsedId, "0"),"","",userType);

            TextView tvNoFarmers = findViewById(R.id.tvNoFarmers);
            final Resources res = getResources();
            // For example, 12 rows give the text "12 " followed by the farmers string resource.
            tvNoFarmers.setText(list.size() + " " + res.getString(R.string.farmers));
            // The listener handed to the adapter calls setListData again, so anything that fires
            // it reloads the list.
            adapter = new FarmersListAdapter(this, list, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setListData();
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            String searchCode;
            // Maps the spinner position to a search code; positions 1 to 3 cannot occur with the
            // single entry, and any other value, such as -1 when nothing is selected, gives an
            // empty code.
            switch (spinner.getSelectedItemPosition()) {
                case 0:
                    searchCode = "FN";
                    break;
                case 1:
                    searchCode = "FC";
                    break;
                case 2:
                    searchCode = "FV";
                    break;
                case 3:
                    searchCode = "FT";
                    break;
                default:
                    searchCode = "";
                    break;
            }
            // This branch uses the constructor without a listener and updates neither the count
            // text nor the list field, so the count keeps showing the last full total.
            adapter = new FarmersListAdapter(this, mDBHelper.getFarmersList(pref.getString(GlobalStuffs.prefUsedId, "0"), textToSearch, searchCode,userType));
            recyclerView.setAdapter(adapter);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setListData();
    }

    /**
     * Fills the header with the area total and the crop name for the current user id.
     */
    private void setTotalData() {

        ArrayList<String> farmcount = mDBHelper.getTOTAreaFarmCount(pref.getString(GlobalStuffs.prefUsedId, "0"));
        if (farmcount.size() > 0) {
            TextView tvTotalHect = findViewById(R.id.tvTotalHect);
            // Element 1 of the returned list is the value shown as the area in acres.
            tvTotalHect.setText(farmcount.get(1) + " Acres");
        }
        TextView tvCropName = findViewById(R.id.tvCropName);
        // Shows " Crop" when no crop name is stored.
        tvCropName.setText(pref.getString(GlobalStuffs.pref_crop_name, " Crop"));

    }
}
