/*
 * A FrameLayout that stacks an ImageView showing one bitmap under a CropOverlayView and produces
 * cropped or rotated copies of that bitmap. The view owns mBitmap: setting a different bitmap
 * recycles the old one, and rotation replaces it with a rotated copy. Measurement fits the view to
 * the bitmap's displayed size and hands the resulting image rectangle to the overlay. The crop
 * window is read from the static Edge coordinates, which are mapped back to bitmap pixels by the
 * scale between the bitmap and its on-screen rectangle. The rotation angle survives instance state
 * save and restore.
 */
package com.dortefen.hybrid.publish.edit.cropper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortefen.R;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.hybrid.publish.edit.cropper.geometry.CropGeometry;
import com.dortefen.hybrid.publish.edit.cropper.cropwindow.CropOverlayView;
import com.dortefen.hybrid.publish.edit.cropper.cropwindow.edge.Edge;

public class CropImageView extends FrameLayout {

    // <editor-fold defaultstate="collapsed" desc="指南配置常量">

    /**
     * 使裁剪窗口模式指南始终可见.
     */
    public static final int GUIDELINES_ON = 2;
    // <editor-fold defaultstate="collapsed" desc="默认值">
    /**
     * 默认情况下，裁剪窗口与图像成比例
     */
    public static final boolean DEFAULT_FIXED_ASPECT_RATIO = false;
    /**
     * 固定纵横比模式的默认水平比率
     */
    public static final int DEFAULT_ASPECT_RATIO_X = 1;
    /**
     * 固定纵横比模式的默认垂直比率
     */
    public static final int DEFAULT_ASPECT_RATIO_Y = 1;
    /**
     * 默认的图片旋转角度
     */
    private static final int DEFAULT_IMAGE_ROTATION = 0;

    // </editor-fold>

    // Member Variables ================================================================================

    // Instance variables for customizable attributes
    /**
     * 角度旋转值，以允许旋转保持状态。
     */
    private static final String KEY_DEGREES_ROTATED = "DEGREES_ROTATED";
    private Bitmap mBitmap; //原始bitmap
    /**
     * Sum of the applied rotations modulo 360; isRotated compares it with 0.
     */
    private int degreesRotated = DEFAULT_IMAGE_ROTATION; // 图片顺时针旋转角度
    private int guidelinesMode = GUIDELINES_ON; // 设置裁剪边界框的网格线的样式
    private boolean fixedAspectRatio = DEFAULT_FIXED_ASPECT_RATIO;// 固定纵横比
    private int aspectRatioX = DEFAULT_ASPECT_RATIO_X; //宽
    private int aspectRatioY = DEFAULT_ASPECT_RATIO_Y; //高

    // Instance variables
    private ImageView mImageView;
    private CropOverlayView overlayView; // 裁剪操作层
    private int imageResource = 0; // 资源ID
    private int measuredWidth, measuredHeight; //测量后的宽高度

    // </editor-fold>

    // Public Methods ================================================================================

    // Constructor
    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 初始化属性的XML自定义值
        TypedArray ta = context.obtainStyledAttributes(attrs,
                new int[]{R.attr.aspectRatioX, R.attr.aspectRatioY, R.attr.fixAspectRatio,
                        R.attr.guidelines, R.attr.imageResource}, 0, 0);
        // Values are read by their index in the attribute array above: 0 aspectRatioX, 1
        // aspectRatioY, 2 fixAspectRatio, 3 guidelines, 4 imageResource. The getter indexes must
        // stay in step with that order.
        try {
            guidelinesMode = ta.getInteger(3, GUIDELINES_ON);
            fixedAspectRatio = ta.getBoolean(2, DEFAULT_FIXED_ASPECT_RATIO);
            aspectRatioX = ta.getInteger(0, DEFAULT_ASPECT_RATIO_X);
            aspectRatioY = ta.getInteger(1, DEFAULT_ASPECT_RATIO_Y);
            imageResource = ta.getResourceId(4, 0);
        } finally {
            ta.recycle();
        }

