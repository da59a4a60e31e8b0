// Stand-in for ch.halcyon:squareprogressbar (not served by the package registry): a player photo
// with a coloured border that runs round the square as far as the progress (0..100) goes.
package ch.halcyon.squareprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows an image inset by the border width and, after drawing it, strokes a clockwise border path
 * for progress percent of the path's length. Progress is clamped to 0..100, and nothing is drawn
 * at 0 or below. Each setter stores its value and calls invalidate, so the next draw uses it.
 * Rounded corners have a radius of twice the stroke width.
 */
public class SquareProgressBar extends FrameLayout {

    private final ImageView imageView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double progress;
    private float strokeWidth;
    private boolean roundedCorners;

    public SquareProgressBar(Context context) {
        this(context, null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        setWidth(4);
        setWillNotDraw(false);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    /** Border colour as "#rrggbb". */
    public void setColor(String color) {
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    /** Border width in dp; the photo sits inside the border. */
    public void setWidth(int widthDp) {
        strokeWidth = widthDp * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(strokeWidth);
        int inset = Math.round(strokeWidth);
        imageView.setPadding(inset, inset, inset, inset);
        invalidate();
    }

    public void setRoundedCorners(boolean roundedCorners) {
        this.roundedCorners = roundedCorners;
        invalidate();
    }

    public void setProgress(double progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (progress <= 0) {
            return;
        }
        float half = strokeWidth / 2;
        RectF box = new RectF(half, half, getWidth() - half, getHeight() - half);
        Path border = new Path();
        float radius = roundedCorners ? strokeWidth * 2 : 0;
        border.addRoundRect(box, radius, radius, Path.Direction.CW);
        PathMeasure measure = new PathMeasure(border, false);
        Path done = new Path();
        measure.getSegment(0, (float) (measure.getLength() * progress / 100), done, true);
        canvas.drawPath(done, paint);
    }
}
