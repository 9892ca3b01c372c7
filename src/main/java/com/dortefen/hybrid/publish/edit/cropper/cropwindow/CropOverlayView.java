/*
 * Keeps the crop rectangle in the Edge enum constants, in view coordinates, and holds it inside
 * bitmapRect, the on-screen rect of the bitmap handed in through setBitmapRect. The first rect
 * with positive width sets the window up; later rects only clamp it, while reset and ratio changes
 * rebuild it. A gesture runs down, move, up: the press picks an edge within a touch band or the
 * interior, and each move then shifts the whole window or one edge and redraws. Because the
 * coordinates live in enum constants, every instance of this view shares them.
 */
package com.dortefen.hybrid.publish.edit.cropper.cropwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.hybrid.publish.edit.cropper.cropwindow.edge.Edge;

/**
 * The crop window drawn over the image: the area outside it is dimmed, and it is moved by dragging
 * inside it or resized by dragging an edge, always within the bitmap's rect. With a fixed aspect
 * ratio the window keeps aspectRatioX:aspectRatioY. Guidelines: 0 never, 1 while touching, 2 always.
 */
public class CropOverlayView extends View {
    private static final int GUIDELINES_ON_TOUCH = 1;
    private static final int GUIDELINES_ON = 2;
    /**
     * Smallest width or height an edge drag may leave, in dp; converted with the display density
     * when used.
     */
    private static final float MIN_SIZE_DP = 40;
    /**
     * Half-width, in dp, of the band around each edge that counts as touching it.
     */
    private static final float TOUCH_DP = 24;

