/*
 * Holds one set of crop-related values together with the user and season they go with, kept as
 * plain fields that the getters and setters read and write without checking or converting
 * anything.
 */
package apps.corbelbiz.rubberboardcensus.models;

public class CommonCrops {
    String crops_token;
    String crops_name;
    String crops_id;
    String crops_user_name;
    String crops_userid;
    String crops_season_id;
    /**
     * An int rather than a String, so a CommonCrops whose type was never set reads back as 0,
     * while any String field here that was never set reads back as null.
     */
    int crops_userType;

    public String getCrops_id() {
        return crops_id;
    }

    public void setCrops_id(String crops_id) {
        this.crops_id = crops_id;
    }

    public String getCrops_name() {
        return crops_name;
    }

    public void setCrops_name(String crops_name) {
        this.crops_name = crops_name;
    }

    public String getCrops_token() {
        return crops_token;
    }

    public void setCrops_token(String crops_token) {
        this.crops_token = crops_token;
    }

    public String getCrops_user_name() {
        return crops_user_name;
    }

    public void setCrops_user_name(String crops_user_name) {
        this.crops_user_name = crops_user_name;
    }

    public String getCrops_userid() {
        return crops_userid;
    }

    public void setCrops_userid(String crops_userid) {
        this.crops_userid = crops_userid;
    }

    public String getCrops_season_id() {
        return crops_season_id;
    }

    public void setCrops_season_id(String crops_season_id) {
        this.crops_season_id = crops_season_id;
    }

    public int getCrops_userType() {
        return crops_userType;
    }

    public void setCrops_userType(int crops_userType) {
        this.crops_userType = crops_userType;
    }
}
