/*
 * Keeps the census data in SQLite: one database file per saved crop id and user type, whose tables
 * are built from assets/schema.sql on first open. Query methods use the helper's writable handle
 * and close each cursor before returning. Methods that take a db write through the caller's handle
 * so they share the caller's transaction. Several methods read the shared GlobalStuffs.farmer_Id
 * and plot_Id rather than taking parameters, so a screen must set those before calling
 * insertFarmer(code, …), AddPlotIfNotExists or the activity-history queries. New planters are
 * mapped to the user id kept in preferences.
 */
package apps.corbelbiz.rubberboardcensus;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import apps.corbelbiz.rubberboardcensus.models.Crop_management_activity;
import apps.corbelbiz.rubberboardcensus.models.Crop_management_activity_choices;
import apps.corbelbiz.rubberboardcensus.models.Crop_management_activity_data;
import apps.corbelbiz.rubberboardcensus.models.FarmerListModel;
import apps.corbelbiz.rubberboardcensus.models.Plot;
import apps.corbelbiz.rubberboardcensus.models.Stage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The app's database, created from assets/schema.sql in the file DatabaseHelperReverse opens.
 * Methods that take a db work inside the caller's handle and transaction and never close it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Kept so onCreate can reach the app's assets.
	 */
	private Context mContext;
	/**
	 * Read by the private insertFarmer for the logged-in user id when mapping a new planter.
	 */
	SharedPreferences pref;

	public DatabaseHelper(Context context) {
		// The name is resolved in a static helper because super must run first. A later change of
		// crop or user type in preferences only takes effect for helpers created after it. The
		// version stays 1.
		super(context, databaseName(context), null, 1);
		this.mContext = context;
		pref = context.getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
	}

	/**
	 * The file of the saved crop id and user type (defaults "0" and 20), as DatabaseHelperReverse
	 * names it.
	 */
	private static String databaseName(Context context) {
		SharedPreferences pref = context.getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
		// With nothing saved the defaults give "census_0_20.db".
		return GlobalStuffs.getDatabaseName(pref.getString(GlobalStuffs.pref_crop_id, "0"), pref.getInt(GlobalStuffs.prefUserType, 20));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Try-with-resources closes the asset stream even when a statement fails.
		try (InputStream in = mContext.getAssets().open("schema.sql")) {
			// The "\\A" delimiter makes next() return the whole stream as one token. The multiline
			// regex blanks only lines that begin with "--", so a comment after code on the same
			// line stays in the SQL.
			String schema = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replaceAll("(?m)^--.*$", "");
			// Each piece between semicolons runs as its own statement. The schema must therefore
			// hold no ';' inside a statement, such as in a string literal or a trigger body.
			for (String statement : schema.split(";")) {
				// Skips empty pieces, such as the whitespace after the final ';'.
				if (!statement.trim().isEmpty()) {
					db.execSQL(statement);
				}
			}
		} catch (IOException e) {
			// The IOException is rethrown as a runtime SQLException, so onCreate fails.
			// SQLiteOpenHelper then leaves the version unset and retries creation on the next
			// open.
			throw new SQLException("schema.sql not readable", e);
		}
	}

	/**
	 * The version is fixed at 1 in the constructor, so this is not reached. Raising the version
	 * without adding code here would leave existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * SQLiteOpenHelper caches this handle, so callers share one connection and must not close it.
	 */
	public SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}

	/**
	 * Returns column 0 of the first row, or none when there is no row or that value is NULL.
	 * getFarmerPic and countActivityData rely on this default.
	 */
	private String first(String sql, String[] args, String none) {
		Cursor cursor = getDatabase().rawQuery(sql, args);
		String value = none;
		if (cursor.moveToFirst() && cursor.getString(0) != null) {
			value = cursor.getString(0);
		}
		cursor.close();
		return value;
	}

	/**
	 * The planters mapped to userId; with a code, only those whose name (FN), code (FC), village
	 * (FV) or taluk (FT) contains text.
	 */
	public ArrayList<FarmerListModel> getFarmersList(String userId, String text, String code, int userType) {
		// Any other code, "" included, leaves column null, so no filter is added and text is
		// ignored. Only names from this fixed set are concatenated into the SQL; the search text
		// is always bound as an argument.
		String column = code.contentEquals("FN") ? "farmer_first_name" : code.contentEquals("FC") ? "farmer_code"
				: code.contentEquals("FV") ? "farmer_village" : code.contentEquals("FT") ? "farmer_tashil" : null;
		// GROUP BY collapses duplicate mapping rows for the same user and planter, so each planter
		// appears once, ordered by first name.
		String sql = "SELECT farmer_id FROM farmer JOIN user_farmer_mapping ON user_farmer_mapping_farmer_id=farmer_id"
				+ " WHERE user_farmer_mapping_user_id=?" + (column == null ? "" : " AND " + column + " LIKE ?")
				+ " GROUP BY farmer_id ORDER BY farmer_first_name";
		// Wrapping in '%' makes LIKE a contains-match. SQLite LIKE ignores ASCII case, and any '%'
		// or '_' typed by the user acts as a wildcard. For example, code "FV" with text "kot"
		// matches every village containing "kot".
		String[] args = column == null ? new String[]{userId} : new String[]{userId, "%" + text + "%"};
		ArrayList<FarmerListModel> list = new ArrayList<>();
		Cursor cursor = getDatabase().rawQuery(sql, args);
		while (cursor.moveToNext()) {
			// Each id is read again in full, photo included, and appended in the name order of
			// this query. getFarmerDetails yields zero or one item per id.
			list.addAll(getFarmerDetails(cursor.getString(0)));
		}
		cursor.close();
		return list;
	}

	/**
	 * [number of planters mapped to userId, their total plot area].
	 */
	public ArrayList<String> getTOTAreaFarmCount(String userId) {
		ArrayList<String> list = new ArrayList<>();
		// The aggregate query always yields exactly one row. COUNT(DISTINCT) counts a planter with
		// three plots once. The LEFT JOIN keeps planters without plots. TOTAL gives 0.0 rather
		// than NULL, so a user with no planters gets ["0", "0"].
		Cursor cursor = getDatabase().rawQuery("SELECT COUNT(DISTINCT user_farmer_mapping_farmer_id), TOTAL(plot_area)"
				+ " FROM user_farmer_mapping LEFT JOIN plot ON plot_farmer_id=user_farmer_mapping_farmer_id"
				+ " WHERE user_farmer_mapping_user_id=?", new String[]{userId});
		if (cursor.moveToFirst()) {
			list.add(cursor.getString(0));
			double area = cursor.getDouble(1);
			// Whole areas drop the ".0": 12.0 becomes "12", while 12.5 stays "12.5".
			list.add(area == Math.rint(area) ? String.valueOf((long) area) : String.valueOf(area));
		}
		cursor.close();
		return list;
	}

	public ArrayList<FarmerListModel> getFarmerDetails(String farmerId) {
		ArrayList<FarmerListModel> list = new ArrayList<>();
		// The LEFT JOIN with GROUP BY gives one row even for a planter with several plots. The
		// latitude and longitude then come from one of those plots, which one the query does not
		// fix, and are null when there is no plot.
		Cursor cursor = getDatabase().rawQuery("SELECT farmer_id, farmer_code, farmer_first_name, farmer_phone, farmer_state,"
				+ " farmer_district, farmer_tashil, farmer_village, plot_latitude, plot_longitude FROM farmer"
				+ " LEFT JOIN plot ON plot_farmer_id=farmer_id WHERE farmer_id=? GROUP BY farmer_id", new String[]{farmerId});
		// An unknown id gives an empty list, not null.
		if (cursor.moveToFirst()) {
			FarmerListModel farmer = new FarmerListModel();
			farmer.setFarmer_id(cursor.getString(0));
			farmer.setFarmer_code(cursor.getString(1));
			farmer.setFirst_name(cursor.getString(2));
			farmer.setPhone_number_value(cursor.getString(3));
			farmer.setFarmer_state(cursor.getString(4));
			farmer.setFarmer_district(cursor.getString(5));
			farmer.setFarmer_tashil(cursor.getString(6));
			farmer.setFarmer_village(cursor.getString(7));
			farmer.setLatitude(cursor.getString(8));
			farmer.setLongitude(cursor.getString(9));
			// A second query, which yields "" when the planter has no photo.
			farmer.setPic(getFarmerPic(farmerId));
			list.add(farmer);
		}
		cursor.close();
		return list;
	}

	public ArrayList<Plot> getPlots(String farmerId) {
		ArrayList<Plot> list = new ArrayList<>();
		// Area comes back as text, exactly as stored. Rows are ordered by plot_id.
		Cursor cursor = getDatabase().rawQuery("SELECT plot_name, plot_area, plot_farmer_plot_id, plot_crop_id FROM plot"
				+ " WHERE plot_farmer_id=? ORDER BY plot_id", new String[]{farmerId});
		while (cursor.moveToNext()) {
			Plot plot = new Plot();
			plot.setPlot_name(cursor.getString(0));
			plot.setPlot_area_str(cursor.getString(1));
			plot.setPlot_farmer_plot_id(cursor.getString(2));
			plot.setPlot_crop_id(cursor.getString(3));
			list.add(plot);
		}
		cursor.close();
		return list;
	}

	/**
	 * The planter's photo file name, "" when none.
	 */
	public String getFarmerPic(String farmerId) {
		// When several rows exist, the highest picture_id wins.
		return first("SELECT picture_name FROM picture WHERE picture_table='farmer' AND picture_referance_id=?"
				+ " ORDER BY picture_id DESC LIMIT 1", new String[]{farmerId}, "");
	}

	/**
	 * Records the planter's photo for upload (stage 10), in place of an older one.
	 */
	public void addFarmerPic(String farmerId, String file) {
		SQLiteDatabase db = getDatabase();
		// Earlier farmer picture rows for this planter are removed first, so getFarmerPic finds
		// only the new one. Only rows are deleted, not image files.
		db.delete("picture", "picture_table='farmer' AND picture_referance_id=?", new String[]{farmerId});
		ContentValues cv = new ContentValues();
		cv.put("picture_name", file);
		cv.put("picture_table", "farmer");
		cv.put("picture_referance_id", farmerId);
		cv.put("picture_stage", 10);
		db.insert("picture", null, cv);
	}

	/**
	 * Inserts the planter, then maps it to the user id in preferences ("0" when absent). Without
	 * that mapping row, getFarmersList and getTOTAreaFarmCount would not find the planter.
	 */
	private void insertFarmer(ContentValues cv) {
		SQLiteDatabase db = getDatabase();
		db.insert("farmer", null, cv);
		ContentValues map = new ContentValues();
		map.put("user_farmer_mapping_user_id", pref.getString(GlobalStuffs.prefUsedId, "0"));
		map.put("user_farmer_mapping_farmer_id", cv.getAsString("farmer_id"));
		db.insert("user_farmer_mapping", null, map);
	}

	/**
	 * Stores the planter GlobalStuffs.farmer_Id for the user in preferences.
	 */
	public void insertFarmer(String code, String name, String phone, String state, String district, String village) {
		// Precondition: GlobalStuffs.farmer_Id must already hold the new id; MainActivity's add
		// button sets it to the current milliseconds. farmer_tashil is not set here.
		ContentValues cv = new ContentValues();
		cv.put("farmer_id", GlobalStuffs.farmer_Id);
		cv.put("farmer_code", code);
		cv.put("farmer_first_name", name);
		cv.put("farmer_phone", phone);
		cv.put("farmer_state", state);
		cv.put("farmer_district", district);
		cv.put("farmer_village", village);
		insertFarmer(cv);
		// Kept for later screens that show the planter's name.
		GlobalStuffs.farmer_Name = name;
	}

	/**
	 * Stores a new planter from Aadhaar data and makes it GlobalStuffs.farmer_Id.
	 */
	public void insertFarmer(String name, String uid) {
		// The current time in milliseconds serves as both id and code. Two planters added in the
		// same millisecond would get the same id.
		GlobalStuffs.farmer_Id = String.valueOf(System.currentTimeMillis());
		ContentValues cv = new ContentValues();
		cv.put("farmer_id", GlobalStuffs.farmer_Id);
		cv.put("farmer_code", GlobalStuffs.farmer_Id);
		cv.put("farmer_first_name", name);
		cv.put("farmer_uid", uid);
		insertFarmer(cv);
	}

	/**
	 * Whether the query finds a row, on the caller's db.
	 */
	private static boolean exists(SQLiteDatabase db, String sql, String arg) {
		// getCount runs the query to the end; any row at all means found.
		Cursor cursor = db.rawQuery(sql, new String[]{arg});
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}

	public void AddPlotIfNotExists(Plot plot, SQLiteDatabase db) {
		// A plot is matched by plot_farmer_plot_id alone, not by planter. A new row is attached to
		// GlobalStuffs.farmer_Id, so that must be set first.
		if (!exists(db, "SELECT plot_id FROM plot WHERE plot_farmer_plot_id=?", plot.getPlot_farmer_plot_id())) {
			ContentValues cv = new ContentValues();
			cv.put("plot_farmer_plot_id", plot.getPlot_farmer_plot_id());
			cv.put("plot_farmer_id", GlobalStuffs.farmer_Id);
			cv.put("plot_name", plot.getPlot_name());
			cv.put("plot_area", plot.getPlot_area_str());
			cv.put("plot_crop_id", plot.getPlot_crop_id());
			db.insert("plot", null, cv);
		}
	}

	/**
	 * Gives the plot its location unless it has one, making the plot row when it is missing. False
	 * only on an SQL error.
	 */
	public boolean UpdatePlotLatLngIfNotExists(String farmerId, String plotId, String lat, String lng, SQLiteDatabase db) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("plot_latitude", lat);
			cv.put("plot_longitude", lng);
			if (exists(db, "SELECT plot_id FROM plot WHERE plot_farmer_plot_id=?", plotId)) {
				// Only an empty or NULL latitude is overwritten, so the first recorded location is
				// kept and later fixes are dropped.
				db.update("plot", cv, "plot_farmer_plot_id=? AND (plot_latitude IS NULL OR plot_latitude='')", new String[]{plotId});
			} else {
				// The new row carries just the ids and location; name, area and crop stay NULL
				// until written elsewhere.
				cv.put("plot_farmer_plot_id", plotId);
				cv.put("plot_farmer_id", farmerId);
				// insertOrThrow is used so a failure reaches the catch and yields false; plain
				// insert would only return -1.
				db.insertOrThrow("plot", null, cv);
			}
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	private int countActivityData(String farmerId, String plotId, String where) {
		// where is appended as raw SQL, and its callers pass only fixed literals. COUNT(*) always
		// yields a row, so the "0" default is only a guard.
		return Integer.parseInt(first("SELECT COUNT(*) FROM crop_management_activity_data WHERE crop_management_activity_data_farmer_id=?"
				+ " AND crop_management_activity_data_plot_id=?" + where, new String[]{farmerId, plotId}, "0"));
	}

	public boolean isSyncedActivityData(String farmerId, String plotId) {
		// True when at least one of the plot's rows has flag 20.
		return countActivityData(farmerId, plotId, " AND flag=20") > 0;
	}

	public boolean hasActivityData(String farmerId, String plotId) {
		// Counts all rows of the plot, whatever their flag.
		return countActivityData(farmerId, plotId, "") > 0;
	}

	public ArrayList<Stage> getActivityStage() {
		ArrayList<Stage> list = new ArrayList<>();
		// There are no placeholders, hence the null args.
		Cursor cursor = getDatabase().rawQuery("SELECT crop_management_practice_id, crop_management_practice_name"
				+ " FROM crop_management_practice ORDER BY crop_management_practice_id", null);
		while (cursor.moveToNext()) {
			Stage stage = new Stage();
			stage.setStageId(cursor.getString(0));
			stage.setStage(cursor.getString(1));
			list.add(stage);
		}
		cursor.close();
		return list;
	}

	/**
	 * where is raw SQL, and its '?' placeholders are filled by args in order. Column 0 fills both
	 * the generic id and the activity id.
	 */
	private ArrayList<Crop_management_activity> getActivities(String where, String[] args) {
		ArrayList<Crop_management_activity> list = new ArrayList<>();
		Cursor cursor = getDatabase().rawQuery("SELECT crop_management_activity_id, crop_management_activity_description,"
				+ " crop_management_activity_type, crop_management_activity_label, crop_management_activity_photo,"
				+ " crop_management_activity_crop_management_activity_choises_id, crop_management_activity_category"
				+ " FROM crop_management_activity WHERE " + where + " ORDER BY crop_management_activity_id", args);
		while (cursor.moveToNext()) {
			Crop_management_activity ac = new Crop_management_activity();
			ac.setId(cursor.getString(0));
			ac.setCrop_management_activity_id(cursor.getString(0));
			ac.setCrop_management_activity_description(cursor.getString(1));
			ac.setCrop_management_activity_type(cursor.getString(2));
			ac.setCrop_management_activity_label(cursor.getString(3));
			ac.setCrop_management_activity_photo(cursor.getString(4));
			ac.setCrop_management_activity_crop_management_activity_choises_id(cursor.getString(5));
			ac.setCrop_management_activity_category(cursor.getString(6));
			list.add(ac);
		}
		cursor.close();
		return list;
	}

	/**
	 * The stored row of an activity for GlobalStuffs.farmer_Id and plot_Id, the latest of the batch
	 * when one is given; null when there is none.
	 */
	private Crop_management_activity_data getActivityData(String activityId, String batch) {
		// With batch null, the newest row across all batches is returned. DESC with LIMIT 1 picks
		// the highest data id, which is the newest row. activityId must be numeric, because it is
		// parsed as an int.
		Cursor cursor = getDatabase().rawQuery("SELECT crop_management_activity_data_choices_id, crop_management_activity_data_text_area,"
				+ " crop_management_activity_data_crop_management_practice_id, batch, crop_management_activity_data_image"
				+ " FROM crop_management_activity_data WHERE crop_management_activity_data_crop_management_activity_id=?"
				+ " AND crop_management_activity_data_farmer_id=? AND crop_management_activity_data_plot_id=?"
				+ (batch == null ? "" : " AND batch=?") + " ORDER BY crop_management_activity_data_id DESC LIMIT 1",
				batch == null ? new String[]{activityId, GlobalStuffs.farmer_Id, GlobalStuffs.plot_Id}
						: new String[]{activityId, GlobalStuffs.farmer_Id, GlobalStuffs.plot_Id, batch});
		Crop_management_activity_data data = null;
		if (cursor.moveToFirst()) {
			data = new Crop_management_activity_data();
			data.setCrop_management_activity_data_crop_management_activity_id(Integer.parseInt(activityId));
			data.setCrop_management_activity_data_choices_id(cursor.getInt(0));
			data.setCrop_management_activity_data_text_area(cursor.getString(1));
			data.setCrop_management_activity_data_crop_management_practice_id(cursor.getInt(2));
			data.setCrop_management_activity_data_batch(cursor.getString(3));
			data.setCrop_management_activity_data_image(cursor.getString(4));
		}
		cursor.close();
		return data;
	}

	/**
	 * The stage's activities that hang on no choice, each with batchId. With history, one group of
	 * them per stored batch of GlobalStuffs.farmer_Id and plot_Id, in the order the batches were
	 * stored, each carrying its batch and rows.
	 */
	public ArrayList<Crop_management_activity> getActivityItemsFirstLevel(String stageId, String batchId, boolean isHistory) {
		// First-level activities are those with no parent choice; child activities hang on a
		// choice and are fetched through getSpinnerActivityID.
		String where = "crop_management_activity_crop_management_practice_id=? AND crop_management_activity_crop_management_activity_choises_id IS NULL";
		ArrayList<Crop_management_activity> list = getActivities(where, new String[]{stageId});
		for (Crop_management_activity ac : list) {
			ac.setBatchId(batchId);
		}
		// For a new entry, the bare templates are returned, tagged with batchId and carrying no
		// stored rows.
		if (!isHistory) {
			return list;
		}
		ArrayList<String> batches = new ArrayList<>();
		// Collects the batches holding rows for this stage's first-level activities of the current
		// planter and plot. Ordering by the smallest data id gives the order of first storage:
		// batch "B" with rows 5 and 9 comes before batch "C" with row 7.
		Cursor cursor = getDatabase().rawQuery("SELECT batch FROM crop_management_activity_data JOIN crop_management_activity"
				+ " ON crop_management_activity_id=crop_management_activity_data_crop_management_activity_id"
				+ " WHERE " + where + " AND crop_management_activity_data_farmer_id=? AND crop_management_activity_data_plot_id=?"
				+ " GROUP BY batch ORDER BY MIN(crop_management_activity_data_id)", new String[]{stageId, GlobalStuffs.farmer_Id, GlobalStuffs.plot_Id});
		while (cursor.moveToNext()) {
			batches.add(cursor.getString(0));
		}
		cursor.close();
		// With no history, the templates are returned even though isHistory was requested.
		if (batches.isEmpty()) {
			return list;
		}
		ArrayList<Crop_management_activity> history = new ArrayList<>();
		for (String batch : batches) {
			// Activities are re-read for each batch so that no object is shared between groups.
			// For example, 4 activities and 2 batches give 8 items, and each item holds its
			// batch's newest row or null.
			for (Crop_management_activity ac : getActivities(where, new String[]{stageId})) {
				ac.setBatchId(batch);
				ac.setActivity_data(getActivityData(ac.getCrop_management_activity_id(), batch));
				history.add(ac);
			}
		}
		return history;
	}

	/**
	 * The activity of that id; with history, with its stored row.
	 */
	public ArrayList<Crop_management_activity> getActivityItems(String activityId, boolean isHistory) {
		ArrayList<Crop_management_activity> list = getActivities("crop_management_activity_id=?", new String[]{activityId});
		if (isHistory) {
			for (Crop_management_activity ac : list) {
				// Ignores batches, so the row shown is the newest of any batch.
				ac.setActivity_data(getActivityData(activityId, null));
			}
		}
		return list;
	}

	public ArrayList<Crop_management_activity_choices> getSpinnerCropManagementActivity(String activityId) {
		ArrayList<Crop_management_activity_choices> list = new ArrayList<>();
		Cursor cursor = getDatabase().rawQuery("SELECT crop_management_activity_choices_id, crop_management_activity_choices_value"
				+ " FROM crop_management_activity_choices WHERE crop_management_activity_choices_crop_management_activity_id=?"
				+ " ORDER BY crop_management_activity_choices_id", new String[]{activityId});
		while (cursor.moveToNext()) {
			Crop_management_activity_choices choice = new Crop_management_activity_choices();
			choice.setCrop_management_activity_choices_id(cursor.getInt(0));
			// Parsed from the argument rather than read from the row, so activityId must be
			// numeric.
			choice.setCrop_management_activity_choices_crop_management_activity_id(Integer.parseInt(activityId));
			choice.setCrop_management_activity_choices_value(cursor.getString(1));
			list.add(choice);
		}
		cursor.close();
		return list;
	}

	/**
	 * The ids of the activities that hang on the choice.
	 */
	public ArrayList<String> getSpinnerActivityID(int choiceId) {
		ArrayList<String> list = new ArrayList<>();
		Cursor cursor = getDatabase().rawQuery("SELECT crop_management_activity_id FROM crop_management_activity"
				+ " WHERE crop_management_activity_crop_management_activity_choises_id=?", new String[]{String.valueOf(choiceId)});
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	public void deleteAllActivityData(String farmerId, String plotId, SQLiteDatabase db) {
		// Removes every row of the planter's plot, including flagged ones. It runs on the caller's
		// db, so a rollback by the caller restores the rows.
		db.delete("crop_management_activity_data", "crop_management_activity_data_farmer_id=? AND crop_management_activity_data_plot_id=?",
				new String[]{farmerId, plotId});
	}

	/**
	 * False when the insert fails.
	 */
	public boolean InsertDynamicData(ContentValues cv, SQLiteDatabase db) {
		// SQLiteDatabase.insert returns -1 on error instead of throwing. The keys in cv must name
		// columns of crop_management_activity_data.
		return db.insert("crop_management_activity_data", null, cv) > -1;
	}

	/**
	 * Records the plot's date of germination unless it has one. False only on an SQL error.
	 */
	public boolean insertDOGIfNotExists(String date, String plotId, String farmerId, SQLiteDatabase db) {
		try {
			// Keeps one germination date per plot id; a stored date is never replaced.
			if (!exists(db, "SELECT date_of_germination_id FROM date_of_germination WHERE date_of_germination_plot_id=?", plotId)) {
				ContentValues cv = new ContentValues();
				cv.put("date_of_germination_date", date);
				cv.put("date_of_germination_plot_id", plotId);
				cv.put("date_of_germination_farmer_id", farmerId);
				db.insertOrThrow("date_of_germination", null, cv);
			}
			return true;
		} catch (SQLException e) {
			// The error is logged and turned into false instead of being thrown to the caller.
			Log.e("insertDOGIfNotExists", "" + e);
			return false;
		}
	}
}
