/*
 * Holds one plot's name, area, farmer-plot id and crop id as plain strings behind getters and
 * setters. Nothing is checked or converted, so an area such as "2" reaches its caller exactly as
 * it was set.
 */
package apps.corbelbiz.rubberboardcensus.models;

/**
 * One plot of a planter. The area is kept as the text typed.
 */
public class Plot {
    String plot_name;
    String plot_area_str;
    /**
     * The test helper builds this as the planter id plus "_1", e.g. "F1_1", and the same string is
     * used as the plot id of that planter's form rows.
     */
    String plot_farmer_plot_id;
    String plot_crop_id;

    public String getPlot_name() {
        return plot_name;
    }

    public void setPlot_name(String plot_name) {
        this.plot_name = plot_name;
    }

    public String getPlot_area_str() {
        return plot_area_str;
    }

    public void setPlot_area_str(String plot_area_str) {
        this.plot_area_str = plot_area_str;
    }

    public String getPlot_farmer_plot_id() {
        return plot_farmer_plot_id;
    }

    public void setPlot_farmer_plot_id(String plot_farmer_plot_id) {
        this.plot_farmer_plot_id = plot_farmer_plot_id;
    }

    public String getPlot_crop_id() {
        return plot_crop_id;
    }

    public void setPlot_crop_id(String plot_crop_id) {
        this.plot_crop_id = plot_crop_id;
    }
}
