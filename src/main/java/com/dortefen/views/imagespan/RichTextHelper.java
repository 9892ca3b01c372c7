/*
 * Renders a mix of text and images loaded through ImageProvider into a TextView. Builder collects
 * segments; apply moves them into the helper, sets the image provider and calls show. buildText
 * appends each text segment with optional size and colour spans and reserves the placeholder
 * string for each image. It then covers each placeholder with an ImageSpan whose drawable
 * ImageSpanLoader fills asynchronously, calling invalidate when a bitmap arrives.
 */
package com.dortefen.views.imagespan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class RichTextHelper {
    private TextView textView;
    /**
     * Grows with each apply and is never cleared here, so a second apply renders the earlier
     * segments again, followed by the new ones.
     */
    private List<Builder.Segment> segments = new ArrayList<>();//文本内容列表
    private List<ImagePlacement> placements = new ArrayList<>();//所有图片位置信息
    private ImageProvider imageProvider;
    private Builder builder;
    /**
     * Each image takes the place of these 5 characters, which the image span then covers.
     */
    private static final String IMAGE_PLACEHOLDER = "IMAGE";//占位字符串，用于生成所有图片占位

    //请求加载图片的回调
    public interface ImageProvider {
        /**
         * May return null for a segment, in which case that image gets no span.
         */
        Observable<Bitmap> load(String url, int width, int height);
    }

    public RichTextHelper(TextView tv) {
        textView = tv;
        builder = new Builder(this);
    }

    public Builder getBuilder() {
        return builder;
    }
    //图片加载完成，要求重绘textview
    public void invalidate() {
        if(textView != null){
            textView.invalidate();
        }
    }
    public Context getContext() {
        if(textView != null){
            return textView.getContext();
        }
        return null;
    }

    //图片占位信息，包含位置和图片片段
    private class ImagePlacement {
        int start, end;
        Builder.ImageSegment segment;//图片信息
    }

    //根据文本生成SpannableStringBuilder，所有图片用占位字符串代替，然后计算每一个占位字符串的位置
    private SpannableStringBuilder buildText() {

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Placements are rebuilt on every call, since their offsets depend on the whole text.
        placements.clear();
        if (segments.isEmpty()) {
            return ssb;
        }

        //add text to ssb and compute the placements
        for (Builder.Segment segment : segments) {

            if (segment instanceof Builder.TextSegment) {
                Builder.TextSegment textSegment = (Builder.TextSegment) segment;
                int start = ssb.length();
                ssb.append(textSegment.text);
                // A size of 0 means no size span; AbsoluteSizeSpan with one argument takes the
                // size in pixels.
                if (textSegment.size > 0) {
                    ssb.setSpan(new AbsoluteSizeSpan(textSegment.size), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The colour must be a string Color.parseColor accepts, such as "#ff552e"; null or
                // empty means no colour span.
                if (!TextUtils.isEmpty(textSegment.color)) {
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor(textSegment.color)), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // Without a provider, image segments are dropped entirely and leave no placeholder
                // text.
                if (imageProvider == null) {
                    continue;
                }

                Builder.ImageSegment imgSegment = (Builder.ImageSegment) segment;
                ImagePlacement placement = new ImagePlacement();
                // With "Hi " already appended, the placeholder spans offsets 3 to 8.
                placement.start = ssb.length();
                placement.end = placement.start + IMAGE_PLACEHOLDER.length();
                placement.segment = imgSegment;
                placements.add(placement);
                ssb.append(IMAGE_PLACEHOLDER);
            }
        }

        for (ImagePlacement placement : placements) {

            Builder.ImageSegment segment = placement.segment;
            Observable<Bitmap> bitmapObs = imageProvider.load(segment.src, segment.width, segment.height);
            // The placeholder characters then stay in the text without an image over them.
            if (bitmapObs == null) {
                continue;
            }
            ImageSpanLoader loader = new ImageSpanLoader(bitmapObs,this);
            BitmapSpanDrawable drawable = loader.getDrawable();
            // The bounds set how much room the span takes in the line, whether or not the bitmap
            // has arrived.
            drawable.setBounds(0,0,segment.width,segment.height);
            // A non-zero resId supplies a default image, scaled to the segment size, shown until
            // the loaded bitmap replaces it.
            if(segment.resId != 0){
                Bitmap defaultbitmap = ((BitmapDrawable)textView.getResources().getDrawable(segment.resId)).getBitmap();
                drawable.mBitmap = Bitmap.createScaledBitmap(defaultbitmap,segment.width,segment.height,false);
            }
            ssb.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), placement.start, placement.end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // The span is attached before loading starts, so the drawable is already in the text
            // when its bitmap arrives.
            loader.start();
        }

        return ssb;
    }

    private void setContents(List<Builder.Segment> contents) {
        this.segments.addAll(contents);
    }

    private void setImageProvider(ImageProvider provider) {
        this.imageProvider = provider;
    }

    private void show() {
        SpannableStringBuilder ssb = buildText();
        textView.setText(ssb);
    }

    public static class Builder {
        private interface Segment {

        }
        private class TextSegment implements Segment {
            public String text;
            public int size;
            public String color;
            public TextSegment(String mText){
                text = mText;
            }
            public TextSegment(String mText,int mSize,String mColor){
                text = mText;
                size = mSize;
                color = mColor;
            }
            public TextSegment(String mText,String mColor){
                text = mText;
                color = mColor;
            }
            public TextSegment(String mText,int mSize){
                text = mText;
                size = mSize;
            }
        }

        private class ImageSegment implements Segment {
            public String src;
            public int height,width,resId;
            public ImageSegment(String mSrc,int mHeight,int mWidth,int mResId){
                src = mSrc;
                height = mHeight;
                width = mWidth;
                resId = mResId;
            }
        }

        private RichTextHelper helper;
        private List<Segment> segments = new ArrayList<>();
        private ImageProvider callback;

        public Builder(RichTextHelper helper) {
            this.helper = helper;
        }

        public Builder addImage(String src,int width,int height,int resId) {

            // addImage takes width before height while the ImageSegment constructor takes height
            // first; the arguments are passed in the constructor's order.
            ImageSegment segment = new ImageSegment(src,height,width,resId);//多参数
            segments.add(segment);
            return this;
        }

        public Builder addText(String text) {

            TextSegment segment = new TextSegment(text);
            segments.add(segment);
            return this;
        }

        public Builder addSizedText(String text, int size) {

            TextSegment segment = new TextSegment(text, size);
            segments.add(segment);
            return this;
        }

        public Builder addColoredText(String text, String color) {

            TextSegment segment = new TextSegment(text, color);
            segments.add(segment);
            return this;
        }

        public Builder addStyledText(String text, int size, String color) {

            TextSegment segment = new TextSegment(text, size, color);
            segments.add(segment);
            return this;
        }

        public Builder setCallback(ImageProvider callback) {
            this.callback = callback;
            return this;
        }

        public void apply() {
            helper.setContents(segments);//内容列表
            // setContents copies the elements into the helper's list, so clearing here leaves the
            // helper's content intact and lets the builder be reused; the callback is kept for the
            // next apply.
            segments.clear();
            helper.setImageProvider(callback);
            helper.show();//生成SpannableStringBuilder
        }
    }
}
