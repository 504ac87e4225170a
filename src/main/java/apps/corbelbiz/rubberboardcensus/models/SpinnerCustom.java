package apps.corbelbiz.rubberboardcensus.models;

/**
 * One entry of a spinner: an id and the title shown.
 */
public class SpinnerCustom {
    int id;
    String title;

    public SpinnerCustom(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
