package apps.corbelbiz.rubberboardcensus.models;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;

/**
 * Groups the widgets and data behind one dynamic field. Every view field is null until its setter
 * runs, so callers must check the one they need. A Bitmap held in bitmap stays in memory as long
 * as this model is reachable. Setting it to null releases that reference.
 */
public class DynamicModel {
    String type;
    Bitmap bitmap=null;
     AppCompatEditText editText;
     AppCompatSpinner    spinner;
     AppCompatButton button;
     LinearLayout sublayout;

    public ArrayList<Crop_management_activity_choices> getSpin_data() {
        return spin_data;
    }

    public void setSpin_data(ArrayList<Crop_management_activity_choices> spin_data) {
        this.spin_data = spin_data;
    }

    /**
     * Starts empty, not null. setSpin_data keeps the caller's list rather than a copy.
     */
    ArrayList<Crop_management_activity_choices> spin_data=new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public AppCompatEditText getEditText() {
        return editText;
    }

    public void setEditText(AppCompatEditText editText) {
        this.editText = editText;
    }

    public AppCompatSpinner getSpinner() {
        return spinner;
    }

    public void setSpinner(AppCompatSpinner spinner) {
        this.spinner = spinner;
    }

    public AppCompatButton getButton() {
        return button;
    }

    public void setButton(AppCompatButton button) {
        this.button = button;
    }

    public LinearLayout getSublayout() {
        return sublayout;
    }

    public void setSublayout(LinearLayout sublayout) {
        this.sublayout = sublayout;
    }
     ImageView imageView;

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
