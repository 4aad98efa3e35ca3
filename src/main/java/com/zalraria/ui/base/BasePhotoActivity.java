/*
 * Lets a subclass pick a picture for an image control, either with the camera or from the gallery.
 * choosePhoto records the target view and the wanted size in fields, then opens a two-item dialog.
 * The camera path writes to a file created by takePhoto, and the gallery path copies the chosen
 * content into the cache directory. onActivityResult reads those fields, shrinks and saves the
 * picture, shows it on the target and hands the saved path to selectedPicPath. setImage shows a
 * picture that was saved earlier.
 */
package com.zalraria.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.view.CircleImageView;
import com.zalraria.utils.PictureUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 带拍照/相册选图的Activity：getPhoto 让用户拍照或从相册选一张图，压缩保存后显示在按钮上，
 * 并通过 selectedPicPath 交给子类。
 */
public abstract class BasePhotoActivity extends AppBaseActivity {

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    protected static final int REQUEST_CAMERA = 3001;
    protected static final int REQUEST_ALBUM = 3002;

    /**
     * Set by choosePhoto before either activity starts, and read when its result arrives. A null
     * target means no pick was started, and the result is ignored.
     */
    private ImageView photoTarget;
    private int photoWidth;
    private int photoHeight;
    private File photoFile;

    /**
     * 选好的图片（已压缩保存）的路径；头像等非按钮控件时 imageButton 为 null
     */
    public abstract void selectedPicPath(ImageButton imageButton, String picPath);

    /**
     * Width and height 0 keep the picture at its decoded size, because onActivityResult scales
     * only when both are positive.
     */
    public void getPhoto(ImageButton imageButton) {
        getPhoto(imageButton, 0, 0);
    }

    public void getPhoto(CircleImageView imageView) {
        choosePhoto(imageView, 0, 0);
    }

    /**
     * @param width  显示宽度（像素），0 表示按控件原样
     * @param height 显示高度（像素）
     */
    public void getPhoto(ImageButton imageButton, int width, int height) {
        choosePhoto(imageButton, width, height);
    }

    private void choosePhoto(ImageView target, int width, int height) {
        photoTarget = target;
        photoWidth = width;
        photoHeight = height;
        new AlertDialog.Builder(this)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera entry and item 1 the gallery entry, in the order of
                        // the array above.
                        if (which == 0) {
                            takePhoto();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            startActivityForResult(intent, REQUEST_ALBUM);
                        }
                    }
                }).show();
    }

    private void takePhoto() {
        // getExternalFilesDir can return null when shared storage is unavailable. In that case the
        // picture goes under the internal files directory.
        File dir = getExternalFilesDir("photo");
        if (dir == null) {
            dir = new File(getFilesDir(), "photo");
        }
        dir.mkdirs();
        // A millisecond timestamp names the file, and the field keeps it. The camera writes to
        // EXTRA_OUTPUT and the code reads no path from its result, so this file is where the
        // picture is found.
        photoFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the target as it was.
        if (resultCode != RESULT_OK || photoTarget == null) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CAMERA && photoFile != null && photoFile.exists()) {
            path = photoFile.getAbsolutePath();
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            // A gallery result is a content Uri, not a file path, so its bytes are first copied
            // into a cache file.
            path = copyToFile(data.getData());
        }
        if (path == null) {
            return;
        }
        Bitmap bitmap = PictureUtils.getSmallBitmap(path);
        if (bitmap == null) {
            return;
        }
        // Scaling needs both sizes. With one of them 0, for example 200 by 0, the bitmap is kept
        // as decoded.
        if (photoWidth > 0 && photoHeight > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, photoWidth, photoHeight, true);
        }
        // savedPath, not path, is what the subclass receives.
        String savedPath = PictureUtils.saveBitmap(bitmap, path);
        photoTarget.setImageBitmap(bitmap);
        // A CircleImageView target reaches the subclass as null, as the selectedPicPath contract
        // says.
        selectedPicPath(photoTarget instanceof ImageButton ? (ImageButton) photoTarget : null, savedPath);
    }

    private String copyToFile(Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // On the error path the closes inside the try were skipped. These calls close whatever
            // had been opened.
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public void setImage(ImageButton imageButton, String path) {
        showImage(imageButton, path);
    }

    public void setImage(CircleImageView imageView, String path) {
        showImage(imageView, path);
    }

    private void showImage(ImageView view, String path) {
        // A missing file, or a picture that fails to decode, leaves the view as it was.
        if (path != null && new File(path).exists()) {
            Bitmap bitmap = PictureUtils.getSmallBitmap(path);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
