/*
 * A ViewGroup that shows one bitmap fitted and centered, and lets the user paint a mosaic over
 * parts of it with finger strokes or erase them. setBitmap stores the image, upscaling small ones,
 * and builds a full-size cover layer for the current effect: grid blocks, a flat color or a box
 * blur. onLayout fits the image into imageRect; in PATH mode each touch is mapped from view
 * coordinates to image pixels through that rect. Each move or lift draws the stroke into a
 * persistent alpha mask, then rebuilds mosaicBitmap as the cover layer kept only under the mask.
 * onDraw paints source and mosaic into imageRect, while getBitmap merges them at image resolution,
 * so setBitmap must run before touches or saving.
 */
package com.dortefen.activity.publish;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dortefen.R;
import com.dortefen.commons.log.LOGGER;

import java.util.ArrayList;
import java.util.List;

public class MosaicView extends ViewGroup {
    public static final String TAG = "MosaicView";

    /**
     * Stroke widths in screen pixels; each use divides them by scale, so a stroke looks equally
     * wide on screen however the image is fitted.
     */
    public static final int SMALL_PATH_WIDTH = 44;
    public static final int MIDDLE_PATH_WIDTH = 64;
    public static final int LARGE_PATH_WIDTH = 94;

    private static final int DEFAULT_STROKE_WIDTH = 6;
    private static final int DEFAULT_STROKE_COLOR = 0xff2a5caa;
    private static final int DEFAULT_PADDING = 0;
    private static final int DEFAULT_GRID_SIZE = 10;
    private static int DEFAULT_PATH_WIDTH = SMALL_PATH_WIDTH;

    // 原始图片
    private Bitmap sourceBitmap;

    // 经过scale后的宽和高
    private int imageWidth;
    /**
     * Image size after any upscaling in setBitmap; the cover, mask and mosaic bitmaps are all
     * created at this size.
     */
    private int imageHeight;
    // 渲染后的宽和高
    private Rect imageRect;
    private List<Rect> gridRects;

    // 覆盖层
    private Bitmap coverLayer;
    // 马赛克层
    private Bitmap mosaicBitmap;
    /**
     * Keeps the alpha of every stroke since the last clear, so each update only has to draw the
     * newest path onto it; erase strokes punch holes in it.
     */
    private Bitmap pathMaskBitmap;

    /**
     * On-screen image width divided by imageWidth, recomputed on each touch. A 1080 px wide image
     * shown 540 px wide gives 0.5, so a touch 100 px into imageRect maps to image pixel 200.
     */
    private float scale = 1;

    private Effect effect = Effect.GRID;
    private Mode mode = Mode.PATH;


    /**
     * Path being extended, in image pixel coordinates; the same object is also held in pathGroup
     * or erasePaths.
     */
    private Path currentPath;
    private PathGroup pathGroup;
    private List<Path> erasePaths;

    /**
     * While false, onDraw shows a preview circle of the current width at the image center;
     * scheduleCursorShow sets it back after a second.
     */
    private boolean cursorVisible = true;
    /**
     * While true, onDraw hides the mosaic without discarding it, so cancelClearPending can bring
     * it back; the actual clear happens on the next touch down or move, or in getBitmap.
     */
    private boolean clearPending = false;
    private boolean hasMosaic = false;

    private int pathWidth;
    private int gridSize;
    private int strokeWidth;
    private int strokeColor;
    private int mosaicColor;
    private int mPadding;
    private Paint mPaint;
    private Rect selectionRect;
    private PicSizeConfig picSizeConfig;

    private boolean drawing;  // drawing or erase
    private Point lastPoint;
    /**
     * False between strokes and after the finger leaves imageRect, telling a move to start a new
     * path instead of extending the old one.
     */
    private boolean pathActive = false; // 区分unfinished path

    private String lastName;
    private String lastValue;

