/*
 * Holds one selectable choice: its own int id, the int id of the activity it goes with, and the
 * text value for it.
 */
package apps.corbelbiz.rubberboardcensus.models;

public class Crop_management_activity_choices {
    int crop_management_activity_choices_id;
    /**
     * Just an int copy of an activity id; nothing here ties it to a Crop_management_activity
     * object, and if never set it reads as 0.
     */
    int crop_management_activity_choices_crop_management_activity_id;
    /**
     * Null until its setter runs, unlike the two int ids, which read as 0.
     */
    String crop_management_activity_choices_value;

    public int getCrop_management_activity_choices_id() {
        return crop_management_activity_choices_id;
    }

    public void setCrop_management_activity_choices_id(int crop_management_activity_choices_id) {
        this.crop_management_activity_choices_id = crop_management_activity_choices_id;
    }

    public int getCrop_management_activity_choices_crop_management_activity_id() {
        return crop_management_activity_choices_crop_management_activity_id;
    }

    public void setCrop_management_activity_choices_crop_management_activity_id(int crop_management_activity_choices_crop_management_activity_id) {
        this.crop_management_activity_choices_crop_management_activity_id = crop_management_activity_choices_crop_management_activity_id;
    }

    public String getCrop_management_activity_choices_value() {
        return crop_management_activity_choices_value;
    }

    public void setCrop_management_activity_choices_value(String crop_management_activity_choices_value) {
        this.crop_management_activity_choices_value = crop_management_activity_choices_value;
    }
}
