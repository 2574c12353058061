/*
 * Lets Html.fromHtml show remote images in a TextView: getDrawable hands back an empty placeholder
 * at once and asks Picasso to load the source into it. When the bitmap arrives, the placeholder
 * takes its size and re-sets the TextView's text so the layout is measured again with the image.
 * The TextView, Resources and Picasso given to the constructor are shared by every placeholder.
 */
package com.example.webomaze2015.souqprimo.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoImageGetter implements Html.ImageGetter {

    private TextView textView;
    private Resources resources;
    private Picasso picasso;

    public PicassoImageGetter(TextView textView, Resources resources, Picasso picasso) {
        this.textView = textView;
        this.resources = resources;
        this.picasso = picasso;
    }

    @Override
    public Drawable getDrawable(String source) {
        DrawablePlaceHolder placeHolder = new DrawablePlaceHolder();
        // The placeholder is the Target, and Picasso holds targets weakly, so the reference kept
        // by the returned Spanned text is what keeps a pending load alive.
        picasso.load(source).into(placeHolder);
        return placeHolder;
    }

    // Stays empty until Picasso delivers the image, then draws it and makes the TextView lay out again.
    private class DrawablePlaceHolder extends BitmapDrawable implements Target {

        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            drawable = new BitmapDrawable(resources, bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Both the inner drawable and the placeholder take the bitmap's pixel size, e.g. 300
            // by 200; the span measures the placeholder, whose bounds start empty.
            setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Setting the same text again makes the TextView lay out anew and read the new bounds;
            // without it the image would keep its empty size.
            textView.setText(textView.getText());
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
