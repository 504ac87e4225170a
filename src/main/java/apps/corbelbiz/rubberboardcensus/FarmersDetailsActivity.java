/*
 * Builds a data-entry form for one farmer's plot from crop-management stages stored in the local
 * database, and saves what is entered back to it. onCreate picks the plot and decides whether
 * stored values exist and whether the plot can still be edited. It then builds one card per stage,
 * and setData turns each item into a spinner, date button, text field or photo slot whose widget
 * is kept on the item's DynamicModel. Spinner choices load nested sub-items, and photos arrive
 * through the camera or gallery into onActivityResult. SaveToDB walks every stage's items,
 * recursing through sub-items in SaveActivityToDB, inside a single SQLite transaction. Farmer id,
 * plot id, stage id and Aadhaar data are shared with other screens through static GlobalStuffs
 * fields.
 */
package apps.corbelbiz.rubberboardcensus;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import apps.corbelbiz.rubberboardcensus.models.AadhaarModel;
import apps.corbelbiz.rubberboardcensus.models.Crop_management_activity;
import apps.corbelbiz.rubberboardcensus.models.Crop_management_activity_choices;
import apps.corbelbiz.rubberboardcensus.models.DynamicModel;
import apps.corbelbiz.rubberboardcensus.models.Plot;
import apps.corbelbiz.rubberboardcensus.models.Stage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Per-screen state lives in plain fields. isEditable and isHistory are set once in onCreate,
 * before any card is built, and every widget builder reads them.
 */
public class FarmersDetailsActivity extends AppCompatActivity {

    /**
     * Supplies stage, item and choice rows, and the database whose transaction SaveToDB opens,
     * ends and closes.
     */
    DatabaseHelper mDBHelper;
    /**
     * Read only when saving, for the crop id written on every row, with "0" when the preference is
     * absent.
     */
    SharedPreferences pref;
    /**
     * Root vertical container; each stage card is appended in the order the stages are loaded.
     */
    LinearLayout layout;
    /**
     * SELECT_PHOTO and CAMERA_CAPTURE_IMAGE_REQUEST_CODE tell onActivityResult which source a
     * picture came from. The camera code also serves as the camera permission request code.
     */
    private static final int SELECT_PHOTO = 101;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 102;
    /**
     * Read and write storage permission requests both use this one code.
     */
    private static final int STORAGE_PERMISSION_CODE = 103;
    /**
     * Height in dp, converted by dpToPixel for spinners and text fields. For example, 35 dp at 320
     * dpi gives 70 px.
     */
    int customheight = 35;
    /**
     * Target of the next picked or captured picture. It is set when a photo slot is tapped and
     * cleared once a bitmap is placed, so only one slot can wait for a picture at a time.
     */
    ImageView imageview_glo = null;
    /**
     * Instance needed only for FileNameDynamic; the other GlobalStuffs members used here are
     * static.
     */
    GlobalStuffs globalStuffs = new GlobalStuffs();
    ArrayList<Crop_management_activity> map = new ArrayList<>();
    /**
     * Filled in onCreate; each card builder attaches the stage's item list with setActivity, and
     * SaveToDB walks those same lists.
     */
    ArrayList<Stage> stages = new ArrayList<>();
    /**
     * Prefilled into the "Name" and "Aadhar Number" fields while a farmer is being added;
     * otherwise both stay null and nothing is prefilled.
     */
    String name, uid;
    /**
     * These LayoutParams objects are shared by many views, so changing one after the views are
     * built changes all of them.
     */
    LinearLayout.LayoutParams paramMa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
    LinearLayout.LayoutParams paramWa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
    String isDataValidMessage = "";

    /**
     * True when stored activity rows exist for this farmer and plot. Builders then prefill from
     * getActivity_data, and repeatable stages are split into groups by batch.
     */
    boolean isHistory = false;
    /**
     * MediaStore entry created in TakePhoto; the camera app writes into it, and onActivityResult
     * decodes it from there.
     */
    private Uri fileUri ;
    /**
     * False once the plot's data is synced. Widgets are then disabled, "Add more" is hidden and
     * the save button gets no listener.
     */
    boolean isEditable = true;
    /**
     * Reset at the start of each save and set false by any failure. That stops the remaining items
     * and leaves the transaction unmarked, so endTransaction discards all of it.
     */
    Boolean isDataValid = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The plot id must be fixed before hasActivityData is queried, and both flags must be
        // known before the cards are built, because every builder reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmers_details);

