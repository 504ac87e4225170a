/*
 * Holds one farmer's listing details: codes and ids, names, phone number, location names, a
 * picture reference and coordinates. Most fields are public, so code can read or assign them
 * directly as well as through the matching accessors, and none of the accessors check or convert
 * their values.
 */
package apps.corbelbiz.rubberboardcensus.models;

public class FarmerListModel {
    public  String farmer_code;
    public  String farmer_district;
    public  String phone_number_value;
    public  String farmer_state;
    public String farmer_id;
    public  String farmer_tashil;
    public  String farmer_village;
    public  String farmer_father_name;
    public  String last_name;
    public  String pic;
    public  String first_name;
    /**
     * Public but with no getter or setter, so it can be reached only as a field.
     */
    public String fg;
    /**
     * Latitude and longitude are the only package-private fields, so outside this package they can
     * be reached only through their getters and setters; both are kept as strings, so callers must
     * parse them before using them as numbers.
     */
    String latitude;
    String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    /**
     * Public like most fields here, so it can be assigned directly without setPlace; if never set
     * it reads as null.
     */
    public String place;
    public  String getFarmer_code() {
        return farmer_code;
    }

    public void setFarmer_code(String farmer_code) {
        this.farmer_code = farmer_code;
    }

    public  String getFarmer_father_name() {
        return farmer_father_name;
    }

    public void setFarmer_father_name(String farmer_father_name) {
        this.farmer_father_name = farmer_father_name;
    }

    public  String getFarmer_id() {
        return farmer_id;
    }

    public void setFarmer_id(String farmer_id) {
        this.farmer_id = farmer_id;
    }

    public  String getFarmer_tashil() {
        return farmer_tashil;
    }

    public void setFarmer_tashil(String farmer_tashil) {
        this.farmer_tashil = farmer_tashil;
    }

    public  String getFarmer_village() {
        return farmer_village;
    }

    public void setFarmer_village(String farmer_village) {
        this.farmer_village = farmer_village;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public  String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public  String getPhone_number_value() {
        return phone_number_value;
    }

    public void setPhone_number_value(String phone_number_value) {
        this.phone_number_value = phone_number_value;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getFarmer_state() {
        return farmer_state;
    }

    public void setFarmer_state(String farmer_state) {
        this.farmer_state = farmer_state;
    }

    public String getFarmer_district() {
        return farmer_district;
    }

    public void setFarmer_district(String farmer_district) {
        this.farmer_district = farmer_district;
    }
}
