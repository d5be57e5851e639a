/*
 * Decodes an image from the app's assets into a BitmapDrawable bound to the context's resources.
 * Each failure along the way becomes a ResourceException.
 */
package at.dalmetix.runtime.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import at.dalmetix.runtime.exceptions.ResourceException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads resources of the app from the bundled assets.
 */
public final class RuntimeResources {

    private RuntimeResources() {
    }

    public static BitmapDrawable loadBitmapDrawableFromAssets(Context context, String path) throws ResourceException {
        Bitmap bitmap;
        // Try-with-resources closes the stream whether or not decoding succeeds. A read failure
        // becomes a ResourceException that keeps the IOException as its cause.
        try (InputStream in = context.getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new ResourceException("The asset " + path + " could not be read", e);
        }
        // decodeStream returns null instead of throwing when the data is not a decodable image,
        // hence this separate check.
        if (bitmap == null) {
            throw new ResourceException("The asset " + path + " is no image", null);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
