package apps.corbelbiz.rubberboardcensus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose picture shows with rounded corners.
 */
public class SelectableRoundedImage extends AppCompatImageView {
    private final Path clip = new Path();

    public SelectableRoundedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The corner radius for a view of this size. */
    protected float cornerRadius(int width, int height) {
        return 12 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cornerRadius(getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
