package apps.corbelbiz.rubberboardcensus;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image view whose picture shows as a circle.
 */
public class CircleImageView extends SelectableRoundedImage {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float cornerRadius(int width, int height) {
        return Math.min(width, height) / 2f;
    }
}
