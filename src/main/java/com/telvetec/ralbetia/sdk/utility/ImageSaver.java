package com.telvetec.ralbetia.sdk.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves and loads one bitmap as a PNG file in a private app directory:
 * context.getDir(directoryName, MODE_PRIVATE)/fileName.
 */
public class ImageSaver {

    private final Context mContext;
    private String mDirectoryName;
    private String mFileName;

    public ImageSaver(Context context) {
        mContext = context;
    }

    public ImageSaver setFileName(String fileName) {
        mFileName = fileName;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        mDirectoryName = directoryName;
        return this;
    }

    private File createFile() {
        return new File(mContext.getDir(mDirectoryName, Context.MODE_PRIVATE), mFileName);
    }

    public void save(Bitmap bitmap) {
        try (FileOutputStream outputStream = new FileOutputStream(createFile())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when nothing was saved under this name.
     */
    public Bitmap load() {
        File file = createFile();
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