    public MosaicView(Context context) {
        super(context);
        initView(context);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context ctx) {
        // The view must be constructed with an Activity context, otherwise this cast throws
        // ClassCastException.
        picSizeConfig = new PicSizeConfig((Activity) ctx);
        drawing = true;
        gridRects = new ArrayList<Rect>();
        pathGroup = new PathGroup();
        erasePaths = new ArrayList<Path>();
        strokeWidth = DEFAULT_STROKE_WIDTH;
        strokeColor = DEFAULT_STROKE_COLOR;
        mPadding = dpToPx(DEFAULT_PADDING);
        pathWidth = DEFAULT_PATH_WIDTH;
        gridSize = DEFAULT_GRID_SIZE;

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(strokeColor);

        imageRect = new Rect();
        // ViewGroups skip onDraw by default; without this the image and mosaic would never be
        // painted.
        setWillNotDraw(false);
        mode = Mode.PATH;
        effect = Effect.GRID;
    }


    /**
     * When either side is above PIC_MIN_SIZE, bmp itself becomes the source, and a later setBitmap
     * or reset recycles it.
     */
    public void setBitmap(Bitmap bmp) {
        hasMosaic = false;
        // Frees the previous image's bitmaps and strokes first, so the new image starts with no
        // mosaic.
        reset();
        imageWidth = bmp.getWidth();
        imageHeight = bmp.getHeight();
        int outWidth = imageWidth;
        int outHeight = imageHeight;
        // Images not larger than PIC_MIN_SIZE on either side are upscaled so the shorter side
        // reaches it; with a limit of 600, a 300x200 image is scaled by 3 to 900x600.
        if (outWidth > picSizeConfig.PIC_MIN_SIZE || outHeight > picSizeConfig.PIC_MIN_SIZE) {
            sourceBitmap = bmp;
        } else {
            float inSampleSize;
            if (outHeight > outWidth) {
                inSampleSize = picSizeConfig.PIC_MIN_SIZE / (float) (outWidth);
            } else {
                inSampleSize = picSizeConfig.PIC_MIN_SIZE / (float) (outHeight);
            }
            Matrix matrix = new Matrix();
            matrix.postScale(inSampleSize, inSampleSize);
            sourceBitmap = Bitmap.createBitmap(bmp, 0, 0, outWidth, outHeight, matrix, true);
            // Adding 0.5 before truncating rounds the scaled size to the nearest pixel.
            imageWidth = (int) (outWidth * inSampleSize + 0.5f);
            imageHeight = (int) (outHeight * inSampleSize + 0.5f);
        }

        // 创建覆盖层
        coverLayer = getCoverLayer();
        // 重置无效
        requestLayout();
        invalidate();
    }

    /**
     * Changing mode drops the composed mosaic; if strokes exist, it is rebuilt from the unchanged
     * mask.
     */
    public void setMode(Mode mode) {
        if (this.mode == mode) {
            return;
        }
        if (mosaicBitmap != null) {
            mosaicBitmap.recycle();
            mosaicBitmap = null;
        }
        this.mode = mode;
        if (pathMaskBitmap != null) {
            // An empty path adds nothing to the mask, and ACTION_UP keeps the cursor circle out,
            // so this only recomposes mosaicBitmap from the existing mask.
            updatePathMosaic(MotionEvent.ACTION_UP, new Path(), 0, 0);
        }
        invalidate();
    }

    /**
     * Each builder returns null while the image size is not yet known.
     */
    private Bitmap getCoverLayer() {
        if (effect == Effect.GRID) {
            return getGridMosaic();
        } else if (effect == Effect.COLOR) {
            return getColorMosaic();
        } else if (effect == Effect.BLUR) {
            return getBlurMosaic();
        }
        return null;
    }

    /**
     * Fills the whole image with mosaicColor, so setMosaicColor has to be called before setBitmap
     * for the color to apply.
     */
    private Bitmap getColorMosaic() {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Rect r = new Rect(0, 0, imageWidth, imageHeight);
        Paint p = new Paint();
        p.setColor(mosaicColor);
        canvas.drawRect(r, p);
        canvas.save();
        return bmp;
    }

