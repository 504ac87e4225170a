/*
 * Holds preference keys, the database file name, image naming and date conversion, plus static
 * fields through which screens pass the current planter, plot, stage, scanned Aadhaar data and GPS
 * fix. The static state lives only as long as the process. Dates move between the database form
 * yyyy-MM-dd and the shown form dd-MM-yyyy.
 */
package apps.corbelbiz.rubberboardcensus;

import android.content.Context;
import android.text.InputType;

import apps.corbelbiz.rubberboardcensus.models.AadhaarModel;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Preference keys, file names, date formats and the state that the screens hand to each other.
 */
public class GlobalStuffs {
    public static final String pref_name = "rubberboardcensus";
    public static final String prefUsedId = "user_id";
    public static final String prefUserType = "user_type";
    public static final String pref_crop_id = "crop_id";
    public static final String pref_crop_name = "crop_name";
    /** JPEG quality of every saved picture. */
    public static final int ImageClarity = 80;

    /**
     * farmer_Id starts as "" while the other ids start as null. Screens overwrite these fields
     * before each step.
     */
    public static String farmer_Id = "", farmer_Name, plot_Id, stage_Id;
    public static boolean isAddingFarmer, addedPlots;
    public static AadhaarModel aadhaar;
    /** The last GPS fix. */
    public static LatLng LatLng;

    private static final String DB_DATE = "yyyy-MM-dd";
    private static final String SHOWN_DATE = "dd-MM-yyyy";

    public static String getDatabaseName(String cropId, int userType) {
        // For example, crop "3" and user type 20 give "census_3_20.db".
        return "census_" + cropId + "_" + userType + ".db";
    }

    public static File getImageFolder(Context context) {
        File folder = new File(context.getFilesDir(), "images");
        // mkdirs creates the folder on first use and does nothing when it exists; the File is
        // returned in either case.
        folder.mkdirs();
        return folder;
    }

    public String FarmerFileName(Context context) {
        // A random UUID keeps names from colliding; the "FR_" prefix separates planter photos from
        // "DY_" form photos.
        return "FR_" + UUID.randomUUID() + ".jpg";
    }

    public String FileNameDynamic(Context context) {
        return "DY_" + UUID.randomUUID() + ".jpg";
    }

    private static String format(Date date, String pattern) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Reformats a date text; "" when it is empty or not in the given pattern. */
    private static String convert(String text, String from, String to) {
        try {
            // Parsing is lenient by default, so an out-of-range day rolls into the next month
            // instead of giving "".
            return format(new SimpleDateFormat(from, Locale.US).parse(text), to);
        } catch (ParseException e) {
            return "";
        }
    }

    public static String date2DBstring(Date date) {
        return format(date, DB_DATE);
    }

    public static String date2DBStringdt_time(Date date, Context context) {
        return format(date, DB_DATE + " HH:mm:ss");
    }

    public static String date2stringSupport(Date date, Context context) {
        return format(date, SHOWN_DATE);
    }

    public static String string2DBStringdt(String text, Context context) {
        return convert(text, SHOWN_DATE, DB_DATE);
    }

    public static String DBString2stringSupport(String text) {
        // Null is caught here because parse would throw on it.
        return text == null ? "" : convert(text, DB_DATE, SHOWN_DATE);
    }

    public static String date2VRDBstring(Date date) {
        return format(date, "dd-MM-yyyy HH:mm");
    }

    /** The keyboard for a form text field, from its description. */
    public static int getInputType(String description) {
        String d = description.toLowerCase(Locale.US);
        // The phone check runs first, so "phone number" gets the phone keyboard rather than the
        // numeric one.
        if (d.contains("phone") || d.contains("mobile")) {
            return InputType.TYPE_CLASS_PHONE;
        }
        if (d.contains("number") || d.contains("area") || d.contains("count")) {
            // The decimal flag allows a decimal point in values such as an area.
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
        return InputType.TYPE_CLASS_TEXT;
    }
}
