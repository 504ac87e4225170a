package apps.corbelbiz.rubberboardcensus.models;

/**
 * A patch waiting in the patch table: its number, its SQL and the picture it brings.
 */
public class Patch {
    String patch_id;
    String patch_content;
    String patch_picture_name;

    public String getPatch_id() {
        return patch_id;
    }

    public void setPatch_id(String patch_id) {
        this.patch_id = patch_id;
    }

    public String getPatch_content() {
        return patch_content;
    }

    public void setPatch_content(String patch_content) {
        this.patch_content = patch_content;
    }

    public String getPatch_picture_name() {
        return patch_picture_name;
    }

    public void setPatch_picture_name(String patch_picture_name) {
        this.patch_picture_name = patch_picture_name;
    }
}
