/*
 * Captures a planter's profile photo and current GPS position before the detail-entry screen.
 * onCreate shows any Aadhaar fields held in GlobalStuffs and may insert a farmer row from them. It
 * then builds a new plot id from the farmer id and the current time, and starts high-accuracy
 * location updates, which the callback stops after the first fix. Tapping the picture opens a
 * dialog with camera, gallery and full-screen view; onActivityResult scales the chosen image,
 * saves it as JPEG in the app image folder and records the file name against the farmer. State is
 * shared through GlobalStuffs static fields, and addedPlots set by a later screen makes onResume
 * close this one.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import apps.corbelbiz.rubberboardcensus.models.AadhaarModel;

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
import java.util.List;

public class FarmersPicDetailsActivity extends AppCompatActivity {
    FusedLocationProviderClient mFusedLocationProviderClient;
    LatLng latLng;
    private File file;
    private Uri fileUri; // content uri the camera writes the captured image to
    int customheight = 35;
    DatabaseHelper mDBHelper;
    View popupView;
    String filename;
    Bitmap profileImage;
    AlertDialog alertDialogpic;
    AlertDialog.Builder dialogBuilder;
    ContentLoadingProgressBar progressBar;
    SelectableRoundedImageView farmerPic;
    SharedPreferences pref;
    TextView tvLocation;
    ImageView fullscreenimg, imageview_glo = null;
    private static final int SELECT_PHOTO = 101;
    GlobalStuffs globalStuffs = new GlobalStuffs();
    /**
     * Serves both as the camera permission request code and as the camera activity result code.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 102;
    /**
     * Shared by the read-storage and write-storage permission requests.
     */
    private static final int STORAGE_PERMISSION_CODE = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmers_pic_details);
        // Cleared on entry so that onResume finishes this screen only after a later screen sets
        // the flag again.
        GlobalStuffs.addedPlots=false;
        TextView title = findViewById(R.id.title);
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.pref_name, MODE_PRIVATE);
        mDBHelper = new DatabaseHelper(this);
        title.setTextColor(Color.WHITE);
        title.setText("Planter Details");

        // Builds a multi-line summary from the non-null Aadhaar fields; with only uid and name it
        // reads "UID: x" then "Name: y" on the next line, and with no uid the text starts with a
        // newline.
        if (GlobalStuffs.aadhaar != null) {
            AadhaarModel data = GlobalStuffs.aadhaar;
            String content = "";
            TextView tvContent = findViewById(R.id.tvContent);
            if (data.getUid() != null) {
                content = "UID: " + data.getUid();
            }
            if (data.getName() != null) {
                content = content + "\nName: " + data.getName();
            }
            if (data.getGender() != null) {
                content = content + "\nGender: " + data.getGender();
            }
            if (data.getYob() != null) {
                content = content + "\nBirth: " + data.getYob();
            }

            tvContent.setText(content);
        }
        // A farmer row is inserted when there is no farmer id, or whenever Aadhaar data is
        // present; it is made from the Aadhaar data, so never without it.
        if ((GlobalStuffs.farmer_Id == null || GlobalStuffs.farmer_Id.contentEquals("") || GlobalStuffs.aadhaar != null) && GlobalStuffs.aadhaar != null) {

            mDBHelper.insertFarmer(GlobalStuffs.aadhaar.getName(), GlobalStuffs.aadhaar.getUid());
        }
        progressBar = findViewById(R.id.progressBar);
        tvLocation = findViewById(R.id.tvLocation);


        // Joins the farmer id and the current time in milliseconds, e.g. "F12" at 123 gives
        // "F12_123"; a null farmer id gives "null_123" through Java string concatenation.
        GlobalStuffs.plot_Id = GlobalStuffs.farmer_Id + "_" + System.currentTimeMillis();
        farmerPic = findViewById(R.id.ivPic);
        farmerPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PictureAlertWindow();

            }
        });
        fullscreenimg = findViewById(R.id.fullscreenimage);

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // Asks for a fix every second on this thread's looper; the callback removes the request
        // once a location arrives.
        LocationRequest mLocationRequest = new LocationRequest()
                .setInterval(1000)
                .setFastestInterval(1000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
        findViewById(R.id.btEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnterData();
            }
        });


        // Runs after farmerPic is assigned, because setProfileImage draws into that view.
        HandleProfilePic();


    }

    /**
     * Looks up the stored picture file name for the current farmer; an empty name means no
     * picture, and decodeFile returns null for a missing or unreadable file, so the view keeps its
     * default image in both cases.
     */
    private void HandleProfilePic() {
        //get pic name from database and convert into bitmap and set to farmerPic view
        String filename = mDBHelper.getFarmerPic(GlobalStuffs.farmer_Id);
        Log.d("profile pic name", "-> " + filename);
        if (filename.contentEquals(""))
            return;
        File file = GlobalStuffs.getImageFolder(FarmersPicDetailsActivity.this);
        File fm = new File(file, filename);
        try {
            Bitmap b = BitmapFactory.decodeFile(fm.getAbsolutePath());
            if (b != null) {
                setProfileImage(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Removes the updates here too, because the callback removes them only after a location
        // has been received.
        mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    /**
     * Takes the newest location from each batch, shows it, publishes it to GlobalStuffs.LatLng for
     * later screens and then stops further updates.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locationList = locationResult.getLocations();
            // An empty batch is ignored, so the progress bar stays visible until a real fix comes
            // in.
            if (locationList.size() > 0) {
                //The last location in the list is the newest
                Location location = locationList.get(locationList.size() - 1);
                Log.i("MapsActivity", "Location: " + location.getLatitude() + " " + location.getLongitude());

                TextView tvGettingLoc = findViewById(R.id.tvGettingLoc);
                tvGettingLoc.setText("Location:");
                latLng = new LatLng(location.getLatitude(), location.getLongitude());


                tvLocation.setText(location.getLatitude() + "," + location.getLongitude());
                GlobalStuffs.LatLng = new LatLng(location.getLatitude(), location.getLongitude());
                progressBar.setVisibility(View.GONE);
                mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set elsewhere once plots have been added; this screen then clears it and
        // closes as well.
        if (GlobalStuffs.addedPlots) {
            GlobalStuffs.addedPlots=false;
            this.finish();
        }


    }

    /**
     * Builds a new dialog on every tap; popupView and dialogBuilder stay in fields so
     * setProfileImage can update the circle image in the latest popup.
     */
    private void PictureAlertWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.layout_farmer_img_pop, null);
        dialogBuilder = new AlertDialog.Builder(FarmersPicDetailsActivity.this);
        dialogBuilder.setView(popupView);
        alertDialogpic = dialogBuilder.create();
        alertDialogpic.show();


        /*  Camera */
        popupView.findViewById(R.id.btcamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TakePhoto();
                alertDialogpic.cancel();
            }
        });

        /*   Choose  Picture   */
        popupView.findViewById(R.id.btchoosePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChoosePhoto();
                alertDialogpic.cancel();
            }
        });

        /*    Set Profile Photo     */
        final CircleImageView imgcircle = popupView.findViewById(R.id.imgcircle);
        // Shows the current picture, or the noimage drawable when none has been set yet.
        if (profileImage != null)
            imgcircle.setImageBitmap(profileImage);
        else
            imgcircle.setImageDrawable(getResources().getDrawable(R.drawable.noimage));

        imgcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the circle's drawable into the full-screen view, which stays over the
                // layout until it is tapped or back is pressed.
                fullscreenimg.setImageDrawable(imgcircle.getDrawable());
                fullscreenimg.setVisibility(View.VISIBLE);
                alertDialogpic.cancel();
            }
        });
        fullscreenimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullscreenimg.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Opens a content chooser for images only when read-storage permission is held; otherwise it
     * only requests the permission, and since this activity does not handle the permission result,
     * the user has to choose again after granting it.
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

    private boolean isReadStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        // The rationale check's result is not used, so the permission request is made in every
        // case.
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }


    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    /**
     * Checks read, camera and write permission in that order and asks only for the first one
     * missing.
     */
    private void TakePhoto() {
        if (isReadStorageAllowed()) {
            if (isCameraAllowed()) {
                //permission previously granted,so open camera
                if (isWriteStorageAllowed()) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // start the image capture Intent
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    // Grants the camera app read and write access to that URI.
                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(cameraIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

                } else {
                    requestStorageWritePermission();
                }
            } else {
                //permission not granted request it
                requestCameraPermission();
            }

        } else {
            requestStoragePermission();
        }
    }

    private boolean isCameraAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }


    private boolean isWriteStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStorageWritePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap;
        // receiving activity result pick image
        if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();

            try {
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                int height, width;

                // Every save gets a new file name from FarmerFileName, and that name is what is
                // stored against farmer_Id.
                filename = globalStuffs.FarmerFileName(FarmersPicDetailsActivity.this);
                file = GlobalStuffs.getImageFolder(FarmersPicDetailsActivity.this);
                file = new File(file, filename);
                OutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // Halves each side, e.g. 4000x3000 becomes 2000x1500, at the quality set in
                    // GlobalStuffs.ImageClarity.
                    height = bitmap.getHeight() / 2;
                    width = bitmap.getWidth() / 2;
                    Log.d("jat", "h =" + height);

                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, GlobalStuffs.ImageClarity, out);

                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A failed write returns before the database update, so the farmer keeps the
                    // previous picture name.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                profileImage = bitmap;
                mDBHelper.addFarmerPic(GlobalStuffs.farmer_Id,filename);

                setProfileImage(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        //new image capture
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {

            if (resultCode == RESULT_OK) {
                // successfully captured the image
                // display it in image view


                try {
                    // Reads the photo from the URI created in TakePhoto, since the camera writes
                    // there and does not return a bitmap.
                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(fileUri));
                    int height, width;

                    filename = globalStuffs.FarmerFileName(FarmersPicDetailsActivity.this);
                    file = GlobalStuffs.getImageFolder(FarmersPicDetailsActivity.this);
                    file = new File(file, filename);
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        // Camera photos are cut to a tenth of each side, e.g. 4000x3000 becomes
                        // 400x300.
                        height = bitmap.getHeight() / 10;
                        width = bitmap.getWidth() / 10;
                        Log.d("jat", "h =" + height);

                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, GlobalStuffs.ImageClarity, out);

                        out.flush();
                        out.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    profileImage = bitmap;
                    mDBHelper.addFarmerPic(GlobalStuffs.farmer_Id,filename);

                    setProfileImage(bitmap);

                } catch (IOException e) {
                    e.printStackTrace();
                }


            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            // This else belongs to the camera check, so a gallery result is also passed on to the
            // superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen image and only then leaves the screen.
        if (fullscreenimg.getVisibility() == View.VISIBLE) {
            fullscreenimg.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Keeps the bitmap in profileImage, shows it in the main view and, once a popup has been
     * built, in that popup's circle image too.
     */
    private void setProfileImage(Bitmap bitmap) {
        profileImage = bitmap;
        farmerPic.setImageBitmap(profileImage);

        // check if profile is opened on click on profile pic
        if (dialogBuilder != null && popupView != null) {
            CircleImageView imgcircle = popupView.findViewById(R.id.imgcircle);
            imgcircle.setImageBitmap(bitmap);
        }
    }

    private void EnterData() {
        // Starts the detail screen and leaves this one on the stack, where onResume closes it if
        // addedPlots was set.
        startActivity(new Intent(this, FarmersDetailsActivity.class));
    }
}
