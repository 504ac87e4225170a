/*
 * Holds one crop's identity, stage, flag, yield and plot area. Every field is public, so code can
 * read or assign the fields directly and bypass the getters and setters, which themselves do
 * nothing more than store and return.
 */
package apps.corbelbiz.rubberboardcensus.models;

public class Crop {
    public int id;
    public String crop_id;
    public String crop_name;
    public String crop_stage;
    public String flag;
    /**
     * A boxed Double, so it starts as null; unboxing it into a double before it has been set
     * throws NullPointerException, and the same holds for crop_plot_area.
     */
    public Double crop_yield;
    public String crop_area_unit;
    public Double crop_plot_area;
    /**
     * Stored separately from crop_yield: setting either one leaves the other unchanged, so a
     * caller that updates one must update the other itself.
     */
    public String crop_yield_str;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCrop_id() {
        return crop_id;
    }

    public void setCrop_id(String crop_id) {
        this.crop_id = crop_id;
    }

    public String getCrop_name() {
        return crop_name;
    }

    public void setCrop_name(String crop_name) {
        this.crop_name = crop_name;
    }

    public String getCrop_stage() {
        return crop_stage;
    }

    public void setCrop_stage(String crop_stage) {
        this.crop_stage = crop_stage;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public Double getCrop_yield() {
        return crop_yield;
    }

    public void setCrop_yield(Double crop_yield) {
        this.crop_yield = crop_yield;
    }

    public String getCrop_area_unit() {
        return crop_area_unit;
    }

    public void setCrop_area_unit(String crop_area_unit) {
        this.crop_area_unit = crop_area_unit;
    }

    public Double getCrop_plot_area() {
        return crop_plot_area;
    }

    public void setCrop_plot_area(Double crop_plot_area) {
        this.crop_plot_area = crop_plot_area;
    }

    public String getCrop_yield_str() {
        return crop_yield_str;
    }

    public void setCrop_yield_str(String crop_yield_str) {
        this.crop_yield_str = crop_yield_str;
    }
}