    private Bitmap getBlurMosaic() {
        if (imageWidth <= 0 || imageHeight <= 0 || sourceBitmap == null) {
            return null;
        }
        return blurBitmap(sourceBitmap);
    }

    private Bitmap getGridMosaic() {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        // Rounding up includes partial cells at the edges: 105 px with gridSize 10 gives 11
        // columns, the last one clipped to 5 px by the right check below.
        int colCount = (int) Math.ceil((float) imageWidth / gridSize);
        int rowCount = (int) Math.ceil((float) imageHeight / gridSize);
        Paint p = new Paint();
        for (int i = 0; i < colCount; i++) {
            int left = gridSize * i;
            for (int j = 0; j < rowCount; j++) {
                int top = gridSize * j;
                int right = left + gridSize;
                if (right > imageWidth) {
                    right = imageWidth;
                }
                int bottom = top + gridSize;
                if (bottom > imageHeight) {
                    bottom = imageHeight;
                }
                // Each cell takes the color of its top-left pixel rather than an average;
                // sourceBitmap is already set when setBitmap calls this.
                int color = sourceBitmap.getPixel(left, top);
                Rect r = new Rect(left, top, right, bottom);
                p.setColor(color);
                canvas.drawRect(r, p);
            }
        }
        canvas.save();
        return bmp;
    }

    /**
     * Also sets pathGroup.pathStatus so later strokes are filed under the new width, and hides the
     * cursor so onDraw shows a one-second preview of the width.
     */
    public void setPathWidth(PathStatus pathStatus) {
        switch (pathStatus) {
            case SMALL:
                pathWidth = SMALL_PATH_WIDTH;
                break;
            case MIDDLE:
                pathWidth = MIDDLE_PATH_WIDTH;
                break;
            case LARGE:
                pathWidth = LARGE_PATH_WIDTH;
                break;
            default:
                pathWidth = SMALL_PATH_WIDTH;
                break;
        }
        pathGroup.pathStatus = pathStatus;
        cursorVisible = false;
        invalidate();
        scheduleCursorShow();
    }

