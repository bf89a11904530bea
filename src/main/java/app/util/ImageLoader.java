/*
 * Shows images in two ways. Instances wrap a Glide RequestManager bound to a view, activity,
 * fragment or context, and hand out request builders. The static loaders instead read an image on
 * the calling thread and set it on an ImageView directly. Paths carrying the android_asset prefix
 * are opened from the app's assets, and any other path is read as a plain file.
 */
package app.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.core.AppContextHolder;

public class ImageLoader {
    private final RequestManager requests;

    private ImageLoader(RequestManager requests) {
        this.requests = requests;
    }

    /**
     * Glide loads tied to the lifecycle of the view's, activity's or fragment's screen.
     */
    public static ImageLoader with(View view) {
        return new ImageLoader(Glide.with(view));
    }

    public static ImageLoader with(FragmentActivity activity) {
        return new ImageLoader(Glide.with(activity));
    }

    public static ImageLoader with(Fragment fragment) {
        return new ImageLoader(Glide.with(fragment));
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    public static ImageLoader from(View view) {
        return with(view);
    }

    /**
     * The request for an android_asset path, a file path or a URI string, to be put into a view.
     */
    public RequestBuilder<Drawable> load(Object src) {
        // Glide picks how to fetch src from its type, and nothing loads until the returned builder
        // is given a target.
        return requests.load(src);
    }

    /**
     * The options avatars load with: cropped to a circle.
     */
    public static RequestOptions defaultOptions() {
        return RequestOptions.circleCropTransform();
    }

    public static void load(String path, ImageView imageView, int placeholder) {
        loadImage(path, imageView, placeholder);
    }

    public static void loadImage(String path, ImageView imageView, int placeholder) {
        FileInputStream inputStream = null;
        // A null or empty path falls back to the bundled asset 0.png.
        if (TextUtils.isEmpty(path)) path = "file:///android_asset/0.png";
        if (path.contains("file" + ":///" + "android_asset" + "/")) {
            // Strips the prefix to get the asset name that AssetManager expects; the context comes
            // from AppContextHolder.
            String assetName = path.replace("file" + ":///" + "android_asset" + "/", "").trim();
            try (InputStream assetStream = AppContextHolder.getContext().getAssets().open(assetName)) {
                // try-with-resources closes the asset stream, and any read failure shows the
                // placeholder instead.
                imageView.setImageDrawable(Drawable.createFromStream(assetStream, ""));
            } catch (IOException e) {
                imageView.setImageResource(placeholder);
                e.printStackTrace();
            }
        } else {
            try {
                inputStream = new FileInputStream(path);
                try {
                    // If the file is not a decodable image, decodeStream returns null and the view
                    // is cleared rather than given the placeholder.
                    imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            } catch (FileNotFoundException e3) {
                e3.printStackTrace();
                // Only a file that cannot be opened shows the placeholder.
                imageView.setImageResource(placeholder);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
            } catch (Throwable throwable) {
                // Any other failure closes the stream and is then rethrown to the caller.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
                throw throwable;
            }
        }
    }
}
