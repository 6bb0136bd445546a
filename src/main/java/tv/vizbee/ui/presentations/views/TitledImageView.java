/*
 * Builds one horizontal row: a square image, then a column of title over subtitle that takes the
 * width left over. Text setters write straight into their views, while setImageUrl fetches and
 * decodes on a new thread and hands the bitmap back with post. Views passed to addAccessoryView
 * are appended after the titles.
 */
package tv.vizbee.ui.presentations.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import tv.vizbee.utils.Logger;

/**
 * An image with a title and a subtitle beside it, and room for one more view after them.
 */
public class TitledImageView extends LinearLayout {
    public static final String TAG = "TitledImageView";

    public final ImageView imageView;
    public final TextView titleView;
    public final TextView subTitleView;

    public TitledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        titleView = new TextView(context);
        subTitleView = new TextView(context);

        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(VERTICAL);
        titles.addView(titleView);
        titles.addView(subTitleView);

        // 64 dp in pixels; at density 2.0 this is 128.
        int imageSize = (int) (64 * getResources().getDisplayMetrics().density);
        addView(imageView, new LayoutParams(imageSize, imageSize));
        // Zero width with weight 1 gives the titles all the width the image leaves.
        addView(titles, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    /**
     * Loads the image at imageUrl off the main thread and shows it once it arrives.
     */
    public void setImageUrl(String imageUrl) {
        new Thread(() -> {
            try (InputStream in = new URL(imageUrl).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // post runs the update on the UI thread, where views must be changed.
                post(() -> imageView.setImageBitmap(bitmap));
            } catch (Exception e) {
                // Any failure is only logged; the image keeps whatever it showed before.
                Logger.i(TAG, String.format("Could not load image %s: %s", imageUrl, e));
            }
        }).start();
    }

    /**
     * Puts the view beside the titles.
     */
    public void addAccessoryView(View view) {
        addView(view);
    }
}
