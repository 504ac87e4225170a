package apps.corbelbiz.rubberboardcensus.models;

/**
 * The fields read from a scanned Aadhaar QR code. Any of them may be null.
 */
public class AadhaarModel {
    String uid;
    String name;
    String gender;
    String yob;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getYob() {
        return yob;
    }

    public void setYob(String yob) {
        this.yob = yob;
    }
}