        TextView header =  findViewById(R.id.title);
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.pref_name, MODE_PRIVATE);
        header.setTextColor(Color.WHITE);
        header.setText("Planter Details");
        mDBHelper =new DatabaseHelper(this);
        // Only the first stored plot is used for this screen.
        ArrayList<Plot> plotArrayList = mDBHelper.getPlots(GlobalStuffs.farmer_Id);
        if(plotArrayList.size() > 0){
            GlobalStuffs.plot_Id = plotArrayList.get(0).getPlot_farmer_plot_id() ;
            // Recomputed only for an existing plot; a newly created plot keeps the default true
            // and stays editable.
            isEditable = !mDBHelper.isSyncedActivityData(GlobalStuffs.farmer_Id, GlobalStuffs.plot_Id);
        }else{
            // A new plot id is the farmer id, an underscore and the current milliseconds. For
            // example, farmer "F7" gives "F7_1700000000000".
            GlobalStuffs.plot_Id = GlobalStuffs.farmer_Id + "_" + System.currentTimeMillis();
        }
        isHistory = mDBHelper.hasActivityData(GlobalStuffs.farmer_Id, GlobalStuffs.plot_Id);
        Log.e("isHistory", isHistory+" "+GlobalStuffs.plot_Id+" "+GlobalStuffs.farmer_Id);
        Log.e("isEditable", isEditable+" ");
        paramMa.setMargins(20,20,20,5) ;
        param.setMargins(0,0,0,0) ;
        // Aadhaar data wins over farmer_Name, and each of its fields is copied only when non-null.
        if(GlobalStuffs.aadhaar != null && GlobalStuffs.isAddingFarmer){
            AadhaarModel aadhaarModel = GlobalStuffs.aadhaar ;
            if(aadhaarModel.getUid() != null )
                uid = aadhaarModel.getUid();
            if(aadhaarModel.getName() != null)
                name = aadhaarModel.getName();

        }else if(GlobalStuffs.isAddingFarmer){
            name = GlobalStuffs.farmer_Name;
        }

        AppCompatButton btsave = findViewById(R.id.btsave);
        // When not editable the button is only relabelled and no listener is attached, so tapping
        // it saves nothing.
        if(!isEditable){
            btsave.setText("Use Computer to Edit");
        }else {
            btsave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SaveToDB();
                }
            });
        }
        layout =  findViewById(R.id.layout) ;
        layout.setOrientation(LinearLayout.VERTICAL);


        // The stage order from the database decides both the card order on screen and the order in
        // which SaveToDB writes rows.
        stages = mDBHelper.getActivityStage() ;
        // Expects at least one stage. The first stage's id is the practice id that SaveActivityToDB
        // writes on every row, whatever stage the row belongs to.
        GlobalStuffs.stage_Id = stages.get(0).getStageId();
        // Each stage becomes either a repeatable card with add and delete controls or a single
        // fixed card.
        for(int i = 0; i< stages.size() ; i++){
            Log.e("Stage "+stages.get(i).getStageId() , stages.get(i).getStage());
            if(GS.isCardMultiple(stages.get(i).getStageId()))
                addCardViewMultiple(stages.get(i));
            else
                addCardView(stages.get(i));

        }

    }
    /**
     * Builds a horizontal row holding an empty bold label followed by the given delete icon. Only
     * the icon argument changes what the row shows.
     */
    private LinearLayout getTitleCount(int pos, int i, ArrayList<Crop_management_activity> ac, AppCompatImageView deleteIcon){
        LinearLayout llTitleCount = new LinearLayout(this);
        llTitleCount.setOrientation(LinearLayout.HORIZONTAL);
        llTitleCount.setLayoutParams(param);

        AppCompatTextView tvTitleCount = new AppCompatTextView(this);
        tvTitleCount.setText("");
        tvTitleCount.setLayoutParams(param);
        tvTitleCount.setTextAppearance(this, android.R.style.TextAppearance_Large);
        tvTitleCount.setTypeface(null, Typeface.BOLD);
        llTitleCount.addView(tvTitleCount);


        llTitleCount.addView(deleteIcon);

        return llTitleCount;
    }

    /**
     * Builds a card whose items can repeat as groups, each group having its own delete icon, plus
     * an "Add more" link that appends a fresh group. All groups share the one list ac, which is
     * also the list the stage hands to SaveToDB. The title row toggles the details open and
     * closed.
     */
    private void addCardViewMultiple(Stage stage){
        final CardView cardView = new CardView(FarmersDetailsActivity.this);
        final LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(20,0,20,0);


        final LinearLayout titleBox  = new LinearLayout(this);
        titleBox.setOrientation(LinearLayout.HORIZONTAL);
        titleBox.setGravity(Gravity.CENTER_VERTICAL);

        final AppCompatTextView cardTitle  = new AppCompatTextView(this);
        cardTitle.setText(stage.getStage());
        cardTitle.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        cardTitle.setTextColor(getResources().getColor(R.color.black));
        cardTitle.setTypeface(null, Typeface.BOLD);
        cardTitle.setPadding(0,10,0,20);

        final AppCompatImageView toggleIcon = new AppCompatImageView(this);
        toggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_remove_circle));

        titleBox.addView(cardTitle, param);
        titleBox.addView(toggleIcon, paramWa);

        ll.addView(titleBox);
        ll.setBackgroundColor(getResources().getColor(R.color.viewBg));
        final LinearLayout llDetails = new LinearLayout(this);
        llDetails.setOrientation(LinearLayout.VERTICAL);
        // An empty batch string and the isHistory flag are passed here; the "Add more" handler
        // passes its own values instead.
        ArrayList<Crop_management_activity> ac  = mDBHelper.getActivityItemsFirstLevel(stage.getStageId(),"", isHistory );
        stage.setActivity(ac);


        int i = ac.size();
        Log.e("ALEXRM123", "StageId"+stage.getStageId() + " size="+ac.size());

        LinearLayout trendingLayout = new LinearLayout(FarmersDetailsActivity.this);
        trendingLayout.setOrientation(LinearLayout.VERTICAL);
        // Size of one group of items; in history it ends where the first batch ends
        int pos = i;
        // Stored rows of several batches come back in one list. The first index whose batch
        // differs from the first row's batch gives the group size. For example, three fields saved
        // twice give batches A,A,A,B,B,B, so pos is 3. If every row shares one batch, pos stays
        // the full size and there is a single group.
        if(isHistory){
            for(int j=0; j<ac.size() ; j++){
                try {
                    String batchId = ac.get(0).getActivity_data().getCrop_management_activity_data_batch() ;

                    String newBtcId = ac.get(j).getActivity_data().getCrop_management_activity_data_batch() ;
                    if (!batchId.contentEquals(newBtcId)) {
                        pos = j;
                        Log.e("ALEX RM isHistory==>", "SIZE " + pos + " "+ batchId+" "+pos + " " + ac.get(0).getCrop_management_activity_id()+"");
                        break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            LinearLayout groupList = new LinearLayout(this);
            groupList.setOrientation(LinearLayout.VERTICAL);

            // The pos>0 check avoids dividing by zero on an empty list. Integer division drops a
            // trailing partial group: 7 rows with pos 3 show 2 groups, and the seventh row gets no
            // view.
            for(int l = 0; pos>0&& l<ac.size()/pos; l++){
                final int groupIndex = l ;
                int pos1 = pos ;

                LinearLayout groupItem = new LinearLayout(this);
                groupItem.setOrientation(LinearLayout.VERTICAL);

                AppCompatImageView deleteIcon = new AppCompatImageView(this);
                deleteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete));
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // History groups null out their slots instead of removing them, so the
                        // indices of the other groups, groupIndex*pos1+j, stay valid. SaveToDB
                        // skips null entries. For example, group 1 with pos1 3 clears slots 3, 4
                        // and 5.
                        for (int j = pos1-1; j>=0;j--){
                            Log.e("ALEX ",groupIndex+" "+pos1+" "+j+" "+(groupIndex*pos1+j));

                            ac.set(groupIndex*pos1+j,null);
                        }

                        groupItem.removeAllViewsInLayout();
                        groupItem.removeAllViews();
                    }
                });
                    LinearLayout titleCount = getTitleCount(1, pos, ac, deleteIcon);
                    groupItem.addView(titleCount);

                for(int k=0;k<pos;k++){
                    // Maps group l and offset k to a list index; for example, l=1, k=2, pos=3
                    // gives index 5.
                    int p = l*pos+k;
                    LinearLayout data = setData(ac.get(p));
                    groupItem.addView(data);
                }

                groupList.addView(groupItem);
            }
            trendingLayout.addView(groupList,param) ;

        }else{
            // Without history, all first-level items form a single group.
            LinearLayout groupItem = new LinearLayout(this);
            groupItem.setOrientation(LinearLayout.VERTICAL);

            AppCompatImageView deleteIcon = new AppCompatImageView(this);
            deleteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete));
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes indices i-1 down to 0; going from the top down keeps lower indices
                    // from shifting before they are removed. i is the size at build time, so
                    // groups added later with "Add more" sit past it and are not touched.
                    for (int j = i-1; j>=0;j--){
                        int siz = ac.size();

                            Log.e("ALEX ","pos=, i="+j+", ac.size="+siz+"groupSize="+i+",tot="+(i + (i-j)));
                        ac.remove(j);

                    }
                    groupItem.removeAllViewsInLayout();
                    groupItem.removeAllViews();
                }
            });
            LinearLayout titleCount = getTitleCount(1, i, ac, deleteIcon);
            groupItem.addView(titleCount);

            for(int j=0; j<ac.size() ; j++) {
                LinearLayout data = setData(ac.get(j));
                groupItem.addView(data);
            }
            trendingLayout.addView(groupItem,param) ;
        }



        final AppCompatTextView tvAddMore  = new AppCompatTextView(this);
        tvAddMore.setText("Add more");
        tvAddMore.setLayoutParams(paramWa);
        tvAddMore.setPadding(15,0,15,20);
        tvAddMore.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        tvAddMore.setTextColor(getResources().getColor(R.color.green));
        tvAddMore.setPadding(0,0,0,0);
        // The handler also checks isEditable, so hiding the link is not the only guard.
        if(!isEditable)
            tvAddMore.setVisibility(View.GONE);
        Log.e("*********", ac.size()+" "+pos) ;
        // Group size for every added group, copied into a local so the click handler can use it.
        int sz = pos ;
        tvAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isEditable)
                    return ;
                // The current milliseconds go where the initial load passed an empty batch, and
                // false where it passed isHistory, so the new fields start without stored values.
                // SaveActivityToDB writes an item's own non-empty batch id in place of the
                // stage's.
                ArrayList<Crop_management_activity>  _new  = mDBHelper.getActivityItemsFirstLevel(stage.getStageId(), String.valueOf(System.currentTimeMillis()), false );

                // New entries go to the end of the shared list, the same list SaveToDB will walk.
                ac.addAll(_new) ;

                LinearLayout fromMainList = new LinearLayout(FarmersDetailsActivity.this);
                fromMainList.setOrientation(LinearLayout.VERTICAL);

                AppCompatImageView deleteIcon = new AppCompatImageView(FarmersDetailsActivity.this);
                deleteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete));
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes this group's own entries, wherever the group stands in the list.
                        ac.removeAll(_new);

                        fromMainList.removeAllViewsInLayout();
                        fromMainList.removeAllViews();
                    }
                });

                LinearLayout titleCount = getTitleCount(ac.size()/sz, sz, ac, deleteIcon);
                fromMainList.addView(titleCount);

                // Builds views for the last sz entries of ac, which are the ones just appended as
                // long as the fetch returns sz items.
                for(int i=ac.size()-sz; i<ac.size() ; i++) {
                    fromMainList.addView(setData(ac.get(i)), param);
                }
                // New groups go into trendingLayout, which sits above the link, so "Add more"
                // stays at the bottom of the card.
                trendingLayout.addView(fromMainList) ;

            }
        });

        llDetails.addView(trendingLayout);

        titleBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing hides the details, including "Add more"; entered values stay in the
                // views and are still saved.
                if(llDetails.getVisibility() == View.VISIBLE){
                    toggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_circle));
                    llDetails.setVisibility(View.GONE);
                }else{
                    toggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_remove_circle));
                    llDetails.setVisibility(View.VISIBLE);
                }

            }
        });
        llDetails.addView(tvAddMore, paramMa);
        ll.addView(llDetails);

        cardView.addView(ll, param);
        layout.addView(cardView,paramMa);
    }

    /**
     * Builds a card for a stage that is not repeatable: every first-level item is shown once, in
     * order, with no add or delete controls.
     */
    private void addCardView(Stage stage){
        final CardView cardView = new CardView(FarmersDetailsActivity.this);

        final LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(20,0,20,0);


        final LinearLayout textViewLay  = new LinearLayout(this);
        textViewLay.setOrientation(LinearLayout.HORIZONTAL);
        textViewLay.setGravity(Gravity.CENTER_VERTICAL);

        final AppCompatTextView textView  = new AppCompatTextView(this);
        textView.setText(stage.getStage());
        textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setTypeface(null, Typeface.BOLD);
        textView.setPadding(0,10,0,20);

        final AppCompatImageView toggleIcon = new AppCompatImageView(this);
        toggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_remove_circle));

        textViewLay.addView(textView, param);
        textViewLay.addView(toggleIcon, paramWa);

        ll.addView(textViewLay);
        ll.setBackgroundColor(getResources().getColor(R.color.viewBg));
        final LinearLayout llDetails = new LinearLayout(FarmersDetailsActivity.this);
        llDetails.setOrientation(LinearLayout.VERTICAL);
        ArrayList<Crop_management_activity> ac  = mDBHelper.getActivityItemsFirstLevel(stage.getStageId(), "", isHistory );

        // The same item objects, whose models will hold the widgets, are handed to the stage for
        // SaveToDB.
        stage.setActivity(ac);

        for(int i=0; i<ac.size() ; i++) {
            LinearLayout data = setData(ac.get(i));
            llDetails.addView(data, param);
        }

        ll.addView(llDetails);



        textViewLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(llDetails.getVisibility() == View.VISIBLE){
                    toggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_circle));
                    llDetails.setVisibility(View.GONE);
                }else{
                    toggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_remove_circle));
                    llDetails.setVisibility(View.VISIBLE);
                }

            }
        });

        cardView.addView(ll, param);
        layout.addView(cardView,paramMa);
    }

    /**
     * Each call gives the item a new main layout and DynamicModel, so a save reads the widgets
     * built most recently for that item. The photo flag is checked before the type, so a photo
     * item always becomes an image slot whatever its type, and SaveActivityToDB checks in the same
     * order. An item matching none of the cases returns an empty main layout.
     */
    private LinearLayout setData(Crop_management_activity ac) {
       Log.e("map", "setdata");
        ac.setMainlayout(new LinearLayout(this));
        DynamicModel models = new DynamicModel();
        LinearLayout sublayout = new LinearLayout(this);
        sublayout.setOrientation(LinearLayout.VERTICAL);
        models.setSublayout(sublayout);
        ac.setModels(models);

        if (ac.getCrop_management_activity_photo().contentEquals("10")) {
            models.setImageView(createImageView(ac));
            Log.e("map", "setadta imageview");
        }else if (ac.getCrop_management_activity_type().contentEquals("10")) {
            Log.e("map", "setadta 10 spinner");
            ArrayList<Crop_management_activity_choices> ac_choice = mDBHelper.getSpinnerCropManagementActivity(ac.getCrop_management_activity_id());
            models.setSpin_data(ac_choice);
            AppCompatSpinner spin = createSpinner(ac, ac);
            models.setSpinner(spin);
        }else if (ac.getCrop_management_activity_type().contentEquals("20")) {
            models.setButton(createButton(ac));
            Log.e("map", "setadta 20 button");
        }else if(ac.getCrop_management_activity_type().contentEquals("30")) {
            models.setEditText(createEditText(ac));
            Log.e("map", "setadta 30 editext");
        }
        return ac.getMainlayout();
    }

    /**
     * Label showing the item's description in capitals; its click listener does nothing.
     */
    private AppCompatTextView getTitleLabel(Crop_management_activity model){
        AppCompatTextView title = new AppCompatTextView(this);
        title.setText(model.getCrop_management_activity_description());
        title.setTextColor(getResources().getColor(R.color.black));
        title.setAllCaps(true);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return title;
    }

    /**
     * Date field shown as a button; a tap opens the date picker. In history, the stored text is
     * converted with DBString2stringSupport for display, and SaveActivityToDB turns the shown text
     * back with string2DBStringdt. Otherwise it starts blank.
     */
    private AppCompatButton createButton(Crop_management_activity ac) {
        LinearLayout mainlayout = ac.getMainlayout();
        LinearLayout sublayout = ac.getModels().getSublayout();
        final AppCompatButton textvc = new AppCompatButton(this);
        textvc.setTextColor(getResources().getColor(R.color.black));
        if(isHistory &&ac.getActivity_data() != null)
            textvc.setText(GlobalStuffs.DBString2stringSupport(ac.getActivity_data().getCrop_management_activity_data_text_area()));
        if(!isEditable)
            textvc.setEnabled(false);

        // Every builder uses the same layout: the sublayout holds the label and the control, and
        // the main layout holds the sublayout followed by a separator.
        sublayout.addView(getTitleLabel(ac), param);
        sublayout.addView(textvc, param);

        mainlayout.addView(sublayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout seperator = getSeperator();
        mainlayout.addView(seperator);
        textvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datepick(textvc);
            }
        });
        Log.w("create", "create Spinner");
        return textvc;
    }

    /**
     * setData passes the same item as both arguments. ac supplies the layouts, choices and stored
     * data, and ac1's sublist collects the sub-items the current choice brings in.
     */
    private AppCompatSpinner createSpinner(Crop_management_activity ac, Crop_management_activity ac1){
        LinearLayout mainlayout = ac.getMainlayout();
        mainlayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout sublayout = ac.getModels().getSublayout();
        final ArrayList<Crop_management_activity_choices> spin_data = ac.getModels().getSpin_data();
        String[] spinnerArray = new String[spin_data.size()];
        int from = 0 ;
        // Adapter positions follow spin_data order, which lets SaveActivityToDB map the selected
        // position back to a choice id. from stays 0 when no stored choice id matches.
        for(int i=0; i< spin_data.size() ; i++) {
            spinnerArray[i] = spin_data.get(i).getCrop_management_activity_choices_value() ;
            if(isHistory &&ac.getActivity_data() != null && ac.getActivity_data().getCrop_management_activity_data_choices_id() == spin_data.get(i).getCrop_management_activity_choices_id())
                from = i;
        }
        AppCompatSpinner spinner = new AppCompatSpinner(this);
        spinner.setLayoutParams(param);
        spinner.setMinimumHeight(dpToPixel(customheight));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        LinearLayout ll_title = new LinearLayout(this);
        ll_title.setBackground(getDrawable(R.drawable.z_ll_border_grey));
        ll_title.addView(spinner);
        sublayout.addView(getTitleLabel(ac), param);
        sublayout.addView(ll_title, param);

        mainlayout.setGravity(Gravity.CENTER_VERTICAL);
        mainlayout.addView(sublayout, param);

        LinearLayout seperator = getSeperator();
        mainlayout.addView(seperator);

        if(!isEditable)
            spinner.setEnabled(false);
        // Each selection rebuilds the sub-items from scratch. Sub-items' views are appended to the
        // item's main layout after its own separator. Because they go through setData, a sub-item
        // that is itself a spinner nests further in the same way.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("spinner", "pos "+i+" id "+spin_data.get(i).getCrop_management_activity_choices_id()+" "+spin_data.get(i).getCrop_management_activity_choices_value());
                ArrayList<Crop_management_activity> acmc = ac1.getSublist();

                // Old sub-items are detached and the sublist is cleared before loading new ones.
                // Otherwise SaveActivityToDB would also save fields of the previous choice.
                for(int q=0;q<acmc.size();q++){
                    removeViewsafter(acmc.get(q));
                }
                ac1.setSublist(new ArrayList<Crop_management_activity>());

                // Each activity id tied to the chosen choice yields a list of items, loaded with
                // isHistory so stored values prefill them.
                ArrayList act_id = mDBHelper.getSpinnerActivityID(spin_data.get(i).getCrop_management_activity_choices_id());
                Log.e("act_id size"," "+act_id.size());
                for(int g=0;g<act_id.size();g++) {
                    Log.e("act_id"," "+act_id.get(g));
                    ArrayList<Crop_management_activity> activityItems = mDBHelper.getActivityItems("" + act_id.get(g), isHistory);
                    // The first non-empty list becomes the sublist itself, and later lists are
                    // appended to it.
                    if (ac1.getSublist().size() > 0)
                        ac1.getSublist().addAll(activityItems);
                    else
                        ac1.setSublist(activityItems);

                    for (int a = 0; a < activityItems.size(); a++) {
                        Log.e("ALEX RM", "KI " + a + " => " + activityItems.get(a).getCrop_management_activity_description());
                        ac.getMainlayout().addView(setData(activityItems.get(a)), param);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // In history the stored choice is preselected, so the listener loads that choice's
        // sub-items and not those of the first entry.
        if(isHistory){
            spinner.setSelection(from);
        }
        Log.w("create", "create Spinner");

        return spinner;

    }


    /**
     * Divides by the density factor densityDpi/160; for example, 90 px at 240 dpi gives 60 dp. The
     * cast truncates.
     */
    public int pxToDp(float px) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int dp = (int) (px / (displayMetrics.densityDpi / 160f));
        return dp;
    }

    /**
     * Multiplies by the same factor; for example, 35 dp at 480 dpi gives 105 px.
     */
    public int dpToPixel(float dp) {
        return (int) (dp * (getResources().getDisplayMetrics().densityDpi / 160f));
    }
    /**
     * Single-line field whose input type is chosen from the item's description. When a farmer is
     * being added, "Name" and "Aadhar Number" are prefilled from onCreate's values by exact,
     * case-sensitive match. A stored history value is set afterwards and replaces them.
     */
    private AppCompatEditText createEditText(Crop_management_activity ac) {
        LinearLayout mainlayout = ac.getMainlayout();
        mainlayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout sublayout = ac.getModels().getSublayout();
        final AppCompatEditText editext = new AppCompatEditText(this);

        editext.setBackground(getDrawable(R.drawable.z_ll_border_grey));
        editext.setPadding(10,0,0,0);
        editext.setSingleLine(true);
        editext.setInputType(GlobalStuffs.getInputType(ac.getCrop_management_activity_description()));
        editext.setHeight(dpToPixel(customheight));
        editext.setHint(ac.getCrop_management_activity_description());
        if(ac.getCrop_management_activity_description().contentEquals("Name") && GlobalStuffs.isAddingFarmer && name!= null){
            editext.setText(name);
        }else if(ac.getCrop_management_activity_description().contentEquals("Aadhar Number") && GlobalStuffs.isAddingFarmer){
            if(uid != null){
                editext.setText(uid);
            }
        }
        if(isHistory &&ac.getActivity_data() != null)
        editext.setText(ac.getActivity_data().getCrop_management_activity_data_text_area());
        if(!isEditable)
            editext.setEnabled(false);
        sublayout.addView(getTitleLabel(ac), param);
        sublayout.addView(editext);

        mainlayout.setGravity(Gravity.CENTER_VERTICAL);
        mainlayout.addView(sublayout, param);

        LinearLayout seperator = getSeperator();
        mainlayout.addView(seperator);
        Log.w("create", "create editText");
        return editext;
    }

    /**
     * Photo slot sized to 120 dp square, worked out by hand: 320 dpi gives 240 px per side. A tap
     * records this view as the target for the picture that comes back.
     */
    private ImageView createImageView(Crop_management_activity ac) {
        LinearLayout mainlayout = ac.getMainlayout();
        mainlayout.setOrientation(LinearLayout.VERTICAL);
        mainlayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout sublayout = ac.getModels().getSublayout();
        sublayout.setOrientation(LinearLayout.VERTICAL);
        sublayout.setGravity(Gravity.CENTER_HORIZONTAL);
        final ImageView img_p = new ImageView(this);
        // The camera icon is set as background, not as image. Until a photo is picked,
        // getDrawable() stays null, and SaveActivityToDB then reports that a picture is missing.
        img_p.setBackground(getResources().getDrawable(R.drawable.ic_cam));
        img_p.setScaleType(ImageView.ScaleType.FIT_XY);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int chlw = 120 * dm.densityDpi / 160;
        int chlh = 120 * dm.densityDpi / 160;
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(chlw, chlh);
        sublayout.addView(getTitleLabel(ac), param);
        sublayout.addView(img_p, params3);
        mainlayout.setGravity(Gravity.CENTER_VERTICAL);
        mainlayout.addView(sublayout, param);
        LinearLayout seperator = getSeperator();
        mainlayout.addView(seperator);

        img_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageview_glo = img_p;
                PictureAlertWindow();
            }
        });
        // When disabled, the slot ignores taps, so no picture can be chosen.
        if(!isEditable)
            img_p.setEnabled(false);
        Log.w("create", "create Imageview");
        return img_p;

    }

    /**
     * Dialog offering the camera (positive button) or the gallery (negative button); it can be
     * dismissed without a choice.
     */
    private void PictureAlertWindow() {
        final android.app.AlertDialog.Builder build = new android.app.AlertDialog.Builder(this);
        build.setMessage("Choose ?").setCancelable(true)
                .setPositiveButton("Take photo", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        TakePhoto();
                    }
                })
                .setNegativeButton("Choose photo", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        ChoosePhoto();
                    }
                });
        AlertDialog alert = build.create();
        alert.show();
    }



    private void ChoosePhoto() {
        // Needs read permission. Without it, only the request is made, and the user has to tap
        // again after granting.
        if (isReadStorageAllowed()) {
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), SELECT_PHOTO);
        } else
            requestStoragePermission();
    }

    /**
     * Checks read storage, then camera, then write storage. A missing read, camera or write
     * permission is requested, and the user has to tap again once it is granted.
     */
    private void TakePhoto() {
        if (isReadStorageAllowed()) {
            if (isCameraAllowed()) {
                if(isWriteStorageAllowed()) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // An empty JPEG entry is created in MediaStore first. The camera app writes
                    // the full image into it, and the grant flags let it write to that URI. The
                    // URI is kept in a field so onActivityResult can read it.
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                }else{
                    requestStorageWritePermission();
                }
            }else
                requestCameraPermission();
        } else
            requestStoragePermission();
    }
    /**
     * Follows only the first sub-item chain down before clearing this item's main layout, which
     * removes its label, widget, separator and any appended sub-item views. It then resets the
     * sublist. The emptied main layout stays in its parent. The method always returns true.
     */
    private Boolean removeViewsafter(Crop_management_activity item) {
        Log.e("removeViewsafter", "removeViewsafter");
        if(item.getSublist().size() > 0)
            removeViewsafter(item.getSublist().get(0));
        item.getMainlayout().removeAllViews();
        layout.removeView(item.getModels().getSublayout());
        layout.removeView(item.getMainlayout());
        item.setSublist(new ArrayList<Crop_management_activity>());
        return  true ;
    }

    /**
     * The dialog opens on today's date. The text is made with date2stringSupport, and
     * SaveActivityToDB reads it back with string2DBStringdt, so both must use the same format.
     */
    public void datepick(final AppCompatButton editText) {
        // The calendar keeps today's time of day; only year, month and day are replaced. The
        // picker's month is zero-based, as Calendar expects.
        final Calendar show_cal = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int YEAR, int MONTH, int DAY) {
                show_cal.set(Calendar.YEAR, YEAR);
                show_cal.set(Calendar.MONTH, MONTH);
                show_cal.set(Calendar.DAY_OF_MONTH, DAY);
                editText.setText(GlobalStuffs.date2stringSupport(show_cal.getTime(), FarmersDetailsActivity.this));
            }

        };
        DatePickerDialog showmydatepicker = new DatePickerDialog(this, R.style.calender, listener
                , show_cal.get(Calendar.YEAR), show_cal.get(Calendar.MONTH)
                , show_cal.get(Calendar.DAY_OF_MONTH));
        showmydatepicker.show();
    }

    /**
     * All stored rows for this farmer and plot are deleted first, inside the same transaction, so
     * a failed save also undoes the deletion. Each stage gets a batch id of the current
     * milliseconds when its turn comes. Entries nulled by a history group's delete are skipped.
     * Items stop at the first failure. GlobalStuffs.LatLng must be set, since its fields are read
     * directly.
     */
    private void SaveToDB() {
        isDataValid = true ;
        SQLiteDatabase db = mDBHelper.getDatabase();
        db.beginTransaction();
        mDBHelper.deleteAllActivityData(GlobalStuffs.farmer_Id, GlobalStuffs.plot_Id, db);
        for(int j=0; j<stages.size(); j++){
            Log.e("SaveToDB", "SaveToDB "+j);
            String batchId = String.valueOf(System.currentTimeMillis()) ;
            if(isDataValid && stages.get(j) != null)
            for(int i=0; i<stages.get(j).getActivity().size() && isDataValid && stages.get(j).getActivity() != null  ; i++){

                if(stages.get(j).getActivity().get(i) != null)

                SaveActivityToDB(stages.get(j).getActivity().get(i), batchId, db);

            }
        }

        if(isDataValid){
            // The transaction is marked successful only when the date insert and the plot location
            // update both succeed. Otherwise isDataValid turns false, and the screen stays open.
            if(mDBHelper.insertDOGIfNotExists(GlobalStuffs.date2DBstring(new Date()) , GlobalStuffs.plot_Id, GlobalStuffs.farmer_Id,  db)) {
                if(mDBHelper.UpdatePlotLatLngIfNotExists(GlobalStuffs.farmer_Id, GlobalStuffs.plot_Id, String.valueOf(GlobalStuffs.LatLng.latitude), String.valueOf(GlobalStuffs.LatLng.longitude), db)) {
                    db.setTransactionSuccessful();
                    Toast.makeText(FarmersDetailsActivity.this, "Successfully Updated", Toast.LENGTH_SHORT).show();
                } else {
                    isDataValid = false ;
                    Toast.makeText(FarmersDetailsActivity.this, "Error inserting Date/Location", Toast.LENGTH_SHORT).show();
                }
            }else
            {
                Toast.makeText(FarmersDetailsActivity.this, "Error inserting Date/Location", Toast.LENGTH_SHORT).show();
                isDataValid = false ;
            }
        }else
            Toast.makeText(this, "Error on updating", Toast.LENGTH_SHORT).show();

        // Commits if marked successful and rolls back otherwise. The database is closed after
        // every save attempt.
        db.endTransaction(); 
        db.close();

        // On success, the Aadhaar data is dropped so it won't prefill a later screen, addedPlots
        // is set, and the screen closes.
        if(isDataValid){
            if(GlobalStuffs.aadhaar != null)
                GlobalStuffs.aadhaar = null ;
            GlobalStuffs.addedPlots = true ;
            FarmersDetailsActivity.this.finish();
        }
    }

    /**
     * Builds one row for the item from its widget, inserts it, then recurses into the item's
     * sublist with the same batch id, so sub-item rows follow their parent. The photo case is
     * chosen by the photo flag and the others by the type, in the same order setData uses.
     */
    private void SaveActivityToDB(Crop_management_activity cropManagementActivity, String btcId, SQLiteDatabase db) {
        Log.e("ALEX RM", "SaveActivityToDB "+btcId +" "+cropManagementActivity.getCrop_management_activity_description());
        ContentValues cv = new ContentValues();
        cv.put("crop_management_activity_data_crop_management_activity_id", cropManagementActivity.getCrop_management_activity_id());
        DynamicModel model = cropManagementActivity.getModels();
        model.setType(cropManagementActivity.getCrop_management_activity_type());
        Log.e("model type"," "+model.getType());
        if (cropManagementActivity.getCrop_management_activity_photo().contentEquals("10")) {
            try {
                // With no picture chosen the drawable is null, so this line throws
                // NullPointerException. The handler below sets isDataValid false, which skips the
                // insert even though it does not return.
                Bitmap bitmap = ((BitmapDrawable) model.getImageView().getDrawable()).getBitmap();
                if (bitmap == null) {
                    Toast.makeText(FarmersDetailsActivity.this, "please upload a picture", Toast.LENGTH_SHORT).show();
                    Log.e("bit map ", "is null");
                    isDataValid = false;
                    return;
                }

                File folder = GlobalStuffs.getImageFolder(this);
                String image_name = globalStuffs.FileNameDynamic(this);
                File fileimage = new File(folder, image_name);
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(fileimage);
                    int hh, ww;
                    // Each side is cut to a tenth; for example, 4000x3000 becomes 400x300, a
                    // hundredth of the pixels. JPEG quality comes from GlobalStuffs.ImageClarity.
                    hh = bitmap.getHeight() / 10;
                    ww = bitmap.getWidth() / 10;
                    Log.d("jat", "h =" + hh);
                    bitmap = Bitmap.createScaledBitmap(bitmap, ww, hh, false);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, GlobalStuffs.ImageClarity, outputStream);
                    outputStream.flush();
                    outputStream.close();

                    // The row stores the file name, not the image, and its text area holds the
                    // time of saving.
                    cv.put("crop_management_activity_data_image", image_name);
                    cv.put("crop_management_activity_data_text_area",
                            GlobalStuffs.date2DBStringdt_time(new Date(), this));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(FarmersDetailsActivity.this, "Error File Exception", Toast.LENGTH_SHORT).show();

                    isDataValid = false;
                    isDataValidMessage = "Please Pick an Image: File Not Found";
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(FarmersDetailsActivity.this, "Error File Exception", Toast.LENGTH_SHORT).show();

                    isDataValid = false;
                    return;
                } finally {
                    if (outputStream != null) outputStream.close();
                }
                Log.e("bit map ", "is not null");
            } catch (NullPointerException e) {
                e.printStackTrace();
                Toast.makeText(FarmersDetailsActivity.this, "Please upload a picture", Toast.LENGTH_SHORT).show();
                isDataValid = false;
            } catch (Exception e) {
                e.printStackTrace();
                isDataValid = false;
                return;
            }
        } else if (model.getType().contentEquals("10")) {
            ArrayList<Crop_management_activity_choices> ac1s = model.getSpin_data();
            // The selected position indexes spin_data directly, because the adapter was built in
            // that order.
            Log.e("choices===", " id=" + ac1s.get(model.getSpinner().getSelectedItemPosition()).getCrop_management_activity_choices_id() + " count=" + ac1s.size());
            cv.put("crop_management_activity_data_choices_id",
                    ac1s.get(model.getSpinner().getSelectedItemPosition()).getCrop_management_activity_choices_id());
        } else if (model.getType().contentEquals("20")) {
            // Turns the displayed date back into database form; a blank button is passed through
            // the same conversion.
            String date = GlobalStuffs.string2DBStringdt(model.getButton().getText().toString(), FarmersDetailsActivity.this);
            cv.put("crop_management_activity_data_text_area",date);
        } else if (model.getType().contentEquals("30")) {
            cv.put("crop_management_activity_data_text_area", model.getEditText().getText().toString());
        }
        // Every row gets the first stage's id as practice id, whatever stage it belongs to.
        cv.put("crop_management_activity_data_crop_management_practice_id", GlobalStuffs.stage_Id);
        // An item's own batch id, such as one from an "Add more" group, wins over the stage's
        // batch id.
        if(cropManagementActivity.getBatchId() != null && !cropManagementActivity.getBatchId().contentEquals(""))
            cv.put("batch", cropManagementActivity.getBatchId() );
        else
            cv.put("batch", btcId );
        cv.put("crop_management_activity_data_farmer_id", GlobalStuffs.farmer_Id);
        cv.put("crop_management_activity_data_plot_id", GlobalStuffs.plot_Id);
        cv.put("crop_management_activity_data_stage", 10);
        cv.put("crop_management_activity_data_crop_id",pref.getString(GlobalStuffs.pref_crop_id, "0"));
        cv.put("flag", 10);
        // Inserts only while the save is still valid. The sub-items are then saved, stopping as
        // soon as one fails.
        if (isDataValid) {
            isDataValid = mDBHelper.InsertDynamicData(cv, db);
            for(int i=0; i<cropManagementActivity.getSublist().size() ; i++) {
                    Log.e("SaveActivityToDB", "SaveActivityToDB i="+i+" ->"+cropManagementActivity.getCrop_management_activity_description());
                if(!isDataValid)
                    return;
                SaveActivityToDB(cropManagementActivity.getSublist().get(i), btcId, db);
            }
        }
    }

    /**
     * Zero-height bar whose 10 px top and bottom margins leave a 20 px gap. The two-argument
     * getColor exists only from API 23, hence the version check.
     */
    private LinearLayout getSeperator(){
        LinearLayout ll =  new LinearLayout(FarmersDetailsActivity.this);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ll.setBackgroundColor(this.getResources().getColor(R.color.footerLightGrey, null));
        } else {
            ll.setBackgroundColor(this.getResources().getColor(R.color.footerLightGrey));
        }
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        layoutparams.setMargins(5,10,0,10);
        ll.setLayoutParams(layoutparams);
        return ll;
    }
    /**
     * The is*Allowed checks only read the current grant; none of them prompts the user.
     */
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(FarmersDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    private void requestCameraPermission() {
        // The rationale branch is empty, so the request is made whether or not a rationale would
        // be shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(FarmersDetailsActivity.this, Manifest.permission.CAMERA)) {
        }
        //And finally ask for the permission
        ActivityCompat.requestPermissions(FarmersDetailsActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Requests read access under STORAGE_PERMISSION_CODE; the write request in
     * requestStorageWritePermission uses the same code.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(FarmersDetailsActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }
        //And finally ask for the permission
        ActivityCompat.requestPermissions(FarmersDetailsActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    private boolean isCameraAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(FarmersDetailsActivity.this, Manifest.permission.CAMERA);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //We are calling this method to check the permission status
    private boolean isWriteStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(FarmersDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestStorageWritePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(FarmersDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        }
        //And finally ask for the permission
        ActivityCompat.requestPermissions(FarmersDetailsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery results are decoded at full size. Since only the camera code skips the else
        // branch below, gallery results also reach super.
        if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK && null != data && null != data.getData()) {
            try {
                // decodeStream returns null for data it cannot decode. The slot is then given no
                // bitmap, and saving reports a missing picture.
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                if (imageview_glo != null) {
                    imageview_glo.setImageBitmap(bitmap);
                    imageview_glo = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Sorry! Failed to load image", Toast.LENGTH_SHORT).show();
            }

        }
        // The camera result is read from fileUri, not from the Intent, because the image was
        // written to the URI passed in TakePhoto.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(fileUri));
                    if (imageview_glo != null) {
                        imageview_glo.setImageBitmap(bitmap);
                        imageview_glo = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }else
            super.onActivityResult(requestCode, resultCode, data);
    }

}
