// Stand-in for wildma PictureSelector (com.wildma.pictureselector.PictureSelector).
package com.wildma.pictureselector;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Asks the system for a picture (ACTION_GET_CONTENT, image/*) through a headless fragment of the
 * caller, copies a content:// answer into the cache folder, and hands the caller's
 * onActivityResult(requestCode, RESULT_OK, data) a PictureBean under "picture_result"; a cancel
 * arrives as (requestCode, RESULT_CANCELED, null).
 */
public class PictureSelector {
    private static final String TAG = "com.wildma.pictureselector";
    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    /** Cropping is not offered: the picture comes back as picked. */
    public void selectPicture(boolean cropEnabled) {
        PickFragment fragment = new PickFragment();
        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(fragment, TAG + requestCode).commitNow();
        // Only the system picker is offered, whereas the library's own screen also lets the user
        // take a photo with the camera.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(pick, requestCode);
    }

    public static class PickFragment extends Fragment {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            Intent result = null;
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                try {
                    result = new Intent().putExtra("picture_result", new PictureBean(toFile(activity, data.getData())));
                } catch (IOException e) {
                    result = null;
                }
            }
            try {
                // The library's screen answers the calling activity directly; here the fragment
                // gets the answer and forwards it by reflection, because onActivityResult is
                // protected, and invoke still reaches the caller's override.
                Method deliver = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                deliver.setAccessible(true);
                deliver.invoke(activity, getArguments().getInt("requestCode"),
                        result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String toFile(Activity activity, Uri uri) throws IOException {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                return uri.getPath();
            }
            ContentResolver resolver = activity.getContentResolver();
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            File file = new File(activity.getCacheDir(), "picture_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return file.getPath();
        }
    }
}
