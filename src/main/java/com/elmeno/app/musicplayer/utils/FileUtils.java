/*
 * Handles song files on the primary volume through java.io and files under other storage roots
 * through DocumentFile. getStorageRoots derives volume roots from the app's external files dirs,
 * getStorageRoot and isOnSdCard test a file against them, and getDocumentFile maps such a file
 * onto the tree URI stored under the "sdcard_uri" preference, which deleteSongFile then uses. Copy
 * helpers move bytes with FileChannel.transferTo, into a document or into a fixed cache file.
 * Failures are logged through ErrorLogger and turned into false, null or a partly written result
 * rather than thrown.
 */
package com.elmeno.app.musicplayer.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;
import android.webkit.MimeTypeMap;

import com.elmeno.app.musicplayer.model.Song;
import com.thefinestartist.Base;
import common.log.ErrorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    /**
     * Returns false for a null song or a null or empty path. A path under a storage root is
     * deleted through its DocumentFile and gives false when no document can be resolved; any other
     * path uses File.delete.
     */
    public static boolean deleteSongFile(Song s) {
        boolean result = false;
        if (s != null && s.getPath() != null && !s.getPath().isEmpty()) {
            if (!isOnSdCard(new File(s.getPath()))) {
                result = new File(s.getPath()).delete();
            } else {
                DocumentFile _file = getDocumentFile(new File(s.getPath()));
                if (_file != null) {
                    result = _file.delete();
                }
            }
        }
        return result;
    }

    /**
     * True when getStorageRoot finds a match. The roots include the fixed fallback path when no
     * secondary volume is found, so a file under that path counts even with no such volume
     * present.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isOnSdCard(File file) {
        return getStorageRoot(file) != null;
    }

    /**
     * Compares canonical paths, so symlinked locations are resolved before matching. The first
     * root that is a prefix wins, and an IOException while resolving the path is logged and gives
     * null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getStorageRoot(File file) {
        String[] _rootPaths = getStorageRoots();
        try {
            for (int i = 0; i < _rootPaths.length; i++) {
                if (file.getCanonicalPath().startsWith(_rootPaths[i])) {
                    return _rootPaths[i];
                }
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String[] getStorageRoots() {
        Context _context = Base.getContext();
        List<String> _roots = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // One directory per storage volume; the entry equal to getExternalFilesDir is skipped,
            // and so is any null entry.
            File[] _dirs = _context.getExternalFilesDirs("external");
            for (File _fileDir : _dirs) {
                if (_fileDir != null && !_fileDir.equals(_context.getExternalFilesDir("external"))) {
                    // Cuts the volume root from a path such as
                    // /storage/XXXX/Android/data/pkg/files/external, giving /storage/XXXX; an
                    // entry without that segment adds nothing.
                    int _index = _fileDir.getAbsolutePath().lastIndexOf("/Android/data");
                    if (_index >= 0) {
                        String _path = _fileDir.getAbsolutePath().substring(0, _index);
                        try {
                            _path = new File(_path).getCanonicalPath();
                        } catch (IOException e) {
                            // When canonicalisation fails, the uncanonicalised root is still
                            // added.
                            ErrorLogger.log(e);
                        }
                        _roots.add(_path);
                    }
                }
            }
        }
        // Below KitKat, or with no secondary volume, the list holds only this fixed path, so
        // callers always get at least one root.
        if (_roots.isEmpty()) {
            _roots.add("/storage/sdcard1");
        }
        return _roots.toArray(new String[0]);
    }

    /**
     * Overwrites the document's content with the whole file in one transferTo call; nothing is
     * returned, so a failure shows only in the log.
     */
    public static void copyFileToDocument(Context ctx, File file, DocumentFile destination) {
        FileInputStream _inputStream = null;
        FileOutputStream _outputStream = null;
        FileChannel _source = null;
        FileChannel _destination = null;
        try {
            _inputStream = new FileInputStream(file);
            // A channel needs a FileOutputStream; if the resolver returns another stream type, the
            // cast throws ClassCastException, which is caught and logged like any other failure.
            _outputStream = (FileOutputStream) ctx.getContentResolver().openOutputStream(destination.getUri());
            _source = _inputStream.getChannel();
            _destination = _outputStream.getChannel();
            _source.transferTo(0, _source.size(), _destination);
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            // Channels are closed before their streams, each in its own try, so one failed close
            // does not skip the others.
            if (_destination != null) {
                try {
                    _destination.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            if (_source != null) {
                try {
                    _source.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            if (_outputStream != null) {
                try {
                    _outputStream.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            if (_inputStream != null) {
                try {
                    _inputStream.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    /**
     * Returns null when the file is under no storage root, its canonical path cannot be read or no
     * tree URI is stored; a file that is the root itself gives the tree root document.
     */
    public static DocumentFile getDocumentFile(File file) {
        boolean _isOnExtSdCard = false;
        DocumentFile _doc = null;
        String _extSdCardPath = null;
        String _baseFolder = getStorageRoot(file);
        if (_baseFolder != null) {
            try {
                String fullPath = file.getCanonicalPath();
                if (!_baseFolder.equals(fullPath)) {
                    // Strips the root and the separator after it, e.g. root /storage/XXXX and file
                    // /storage/XXXX/Music/a.mp3 give Music/a.mp3.
                    _extSdCardPath = fullPath.substring(_baseFolder.length() + 1);
                } else {
                    _isOnExtSdCard = true;
                }
            } catch (IOException e) {
                ErrorLogger.log(e);
                return _doc;
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            Uri _uri = null;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Base.getContext());
            String _uriSt = prefs.getString("sdcard_uri", null);
            if (_uriSt != null) {
                _uri = Uri.parse(_uriSt);
            }
            if (_uri != null) {
                try {
                    // fromTreeUri gives the root document of the granted tree; if it throws, _doc
                    // stays null and the error is logged.
                    _doc = DocumentFile.fromTreeUri(Base.getContext(), _uri);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                if (_isOnExtSdCard) {
                    return _doc;
                }
                if (_extSdCardPath != null) {
                    try {
                        // Walk down from the tree root, creating missing entries along the way
                        String[] parts = _extSdCardPath.split("\\/");
                        for (int i = 0; i < parts.length; i++) {
                            // Once a step yields null, every later step keeps _doc null, so the
                            // result is null when any segment can neither be found nor created.
                            if (parts[i] != null && _doc != null) {
                                DocumentFile nextDoc = _doc.findFile(parts[i]);
                                if (nextDoc == null) {
                                    // A missing folder segment is created as a directory. A missing
                                    // last segment is created with a MIME type guessed from
                                    // its extension and that extension removed from the name, e.g.
                                    // "a.mp3" gives MIME from "mp3" and name "a".
                                    String _fileExt = getFileExtension(parts[i]);
                                    String _mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(_fileExt);
                                    try {
                                        nextDoc = i < parts.length - 1 ? _doc.createDirectory(parts[i])
                                                : _doc.createFile(_mimeType, parts[i].replace("." + _fileExt, ""));
                                    } catch (Exception e) {
                                        ErrorLogger.log(e);
                                    }
                                }
                                _doc = nextDoc;

                            } else {
                                _doc = null;
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        }
        return _doc;
    }

    /**
     * A null name is treated as empty. The last dot-separated piece is lower-cased, e.g.
     * "Live.Song.MP3" gives "mp3"; a name without a dot, or ending in a dot such as "a.", gives ""
     * because split drops trailing empty pieces.
     */
    public static String getFileExtension(String fileName) {
        String _ext;
        if (fileName == null) {
            _ext = "";
        } else {
            _ext = fileName;
        }
        String[] _fileNameArray = _ext.split("\\.");
        String _fileExt = "";
        if (_fileNameArray.length > 1) {
            _fileExt = _fileNameArray[_fileNameArray.length - 1];
        }
        return _fileExt.toLowerCase();
    }

    /**
     * Every call writes the same cache file, so a later call replaces a copy an earlier caller may
     * still hold. The file is returned even when the copy failed, in which case it may be empty.
     */
    public static File copyToCacheFile(Context ctx, String path) {
        FileInputStream _inputStream = null;
        FileOutputStream _outputStream = null;
        FileChannel _source = null;
        FileChannel _destination = null;
        File _origFile = new File(path);
        // A path without an extension gives the name "temp.".
        File _cacheFile = new File(ctx.getCacheDir(), "temp." + getFileExtension(path));

        try {
            // Deleting and recreating starts from an empty file; errors here are logged and the
            // copy is still attempted.
            if (_cacheFile.exists())
                _cacheFile.delete();
            _cacheFile.createNewFile();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {
            _inputStream = new FileInputStream(_origFile);
            _outputStream = new FileOutputStream(_cacheFile);
            _source = _inputStream.getChannel();
            _destination = _outputStream.getChannel();
            _source.transferTo(0, _source.size(), _destination);
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (_destination != null) {
                try {
                    _destination.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            if (_source != null) {
                try {
                    _source.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            if (_outputStream != null) {
                try {
                    _outputStream.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            if (_inputStream != null) {
                try {
                    _inputStream.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return _cacheFile;
    }

    /**
     * Scans every installed application with no extra flags and compares package names exactly;
     * the boxed result is never null.
     */
    public static Boolean isAppInstalled(String packageName) {
        PackageManager pm = Base.getContext().getPackageManager();
        Boolean _isInstalled = false;
        for (ApplicationInfo packageInfo : pm.getInstalledApplications(0)) {
            if (packageInfo.packageName.equals(packageName)) {
                _isInstalled = true;
                break;
            }
        }

        return _isInstalled;
    }
}