        // init runs after the attributes are read, so the overlay and the initial image receive
        // the XML values.
        init(context);
    }

    /**
     * 加载布局并初始化图片和裁剪操作层.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_crop_image, this, true);
        mImageView = (ImageView) view.findViewById(R.id.ImageView_image);
        // This runs before overlayView is assigned, so setImageBitmap skips the overlay reset for
        // the XML image.
        setImageResource(imageResource);
        overlayView =
                (CropOverlayView) view.findViewById(R.id.CropOverlayView);
        overlayView.setInitialAttributeValues(guidelinesMode, fixedAspectRatio, aspectRatioX, aspectRatioY);
    }

    /**
     * 保存视图状态和旋转角度.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable instanceState = super.onSaveInstanceState();

        bundle.putParcelable("instanceState", instanceState);
        // The Bundle wraps the parent state so onRestoreInstanceState can recognise it and unwrap
        // it.
        bundle.putInt(KEY_DEGREES_ROTATED, degreesRotated);

        return bundle;
    }

    /**
     * 恢复视图状态和旋转角度.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            // Initialize rotated degrees
            degreesRotated = bundle.getInt(KEY_DEGREES_ROTATED);

            // rotateBy adds its argument to degreesRotated, so the saved value is put back
            // afterwards; a saved 90 would otherwise become (90 + 90) % 360 = 180. If no bitmap is
            // set yet, rotateBy does nothing and only the angle is restored.
            int tempDegrees = degreesRotated;
            rotateBy(degreesRotated);
            degreesRotated = tempDegrees;

            Parcelable instanceState = bundle.getParcelable("instanceState");
            super.onRestoreInstanceState(instanceState);


        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputes the on-screen image rectangle for the new size and passes it to the overlay;
        // without a bitmap nothing is updated.
        if (mBitmap != null) {
            Rect bitmapRect =
                    CropGeometry.getBitmapRect(mBitmap, this);
            overlayView.setBitmapRect(bitmapRect);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // The view is sized to fit the bitmap, which is scaled down by the smaller of the width
        // and height ratios but never scaled up. For example, a 2000x1000 bitmap in a 1000x800
        // space gives ratios 0.5 and 0.8, so 0.5 wins and the desired size is 1000x500.
        if (mBitmap != null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // A height size of 0 falls back to the bitmap height, which leaves heightRatio
            // infinite so only the width can limit the scale.
            if (heightSize == 0) {
                heightSize = mBitmap.getHeight();
            }

            // 确定图片如何缩放
            double widthRatio = Double.POSITIVE_INFINITY;
            double heightRatio = Double.POSITIVE_INFINITY;
            if (widthSize < mBitmap.getWidth()) {
                widthRatio = (double) widthSize / (double) mBitmap.getWidth();
            }
            if (heightSize < mBitmap.getHeight()) {
                heightRatio = (double) heightSize / (double) mBitmap.getHeight();
            }

            // 如果图片大于测量值，则确定缩放是宽度还是高度
            int desiredWidth;
            int desiredHeight;
            // Both ratios still infinite means the bitmap already fits, so it keeps its own size.
            if (widthRatio != Double.POSITIVE_INFINITY || heightRatio != Double.POSITIVE_INFINITY) {
                if (widthRatio <= heightRatio) {
                    desiredWidth = widthSize;
                    desiredHeight = (int) (mBitmap.getHeight() * widthRatio);
                } else {
                    desiredWidth = (int) (mBitmap.getWidth() * heightRatio);
                    desiredHeight = heightSize;
                }
            } else {
                desiredWidth = mBitmap.getWidth();
                desiredHeight = mBitmap.getHeight();
            }

            // 缩小了重写测量值
            widthSize = measureSize(widthMode, widthSize, desiredWidth);
            // measureSize then applies the spec mode; continuing the example, AT_MOST 800 for the
            // height gives min(500, 800) = 500, while EXACTLY would keep 800.
            heightSize = measureSize(heightMode, heightSize, desiredHeight);

            measuredWidth = widthSize;
            measuredHeight = heightSize;

            // The overlay gets the bitmap rectangle for the final measured size, so its crop
            // bounds match what is shown.
            Rect bitmapRect = CropGeometry.getBitmapRectForSize(mBitmap.getWidth(), mBitmap.getHeight(), measuredWidth, measuredHeight);
            overlayView.setBitmapRect(bitmapRect);

            setMeasuredDimension(widthSize, heightSize);

        } else {
            setMeasuredDimension(widthSize, heightSize);
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // 设置当前图片的宽高
        if (mBitmap != null) {
            ViewGroup.LayoutParams params = this.getLayoutParams();
            // Pins the layout params to the size chosen in onMeasure so the parent lays this view
            // out at the bitmap's fitted size.
            params.width = measuredWidth;
            params.height = measuredHeight;
            this.setLayoutParams(params);
        }
    }

    // Image top-level API ===========================================================================

    /**
     * 获取裁剪图片的资源ID如果没有设置，则返回0
     */
    public int getImageResource() {
        return imageResource;
    }

    /**
     * 设置快速裁剪资源
     *
     * @param bitmap Bitmap from which the image should be picked
     */
    public void setImageBitmap(Bitmap bitmap) {
        // A different bitmap makes the previous one recycled, so callers must not keep using a
        // bitmap after replacing it here; setting the same instance again does not recycle it.
        if (mBitmap != null && mBitmap != bitmap) {
            mBitmap.recycle();
        }
        mBitmap = bitmap;
        mImageView.setImageBitmap(mBitmap);

        if (overlayView != null) {
            // The overlay is reset for every new bitmap, including the rotated copies made by
            // rotateBy.
            overlayView.reset();
        }
    }

    /**
     * 通过资源ID设置裁剪图片，资源ID为0时不处理
     *
     * @param imageResource 图片资源ID
     */
    public void setImageResource(int imageResource) {

        if (imageResource != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageResource);
            setImageBitmap(bitmap);
        }

    }

    /**
     * 通过图片路径设置裁剪图片
     *
     * @param imgPath   图片路径
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     */
    public void setImageFromPath(String imgPath, int maxWidth, int maxHeight) {
        //获取适中的图片
        if (imgPath != null) {
            // Decoding goes through PicUtils.makeNormalBitmap with the given limits and ARGB_8888;
            // a null path leaves the current image untouched.
            Bitmap mBitmap =
                    PicUtils.makeNormalBitmap(imgPath, maxWidth, maxHeight, Bitmap.Config.ARGB_8888, true);
            setImageBitmap(mBitmap);
        }
    }

    // Image Cropping Methods ========================================================================

    /**
     * 判断裁剪区域是否与整张图片不同
     */
    public boolean hasCropChanged() {
        // Only sizes are compared: the crop width and height are scaled from screen pixels to
        // bitmap pixels and checked against the full bitmap size within 1e-8. For example, a
        // bitmap 2000 pixels wide shown 1000 wide has scale 2, so a crop window 1000 wide counts
        // as full width. A bitmap must be set before calling.
        final Rect imageRect = CropGeometry.getBitmapRect(mBitmap, mImageView);
        float width = mBitmap.getWidth(); //原始bitmap的宽高
        float height = mBitmap.getHeight();
        float scaleWidth = width / imageRect.width(); //计算出实际与原始图的宽高比
        float scaleHeight = height / imageRect.height();

        float cropWidth = Edge.getWidth();  // 有效缩放区域
        float cropHeight = Edge.getHeight();

        cropHeight = cropHeight * scaleHeight;  //计算出原始图片的裁剪宽高
        cropWidth = cropWidth * scaleWidth;

        if (Math.abs(width - cropWidth) < 0.00000001 && Math.abs(height - cropHeight) < 0.00000001) {
            return false;
        }
        return true;
    }

    /**
     * 检查裁剪和旋转是否已更改.
     *
     */
    public boolean hasChanges() {
        // hasCropChanged runs first, so a bitmap must be set even when only the rotation matters.
        return hasCropChanged() || isRotated();
    }


    /**
     * 获取所设置Bitmap的裁剪图片.如果裁剪失败，则返回null
     */

    public Bitmap getCroppedImage() {

        // Overlay edges are in view pixels; subtracting the image rectangle's origin and
        // multiplying by the scale converts them to bitmap pixels. For example, an image rectangle
        // with left 40 at scale 2 and Edge.LEFT at 140 gives left (140 - 40) * 2 = 200.
        final Rect imageRect = CropGeometry.getBitmapRect(mBitmap, mImageView);
        // 获取原Bitmap的宽高
        float scaleWidth = (float) mBitmap.getWidth() / (float) imageRect.width();
        float scaleHeight = (float) mBitmap.getHeight() / (float) imageRect.height();
        // 获取固定起始坐标点
        float left = (Edge.LEFT.getCoordinate() - imageRect.left) * scaleWidth;
        float top = (Edge.TOP.getCoordinate() - imageRect.top) * scaleHeight;
        // width and height
        float width = Edge.getWidth() * scaleWidth;
        float height = Edge.getHeight() * scaleHeight;

        Bitmap cropBitmap = null;
        try {
            // The int casts truncate fractions, and any exception from createBitmap, such as a
            // rectangle reaching outside the bitmap, yields null.
            cropBitmap = Bitmap.createBitmap(mBitmap, (int) left, (int) top, (int) width, (int) height);
        } catch (Exception e) {

        }
        return cropBitmap;

    }

    /**
     * 获取设置的图像的Bitmap副本，如果没有返回null，图片没有裁剪不会改变
     */

    public Bitmap getBitmap() {

        final Bitmap bitmap;
        // Returns a mutable ARGB_8888 copy that is separate from mBitmap, which later
        // setImageBitmap calls may recycle; a missing or recycled bitmap gives null.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mImageView.setDrawingCacheEnabled(true);
            bitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
            mImageView.setDrawingCacheEnabled(false);
        } else {
            bitmap = null;
        }
        return bitmap;

    }

    // Image Modification Methods ====================================================================

    /**
     * 将裁剪窗口设置为固定的方面--比率或自由比例
     */
    public void setFixedAspectRatio(boolean fixAspectRatio) {

        overlayView.setFixedAspectRatio(fixAspectRatio);

    }

    /**
     * 设置裁剪窗口网格线的显示模式.
     * <p/>
     * The default is {@link CropImageView#GUIDELINES_ON}.
     */
    public void setGuidelines(int guidelinesMode) {

        overlayView.setGuidelines(guidelinesMode);

    }

    /**
     * 设置裁切窗口固定的宽高比
     *
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {

        this.aspectRatioX = aspectRatioX;
        overlayView.setAspectRatioX(this.aspectRatioX);
        this.aspectRatioY = aspectRatioY;
        overlayView.setAspectRatioY(this.aspectRatioY);

    }

    /**
     * 将图像按指定角度旋转
     */
    public void rotateBy(int degrees) {
        Matrix matrix = new Matrix();
        // The whole bitmap is drawn through the rotation matrix into a new bitmap, which
        // setImageBitmap installs while recycling the old one; with no usable bitmap neither the
        // image nor the angle changes.
        matrix.postRotate(degrees);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
            // The modulo keeps the angle below a full turn: four 90-degree calls bring it back to
            // 0, so isRotated reports false again.
            degreesRotated = (degreesRotated + degrees) % 360;
        }
    }


    // Private Methods ===============================================================================

    /**
     * Measure image view size to set the bounding rectangle dimensions.
     *
     * @param measureSpecMode  the image view MeasureSpec mode, see {@link MeasureSpec}
     * @param measureSpecSize  the image view MeasureSpec size, see {@link MeasureSpec}
     * @param desiredImageSize the image size (before full scaling, after cropping)
     * @return the measured dimensions of the image view to set the bounding rectangle
     */
    private static int measureSize(int measureSpecMode, int measureSpecSize,
            int desiredImageSize) {

        // EXACTLY forces the spec size, AT_MOST caps the desired size at it, and any other mode
        // uses the desired size as is.
        if (measureSpecMode == MeasureSpec.EXACTLY) {
            return measureSpecSize;
        } else if (measureSpecMode == MeasureSpec.AT_MOST) {
            return Math.min(desiredImageSize, measureSpecSize);
        } else {
            return desiredImageSize;
        }

    }

    public void setOverlayVisibility(int visibility) {

        overlayView.setVisibility(visibility);

    }

    public boolean isRotated() {
        LOGGER.d("CropImageView", " the image is rotated:" + (degreesRotated != DEFAULT_IMAGE_ROTATION));
        return degreesRotated != DEFAULT_IMAGE_ROTATION;
    }

    public void recycle() {
        // The field still refers to the recycled bitmap afterwards; getBitmap then returns null
        // and rotateBy does nothing, since both check isRecycled.
        if (mBitmap != null) {
            mBitmap.recycle();
        }
    }


}
