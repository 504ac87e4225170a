/*
 * Describes one activity node in a tree: its descriptive strings, a nesting level, the answer
 * record stored for it, the DynamicModel of widgets built for it, and a list of child activities
 * of the same type. The getters hand back the stored objects themselves, so changes made through a
 * returned list, layout or model are seen by everything else that holds this node.
 */
package apps.corbelbiz.rubberboardcensus.models;

import android.widget.LinearLayout;

import java.util.ArrayList;

public class Crop_management_activity {
    /**
     * Starts as an empty string while id starts as null, so code testing for an unset value must
     * compare with "" here but with null for id.
     */
    String batchId="";
    String id;

    public Crop_management_activity_data getActivity_data() {
        return activity_data;
    }

    public void setActivity_data(Crop_management_activity_data activity_data) {
        this.activity_data = activity_data;
    }

    /**
     * Null until setActivity_data runs; getActivity_data returns this same instance, so setters
     * called on the result change the data held by this node.
     */
    Crop_management_activity_data activity_data;

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    String crop_management_activity_id;
    String crop_management_activity_description;
    String crop_management_activity_type;
    String crop_management_activity_label;
    String crop_management_activity_photo;
    /**
     * A String, whereas the ids in Crop_management_activity_choices are ints, so matching the two
     * needs a conversion.
     */
    String crop_management_activity_crop_management_activity_choises_id;
    String crop_management_activity_category;
    /**
     * Nothing here checks it or derives it from the depth in the tree; it defaults to 0 and holds
     * whatever setLevel was given.
     */
    int level;

    DynamicModel models;

    /**
     * Holds a live Android view, so this node keeps that layout, and through it the view's
     * context, in memory for as long as the node is reachable.
     */
    LinearLayout mainlayout;

    /**
     * Created empty along with the object, so getSublist returns a usable list rather than null
     * unless setSublist is later called with null.
     */
    ArrayList <Crop_management_activity> sublist=new ArrayList<>();

    public String getCrop_management_activity_id() {
        return crop_management_activity_id;
    }

    public void setCrop_management_activity_id(String crop_management_activity_id) {
        this.crop_management_activity_id = crop_management_activity_id;
    }

    public String getCrop_management_activity_description() {
        return crop_management_activity_description;
    }

    public void setCrop_management_activity_description(String crop_management_activity_description) {
        this.crop_management_activity_description = crop_management_activity_description;
    }

    public String getCrop_management_activity_type() {
        return crop_management_activity_type;
    }

    public void setCrop_management_activity_type(String crop_management_activity_type) {
        this.crop_management_activity_type = crop_management_activity_type;
    }

    public String getCrop_management_activity_label() {
        return crop_management_activity_label;
    }

    public void setCrop_management_activity_label(String crop_management_activity_label) {
        this.crop_management_activity_label = crop_management_activity_label;
    }

    public String getCrop_management_activity_photo() {
        return crop_management_activity_photo;
    }

    public void setCrop_management_activity_photo(String crop_management_activity_photo) {
        this.crop_management_activity_photo = crop_management_activity_photo;
    }

    public String getCrop_management_activity_crop_management_activity_choises_id() {
        return crop_management_activity_crop_management_activity_choises_id;
    }

    public void setCrop_management_activity_crop_management_activity_choises_id(String crop_management_activity_crop_management_activity_choises_id) {
        this.crop_management_activity_crop_management_activity_choises_id = crop_management_activity_crop_management_activity_choises_id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public DynamicModel getModels() {
        return models;
    }

    public void setModels(DynamicModel models) {
        this.models = models;
    }

    public LinearLayout getMainlayout() {
        return mainlayout;
    }

    public void setMainlayout(LinearLayout mainlayout) {
        this.mainlayout = mainlayout;
    }

    /**
     * Returns the stored list, not a copy, so adding or removing children through it changes this
     * node's tree directly.
     */
    public ArrayList<Crop_management_activity> getSublist() {
        return sublist;
    }

    public void setSublist(ArrayList<Crop_management_activity> sublist) {
        this.sublist = sublist;
    }

    public String getCrop_management_activity_category() {
        return crop_management_activity_category;
    }

    public void setCrop_management_activity_category(String crop_management_activity_category) {
        this.crop_management_activity_category = crop_management_activity_category;
    }
}
