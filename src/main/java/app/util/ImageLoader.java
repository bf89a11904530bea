package app.util;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import z4.AppContextHolder;

public class ImageLoader {
    /**
     * Sets the image synchronously from an asset or a file path. An empty or null path falls back
     * to the bundled asset 0.png.
     */
    public static void loadImage(String path, ImageView imageView, int placeholder) {
        FileInputStream inputStream = null;
        if (TextUtils.isEmpty(path)) path = "file:///android_asset/0.png";
        // The test uses contains, not a prefix check, and replace strips every occurrence of the
        // prefix. The rest of the string, trimmed, is used as the asset name.
        if (path.contains("file" + ":///" + "android_asset" + "/")) {
            String assetName = path.replace("file" + ":///" + "android_asset" + "/", "").trim();
            try {
                // A missing or unreadable asset throws IOException, which shows the placeholder.
                imageView.setImageDrawable(Drawable.createFromStream(AppContextHolder.getContext().getAssets().open(assetName), ""));
            } catch (IOException e) {
                imageView.setImageResource(placeholder);
                e.printStackTrace();
            }
        } else {
            try {
                inputStream = new FileInputStream(path);
                try {
                    // decodeStream returns null for data it cannot decode, which leaves the view
                    // with no bitmap rather than the placeholder.
                    imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            } catch (FileNotFoundException e3) {
                // The placeholder is shown only when the file cannot be opened.
                e3.printStackTrace();
                imageView.setImageResource(placeholder);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
            } catch (Throwable throwable) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
                // Any other failure closes the stream before it propagates.
                throw throwable;
            }
        }
    }
}
