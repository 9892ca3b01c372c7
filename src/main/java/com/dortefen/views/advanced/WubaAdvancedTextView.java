/*
 * Builds rich text for a wrapped TextView from an ordered list of text and image pieces. Callers
 * chain Printer methods to queue pieces and an optional image loader, then print copies them into
 * the host, which builds a SpannableStringBuilder and sets it on the TextView. Text pieces get
 * optional absolute-size and color spans. Each image piece reserves a run of placeholder
 * characters covered by an ImageSpan whose drawable RemoteDrawableTask fills asynchronously,
 * calling invalidate here to redraw the TextView.
 */
package com.dortefen.views.advanced;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class WubaAdvancedTextView {
    /**
     * Five characters are reserved per image and an ImageSpan covers them; when the loader returns
     * no observable they show as literal text.
     */
    private static final String imagePlaceholder = "IMAGE";
    /**
     * Replaced on every print by the Printer's pieces; imagePositions is rebuilt from them in
     * buildSpannable.
     */
    private List<Printer.Component> components = new ArrayList<>();
    private List<ImagePosition> imagePositions = new ArrayList<>();

    private TextView textView;
    private Printer printer = new Printer(this);
    private ImageLoader imageLoader;
    public WubaAdvancedTextView(TextView tv) {
        this.textView=tv;
    }

    public Printer getPrinter() {
        return printer;
    }

    public void invalidate() {
        if (textView != null) {
            textView.invalidate();
        }
    }
    public Context getContext() {
        if (textView != null) {
            return textView.getContext();
        }
        return null;
    }



    /**
     * The [start, end) range that an image's placeholder text takes in the builder.
     */
    private class ImagePosition {
        Printer.ImageComponent component;
        int start;
        int end;
    }

    /**
     * Clearing first keeps pieces from an earlier print from piling up here; the Printer's own
     * list is never cleared, so each print renders every piece added so far.
     */
    private void setContents(List<Printer.Component> contents) {
        components.clear();
        imagePositions.clear();
        components.addAll(contents);
    }


    private SpannableStringBuilder buildSpannable() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (components.isEmpty()) {
            return builder;
        }

        for (Printer.Component component : components) {
            if (component instanceof Printer.ImageComponent) {
                // Without a loader an image piece is dropped entirely, leaving no placeholder
                // text.
                if (imageLoader == null) {
                    continue;
                }
                Printer.ImageComponent imgComponent = (Printer.ImageComponent) component;
                ImagePosition imagePosition = new ImagePosition();
                // E.g. after the text "Price: " (7 chars), start is 7 and end is 12.
                int start = builder.length();
                int end = start + imagePlaceholder.length();
                imagePosition.start = start;
                imagePosition.end = end;
                imagePosition.component = imgComponent;
                imagePositions.add(imagePosition);
                builder.append(imagePlaceholder);
            } else {
                Printer.FontComponent fontComponent = (Printer.FontComponent) component;
                String text = fontComponent.text;
                int start = builder.length();
                builder.append(text);
                // Size is in pixels; 0 leaves the TextView's default size.
                if (fontComponent.size > 0) {
                    builder.setSpan(new AbsoluteSizeSpan(fontComponent.size), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!TextUtils.isEmpty(fontComponent.color)) {
                    // parseColor throws on an unrecognised color string, and nothing here catches
                    // it, so print fails.
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor(fontComponent.color)), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        for (ImagePosition position : imagePositions) {
            Printer.ImageComponent image=position.component;
            // imageLoader is non-null here because positions are only recorded when it is set; the
            // loader is called once per image on every build.
            Observable<Bitmap> bitmapObservable = imageLoader.load(image.url,image.width,image.height);
            if (bitmapObservable != null) {
                RemoteDrawableTask task = new RemoteDrawableTask(bitmapObservable,WubaAdvancedTextView.this);
                URLDrawable drawable = task.getDrawable();
                // The bounds give the ImageSpan the requested size in layout before any bitmap
                // arrives.
                drawable.setBounds(0, 0, image.width, image.height);
                if (image.placeholderRes != 0) {
                    Resources resources = textView.getResources();
                    // The placeholder resource must be a BitmapDrawable for the cast below; it is
                    // scaled to the exact requested size because URLDrawable draws its bitmap
                    // unscaled.
                    Drawable placeholder = resources.getDrawable(image.placeholderRes);
                    Bitmap bitmap = ((BitmapDrawable) placeholder).getBitmap();
                    drawable.mBitmap = Bitmap.createScaledBitmap(bitmap,image.width,image.height,false);
                }
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                builder.setSpan(imageSpan, position.start, position.end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // Started after the span is set; the bitmap arrives later on the main thread, and
                // invalidate redraws the text.
                task.start();
            }
        }
        return builder;
    }


    private void setImageLoader(ImageLoader loader) {
        this.imageLoader = loader;
    }


    private void show() {
        // Needs a non-null TextView, unlike invalidate and getContext.
        textView.setText(buildSpannable());
    }

    public interface ImageLoader {
        Observable<Bitmap> load(String url, int width, int height);
    }

    /**
     * Collects pieces in call order through chained add calls; print hands them and the loader to
     * the host.
     */
    public static class Printer {
        private interface Component {
        }

        /**
         * A size of 0, or a null or empty color, means no span for that style.
         */
        private class FontComponent implements Component {
            public String text;
            public int size;
            public String color;
        }

        private class ImageComponent implements Component {
            public String url;
            public int width;
            public int height;
            public int placeholderRes;
        }


        private WubaAdvancedTextView host;
        private ImageLoader imageLoader;
        private List<Component> components = new ArrayList<>();

        public Printer(WubaAdvancedTextView host) {
            this.host = host;
        }

        /**
         * Width and height, in pixels, go to the loader, the drawable bounds and the placeholder
         * scaling; placeholderRes 0 means no placeholder.
         */
        public Printer addImage(String url, int width, int height, int placeholderRes) {
            ImageComponent component = new ImageComponent();
            component.url = url;
            component.width = width;
            component.height = height;
            component.placeholderRes = placeholderRes;
            components.add(component);
            return this;
        }


        public Printer addText(String text) {
            FontComponent component = new FontComponent();
            component.text = text;
            components.add(component);
            return this;
        }

        public Printer addSizedText(String text, int size) {
            FontComponent component = new FontComponent();
            component.text = text;
            component.size = size;
            components.add(component);
            return this;
        }

        public Printer addColoredText(String text, String color) {
            FontComponent component = new FontComponent();
            component.text = text;
            component.color = color;
            components.add(component);
            return this;
        }

        public Printer addStyledText(String text, int size, String color) {
            FontComponent component = new FontComponent();
            component.text = text;
            component.size = size;
            component.color = color;
            components.add(component);
            return this;
        }

        public Printer setImageLoader(ImageLoader loader) {
            this.imageLoader = loader;
            return this;
        }


        /**
         * Contents and loader must be set before show, since buildSpannable reads both.
         */
        public void print() {
            host.setContents(components);
            host.setImageLoader(imageLoader);
            host.show();
        }
    }
}
