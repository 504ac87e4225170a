/*
 * Groups a stage id and name with the activities shown in its card. The list starts empty, and
 * getActivity hands out that same list, so removing groups through it changes the stage itself.
 */
package apps.corbelbiz.rubberboardcensus.models;

import java.util.ArrayList;

/**
 * One stage of the activity form and the activities its card shows.
 */
public class Stage {
    String stageId;
    String stage;
    ArrayList<Crop_management_activity> activity = new ArrayList<>();

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public ArrayList<Crop_management_activity> getActivity() {
        return activity;
    }

    /**
     * Swaps in a new list object, so references taken earlier from getActivity still point at the
     * old one.
     */
    public void setActivity(ArrayList<Crop_management_activity> activity) {
        this.activity = activity;
    }
}
