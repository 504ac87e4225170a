/*
 * Records the answer given for one activity: which activity and practice it belongs to, the chosen
 * choice id, free text, a batch label and an image reference. Setters come first and getters
 * after, and none of them validate, so the record holds exactly what the last setter call passed
 * in.
 */
package apps.corbelbiz.rubberboardcensus.models;

public class Crop_management_activity_data {
    /**
     * The three int ids default to 0 when never set, so an unset id cannot be told apart from a
     * stored 0.
     */
    int crop_management_activity_data_crop_management_activity_id;
    int crop_management_activity_data_choices_id;
    String crop_management_activity_data_text_area;
    int crop_management_activity_data_crop_management_practice_id;
    /**
     * Starts as an empty string, unlike the text area and image fields, which start as null;
     * batchId in Crop_management_activity likewise starts as "".
     */
    String crop_management_activity_data_batch="";
    /**
     * A String, so it stores a text reference for the image rather than the Bitmap data that
     * DynamicModel keeps.
     */
    String crop_management_activity_data_image;

    public void setCrop_management_activity_data_crop_management_activity_id(int crop_management_activity_data_crop_management_activity_id) {
        this.crop_management_activity_data_crop_management_activity_id = crop_management_activity_data_crop_management_activity_id;
    }

    public void setCrop_management_activity_data_choices_id(int crop_management_activity_data_choices_id) {
        this.crop_management_activity_data_choices_id = crop_management_activity_data_choices_id;
    }

    public void setCrop_management_activity_data_text_area(String crop_management_activity_data_text_area) {
        this.crop_management_activity_data_text_area = crop_management_activity_data_text_area;
    }

    public void setCrop_management_activity_data_crop_management_practice_id(int crop_management_activity_data_crop_management_practice_id) {
        this.crop_management_activity_data_crop_management_practice_id = crop_management_activity_data_crop_management_practice_id;
    }

    public void setCrop_management_activity_data_batch(String crop_management_activity_data_batch) {
        this.crop_management_activity_data_batch = crop_management_activity_data_batch;
    }

    public String getCrop_management_activity_data_image() {
        return crop_management_activity_data_image;
    }

    public void setCrop_management_activity_data_image(String crop_management_activity_data_image) {
        this.crop_management_activity_data_image = crop_management_activity_data_image;
    }

    public int getCrop_management_activity_data_crop_management_activity_id() {
        return crop_management_activity_data_crop_management_activity_id;
    }

    public int getCrop_management_activity_data_choices_id() {
        return crop_management_activity_data_choices_id;
    }

    public String getCrop_management_activity_data_text_area() {
        return crop_management_activity_data_text_area;
    }

    public int getCrop_management_activity_data_crop_management_practice_id() {
        return crop_management_activity_data_crop_management_practice_id;
    }

    public String getCrop_management_activity_data_batch() {
        return crop_management_activity_data_batch;
    }
}