    public void scheduleCursorShow() {
        // Runnables from earlier calls are not removed, so each one still fires a second after its
        // own call.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                cursorVisible = true;
                invalidate();
            }
        }, 1000);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        mPaint.setColor(strokeColor);
    }

    public void setMosaicColor(int color) {
        mosaicColor = color;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        mPaint.setStrokeWidth(strokeWidth);

    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Affects the next stroke: erase strokes go to erasePaths and are drawn into the mask with
     * CLEAR.
     */
    public void setErase(boolean erase) {
        drawing = !erase;
    }

    public void setClearPending() {
        clearPending = true;
        invalidate();
    }

    public void cancelClearPending() {
        clearPending = false;
        invalidate();
    }

    /**
     * Keeps the source image and cover layer, dropping only the strokes and the two bitmaps built
     * from them.
     */
    public void clear() {
        clearPending = false;
        hasMosaic = false;
        gridRects.clear();
        pathGroup.clear();
        erasePaths.clear();
        currentPath = null;
        pathActive = false;
        if (mosaicBitmap != null) {
            mosaicBitmap.recycle();
            mosaicBitmap = null;
        }
        if (pathMaskBitmap != null) {
            pathMaskBitmap.recycle();
            pathMaskBitmap = null;
        }
        invalidate();
    }

    /**
     * Unlike clear, also recycles the source and cover layer, leaving the view without an image
     * until setBitmap; hasMosaic and pathActive keep their values.
     */
    public boolean reset() {
        clearPending = false;
        if (coverLayer != null) {
            coverLayer.recycle();
            coverLayer = null;
        }

        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (mosaicBitmap != null) {
            mosaicBitmap.recycle();
            mosaicBitmap = null;
        }

        if (pathMaskBitmap != null) {
            pathMaskBitmap.recycle();
            pathMaskBitmap = null;
        }
        gridRects.clear();
        pathGroup.clear();
        erasePaths.clear();
        currentPath = null;

        return true;
    }

    /**
     * Merges at image resolution, not screen size, into a new bitmap the caller owns; for upscaled
     * images that is the upscaled size. A pending clear is committed first so hidden strokes are
     * not saved.
     */
    public Bitmap getBitmap() {
        if (clearPending) { // 保存时，需要吟染clear标识
            clear();
        }
        Bitmap newBmp = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBmp);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        if (mosaicBitmap != null) {
            canvas.drawBitmap(mosaicBitmap, 0, 0, null);
        }
        canvas.save();
        canvas.restore();
        return newBmp;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children still receive the event, but returning true claims every gesture so this view
        // keeps getting moves and lifts; outside PATH mode touches change nothing here.
        super.dispatchTouchEvent(event);
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (mode == Mode.PATH) {
            handleTouch(action, x, y);
        }
        return true;
    }


    private void handleTouch(int action, int x, int y) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        // Leaving imageRect ends the current path, so a later in-bounds move starts a fresh path
        // instead of drawing a line across the gap; a lift is still handled even outside.
        if ((x < imageRect.left || x > imageRect.right
                || y < imageRect.top || y > imageRect.bottom)
                && action != MotionEvent.ACTION_UP) {
            pathActive = false;
            return;
        }
        hasMosaic = true;
        scale = ((float) (imageRect.right - imageRect.left)) / imageWidth;
        int px = (int) ((x - imageRect.left) / scale);
        int py = (int) ((y - imageRect.top) / scale);

        // Down only starts the path; the mosaic is first updated on the next move or lift.
        if (action == MotionEvent.ACTION_DOWN) {
            // Touching while a clear is pending commits the clear before the new stroke.
            if (clearPending) {
                clear();
            }
            hasMosaic = true;
            pathActive = true;
            currentPath = new Path();
            currentPath.moveTo(px, py);
            if (drawing) {
                pathGroup.addPath(currentPath);
            } else {
                erasePaths.add(currentPath);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (clearPending) {
                clear();
            }
            hasMosaic = true;
            if (pathActive) {
                currentPath.lineTo(px, py);
            } else {
                pathActive = true;
                currentPath = new Path();
                currentPath.moveTo(px, py);
                if (drawing) {
                    pathGroup.addPath(currentPath);
                } else {
                    erasePaths.add(currentPath);
                }
            }
            // The whole growing path is drawn again onto the mask each move; the cursor is drawn
            // at the current point.
            updatePathMosaic(action, currentPath, px, py);
            invalidate();
        } else if (action == MotionEvent.ACTION_UP) {
            pathActive = false;
            // currentPath is null before the first stroke and after clear or reset. Otherwise UP
            // extends the last path.
            if (currentPath == null) { // 单点
                currentPath = new Path();
                currentPath.moveTo(px, py);
            }
            // Passing ACTION_UP rebuilds the mosaic without the cursor circle, leaving only the
            // finished stroke.
            updatePathMosaic(action, currentPath, px, py);
            invalidate();
        }
    }

    /**
     * Rebuilds the whole mosaic on each call. The mask grows with strokes and shrinks with erase
     * strokes, and the cover layer is then kept wherever the mask has alpha.
     */
    private  void updatePathMosaic(int action,Path p,int px,int py) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        long id = System.currentTimeMillis();
        // Both bitmaps are created lazily at image size and freed by clear, reset or, for the
        // mosaic, setMode.
        if (mosaicBitmap == null) {
            mosaicBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        }
        if (pathMaskBitmap == null) {
            pathMaskBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        }

        // 画path
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setAntiAlias(true);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        CornerPathEffect cornerPathEffect = new CornerPathEffect(10);
        maskPaint.setPathEffect(cornerPathEffect);
        // Divides by scale so the stroke covers the same screen width: 64 at scale 0.5 becomes 128
        // image pixels, which show as 64.
        maskPaint.setStrokeWidth(pathWidth / scale);// 保证手机上点击区域的宽度一致
        // Only the alpha matters, since the mask is later used with DST_IN.
        maskPaint.setColor(Color.BLUE);

        if (!drawing) {
            // CLEAR zeroes mask pixels along the path, so the mosaic vanishes there.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        Canvas layerCanvas = new Canvas(pathMaskBitmap);
        layerCanvas.drawPath(p, maskPaint);

        layerCanvas.setBitmap(mosaicBitmap);
        layerCanvas.drawARGB(0, 0, 0, 0); // 背景设置为透明，再作效果层的paint 源
        // The full cover layer is drawn first, then cut down to the mask below.
        layerCanvas.drawBitmap(coverLayer, 0, 0, null);

        maskPaint.reset();
        maskPaint.setAntiAlias(true);
        // DST_IN keeps destination pixels scaled by the mask's alpha, so outside the strokes the
        // mosaic is transparent and onDraw shows the source there.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        layerCanvas.drawBitmap(pathMaskBitmap, 0, 0, maskPaint);

        maskPaint.setXfermode(null);

        // The cursor is baked into mosaicBitmap during a stroke only.
        if(action!=MotionEvent.ACTION_UP){
            drawCursor(layerCanvas, px, py, scale);
        }
        layerCanvas.save();

        LOGGER.d(TAG, "updatePathMosaic " + (System.currentTimeMillis()-id));
    }


    /**
     * Draws the widest paths first, so thinner paths land on top; widths are divided by scale to
     * match the screen.
     */
    private void drawPathGroup(PathGroup pathGroup, Canvas canvas, Paint p) {
        if (pathGroup == null) {
            return;
        }

        p.setStrokeWidth(LARGE_PATH_WIDTH / scale);
        for (Path path : pathGroup.largePaths) {
            canvas.drawPath(path, p);
        }
        p.setStrokeWidth(MIDDLE_PATH_WIDTH / scale);
        for (Path path : pathGroup.middlePaths) {
            canvas.drawPath(path, p);
        }
        p.setStrokeWidth(SMALL_PATH_WIDTH / scale);
        for (Path path : pathGroup.smallPaths) {
            canvas.drawPath(path, p);
        }
    }

    /**
     * A filled circle of diameter pathWidth-3 with a 1 px border at diameter pathWidth-2, both
     * divided by scale; onDraw passes 1 because it draws in view coordinates.
     */
    private void drawCursor(Canvas canvas, int px, int py, float scale) {
        Paint cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(getResources().getColor(R.color.mosaic_bg));
        cursorPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(px, py, (pathWidth - 3.0f) / 2.0f / scale, cursorPaint);

        cursorPaint.setColor(getResources().getColor(R.color.mosaic_border));
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(1);
        canvas.drawCircle(px, py, (pathWidth - 2.0f) / 2.0f / scale, cursorPaint);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画mosaic proccess bitmap
        if (sourceBitmap != null) {
            // A null source rect scales the whole bitmap into imageRect.
            canvas.drawBitmap(sourceBitmap, null, imageRect, null);
        }

        if (mosaicBitmap != null && !clearPending) {
            canvas.drawBitmap(mosaicBitmap, null, imageRect, null);
        }

        //draw cursor
        if (!cursorVisible) {
            // Preview circle at the center of the shown image while the width was just changed.
            int x = imageRect.left + (imageRect.right - imageRect.left) / 2;
            int y = imageRect.top + (imageRect.bottom - imageRect.top) / 2;
            drawCursor(canvas, x, y, 1);
        }

        //画方块 或者selection
        if (selectionRect != null) {
            canvas.drawRect(selectionRect, mPaint);
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Until a bitmap is set, imageRect stays empty and touches are ignored.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        int width = right - left;
        int height = bottom - top;
        int availWidth = width - mPadding * 2;
        int availHeight = height - mPadding * 2;
        float ws = (float) availWidth / imageWidth;
        float hs = (float) availHeight / imageHeight;
        // The smaller ratio fits both sides: a 1000x800 view and a 2000x1000 image give 0.5 and
        // 0.8, so 0.5 and a 1000x500 rect at top 150.
        float fitScale = ws < hs ? ws : hs;

        int rWidth = (int) (imageWidth * fitScale);
        int rHeight = (int) (imageHeight * fitScale);
        // Centering uses the full size, so padding only shrinks the fit scale.
        int l = (width - rWidth) / 2;
        int t = (height - rHeight) / 2;
        int r = rWidth + l;
        int b = rHeight + t;
        imageRect.set(l, t, r, b);
    }

    private int dpToPx(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics()));
    }

    public enum Mode {
        GRID,
        PATH
    }

    public enum Effect {
        GRID,
        COLOR,
        BLUR
    }

    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum PathStatus {
        LARGE, MIDDLE, SMALL
    }

    /**
     * Stores paths by the width that was current when each one was added.
     */
    public static class PathGroup {
        public PathStatus pathStatus;
        public List<Path> largePaths;
        public List<Path> middlePaths;
        public List<Path> smallPaths;

        public PathGroup() {
            pathStatus = PathStatus.SMALL;
            largePaths = new ArrayList<Path>();
            middlePaths = new ArrayList<Path>();
            smallPaths = new ArrayList<Path>();
        }

        public void clear() {
            largePaths.clear();
            middlePaths.clear();
            smallPaths.clear();

        }

        public void addPath(Path path) {
            switch (pathStatus) {
                case LARGE:
                    largePaths.add(path);
                    break;
                case MIDDLE:
                    middlePaths.add(path);
                    break;
                default:
                    smallPaths.add(path);
                    break;
            }
        }
    }


    public boolean hasMosaicContent() {
        return hasMosaic;
    }

    /**
     * Blurs with a 17-pixel box (radius 8) once across and once down; the loop runs a single time.
     */
    public static Bitmap blurBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The radius in pixels
        final int radius = 8;

        int[] pix = new int[width * height];
        int[] pix2 = new int[width * height];

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        for (int i = 0; i < 1; i++) {
            boxBlur(pix, pix2, width, height, radius);// 首先，进行水平的模糊，将结果放在pix2[]，
            // boxBlur writes its output transposed, so the second call with swapped sizes blurs
            // columns and turns the pixels back to row order.
            boxBlur(pix2, pix, height, width, radius);// 再进行垂直的模糊，将结果重新放到pix[]中
        }

        result.setPixels(pix, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Keeps a running sum per channel over a sliding window, reading border pixels again past the
     * edges. The divide table turns sums into averages: 256*17 entries cover the largest sum
     * 255*17.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius) {
        int widthMinus1 = width - 1;
        int tableSize = 2 * radius + 1;
        int divide[] = new int[256 * tableSize];

        for (int i = 0; i < 256 * tableSize; i++)
            divide[i] = i / tableSize;

        int inIndex = 0;
        // 循环处理每一行
        for (int y = 0; y < height; y++) {
            int outIndex = y;
            int ta = 0, tr = 0, tg = 0, tb = 0;
            // 读取最左边的像素
            for (int i = -radius; i <= radius; i++) {
                int rgb = in[inIndex + clamp(i, 0, width - 1)];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }
            // 每个像素做平均处理，并求出结果
            for (int x = 0; x < width; x++) {
                out[outIndex] = (divide[ta] << 24) | (divide[tr] << 16) | (divide[tg] << 8) | divide[tb];
                // Moves the window one step: adds the pixel entering at x+radius+1 and drops the
                // one leaving at x-radius, both clamped to the row.
                int i1 = x + radius + 1;
                if (i1 > widthMinus1)
                    i1 = widthMinus1;
                int i2 = x - radius;
                if (i2 < 0)
                    i2 = 0;
                int rgb1 = in[inIndex + i1];
                int rgb2 = in[inIndex + i2];
                ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
                // Masking before shifting keeps the sign of the difference, so sums can fall as
                // well as rise.
                tr += ((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16;
                tg += ((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8;
                tb += (rgb1 & 0xff) - (rgb2 & 0xff);
                outIndex += height;
            }
            inIndex += width;
        }
    }

    private static int clamp(int x, int a, int b) {
        return (x < a) ? a : (x > b) ? b : x;
    }
}
