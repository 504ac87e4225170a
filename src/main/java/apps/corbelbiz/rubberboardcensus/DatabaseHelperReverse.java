/*
 * Opens an existing SQLite file, whose name comes from the stored crop id and user type, and
 * applies server updates to it. Patch SQL is run, and its number is recorded in user_patch and
 * user_patch_list. Reverse-patch JSON rows are inserted table by table, with progress kept in
 * user_reverse_patch and user_reverse_patch_master. Most methods call openDatabase, which reuses
 * the handle if it is open, then work on the shared mDatabase field and call closeDatabase in a
 * finally block, so a handle from getDatabase can be closed by the next method call. The class
 * also lists image file names, copies the database file to external storage, and deletes one
 * farmer's data or all user data.
 */
package apps.corbelbiz.rubberboardcensus;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import apps.corbelbiz.rubberboardcensus.models.Patch;
import apps.corbelbiz.rubberboardcensus.models.ReversePatchMaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelperReverse extends SQLiteOpenHelper {
	/**
	 * Static, so it is shared by every instance and by the static export methods. The constructor
	 * overwrites it, and openDatabase resolves the file path from whatever value it holds at call
	 * time.
	 */
	public static String DBNAME = "";

	private Context mContext;
	private SQLiteDatabase mDatabase;
	/**
	 * Maps each reverse-patch table name to the column whose value is stored as that table's last
	 * patched id. It is filled lazily by setReversePatchTables the first time InsertReversePatch
	 * runs.
	 */
	Map<String, String> table_ids=new HashMap<String,String>();
	SharedPreferences pref;

	/**
	 * No schema is created here: openDatabase opens an existing file with OPEN_READWRITE, which
	 * throws if the file cannot be opened.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	public DatabaseHelperReverse(Context context) {
		super(context, DBNAME, null, 1);
		this.mContext = context;
		pref = context.getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);

		// The name is derived from the crop id preference (default "0") and the user type
		// preference (default 20).
		DBNAME = GlobalStuffs.getDatabaseName(pref.getString(GlobalStuffs.pref_crop_id, "0"),
				pref.getInt(GlobalStuffs.prefUserType,20));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void setReversePatchTables(){
		table_ids.put("crop_management_activity_data","crop_management_activity_data_id");
		table_ids.put("date_of_germination","date_of_germination_id");
		table_ids.put("fertilizer_data","fertilizer_data_id");
		table_ids.put("harvest","harvest_id");
		table_ids.put("irrigation_data","irrigation_data_id");
		table_ids.put("pesticide_data","pesticide_data_id");
		table_ids.put("pest_disease_alert","pest_disease_alert_id");
		table_ids.put("pest_disease_alert_reply","id");
		table_ids.put("picture","picture_id");
		table_ids.put("plot","plot_id");
		table_ids.put("sustainability_item_data","sustainability_item_data_id");
		// The misspelled table name maps to the correctly spelled id column because
		// InsertReversePatch rewrites that table's keys before it looks up this column in the row
		// values.
		table_ids.put("sustinability_item_data","sustainability_item_data_id");
		table_ids.put("visit_report","visit_report_id");
	}


	/**
	 * Returns early while a handle is open, so nested calls share one connection. After
	 * closeDatabase the field stays non-null but isOpen is false, so the next call opens it again.
	 */
	public void openDatabase() {

		String dbPath = mContext.getDatabasePath(DBNAME).getPath();
		if (mDatabase != null && mDatabase.isOpen()) {
			return;
		}
		this.mDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
	}

	public void closeDatabase() {
		if (mDatabase != null) {
			this.mDatabase.close();
		}
	}

	public SQLiteDatabase getDatabase() {
		openDatabase();
		return mDatabase;
	}

	/**
	 * Returns true only when VACUUM succeeds. The handle is closed afterwards either way.
	 */
	public boolean Vacuum() {
		openDatabase();
		try {
			mDatabase.execSQL("vacuum");
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

		return false;
	}

	/**
	 * COUNT(*) always yields exactly one row, so moveToFirst lands on it. The result is true when
	 * at least one user_patch_list row holds this id.
	 */
	public Boolean checkpatchdownloaded(int patchid) {

		openDatabase();
		Boolean res = false;
		try {
			String qry = "SELECT COUNT(*) FROM `user_patch_list` WHERE `user_patch_list_patch_id`="
					+ patchid;

			Cursor cur = mDatabase.rawQuery(qry, null);

			cur.moveToFirst();
			if (cur.getInt(0) > 0) {
				res = true;
			}

			cur.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		Log.d("checkpatchdownloaded", res + " ");
		return res;
	}

	/**
	 * Runs one statement on the supplied handle and turns any SQLException into false, so callers
	 * decide about the transaction.
	 */
	public boolean executePatch(SQLiteDatabase db, String sql, int patch_no) {
		try {

			db.execSQL(sql);
			return true;
		} catch (SQLException e) {
			Log.d("catE", "Error" + e);
			return false;
		}
	}

	/**
	 * Runs the patch SQL and its bookkeeping in one transaction on the shared handle. For example,
	 * patch 12 for crop "5" with no user_patch row inserts (12, "5") into user_patch and 12 into
	 * user_patch_list. An update writes patch_no as text, while the insert binds it as an integer.
	 */
	public boolean InsertPatch(String sql, int patch_no, String crop_id) {

		boolean res = false;
		openDatabase();
		try {

			mDatabase.beginTransaction();

			Boolean patched = this.executePatch(mDatabase, sql, patch_no);

			if (patched) {

				String userpatchcount = "select count(*) from user_patch where user_patch.user_patch_crop_id=?";

				Cursor chk_patch = mDatabase.rawQuery(userpatchcount, new String[]{crop_id});
				chk_patch.moveToFirst();
				// A crop has one user_patch row: it is inserted on the first patch and updated on
				// later ones.
				if (chk_patch.getInt(0) == 0) {
					String qry1 = "INSERT INTO user_patch (`user_patch_last_patch_id`,user_patch_crop_id) VALUES (?,?)";

					mDatabase.execSQL(qry1, new Object[]{patch_no, crop_id});

				} else {
					String qry = "update user_patch set user_patch_last_patch_id=?"
							+ " where user_patch.user_patch_crop_id=?";

					mDatabase.execSQL(qry, new Object[]{String.valueOf(patch_no), crop_id});
				}
				chk_patch.close();

				String qry2 = "INSERT INTO user_patch_list (`user_patch_list_patch_id`) VALUES ("
						+ patch_no + ")";

				mDatabase.execSQL(qry2);
			}

			// If a bookkeeping statement throws, this point is never reached, so endTransaction in
			// finally rolls back the patch SQL as well and the method returns false.
			if (patched) {
				mDatabase.setTransactionSuccessful();
				res = true;

			} else {
				Log.e("ERROR", " INSERTPATCH()");
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			mDatabase.endTransaction();
			closeDatabase();
		}
		return res;
	}

	/* user_patch_file Function */
	public void InsertPatchPic(String type, String file) {
		openDatabase();
		try {

			ContentValues cv_hi = new ContentValues();

			cv_hi.put("user_patch_file_type", type);
			cv_hi.put("user_patch_file_file", file);

			mDatabase.insert("user_patch_file", null, cv_hi);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes every user_patch_file row with this exact file name. Like InsertPatchPic, it leaves
	 * the handle open.
	 */
	public void deletePatchPic(String file) {
		openDatabase();
		try {

			mDatabase.delete("user_patch_file", "user_patch_file_file=?", new String[]{file});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only column 1, the file name, is collected, and only from rows with type 10.
	 */
	public ArrayList<String> getImagesPatchPic() {
		ArrayList<String> list = new ArrayList<String>();
		openDatabase();

		try {
			String sql = "SELECT user_patch_file_id,user_patch_file_file,user_patch_file_type,user_patch_file_action FROM user_patch_file where user_patch_file_type=10";

			Cursor cursor = mDatabase.rawQuery(sql, null);
			// The count check guards the do-while loop, which would otherwise read from an empty
			// cursor.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					list.add(cursor.getString(1));

				} while (cursor.moveToNext());

			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		return list;
	}

	/**
	 * Returns picture names for rows with picture_stage 10, skipping null names.
	 */
	public ArrayList<String> getImages() {
		ArrayList<String> list = new ArrayList<String>();
		openDatabase();

		try {
			String sql = "SELECT picture_name FROM picture where picture_stage=10 AND picture.picture_name notnull";

			Cursor cursor = mDatabase.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					list.add(cursor.getString(0));

				} while (cursor.moveToNext());

			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		return list;
	}

	/**
	 * Returns the number of rows in the patch table, or 0 on an SQL error.
	 */
	public int preparepostpatch() {
		openDatabase();
		int count = 0;
		try {
			String sql = "SELECT COUNT(*) FROM patch";

			Cursor cursor = mDatabase.rawQuery(sql, null);
			// The logged getCount is the single COUNT row, not the patch count.
			Log.e("ssql", sql + " ->" + cursor.getCount());
			cursor.moveToFirst();
			count = cursor.getInt(0);

			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

		return count;

	}

	/*--------------------------User Patch------------------------------*/
	public Patch getPatchfrmtb() {
		openDatabase();
		Patch patchObj = null;
		try {
			String sql = "SELECT patch_no,patch_value,patch_picture_name FROM patch limit 1";

			Cursor cursor = mDatabase.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				patchObj = new Patch();

				patchObj.setPatch_id(cursor.getString(0));

				patchObj.setPatch_content(cursor.getString(1));
				patchObj.setPatch_picture_name(cursor.getString(2));
			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		return patchObj;

	}

	/*--------------------------USER PATCH------------------------------*/
	public String getLastPatchId(String crop_id) {
		String patchid = "0";

		openDatabase();
		try {
			String sql = "SELECT user_patch_last_patch_id FROM user_patch WHERE user_patch_crop_id=?";

			Cursor cursor = mDatabase.rawQuery(sql, new String[]{crop_id});
			Log.d("response", " last" + cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				patchid = String.valueOf(cursor.getInt(0));
			} else {
				// The nested call reuses and then closes the shared handle before this method's
				// own finally runs.
				patchid = getlastPatchIdFromReversePatch(false);
			}
			cursor.close();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		return patchid;
	}

	/*--------------------------USER PATCH------------------------------*/
	public boolean getLastPatchIdExists(String crop_id) {
		boolean exists = false;

		openDatabase();
		try {
			String sql = "SELECT user_patch_last_patch_id FROM user_patch WHERE user_patch_crop_id=?";

			Cursor cursor = mDatabase.rawQuery(sql, new String[]{crop_id});
			Log.d("response", " last" + cursor.getCount());
			if (cursor.getCount() > 0) {
				exists = true;
			}
			cursor.close();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		return exists;
	}

	/**
	 * The flag chooses the master row named 'user_specific' or 'last_patch'. That row must also
	 * have type 30 and flag 20. Returns the stored text as is, or "0" when there is no match.
	 */
	public String getlastPatchIdFromReversePatch(boolean usertable) {
		String patchid = "0";

		openDatabase();
		try {
			String sql = "SELECT user_reverse_patch_master_last_patch_id FROM user_reverse_patch_master WHERE user_reverse_patch_master_table='"
					+ (usertable ? "user_specific" : "last_patch") + "' AND type=30 AND flag=20";

			Cursor cursor = mDatabase.rawQuery(sql, null);
			Log.d("response", " last" + cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				patchid = cursor.getString(0);
			}
			cursor.close();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		return patchid;
	}


	/**
	 * The same insert-or-update as in InsertPatch, but without a transaction. This method does not
	 * close the handle.
	 */
	public void updateLastPatchIdfromReverse(String last_patch_id, String crop_id) {
		openDatabase();
		try {
			String userpatchcount = "select count(*) from user_patch where user_patch.user_patch_crop_id=?";

			Cursor cur = mDatabase.rawQuery(userpatchcount, new String[]{crop_id});
			cur.moveToFirst();
			if (cur.getInt(0) == 0) {
				String qry1 = "INSERT INTO user_patch (`user_patch_last_patch_id`,user_patch_crop_id) VALUES (?,?)";

				mDatabase.execSQL(qry1, new Object[]{last_patch_id, crop_id});

			} else {
				String qry = "update user_patch set user_patch_last_patch_id=?"
						+ " where user_patch.user_patch_crop_id=?";

				mDatabase.execSQL(qry, new Object[]{last_patch_id, crop_id});
			}

			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty string, not "0", when the table has no progress row.
	 */
	public String getReversePatchLastPatchID(String tbl) {
		String app_last_patch_id = "";

		openDatabase();
		try {
			String qry = "SELECT user_reverse_patch_last_patch_id FROM user_reverse_patch WHERE user_reverse_patch_table=?";

			Cursor app_last_pa = mDatabase.rawQuery(qry, new String[]{tbl});
			if (app_last_pa.getCount() > 0) {
				app_last_pa.moveToFirst();

				app_last_patch_id = app_last_pa.getString(0);
			}
			app_last_pa.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

		return app_last_patch_id;
	}

	/**
	 * Inserts JSON objects from index i onward, one row per object, each in its own transaction
	 * together with an update of that table's progress row. It stops at the first failure and
	 * returns false; the dialog then shows the error and becomes cancelable.
	 */
	public boolean InsertReversePatch(int i, JSONArray obj_data_list, String tbl, ProgressDialog pd,
									  String Error_Crop_id) {
		if(table_ids.size()==0)
		setReversePatchTables();
		boolean res = true;
		openDatabase();

		try {
			// Starting at i lets a caller resume partway through a list.
			for (int j = i; j < obj_data_list.length(); j++) {


				mDatabase.beginTransaction();

				JSONObject temp_data_obj = obj_data_list.getJSONObject(j);
				ContentValues cv = new ContentValues();
				// flag is set before the JSON keys are copied, so a "flag" key in the object
				// overrides 20.
				cv.put("flag", 20);
				Iterator<String> iter = temp_data_obj.keys();
				while (iter.hasNext()) {
					String key = iter.next();

					String value = temp_data_obj.getString(key);
					// For the table name "sustinability_item_data", keys (and the table the row goes
					// to) are rewritten to the "sustainability_item" spelling before insert. Other
					// tables keep their keys unchanged.
					if (tbl.contentEquals("sustinability_item_data")) {
						key = key.replaceAll("sustinability_item", "sustainability_item");
					}
					// Every value is read as a string, and "" or "null" become SQL NULL. For
					// example, {"harvest_id":"7","harvest_note":"null"} gives harvest_id "7",
					// harvest_note NULL and flag 20.
					cv.put(key, (value.contentEquals("") || value.contentEquals("null")) ? null : value);
				}
				// These fields are dropped for these three tables, so they are never stored even
				// when the JSON has them.
				if (tbl.contentEquals("harvest")) {
					cv.remove("harvest_farmer_harvest_id");
					cv.remove("harvest_season_id");
					cv.remove("harvest_lost");
				} else  if (tbl.contentEquals("sustinability_item_data")){
					cv.remove("sustainability_item_data_season_id");
				} else  if (tbl.contentEquals("visit_report")){
					cv.remove("visit_report_season_id");
				}
				Log.d("query",tbl+"->"+cv.toString());
				// SQLiteDatabase.insert returns -1 on failure instead of throwing.
				long insertres = mDatabase.insert(tbl.replace("sustinability_item", "sustainability_item"), null, cv);
				if (insertres > -1) {

					ContentValues cv_hi = new ContentValues();
					// If the object lacks the id column, get returns null and toString throws. The
					// outer catch then ends the open transaction without success, which rolls the
					// row back, and the method returns false.
					cv_hi.put("user_reverse_patch_last_patch_id", cv.get(table_ids.get(tbl)).toString());

					String last_patch_id_qry = "SELECT user_reverse_patch_last_patch_id FROM user_reverse_patch WHERE user_reverse_patch_table=?";

					// Progress rows are keyed by the table name as received, including the
					// misspelled form.
					Cursor last_patch_cursor = mDatabase.rawQuery(last_patch_id_qry, new String[]{tbl});

					if (last_patch_cursor.getCount() > 0) {
						insertres = mDatabase.update("user_reverse_patch",
								cv_hi, "user_reverse_patch_table = ?",
								new String[]{tbl});
						Log.e("sql update aaa", "-> " + insertres + " " + cv_hi.toString());
						// update returns the number of rows changed; 0 leaves the transaction
						// unmarked, so the inserted data row is rolled back too.
						if (insertres > 0) {
							mDatabase.setTransactionSuccessful();
							res = true;
						} else {
							res = false;
						}
					} else {
						cv_hi.put("user_reverse_patch_table", tbl);
						Log.d("sql insert", " " + table_ids.get(tbl)+" "+cv.get("crop_management_activity_data_id"));
						insertres = mDatabase.insert("user_reverse_patch", null, cv_hi);
						if (insertres > -1) {
							mDatabase.setTransactionSuccessful();
							res = true;
						} else {
							res = false;
						}
					}
					last_patch_cursor.close();
				} else {

					res = false;
				}
				// Commits only if this iteration called setTransactionSuccessful; otherwise the
				// row and the progress change are both rolled back.
				mDatabase.endTransaction();

				if (res == false) {
					Log.e("error", "jafdjkshfk");
					// Setting j to the list length ends the loop after this iteration, so the
					// message shows that length.
					j = obj_data_list.length();
					pd.setMessage("\n\n Error on Reverse Patch - " + tbl + ", "
							+ Error_Crop_id + " + " + j);
					pd.setCancelable(true);
				}
				// Progress advances by one for each object processed, including one that failed.
				pd.setProgress(pd.getProgress() + 1);

			}

		} catch (Exception e) {
			e.printStackTrace();
			if (mDatabase.inTransaction()) mDatabase.endTransaction();
			res = false;
		} finally {
			closeDatabase();
		}
		return res;
	}

	/**
	 * Image names from crop_management_activity_data rows with flag 20, skipping nulls.
	 */
	public ArrayList<String> getImagesCrop_management_activity_data() {
		ArrayList<String> list = new ArrayList<String>();
		openDatabase();

		try {
			String sql = "select crop_management_activity_data.crop_management_activity_data_image from crop_management_activity_data where crop_management_activity_data.flag=20 " +
					"   and crop_management_activity_data.crop_management_activity_data_image notnull";

			Cursor cursor = mDatabase.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					list.add(cursor.getString(0));

				} while (cursor.moveToNext());

			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		return list;
	}
	/**
	 * Image names from pest_disease_alert rows with flag 20, skipping nulls.
	 */
	public ArrayList<String> getImagesPest_disease_alert_image() {
		ArrayList<String> list = new ArrayList<String>();
		openDatabase();

		try {
			String sql = "select pest_disease_alert_image from pest_disease_alert where flag='20' " +
					"   and pest_disease_alert_image notnull";

			Cursor cursor = mDatabase.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					list.add(cursor.getString(0));

				} while (cursor.moveToNext());

			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		return list;
	}
	/**
	 * Image names from visit_report rows with flag 20, skipping nulls.
	 */
	public ArrayList<String> getImagesVisitReport() {
		ArrayList<String> list = new ArrayList<String>();
		openDatabase();

		try {
			String sql = "select visit_report_img from visit_report where flag='20' " +
					"   and visit_report_img notnull";

			Cursor cursor = mDatabase.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					list.add(cursor.getString(0));

				} while (cursor.moveToNext());

			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		return list;
	}

	// ---------------------BACKUP---------------------------------------

	/* backup */

	public static File exportDatabase(Context context) {
		File backupDB = null;
		try {
			File sd = Environment.getExternalStorageDirectory();
			if (sd.canWrite()) {
				Log.d("cat", "catcanwrite");
				File currentDB = context.getDatabasePath(DBNAME);

				SharedPreferences shared_f = context.getSharedPreferences(
						GlobalStuffs.pref_name, Context.MODE_PRIVATE);

				backupDB = new File(sd, GlobalStuffs.getDatabaseName(shared_f.getString(
								GlobalStuffs.pref_crop_id, ""),
						shared_f.getInt(GlobalStuffs.prefUserType, 20)));

				if (currentDB.exists()) {
					Log.d("db", "DB exists");
					// transferFrom copies src.size() bytes starting at position 0, so the whole
					// file is written to the target.
					FileChannel src = new FileInputStream(currentDB).getChannel();
					FileChannel dst = new FileOutputStream(backupDB).getChannel();
					dst.transferFrom(src, 0, src.size());
					src.close();
					dst.close();
				} else {
					Log.d("db", "DB doesnt exists");
					Toast.makeText(context, "Database doesn't exists", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Log.d("cat", "catcan't write");
			}
			return backupDB;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("error", "error" + e);
		}
		return backupDB;
	}

	/**
	 * Follows the same steps and naming as exportDatabase.
	 */
	public static File exportDatabaseCommon(Context context) {
		File backupDB = null;
		try {
			File sd = Environment.getExternalStorageDirectory();
			if (sd.canWrite()) {
				Log.d("cat", "catcanwrite");
				File currentDB = context.getDatabasePath(DBNAME);

				SharedPreferences shared_f = context.getSharedPreferences(
						GlobalStuffs.pref_name, Context.MODE_PRIVATE);

				backupDB = new File(sd, GlobalStuffs.getDatabaseName(shared_f.getString(
								GlobalStuffs.pref_crop_id, ""),
						shared_f.getInt(GlobalStuffs.prefUserType, 20)));

				if (currentDB.exists()) {
					Log.d("db", "DB exists");
					FileChannel src = new FileInputStream(currentDB).getChannel();
					FileChannel dst = new FileOutputStream(backupDB).getChannel();
					dst.transferFrom(src, 0, src.size());
					src.close();
					dst.close();
				} else {
					Log.d("db", "DB doesnt exists");
					Toast.makeText(context, "Database doesn't exists", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Log.d("cat", "catcan't write");
			}
			return backupDB;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("error", "error" + e);
		}
		return backupDB;
	}

	/**
	 * Reverse patch
	 */
	public boolean checkReversePatchTableEmpty() {
		boolean response = true;
		openDatabase();
		try {
			String qry = "SELECT * FROM user_reverse_patch_master";

			Cursor rollback_master_cursor = mDatabase.rawQuery(qry, null);
			if (rollback_master_cursor.getCount() > 0) {
				response = false;
			}
			rollback_master_cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		Log.d("Reverse", "checkTableEmpty " + response);
		return response;
	}

	/**
	 * Returns true when any master row has type 20.
	 */
	public boolean checkReversePatchUserDataExists(){
		boolean response=false;
		openDatabase();
		try {
			String qry = "SELECT * FROM user_reverse_patch_master WHERE type=20";

			Cursor rollback_master_cursor = mDatabase.rawQuery(qry, null);
			if (rollback_master_cursor.getCount() > 0) {
				response = true;
			}
			rollback_master_cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		Log.d("Reverse", "checkReversePatchUserDataExists " + response);
		return response;
	}

	/**
	 * Inserts or updates a master row keyed by its table name. With a handle passed in, it works
	 * inside the caller's connection and transaction and leaves both open. With null, it opens the
	 * shared handle and its own transaction, commits, and closes the handle.
	 */
	public boolean InsertReversePatchMaster(SQLiteDatabase db, ContentValues cv_hi) {

		boolean res = false;
		try {

			Log.d("InsertReverse", cv_hi.toString());
			String qry1 = "SELECT * FROM user_reverse_patch_master WHERE user_reverse_patch_master_table=?";
			// set when this method opened its own database and transaction
			boolean newinsert = false;
			if (db == null) {
				Log.e("InsertReverse ", "Dtaabase is null");
				openDatabase();
				db = mDatabase;
				newinsert = true;
				mDatabase.beginTransaction();
			}
			Cursor app_last_pa1 = db.rawQuery(qry1, new String[]{cv_hi.getAsString("user_reverse_patch_master_table")});

			long insertres = 0;
			if (app_last_pa1.getCount() > 0) {
				// An existing 'user_specific' row is left unchanged; insertres stays 0, so the
				// method still returns true.
				if(!cv_hi.getAsString("user_reverse_patch_master_table").contentEquals("user_specific")) {
					insertres = db.update("user_reverse_patch_master", cv_hi, "user_reverse_patch_master_table=?",
							new String[]{cv_hi.getAsString("user_reverse_patch_master_table")});
				}
			} else {
				insertres = db.insert("user_reverse_patch_master", null, cv_hi);
			}
			app_last_pa1.close();
			// Only a failed insert yields -1; an update matching no rows gives 0 and still counts
			// as success.
			if (insertres > -1) {
				res = true;
			} else {
				res = false;
				Log.e("ERROR", " InsertReversePatchMaster()");

			}
			if (newinsert) {
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Returns the first master row with flag 10, or null. The data-array column is parsed twice:
	 * as JSON into list, and by stripping brackets and splitting on commas into data. For example,
	 * ["a","b"] gives list a, b but data "a", "b" with the quotes kept.
	 */
	public ReversePatchMaster getReversePatchMaster() {
		openDatabase();
		ReversePatchMaster reversePatchMaster=null;
		try {
			String qry = "SELECT user_reverse_patch_master_table,user_reverse_patch_master_data_array,user_reverse_patch_master_count,user_reverse_patch_master_last_patch_id,type,flag FROM user_reverse_patch_master WHERE flag=10 LIMIT 1";

			Cursor rollback_master_cursor = mDatabase.rawQuery(qry, null);
			if (rollback_master_cursor.getCount() > 0) {
				rollback_master_cursor.moveToFirst();
				reversePatchMaster=new ReversePatchMaster();

				reversePatchMaster.setPatchMasterTable(rollback_master_cursor.getString(0));
				reversePatchMaster.setPatchMasterDataArray(rollback_master_cursor.getString(1));
				reversePatchMaster.setPatchMasterCount(rollback_master_cursor.getInt(2));
				reversePatchMaster.setPatchMasterLastPatchId(rollback_master_cursor.getString(3));
				reversePatchMaster.setType(rollback_master_cursor.getInt(4));
				reversePatchMaster.setFlag(rollback_master_cursor.getInt(5));

				try{
					JSONArray data_list = new JSONArray(rollback_master_cursor.getString(1));
					for (int i=0;i<data_list.length();i++) {
						reversePatchMaster.list.add(data_list.getString(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				reversePatchMaster.data=rollback_master_cursor.getString(1).replaceAll("\\]","").replaceAll("\\[","").split(",");

			}
			rollback_master_cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		return reversePatchMaster;
	}

	/**
	 * SUM over no rows yields NULL, which getInt reads as 0.
	 */
	public int getTableRowsPatchCount(){
		openDatabase();
		int rows=0;
		try {
			String qry = "SELECT SUM(user_reverse_patch_master_count) FROM user_reverse_patch_master WHERE flag=10";

			Cursor cursor= mDatabase.rawQuery(qry, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				rows=cursor.getInt(0);
			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		return rows;
	}

	/**
	 * execSQL reports no row count, so true is returned even when no row has this table name.
	 */
	public boolean updateTableStatus(String table_name){
		openDatabase();
		try {
			String qry = "UPDATE user_reverse_patch_master SET flag=20 "
					+ " WHERE user_reverse_patch_master_table=?";
			mDatabase.execSQL(qry, new Object[]{table_name});
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDatabase();
		}
		return true;
	}
	
	/**
	 * The data row and the master's last patch id are committed together. If no master row
	 * matches, the UPDATE changes nothing and the insert still commits.
	 */
	public boolean InsertMasterData(String tbl, ContentValues cv, String last_pa) {
		boolean res = false;
		openDatabase();
		try {
			mDatabase.beginTransaction();
			Log.d("BIBIN",last_pa+","+cv.toString());
			
			long insertres = mDatabase.insert(tbl, null, cv);
			if (insertres > -1) {

				String qry = "UPDATE user_reverse_patch_master SET user_reverse_patch_master_last_patch_id=?"
						+ " WHERE user_reverse_patch_master_table=?";

				mDatabase.execSQL(qry, new Object[]{last_pa, tbl});

				mDatabase.setTransactionSuccessful();
				res = true;
			} else {
				res = false;
				Log.e("ERROR", " InsertMasterData()");

			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			mDatabase.endTransaction();

			closeDatabase();
		}
		return res;
	}

	/**
	 * Deletes the farmer's picture file, then the rows in each listed table for this farmer id,
	 * then records patchId on the 'user_specific' master row. There is no transaction, so a
	 * failure midway leaves the earlier deletes applied and returns false.
	 */
	public boolean deleteFarmerData(String farmer_id, int patchId) {
		openDatabase();
		boolean res=true;
		try {
			String[] query = new String[] {
					"DELETE FROM farmer WHERE farmer.farmer_id=?",
					"DELETE FROM picture WHERE picture.picture_referance_id=? AND picture.picture_table='farmer'",
					"DELETE FROM alert_reply WHERE alert_reply.alert_reply_farmer_id=?",
					"DELETE FROM crop_management_activity_data WHERE crop_management_activity_data.crop_management_activity_data_farmer_id=?",
					"DELETE FROM date_of_germination WHERE date_of_germination.date_of_germination_farmer_id=?",
					"DELETE FROM fertilizer_data WHERE fertilizer_data.fertilizer_data_farmer_id=?",
					"DELETE FROM goods_purchased WHERE goods_purchased.goods_purchased_farmer_id=?",
					"DELETE FROM harvest WHERE harvest.harvest_farmer_id=?",
					"DELETE FROM goods_purchased WHERE goods_purchased.goods_purchased_farmer_id=?",
					"DELETE FROM irrigation_data WHERE irrigation_data.irrigation_data_farmer_id=?",
					"DELETE FROM material_issue WHERE material_issue.material_issue_farmer_id=?",
					"DELETE FROM packing_details WHERE packing_details.packing_details_farmer_id=?",
					"DELETE FROM perimeter_mapping WHERE perimeter_mapping.perimeter_mapping_farmer_id=?",
					"DELETE FROM pest_disease_alert WHERE pest_disease_alert.pest_disease_alert_farmer_id=?",
					"DELETE FROM pest_disease_alert_reply WHERE pest_disease_alert_reply.pest_disease_alert_reply_farmer_id=?",
					"DELETE FROM pesticide_data WHERE pesticide_data.pesticide_data_farmer_id=?",
					"DELETE FROM plot WHERE plot.plot_farmer_id=?",
					"DELETE FROM plot_area WHERE plot_area.plot_area_farmer_id=?",
					"DELETE FROM plot_cultivated_area WHERE plot_cultivated_area.plot_cultivated_farmer_id=?",
					"DELETE FROM plot_geo WHERE plot_geo.plot_geo_farmer_id=?",
					"DELETE FROM sample WHERE sample.sample_farmer_id=?",
					"DELETE FROM sustainability_item_data WHERE sustainability_item_data.sustainability_item_data_farmer_id=?",
					"DELETE FROM visit_report WHERE visit_report.visit_report_farmer_id=?",
					"DELETE FROM user_farmer_mapping WHERE user_farmer_mapping.user_farmer_mapping_farmer_id=?"};


			// Only the first matching picture row's file is removed from disk.
			String sql_get_image_path = "select picture_name from picture where picture_table='farmer'  AND picture_referance_id=?";
			String imagepath="";
			try {
				Cursor chk = mDatabase.rawQuery(sql_get_image_path, new String[]{farmer_id});
				if (chk.getCount() > 0) {
					chk.moveToFirst();
					if (chk.getString(0) != null) {
						imagepath = chk.getString(0);
					}else{
						imagepath = "";
					}
				}else{
					imagepath = "";
				}
				chk.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!imagepath.contentEquals(""))
				deleteFile(imagepath);
			for(int i=0;i<query.length;i++){
				mDatabase.execSQL(query[i],new Object[]{farmer_id});
			}

			// Must run while the handle is still open, because building the query itself reads the
			// master table.
			String query2=updateUserSpecificLastPatchQuery(patchId);
			mDatabase.execSQL(query2);
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		} finally {
			closeDatabase();
		}
		return res;
	}

	/**
	 * The name is resolved under the image folder, and nothing is deleted if its canonical path
	 * leaves that folder, as with "../x.jpg". A separator is appended so that a folder "/a/img"
	 * does not match a path under "/a/img2".
	 */
	private void deleteFile(String imagepath) {
		File folder = GlobalStuffs.getImageFolder(mContext);
		File file = new File(folder, imagepath);
		try {
			String folderPath = folder.getCanonicalPath();
			if (!folderPath.endsWith(File.separator))
				folderPath = folderPath + File.separator;
			if (!file.getCanonicalPath().startsWith(folderPath))
				return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (file.exists())
			file.delete();
	}

	/**
	 * The row insert and the 'user_specific' last patch id are committed together. A failed insert
	 * or update rolls both back.
	 */
	public boolean insertDataUserSpecific(String tbl, ContentValues cv,int patchId) {
		boolean res = false;
		openDatabase();
		try {
			mDatabase.beginTransaction();

			long insertres = mDatabase.insert(tbl, null, cv);
			if (insertres > -1) {
				String query=updateUserSpecificLastPatchQuery(patchId);

				mDatabase.execSQL(query);

				mDatabase.setTransactionSuccessful();
				res = true;
			} else {
				res = false;
				Log.e("ERROR", " InsertMasterData()");

			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			mDatabase.endTransaction();

			closeDatabase();
		}
		return res;
	}
	/**
	 * Returns an UPDATE when the 'user_specific' row exists, or an INSERT otherwise. For example,
	 * patchId 42 with no row gives VALUES('user_specific','42',30,20). If the existence check
	 * throws, the UPDATE text is returned.
	 */
	private String updateUserSpecificLastPatchQuery(int patchId){
		String qry = "UPDATE user_reverse_patch_master SET user_reverse_patch_master_last_patch_id='"+patchId+"'"
				+ " WHERE user_reverse_patch_master_table='user_specific'";

		try{
			String sql="select * from user_reverse_patch_master where user_reverse_patch_master_table='user_specific'";
			Cursor chk = mDatabase.rawQuery(sql, null);
			if(chk.getCount()==0){
				qry="INSERT INTO user_reverse_patch_master(`user_reverse_patch_master_table`,`user_reverse_patch_master_last_patch_id`,`type`,`flag`" +
						") VALUES('user_specific','"+patchId+"',30,20)";
			}
			chk.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		return qry;
	}

	/**
	 * Clears each listed table and the master rows with type 20, outside a transaction, stopping
	 * at the first failure. Unlike deleteFarmerData, this list leaves the farmer, picture and
	 * user_farmer_mapping tables untouched.
	 */
	public boolean deleteAllUserData() {
		openDatabase();
		boolean res=true;
		try {
			String[] query = new String[] {
					"DELETE FROM alert_reply",
					"DELETE FROM crop_management_activity_data",
					"DELETE FROM date_of_germination",
					"DELETE FROM fertilizer_data",
					"DELETE FROM goods_purchased",
					"DELETE FROM harvest",
					"DELETE FROM goods_purchased",
					"DELETE FROM irrigation_data",
					"DELETE FROM material_issue",
					"DELETE FROM packing_details",
					"DELETE FROM perimeter_mapping",
					"DELETE FROM pest_disease_alert",
					"DELETE FROM pest_disease_alert_reply",
					"DELETE FROM pesticide_data",
					"DELETE FROM plot",
					"DELETE FROM plot_area",
					"DELETE FROM plot_cultivated_area",
					"DELETE FROM plot_geo",
					"DELETE FROM sample",
					"DELETE FROM sustainability_item_data",
					"DELETE FROM visit_report",
					"DELETE FROM user_reverse_patch_master where user_reverse_patch_master.type = 20"};

			for(int i=0;i<query.length;i++){
				mDatabase.execSQL(query[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		} finally {
			closeDatabase();
		}
		return res;
	}

	
}
