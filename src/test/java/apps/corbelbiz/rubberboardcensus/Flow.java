package apps.corbelbiz.rubberboardcensus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app as a surveyor would: from the launcher, through the screens it opens.
 */
class Flow {

    /** Clears what the screens hand to each other, as a fresh start of the app has it. */
    static void freshStart() {
        GlobalStuffs.farmer_Id = "";
        GlobalStuffs.farmer_Name = null;
        GlobalStuffs.plot_Id = null;
        GlobalStuffs.isAddingFarmer = false;
        GlobalStuffs.addedPlots = false;
        GlobalStuffs.aadhaar = null;
        GlobalStuffs.LatLng = null;
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GPS fix reported by the platform's location manager. */
    static void sendFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /** The screen that from started last, which must be of the given class, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return started;
    }

    static MainActivity launcher() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** "Add Planter" on the launcher, then a GPS fix. */
    static FarmerAddActivity startAdding(double latitude, double longitude) {
        MainActivity main = launcher();
        main.findViewById(R.id.btAddPlanter).performClick();
        FarmerAddActivity add = next(main, FarmerAddActivity.class);
        sendFix(latitude, longitude);
        return add;
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Adds a planter by hand and returns its activity form. */
    static FarmersDetailsActivity addPlanter(String name, String phone, String area) {
        FarmerAddActivity add = startAdding(10.5, 76.25);
        type(add, R.id.edt_name, name);
        type(add, R.id.edt_ph, phone);
        type(add, R.id.edt_area, area);
        add.findViewById(R.id.btEnter).performClick();
        return next(add, FarmersDetailsActivity.class);
    }

    /** The planter list's rows, laid out as on a phone's screen. */
    static RecyclerView rows(Activity list) {
        RecyclerView recycler = list.findViewById(R.id.recycler_list);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 1600);
        return recycler;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
