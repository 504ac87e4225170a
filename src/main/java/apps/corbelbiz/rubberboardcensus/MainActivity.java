/*
 * Runs the start screen. Before it launches the next screen, each button sets the shared
 * GlobalStuffs fields that screen reads: the planter list, a manual add with a fresh millisecond
 * id, or a scan. A scan goes out to an external barcode scanner; its returned text is parsed as
 * Aadhaar QR XML, and a match is stored in GlobalStuffs.aadhaar before the photo and details
 * screen opens. Location permission is requested up front.
 */
package apps.corbelbiz.rubberboardcensus;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Xml;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import apps.corbelbiz.rubberboardcensus.models.AadhaarModel;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * The start: opens the planter list, adds a planter by hand, or adds one from a scanned Aadhaar QR
 * code.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Lets onActivityResult tell the scanner's reply apart from other results.
     */
    private static final int SCAN_REQUEST_CODE = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TextView title = findViewById(R.id.title);
        title.setTextColor(Color.WHITE);
        title.setText("Planter Census");
        // Both adding screens ask for location updates without asking for the permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1; the user's answer is not handled in this class.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
        findViewById(R.id.btPlanters).setOnClickListener(v -> startActivity(new Intent(this, FarmersListActivity.class)));
        findViewById(R.id.btAddPlanter).setOnClickListener(v -> {
            // The flag, a new id and a cleared aadhaar ensure that no earlier planter or scan
            // pre-fills the add screen.
            GlobalStuffs.isAddingFarmer = true;
            GlobalStuffs.farmer_Id = String.valueOf(System.currentTimeMillis());
            GlobalStuffs.aadhaar = null;
            startActivity(new Intent(this, FarmerAddActivity.class));
        });
        findViewById(R.id.btScan).setOnClickListener(v -> {
            try {
                // An implicit intent to a ZXing-style scanner app, which returns the decoded text
                // in "SCAN_RESULT". When no such app exists, startActivityForResult throws and a
                // toast is shown.
                startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), SCAN_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No barcode scanner installed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled scan or a missing intent are ignored.
        if (requestCode != SCAN_REQUEST_CODE || resultCode != RESULT_OK || data == null) {
            return;
        }
        AadhaarModel aadhaar = parseAadhaar(data.getStringExtra("SCAN_RESULT"));
        if (aadhaar == null) {
            Toast.makeText(this, "Not an Aadhaar QR code", Toast.LENGTH_SHORT).show();
            return;
        }
        GlobalStuffs.aadhaar = aadhaar;
        GlobalStuffs.isAddingFarmer = true;
        // Left empty until an id is assigned, as DatabaseHelper.insertFarmer(name, uid) does.
        GlobalStuffs.farmer_Id = "";
        startActivity(new Intent(this, FarmersPicDetailsActivity.class));
    }

    /**
     * The attributes of the QR's PrintLetterBarcodeData element; null when there is none.
     */
    static AadhaarModel parseAadhaar(String text) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Null becomes an empty input, so a missing extra ends in the same null result as
            // non-XML text.
            parser.setInput(new StringReader(text == null ? "" : text));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // The first PrintLetterBarcodeData start tag wins. Attributes it lacks come back
                // as null in the model.
                if (event == XmlPullParser.START_TAG && parser.getName().equals("PrintLetterBarcodeData")) {
                    AadhaarModel aadhaar = new AadhaarModel();
                    aadhaar.setUid(parser.getAttributeValue(null, "uid"));
                    aadhaar.setName(parser.getAttributeValue(null, "name"));
                    aadhaar.setGender(parser.getAttributeValue(null, "gender"));
                    aadhaar.setYob(parser.getAttributeValue(null, "yob"));
                    return aadhaar;
                }
            }
        } catch (Exception e) {
            // Parser and I/O errors from text that is not XML end here and produce null.
            e.printStackTrace();
        }
        return null;
    }
}
