/*
 * Gets camera or storage permission before opening the camera or an album picker. It then shows
 * the chosen images in a grid or an ImageView and hands JPEG-compressed copies to the subclass
 * hooks. Two fields link the steps: cameraFile, where the camera writes, and slots, whose empty
 * entries set how many album pictures may be picked. Both are saved and restored with the instance
 * state. showPhotos and showSignlePhoto rely on a camera capture having set cameraFile, and
 * showPictrues relies on requestPictureAccess(slots) having set slots.
 */
package com.obmelio.jiutuche.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cytador.addphotowithgridview.AddPhotosGridView;
import com.cytador.selectphotos.SelectPhotosActivity;
import com.cytador.widget.GlideCircleTransform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * Screens that take photos with the camera or pick them from the album; the chosen files are shown,
 * compressed, and handed to {@link #ZipStrIsFinish(String)} / {@link #ZipStrsIsFinish(String[])}.
 * The camera answers RESULT_OK, the album picker answers {@link #REQ_Photos} with the String[] "pic_list".
 */
public abstract class BasePhotoActivity extends BaseAppActivity {
    protected static final int REQ_Photos = SelectPhotosActivity.REQ_Photos;
    /**
     * Activity request codes, then permission request codes. The three permission codes let
     * onRequestPermissionsResult resume the action that asked.
     */
    private static final int REQ_CAMERA = 2001, REQ_ALBUM = 2002;
    private static final int PERM_CAMERA = 2101, PERM_ALBUM = 2102, PERM_PICTURE = 2103;
    private File cameraFile;
    /**
     * Current image path for each slot; null or empty entries count as free.
     */
    private String[] slots;

    protected abstract void ZipStrIsFinish(String photo);

    protected abstract void ZipStrsIsFinish(String[] newpath);

    protected void onPhotoFinish() {
        hidenLoadingProgress();
    }

    protected void hasPictureAccess() {
    }

    private boolean ask(String permission, int requestCode) {
        // Returns true only when the permission is already granted. Otherwise it starts a request,
        // and the action resumes in onRequestPermissionsResult.
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    protected void requestCameraAccess() {
        if (ask(Manifest.permission.CAMERA, PERM_CAMERA)) {
            openCamera();
        }
    }

    protected void requestPictureAccess(String[] slots) {
        // slots is stored before asking, so openAlbum can count free entries whether it runs now
        // or after the permission answer.
        this.slots = slots;
        if (ask(Manifest.permission.READ_EXTERNAL_STORAGE, PERM_ALBUM)) {
            openAlbum();
        }
    }

    protected void requestPictureAccess() {
        // No slots here; once access is granted, the hasPictureAccess hook runs instead of the
        // picker.
        if (ask(Manifest.permission.READ_EXTERNAL_STORAGE, PERM_PICTURE)) {
            hasPictureAccess();
        }
    }

    private void openCamera() {
        // Gets a random 8-character name in the external cache directory. EXTRA_OUTPUT makes the
        // camera write the full image to that file.
        cameraFile = new File(getExternalCacheDir(), RandomString(8) + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQ_CAMERA);
    }

    private void openAlbum() {
        // Counts the free entries: for slots {"a", "", null} the picker is told max 2.
        int free = 0;
        for (String s : slots) {
            if (TextUtils.isEmpty(s)) {
                free++;
            }
        }
        Intent intent = new Intent(this, SelectPhotosActivity.class);
        intent.putExtra("max", free);
        startActivityForResult(intent, REQ_ALBUM);
    }

    /** The camera's file and the free slots outlive the screen while the camera or album is in front. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cameraFile", cameraFile);
        outState.putStringArray("slots", slots);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        slots = savedInstanceState.getStringArray("slots");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, as when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == PERM_CAMERA && granted) {
            openCamera();
        } else if (requestCode == PERM_ALBUM && granted) {
            openAlbum();
        } else if (requestCode == PERM_PICTURE && granted) {
            hasPictureAccess();
        } else {
            // Denied requests and unknown codes go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** The photo just taken joins the grid's list; its compressed copy goes to ZipStrIsFinish. */
    protected void showPhotos(AddPhotosGridView gridView, List<String> photos) {
        // cameraFile must come from openCamera or from the restored state.
        photos.add(cameraFile.getPath());
        gridView.refreshImgsList(photos);
        ZipStrIsFinish(compress(cameraFile.getPath()));
    }

    /** The picked photos join the grid's list; the slots, filled with their compressed copies, go to ZipStrsIsFinish. */
    protected void showPictrues(AddPhotosGridView gridView, String[] picked, List<String> photos) {
        // The clone leaves the stored slots unchanged, and each picked path fills the next empty
        // slot. With slots {"x", "", ""} and two picks, newpath becomes {"x", zip1, zip2}. Picks
        // beyond the free slots are still added to the grid list but not to newpath.
        String[] newpath = slots.clone();
        int next = 0;
        for (String path : picked) {
            photos.add(path);
            // next never moves back, and a slot filled in this loop is no longer empty, so each
            // free slot is used at most once.
            while (next < newpath.length && !TextUtils.isEmpty(newpath[next])) {
                next++;
            }
            if (next < newpath.length) {
                newpath[next] = compress(path);
            }
        }
        gridView.refreshImgsList(photos);
        ZipStrsIsFinish(newpath);
    }

    protected void showSignlePhoto(ImageView imageView, int mode) {
        showSignlePicture(imageView, cameraFile.getPath(), mode);
    }

    /** Mode 0 shows the picture round (an avatar), any other mode as it is. */
    protected void showSignlePicture(ImageView imageView, String path, int mode) {
        if (mode == 0) {
            // The circle transform crops to the centered square before masking, which gives a
            // round avatar.
            Glide.with(this).load(new File(path)).transform(new GlideCircleTransform(this)).into(imageView);
        } else {
            Glide.with(this).load(new File(path)).into(imageView);
        }
        // Both branches hand over the compressed copy, not the original path.
        ZipStrIsFinish(compress(path));
    }

    protected void removePic(final int position) {
        // Only the dialog's positive button runs the hook; cancelling leaves the picture in place.
        confirmRemove(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                afterRemovePicClick(position);
            }
        });
    }

    protected void removePic(final int position, final int position2) {
        confirmRemove(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                afterRemovePicClick(position, position2);
            }
        });
    }

    private void confirmRemove(DialogInterface.OnClickListener onSure) {
        new AlertDialog.Builder(this).setMessage("确定删除这张图片吗？")
                .setNegativeButton("取消", null).setPositiveButton("确定", onSure).show();
    }

    /**
     * Called after the user confirms removal; empty by default.
     */
    protected void afterRemovePicClick(int position) {
    }

    protected void afterRemovePicClick(int position, int position2) {
    }

    private String compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size is the longer side divided by 1280, at least 1. A 4000x3000 photo gives
        // 3, which the decoder rounds down to the power of two 2, so it decodes at 2000x1500.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // If the file cannot be decoded, the original path is returned, so callers get a path
        // either way.
        if (bitmap == null) {
            return path;
        }
        // The copy goes to the internal cache under a random name at JPEG quality 80. A write
        // failure also falls back to the original path.
        File out = new File(getCacheDir(), RandomString(8) + "_zip.jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (IOException e) {
            return path;
        }
        return out.getPath();
    }

    public String RandomString(int length) {
        // Each character is drawn uniformly from these 62 letters and digits.
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
