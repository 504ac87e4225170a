/*
 * Shows a form for entering a planter's name, phone, plot area, state, district, village and
 * picture, or for viewing a planter already stored under GlobalStuffs.farmer_Id, which is loaded
 * into the form and locked. On start it asks the fused location provider for a high-accuracy fix,
 * keeps the first one it gets, stops updates and reveals the details section. In adding mode,
 * Enter checks the fields. When a nonzero fix exists, it stores the planter, a plot keyed by
 * GlobalStuffs.plot_Id and the plot's coordinates, then opens FarmersDetailsActivity. Gallery or
 * camera pictures are shrunk and saved as JPEG in the app image folder, and their file name is
 * linked to the planter only on Enter. The screen finishes on return once GlobalStuffs.addedPlots
 * has been raised.
 */
package apps.corbelbiz.rubberboardcensus;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import apps.corbelbiz.rubberboardcensus.models.FarmerListModel;
import apps.corbelbiz.rubberboardcensus.models.Plot;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.joooonho.SelectableRoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FarmerAddActivity extends AppCompatActivity {

    AppCompatEditText edt_name, edt_ph, edt_area;
    TextView tvLocation;
    ContentLoadingProgressBar progressBar;
    int customheight = 35;
    ImageView imageview_glo = null;
    GlobalStuffs globalStuffs = new GlobalStuffs();
    AppCompatSpinner sp_state, sp_district, sp_villa;
    /**
     * These three lookups drive the cascading spinners: states by index, districts keyed by state
     * name, and villa keyed by district name. setFarmerData finds saved values by exact string
     * match, so changing any entry here, spacing included, leaves older records unmatched.
     */
    String[] states = new String[]{"Kerala", "Tamil Nadu", "Karnataka"};
    HashMap<String, String[]> districts = new HashMap<>();
    HashMap<String, String[]> villa = new HashMap<>();
    /**
     * Name of the picture saved during this visit. It stays null until a gallery or camera result
     * is written, and EnterData links it to the planter only when it is non-null.
     */
    String filename;
    /**
     * Request codes let onActivityResult tell results apart; STORAGE_PERMISSION_CODE is shared by
     * the read and the write permission requests.
     */
    private static final int SELECT_PHOTO = 101;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 102;
    private static final int STORAGE_PERMISSION_CODE = 103;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialogpic;
    Bitmap profileImage;
    ImageView fullscreenimg;
    View popupView;
    SelectableRoundedImageView farmerPic;
    SharedPreferences pref;
    DatabaseHelper mDBHelper;
    FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * First location fix, set once by mLocationCallback. EnterData stores the planter and plot
     * only while it is non-null and both coordinates are nonzero.
     */
    LatLng latLng;
    /**
     * True once a stored planter is loaded. It blocks the picture dialog, so the saved record's
     * photo can't be replaced from this screen.
     */
    boolean isAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmer_add);
        // The details section stays hidden until mLocationCallback receives its first fix and
        // shows it.
        findViewById(R.id.ll_details).setVisibility(View.GONE);
        // Cleared on every start, so a flag left from an earlier pass doesn't make onResume close
        // this fresh form at once.
        GlobalStuffs.addedPlots = false;
        TextView title = findViewById(R.id.title);
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.pref_name, MODE_PRIVATE);
        mDBHelper = new DatabaseHelper(this);

        title.setTextColor(Color.WHITE);
        title.setText("Planter Details");

        sp_state = findViewById(R.id.sp_state);
        sp_district = findViewById(R.id.sp_district);
        sp_villa = findViewById(R.id.sp_villa);

        edt_name = findViewById(R.id.edt_name);
        edt_ph = findViewById(R.id.edt_ph);

        edt_area = findViewById(R.id.edt_area);

        districts.put(states[0], new String[]{"Palakkad", "Ernakulam"});
        districts.put(states[1], new String[]{"Chennai", "Coimbatore"});
        districts.put(states[2], new String[]{"Bellary", "Udupi"});

        villa.put("Palakkad", new String[]{"NEMMARA","NELLIYAMPATHY"});
        villa.put("Ernakulam", new String[]{"Pallippuram", "Fort Kochi"});

        villa.put("Chennai", new String[]{"Abhiramapuram", " Adyar"});
        villa.put("Coimbatore", new String[]{"Anamalai", "Kaliyapuram "});

        villa.put("Bellary" , new String[]{"Amarapura", " Belagal"});
        villa.put("Udupi", new String[]{"Achalady", "Bellampalli "});

        progressBar = findViewById(R.id.progressBar);
        tvLocation = findViewById(R.id.tvLocation);

        // A new plot id is made each time the screen opens: farmer_Id "F7" opened at millisecond
        // 123456 gives "F7_123456". EnterData uses the same id for the plot row and its
        // coordinates.
        GlobalStuffs.plot_Id = GlobalStuffs.farmer_Id + "_" + System.currentTimeMillis();

        farmerPic = findViewById(R.id.ivPic);
        farmerPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at tap time, so it sees the value that setFarmerData sets later in
                // onCreate.
                if (!isAdded) {
                    PictureAlertWindow();
                }
            }
        });

        fullscreenimg = findViewById(R.id.fullscreenimage);
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(FarmerAddActivity.this);

        // Asks for a high-accuracy fix every second, but the callback unregisters after its first
        // result, so in practice only one fix is used.
        LocationRequest locationrequest = new LocationRequest()
                .setInterval(1000)
                .setFastestInterval(1000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // onCreate runs on the main thread, so Looper.myLooper() is the main looper and the
        // callback may update views directly.
        mFusedLocationProviderClient.requestLocationUpdates(locationrequest, mLocationCallback, Looper.myLooper());

        findViewById(R.id.btEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterData();
            }
        });

        // Outside adding mode the button is hidden; EnterData also checks the flag and then only
        // opens the details screen.
        findViewById(R.id.btEnter).setVisibility(GlobalStuffs.isAddingFarmer ? View.VISIBLE : View.GONE);

        // Order matters: setSpinners installs adapters and cascade listeners first, and
        // setFarmerData then replaces the adapters and removes those listeners for a stored
        // planter.
        setSpinners();
        HandleProfilePic();
        setFarmerData();
    }

    private void setFarmerData() {
        // Only the first matching row is used; an empty list leaves the form editable for a new
        // planter.
        ArrayList<FarmerListModel> farmerListModels = mDBHelper.getFarmerDetails(GlobalStuffs.farmer_Id);
        if (farmerListModels.size() > 0) {
            FarmerListModel farmer = farmerListModels.get(0);
            edt_name.setText(farmer.getFirst_name());
            edt_ph.setText(farmer.getPhone_number_value());
            isAdded = true;
            ArrayList<Plot> plots = mDBHelper.getPlots(GlobalStuffs.farmer_Id);
            if (plots.size() > 0) {
                // Only the first plot's area is shown, even if the planter has several plots.
                edt_area.setText(plots.get(0).getPlot_area_str());
            }
            sp_state.setEnabled(false);
            sp_district.setEnabled(false);
            sp_villa.setEnabled(false);
            // Arrays.asList on a null lookup throws when the stored state or district is not in
            // the maps. The catch keeps the form usable in that case. indexOf gives -1 for a name
            // missing from the list. The locked spinners get the stored lists here, and the
            // cascade, which would reset them to the first district and village, is switched off.
            try {
                sp_state.setSelection(Arrays.asList(states).indexOf(farmer.getFarmer_state()));
                sp_district.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, districts.get(farmer.getFarmer_state())));
                sp_district.setSelection(Arrays.asList(districts.get(farmer.getFarmer_state())).indexOf(farmer.getFarmer_district()));
                sp_villa.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, villa.get(farmer.getFarmer_district())));
                sp_villa.setSelection(Arrays.asList(villa.get(farmer.getFarmer_district())).indexOf(farmer.getFarmer_village()));
                sp_state.setOnItemSelectedListener(null);
                sp_district.setOnItemSelectedListener(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            edt_name.setEnabled(false);
            edt_ph.setEnabled(false);
            edt_area.setEnabled(false);
        }
    }

    /**
     * Every path except a failed check opens FarmersDetailsActivity, whether or not anything was
     * stored.
     */
    private void EnterData() {
        if (!GlobalStuffs.isAddingFarmer) {
            startActivity(new Intent(this, FarmersDetailsActivity.class));
            return;
        }
        // These lookups return the same views that are already held in the fields.
        AppCompatEditText edt_name = findViewById(R.id.edt_name);
        AppCompatEditText edt_ph = findViewById(R.id.edt_ph);

        AppCompatEditText edt_area = findViewById(R.id.edt_area);

        AppCompatSpinner sp_state = findViewById(R.id.sp_state);
        AppCompatSpinner sp_district = findViewById(R.id.sp_district);
        AppCompatSpinner sp_villa = findViewById(R.id.sp_villa);

        // Checks run in screen order and stop at the first empty field with a toast; text made
        // only of spaces passes.
        if (edt_name.getText().toString().contentEquals("")) {
            Toast.makeText(FarmerAddActivity.this, "Please Enter Planter Name", Toast.LENGTH_SHORT).show();
            return;
        }

        if (edt_ph.getText().toString().contentEquals("")) {
            Toast.makeText(FarmerAddActivity.this, "Please Enter Phone Number", Toast.LENGTH_SHORT).show();
            return;
        }

        if (edt_area.getText().toString().contentEquals("")) {
            Toast.makeText(FarmerAddActivity.this, "Please Enter Area", Toast.LENGTH_SHORT).show();
            return;
        }
        // The picture link is written before the location check, so it is stored even when no fix
        // has arrived.
        if (filename != null) {
            mDBHelper.addFarmerPic(GlobalStuffs.farmer_Id, filename);
        }

        if (latLng != null) {
            // A fix whose latitude or longitude is exactly 0 counts as missing. Without a usable
            // fix, no planter or plot row is written, yet the details screen still opens below.
            if (latLng.latitude != 0 && latLng.longitude != 0) {
                // A second save, after Back from the details screen, keeps the planter stored
                // by the first.
                if (mDBHelper.getFarmerDetails(GlobalStuffs.farmer_Id).isEmpty()) {
                    // State, district and village are stored as the spinners' current text; the
                    // first argument is a fresh millisecond timestamp string.
                    mDBHelper.insertFarmer(String.valueOf(System.currentTimeMillis()), edt_name.getText().toString(), edt_ph.getText().toString(), sp_state.getSelectedItem().toString(), sp_district.getSelectedItem().toString(), sp_villa.getSelectedItem().toString());
                }
                Plot plot = new Plot();
                // The plot is named with the current date formatted by
                // GlobalStuffs.date2VRDBstring, and its crop id falls back to "0" when none is
                // saved in preferences.
                plot.setPlot_name(GlobalStuffs.date2VRDBstring(new Date()));
                plot.setPlot_area_str(edt_area.getText().toString());
                plot.setPlot_farmer_plot_id(GlobalStuffs.plot_Id);
                plot.setPlot_crop_id(pref.getString(GlobalStuffs.pref_crop_id, "0"));
                // Both writes go through IfNotExists methods with the plot_Id made in onCreate, so
                // repeated presses during one visit pass the same id each time.
                mDBHelper.AddPlotIfNotExists(plot, mDBHelper.getDatabase());
                mDBHelper.UpdatePlotLatLngIfNotExists(GlobalStuffs.farmer_Id, GlobalStuffs.plot_Id, String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), mDBHelper.getDatabase());
            }
        }
        startActivity(new Intent(this, FarmersDetailsActivity.class));

    }

    /**
     * Builds the state to district to village cascade. Choosing a state installs a new district
     * adapter; the spinner then selects its first district, which fires the district listener and
     * installs that district's villages. Example: Karnataka (index 2) loads Bellary and Udupi,
     * then Bellary loads Amarapura and " Belagal".
     */
    private void setSpinners() {
        ArrayAdapter<String> aa1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, states);
        aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_state.setAdapter(aa1);
        sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // states[i] works only because this adapter holds exactly the states array, in the
                // same order.
                ArrayAdapter<String> aa2 = new ArrayAdapter<String>(FarmerAddActivity.this, android.R.layout.simple_spinner_item, districts.get(states[i]));
                aa2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_district.setAdapter(aa2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        sp_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("DEVUSER @@@@", "" + sp_state.getSelectedItem());
                Log.e("DEVUSER @@@@", "" + sp_district.getSelectedItem());
                Log.e("DEVUSER @@@@", "" + villa.get(sp_district.getSelectedItem()));


                // Looked up by the selected district's text, so every district in districts needs
                // a villa key spelled identically.
                ArrayAdapter<String> aa2 = new ArrayAdapter<String>(FarmerAddActivity.this, android.R.layout.simple_spinner_item, villa.get(sp_district.getSelectedItem().toString()));
                aa2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_villa.setAdapter(aa2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Loads the stored picture for GlobalStuffs.farmer_Id from the image folder into the form. An
     * empty name, or a file that fails to decode, leaves the default image.
     */
    private void HandleProfilePic() {
        // This local variable shadows the filename field, so a picture loaded here is not linked
        // again by EnterData.
        String filename = mDBHelper.getFarmerPic(GlobalStuffs.farmer_Id);
        Log.d("profile pic name", "-> " + filename);
        if (filename.contentEquals("")) {
            return;
        }
        File path = GlobalStuffs.getImageFolder(this);
        File mypath = new File(path, filename);

        try {
            Bitmap bitmap = BitmapFactory.decodeFile(mypath.getAbsolutePath());
            if (bitmap != null) {
                setProfileImage(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes only the newest location of a batch and then unregisters itself, so latLng and
     * GlobalStuffs.LatLng both come from the first delivered fix.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locationList = locationResult.getLocations();
            if (locationList.size() > 0) {
                //The last location in the list is the newest
                Location location = locationList.get(locationList.size() - 1);
                Log.i("MapsActivity", "Location: " + location.getLatitude() + " " + location.getLongitude());

                ((TextView) findViewById(R.id.tvGettingLoc)).setText("Location:");
                latLng = new LatLng(location.getLatitude(), location.getLongitude());

                tvLocation.setText(location.getLatitude() + "," + location.getLongitude());

                GlobalStuffs.LatLng = new LatLng(location.getLatitude(), location.getLongitude());
                progressBar.setVisibility(View.GONE);
                // Removing updates here makes the fix one-shot; onDestroy removes them again for
                // the case where no fix ever arrived.
                mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);

                findViewById(R.id.ll_details).setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Covers leaving the screen before any fix is delivered, when the callback is still
        // registered.
        mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the flag was raised while this screen was in the background, returning to it closes
        // the form. The flag is cleared first so it acts only once.
        if (GlobalStuffs.addedPlots) {
            GlobalStuffs.addedPlots = false;
            finish();
        }
    }

    /**
     * Builds a new popup on each call with camera and gallery buttons and a circle preview. Each
     * button starts its flow and closes the dialog; tapping the preview shows it fullscreen.
     */
    private void PictureAlertWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.layout_farmer_img_pop, null);
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(popupView);
        alertDialogpic = dialogBuilder.create();
        alertDialogpic.show();

        popupView.findViewById(R.id.btcamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakePhoto();
                alertDialogpic.cancel();
            }
        });

        popupView.findViewById(R.id.btchoosePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoosePhoto();
                alertDialogpic.cancel();
            }
        });

        //circleimage
        CircleImageView imgcircle = popupView.findViewById(R.id.imgcircle);

        //set the profile image in imageview...
        if (profileImage != null) {
            imgcircle.setImageBitmap(profileImage);
        } else {
            imgcircle.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
        }

        imgcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the preview's drawable, so the fullscreen view shows the noimage
                // placeholder when no picture is set.
                fullscreenimg.setImageDrawable(imgcircle.getDrawable());
                fullscreenimg.setVisibility(View.VISIBLE);
                alertDialogpic.cancel();
            }
        });

        // Tapping the fullscreen image hides it; onBackPressed does the same.
        fullscreenimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullscreenimg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * fileUri is the MediaStore entry the camera writes into, read back in onActivityResult; file
     * is the output path of the most recently saved picture.
     */
    private File file;
    private Uri fileUri;

    /**
     * Without read permission this only requests it, and the user must tap again once it is
     * granted.
     */
    private void ChoosePhoto() {
        if (isReadStorageAllowed()) {
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), SELECT_PHOTO);
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Checks read storage, camera and write storage in that order and asks only for the first one
     * missing, so up to three taps may be needed before the camera opens.
     */
    private void TakePhoto() {
        if (isReadStorageAllowed()) {
            if (isCameraAllowed()) {
                if (isWriteStorageAllowed()) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues(1);

                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                    // An empty MediaStore image row is created first so the camera app has a
                    // content URI to write the full-size photo into. The grant flags let that app
                    // read and write the URI.
                    fileUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                } else {
                    requestStorageWritePermission();
                }
            } else {
                requestCameraPermission();
            }
        } else {
            requestStoragePermission();
        }
    }

    private boolean isReadStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        //If permission is granted returning true
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
        }

        // The camera request code doubles as the request code for this permission request.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    private boolean isCameraAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        //If permission is granted returning true
        return result == PackageManager.PERMISSION_GRANTED;

    }

    private boolean isWriteStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        return result == PackageManager.PERMISSION_GRANTED;
    }


    private void requestStorageWritePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        }

        /*And finally ask for the permission*/
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Gallery result: each side is halved before saving, so 4000x3000 becomes 2000x1500.
        if ((requestCode == SELECT_PHOTO) && (resultCode == RESULT_OK)) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri));
                    // A new file name is made for each pick; the file is written here but linked
                    // to the planter only when EnterData runs.
                    filename = globalStuffs.FarmerFileName(this);
                    file = GlobalStuffs.getImageFolder(this);

                    file = new File(file, filename);
                    try {
                        OutputStream fout = new FileOutputStream(file);
                        int h;
                        int w;
                        h = bitmap.getHeight() / 2;
                        w = bitmap.getWidth() / 2;
                        Log.d("jat", "h =" + h);

                        // A false filter flag skips smoothing while scaling; JPEG quality comes
                        // from GlobalStuffs.ImageClarity.
                        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, GlobalStuffs.ImageClarity, fout);
                        fout.flush();
                        fout.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reached even when the file write threw, so the form shows the picture either
                    // way.
                    profileImage = bitmap;
                    setProfileImage(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Camera result: the full-size photo is read back from fileUri and each side is cut to a
        // tenth, so 4000x3000 becomes 400x300, then it is saved like a gallery pick.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {

                    Bitmap bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(fileUri));

                    filename = globalStuffs.FarmerFileName(this);
                    file = GlobalStuffs.getImageFolder(this);

                    file = new File(file, filename);
                    try {
                        OutputStream fout = new FileOutputStream(file);
                        int h;
                        int w;
                        h = bitmap.getHeight() / 10;
                        w = bitmap.getWidth() / 10;
                        Log.d("jat", "h =" + h);

                        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, GlobalStuffs.ImageClarity, fout);
                        fout.flush();
                        fout.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    profileImage = bitmap;
                    setProfileImage(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Every request code other than the camera one, SELECT_PHOTO included, is also passed
            // to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    @Override
    public void onBackPressed() {
        // Back first closes a fullscreen picture and leaves the screen only when none is shown.
        if (fullscreenimg.getVisibility() == View.VISIBLE) {
            fullscreenimg.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Keeps the bitmap in profileImage so a reopened picture dialog shows it, and refreshes the
     * circle in an already built popup.
     */
    private void setProfileImage(Bitmap mphoto) {
        profileImage = mphoto;
        farmerPic.setImageBitmap(mphoto);
        // dialogBuilder and popupView are set only after PictureAlertWindow has run, so before
        // that only the form image is updated.
        if (dialogBuilder != null && popupView != null) {
            CircleImageView imgcircle = popupView.findViewById(R.id.imgcircle);
            imgcircle.setImageBitmap(mphoto);
        }
    }

}