    private final Paint borderPaint = new Paint();
    private final Paint guidelinePaint = new Paint();
    private final Paint surroundPaint = new Paint();
    /**
     * Copied in setBitmapRect, so later changes to the caller's Rect do not move the bounds.
     */
    private Rect bitmapRect = new Rect();
    private int guidelines = GUIDELINES_ON_TOUCH;
    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    /**
     * At most one of pressedEdge and moving is active during a gesture: either one edge is dragged
     * or the whole window moves.
     */
    private Edge pressedEdge;
    private boolean moving;
    private float lastX;
    private float lastY;
    /**
     * Stays false until a rect with positive width has been used, so setBitmapRect keeps
     * re-initialising until then.
     */
    private boolean initialized;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        guidelinePaint.setColor(Color.parseColor("#AAFFFFFF"));
        guidelinePaint.setStrokeWidth(density);
        surroundPaint.setColor(Color.parseColor("#B0000000"));
    }

    public void setInitialAttributeValues(int guidelines, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        this.guidelines = guidelines;
        this.fixAspectRatio = fixAspectRatio;
        // Ratio parts below 1 are raised to 1, so the ratio is never divided by zero.
        this.aspectRatioX = Math.max(1, aspectRatioX);
        this.aspectRatioY = Math.max(1, aspectRatioY);
    }

    public void setBitmapRect(Rect bitmapRect) {
        this.bitmapRect = new Rect(bitmapRect);
        if (!initialized) {
            initCropWindow();
        } else {
            // Edges outside the new rect are pulled in to it; edges already inside keep their
            // place.
            clampToBitmap();
        }
        invalidate();
    }

    public void reset() {
        initCropWindow();
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        // Switching the fixed ratio on or off always rebuilds the window.
        reset();
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setAspectRatioX(int aspectRatioX) {
        this.aspectRatioX = Math.max(1, aspectRatioX);
        // With a free ratio the value is only stored and takes effect when a fixed ratio is
        // switched on later.
        if (fixAspectRatio) {
            reset();
        }
    }

    public void setAspectRatioY(int aspectRatioY) {
        this.aspectRatioY = Math.max(1, aspectRatioY);
        if (fixAspectRatio) {
            reset();
        }
    }

    /**
     * The window starts at the whole bitmap, or at the largest centred rect of the fixed ratio.
     */
    private void initCropWindow() {
        float width = bitmapRect.width();
        float height = bitmapRect.height();
        if (fixAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            // Example: an 800x400 bitmap at 1:1 gives 2 > 1, so width becomes 400 and the window
            // is a centred 400x400; a 300x600 bitmap at 3:4 gives 0.5 < 0.75, so height becomes
            // 400.
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float left = bitmapRect.centerX() - width / 2;
        float top = bitmapRect.centerY() - height / 2;
        Edge.LEFT.setCoordinate(left);
        Edge.TOP.setCoordinate(top);
        Edge.RIGHT.setCoordinate(left + width);
        Edge.BOTTOM.setCoordinate(top + height);
        // A zero-width rect, as before layout, leaves initialized false so the next setBitmapRect
        // tries again.
        initialized = bitmapRect.width() > 0;
    }

    private void clampToBitmap() {
        Edge.LEFT.setCoordinate(Math.max(bitmapRect.left, Edge.LEFT.getCoordinate()));
        Edge.TOP.setCoordinate(Math.max(bitmapRect.top, Edge.TOP.getCoordinate()));
        Edge.RIGHT.setCoordinate(Math.min(bitmapRect.right, Edge.RIGHT.getCoordinate()));
        Edge.BOTTOM.setCoordinate(Math.min(bitmapRect.bottom, Edge.BOTTOM.getCoordinate()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float l = Edge.LEFT.getCoordinate();
        float t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate();
        float b = Edge.BOTTOM.getCoordinate();
        // The top and bottom bands span the full bitmap width and the side bands only run between
        // t and b, so no area is dimmed twice.
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, t, surroundPaint);
        canvas.drawRect(bitmapRect.left, b, bitmapRect.right, bitmapRect.bottom, surroundPaint);
        canvas.drawRect(bitmapRect.left, t, l, b, surroundPaint);
        canvas.drawRect(r, t, bitmapRect.right, b, surroundPaint);
        // In mode 1 the thirds grid shows only while an edge or the window is held.
        if (guidelines == GUIDELINES_ON || (guidelines == GUIDELINES_ON_TOUCH && (moving || pressedEdge != null))) {
            float w = (r - l) / 3;
            float h = (b - t) / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(l + w * i, t, l + w * i, b, guidelinePaint);
                canvas.drawLine(l, t + h * i, r, t + h * i, guidelinePaint);
            }
        }
        canvas.drawRect(l, t, r, b, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled view pass the events on.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedEdge = edgeAt(x, y);
                // A press that is neither in an edge band nor strictly inside the window starts no
                // gesture, but the event is still consumed.
                moving = pressedEdge == null && x > Edge.LEFT.getCoordinate() && x < Edge.RIGHT.getCoordinate()
                        && y > Edge.TOP.getCoordinate() && y < Edge.BOTTOM.getCoordinate();
                lastX = x;
                lastY = y;
                // Keeps parents such as a scrolling container from taking the gesture until up or
                // cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (moving) {
                    move(x - lastX, y - lastY);
                } else if (pressedEdge != null) {
                    // Side edges follow the finger's x and top and bottom its y; the absolute
                    // position is used, not a delta.
                    drag(pressedEdge, pressedEdge == Edge.LEFT || pressedEdge == Edge.RIGHT ? x : y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedEdge = null;
                moving = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private Edge edgeAt(float x, float y) {
        float touch = TOUCH_DP * getResources().getDisplayMetrics().density;
        // inY and inX extend each edge's length by the touch band, so corners can be grabbed.
        boolean inY = y > Edge.TOP.getCoordinate() - touch && y < Edge.BOTTOM.getCoordinate() + touch;
        boolean inX = x > Edge.LEFT.getCoordinate() - touch && x < Edge.RIGHT.getCoordinate() + touch;
        // Sides are tested before top and bottom, so near a corner LEFT or RIGHT wins: with a 48px
        // band and the finger 10px from both the left and top edges, LEFT is picked.
        if (inY && Math.abs(x - Edge.LEFT.getCoordinate()) < touch) {
            return Edge.LEFT;
        } else if (inY && Math.abs(x - Edge.RIGHT.getCoordinate()) < touch) {
            return Edge.RIGHT;
        } else if (inX && Math.abs(y - Edge.TOP.getCoordinate()) < touch) {
            return Edge.TOP;
        } else if (inX && Math.abs(y - Edge.BOTTOM.getCoordinate()) < touch) {
            return Edge.BOTTOM;
        }
        return null;
    }

    private void move(float dx, float dy) {
        // dx is clamped into [bitmap.left - LEFT, bitmap.right - RIGHT]: with LEFT 20, RIGHT 300
        // and bitmap edges 0 and 400, a move of -50 becomes -20 and +150 becomes 100.
        dx = Math.max(bitmapRect.left - Edge.LEFT.getCoordinate(), Math.min(bitmapRect.right - Edge.RIGHT.getCoordinate(), dx));
        dy = Math.max(bitmapRect.top - Edge.TOP.getCoordinate(), Math.min(bitmapRect.bottom - Edge.BOTTOM.getCoordinate(), dy));
        Edge.LEFT.offset(dx);
        Edge.RIGHT.offset(dx);
        Edge.TOP.offset(dy);
        Edge.BOTTOM.offset(dy);
    }

    private void drag(Edge edge, float to) {
        float min = MIN_SIZE_DP * getResources().getDisplayMetrics().density;
        switch (edge) {
            case LEFT:
                // The edge stops min pixels short of the opposite edge, but the bitmap bound is
                // applied last and wins when both cannot be met.
                edge.setCoordinate(Math.max(bitmapRect.left, Math.min(to, Edge.RIGHT.getCoordinate() - min)));
                break;
            case RIGHT:
                edge.setCoordinate(Math.min(bitmapRect.right, Math.max(to, Edge.LEFT.getCoordinate() + min)));
                break;
            case TOP:
                edge.setCoordinate(Math.max(bitmapRect.top, Math.min(to, Edge.BOTTOM.getCoordinate() - min)));
                break;
            default:
                edge.setCoordinate(Math.min(bitmapRect.bottom, Math.max(to, Edge.TOP.getCoordinate() + min)));
                break;
        }
        // With a fixed ratio a side drag sets the height from the new width, capped at the bitmap
        // bottom, then sets the width again from that height, so a capped height also narrows the
        // window: at 1:1 with TOP 0 and bitmap bottom 300, a width of 400 gives height 300 and
        // RIGHT = LEFT + 300.
        if (fixAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (edge == Edge.LEFT || edge == Edge.RIGHT) {
                float height = Edge.getWidth() / ratio;
                Edge.BOTTOM.setCoordinate(Math.min(bitmapRect.bottom, Edge.TOP.getCoordinate() + height));
                Edge.RIGHT.setCoordinate(Edge.LEFT.getCoordinate() + Edge.getHeight() * ratio);
            } else {
                // Top and bottom drags use the same order the other way round: width from height,
                // capped at the bitmap's right, then height from that width.
                float width = Edge.getHeight() * ratio;
                Edge.RIGHT.setCoordinate(Math.min(bitmapRect.right, Edge.LEFT.getCoordinate() + width));
                Edge.BOTTOM.setCoordinate(Edge.TOP.getCoordinate() + Edge.getWidth() / ratio);
            }
        }
    }
}
