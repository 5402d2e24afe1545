/*
 * Stores PNG bitmaps and text as private files in the app's internal files directory and reads
 * them back. Each file name is built from a fixed prefix, the path and session, and then either
 * the size or the module name, with "_short" added when dbParsed is set. A load finds a saved file
 * only when it is given the same arguments as the save. Errors are printed and swallowed, so the
 * loaders return null and the savers return quietly.
 */
package com.elmeno.app.musicplayer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elmeno.app.musicplayer.MusicPlayerApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCache {

    private MusicPlayerApplication app;
    public FileCache(MusicPlayerApplication app) {
        this.app = app;
    }

    public void saveBitmap(String path, String session, Bitmap bitmap, int size, boolean overwrite) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        byte[] byteArray = stream.toByteArray();

        FileOutputStream out;
        // With path "abc", session "s1" and size 300 this gives "GM_MP_abc_s1_q300", the same name
        // loadBitmap builds.
        String filename = String.format("%s_%s_%s_q%s","GM_MP",path,session,size);
        // The directory is the one openFileOutput writes to, so the exists check sees saved files.
        File f = new File(String.format("%s/%s", app.getFilesDir().getPath(), filename));

        // Without overwrite, an existing file is kept. With overwrite, openFileOutput in
        // MODE_PRIVATE truncates the file and writes it again.
        if(overwrite || !f.exists()) {
            try {
                out = app.openFileOutput(filename, Context.MODE_PRIVATE);
                out.write(byteArray);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * There is no overwrite option, so once a string is cached under a name it is never replaced.
     * getBytes uses the platform default charset, which is also what loadString uses to decode.
     */
    public void saveString(String path, String session, String text, boolean dbParsed, String module) {
        FileOutputStream out;
        // With module "m" this gives "GM_MP_abc_s1_m", or "GM_MP_abc_s1_m_short" when dbParsed is
        // true, so the two variants are cached side by side.
        String filename = String.format("%s_%s_%s_%s","GM_MP",path,session,module);
        if(dbParsed)
            filename+="_short";

        File f = new File(String.format("%s/%s", app.getFilesDir().getPath(), filename));

        if(!f.exists()) {
            try {
                out = app.openFileOutput(filename, Context.MODE_PRIVATE);
                out.write(text.getBytes());
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Bitmap loadBitmap(String path, String session, int size) {
        String filename = String.format("%s_%s_%s_q%s","GM_MP",path,session,size);
        File f = new File(String.format("%s/%s", app.getFilesDir().getPath(), filename));
        Bitmap bitmap = null;

        if(f.exists()) {
            // The buffer is sized to the whole file, with the length cast to int.
            byte[] byteArray = new byte[(int) f.length()];

            FileInputStream out;
            try {
                out = new FileInputStream(f);
                out.read(byteArray);
                out.close();
                // decodeByteArray returns null when the bytes are not a decodable image, so
                // callers can get null even for an existing file.
                bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    public String loadString(String path, String session, boolean dbParsed, String module) {
        String result;
        String filename = String.format("%s_%s_%s_%s","GM_MP",path,session,module);
        if(dbParsed)
            filename+="_short";

        // This resolves to the same getFilesDir()/filename location that the savers check.
        File f = new File(app.getFilesDir(), filename);

        // A missing file returns null before any buffer is allocated.
        if(!f.exists())
            return null;

        byte[] byteArray = new byte[(int) f.length()];
        FileInputStream out;
        try {
            out = new FileInputStream(f);
            out.read(byteArray);
            out.close();
            result = new String(byteArray);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }
}
