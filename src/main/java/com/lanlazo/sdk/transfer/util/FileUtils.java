/*
 * Converts Android Uris into DocumentFile or File objects and offers small helpers for names,
 * sizes and MIME types. getDocumentFile walks content Uris. Media-store image, video and audio
 * Uris go to three different cursor resolvers, which return a data path for
 * getDocumentFileFromPath. That method parses the path back into a Uri, resolves nested media Uris
 * again, unwraps photo-provider Uris and turns tree Uris into document Uris. It then calls
 * getDocumentFile again, so the two methods recurse until a document or file result is reached.
 * Uris that are not content Uris end in toFile and DocumentFile.fromFile.
 */
package com.lanlazo.sdk.transfer.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lanlazo.sdk.transfer.util.resolver.CheckedCursorDataPath;
import com.lanlazo.sdk.transfer.util.resolver.CursorDataPath;
import com.lanlazo.sdk.transfer.util.resolver.SafeCursorDataPath;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

public final class FileUtils {

    private static final Pattern invalidFileNamePattern = Pattern.compile("^[\\/:*?\"<>|]+$");
    /**
     * Indexed by the power of 1024 that formatSize computes: 0 for bytes up to 4 for TB.
     */
    private static final String[] sizeUnits = new String[]{"Byte", "KB", "MB", "GB", "TB"};

    public static DocumentFile getDocumentFile(Context context, Uri uri) {
        DocumentFile documentFile = null;
        Uri uri2 = uri;
        // The loop repeats only after a photo-provider Uri is unwrapped; every other content
        // branch returns.
        while (isContentUri(uri2)) {
            if (isImageUri(uri2)) {
                return getDocumentFileFromPath(context, CheckedCursorDataPath.queryDataPath(context, uri2));
            }
            if (isVideoUri(uri2)) {
                return getDocumentFileFromPath(context, SafeCursorDataPath.queryDataPath(context, uri2));
            }
            if (isAudioUri(uri2)) {
                return getDocumentFileFromPath(context, CursorDataPath.queryDataPath(context, uri2));
            }
            if (isGooglePhotosUri(uri2)) {
                // unwrapGooglePhotosUri checks the same conditions as the test above, so here it
                // returns the inner Uri parsed from the third path segment.
                uri2 = unwrapGooglePhotosUri(uri2);
            } else {
                // Document Uris and other content Uris use different DocumentFile factory calls;
                // exceptions are caught so the method returns null instead of throwing.
                if (DocumentFile.isDocumentUri(context, uri2)) {
                    try {
                        documentFile = DocumentFile.a(context, uri2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        documentFile = DocumentFile.b(context, uri2);
                    } catch (IllegalArgumentException e) {
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                return documentFile;
            }
        }
        try {
            // Covers file Uris, other schemes and a null Uri; when toFile gives null, documentFile
            // is still null here.
            return toFile(uri2) != null ? DocumentFile.fromFile(toFile(uri2)) : documentFile;
        } catch (Exception e3) {
            return null;
        }
    }

    private static DocumentFile getDocumentFileFromPath(Context context, String filepath) {
        Uri uri;
        // The loop continues only when a resolved path is itself another media content Uri; every
        // other case breaks with the Uri to hand back to getDocumentFile.
        while (true) {
            // An empty path gives a null Uri, which getDocumentFile turns into a null result
            // through toFile.
            if (TextUtils.isEmpty(filepath)) {
                uri = null;
                break;
            }
            uri = Uri.parse(filepath);
            if (isContentUri(uri)) {
                if (isImageUri(uri)) {
                    filepath = CheckedCursorDataPath.queryDataPath(context, uri);
                    continue;
                }
                if (isVideoUri(uri)) {
                    filepath = SafeCursorDataPath.queryDataPath(context, uri);
                    continue;
                }
                if (isAudioUri(uri)) {
                    filepath = CursorDataPath.queryDataPath(context, uri);
                    continue;
                }
                if (isGooglePhotosUri(uri)) {
                    uri = unwrapGooglePhotosUri(uri);
                    break;
                }
                List<String> pathSegments = uri.getPathSegments();
                // Only paths of exactly two segments starting with "tree" go on to conversion;
                // other content Uris, such as four-segment document Uris, break unchanged.
                if (pathSegments.size() != 2 || !"tree".equals(pathSegments.get(0))) {
                    break;
                }
                // buildDocumentUriUsingTree needs API 21; below it a tree Uri falls through to
                // toFile.
                if (Build.VERSION.SDK_INT >= 21) {
                    uri = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
                    break;
                }
            } else if (uri != null && "file".equalsIgnoreCase(uri.getScheme())) {
                break;
            }
            File file = toFile(uri);
            if (file != null) {
                uri = Uri.fromFile(file);
            } else {
                uri = null;
            }
            break;
        }
        return getDocumentFile(context, uri);
    }

    public static File toFile(Uri uri) {
        String str=null;
        File file = null;
        if (uri != null) {
            // Uris with no scheme or another scheme use the whole string; file and content Uris
            // use only their path.
            if (uri.getScheme() == null || (!"file".equalsIgnoreCase(uri.getScheme()) && !"content".equalsIgnoreCase(uri.getScheme()))) {
                str = uri.toString();
            } else if (TextUtils.isEmpty(uri.getPath())) {
                str = null;
            } else {
                str = uri.getPath();
            }
            if (!TextUtils.isEmpty(str)) {
                try {
                    // File(URI) accepts only absolute file: URIs, so scheme-less strings like
                    // "/x/y" throw and fall back to the plain string constructor.
                    file = new File(new URI(str));
                } catch (URISyntaxException | IllegalArgumentException e) {
                    file = new File(str);
                }
            }
        }
        return file;
    }

    public static String formatSize(long size) {
        StringBuilder stringBuilder = new StringBuilder();
        // Power of 1024 from logarithms: 1536 gives log10(1536)/log10(1024) ≈ 1.06, truncated to
        // 1, so the output is "1.50 KB".
        int digitGroups = (size <= 0) ? 0 : (int) (Math.log10((double) size) / Math.log10(1024.0));
        if (size <= 0) {
            // Zero and negative sizes skip the logarithm and print as given, for example "0 Byte".
            stringBuilder.append(size);
        } else {
            stringBuilder.append(new DecimalFormat("#,##0.00").format(((double) size) / Math.pow(1024.0, (double) digitGroups)));
        }
        return stringBuilder.append(" ").append(sizeUnits[digitGroups]).toString();
    }

    @SuppressLint({"DefaultLocale"})
    public static String getExtension(String fileName) {
        String ext = null;
        try {
            if (!TextUtils.isEmpty(fileName) && fileName.lastIndexOf(".") >= 0) {
                // Uses the last dot: "a.tar.gz" gives "gz", "name." gives an empty string, and a
                // name without a dot stays null, which becomes "".
                ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(ext) ? "" : ext;
    }

    public static String getFilePath(Uri uri) {
        // Content and null Uris give null; other Uris give the absolute form of their path.
        return (isContentUri(uri) || uri == null) ? null : new File(uri.getPath()).getAbsolutePath();
    }

    public static String getMimeType(String extension) {
        return (extension == null || !extension.equalsIgnoreCase("MOV")) ?
                extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase()) : null :
                "video/*";
    }

    private static Uri unwrapGooglePhotosUri(Uri uri) {
        String auth = uri.getAuthority();
        List<String> segments = uri.getPathSegments();
        // Needs the photo-provider authority and more than three path segments; the third segment
        // (index 2) holds the inner Uri, parsed from its decoded form.
        return (auth == null || segments == null || segments.size() <= 3 || !auth.equals("com.google.android.apps.photos.contentprovider"))
                ? null
                : Uri.parse((String) segments.get(2));
    }

    private static boolean isContentUri(Uri uri) {
        return uri == null ? false : ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme());
    }

    /**
     * Audio
     */
    private static boolean isAudioUri(Uri uri) {
        // Prefix match on the external or internal audio collection Uri, so single-item Uris
        // ending in an ID also match.
        return (uri == null || (!uri.toString().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()) && !uri.toString().startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString())))
                ? false
                : true;
    }

    /**
     * Google Photos
     */
    private static boolean isGooglePhotosUri(Uri uri) {
        if (uri != null) {
            String str = "com.google.android.apps.photos.contentprovider";
            String auth = uri.getAuthority();
            List<String> segments = uri.getPathSegments();
            // Same conditions as unwrapGooglePhotosUri, which is only called after this returns
            // true.
            if (!(auth == null || segments == null || segments.size() <= 3 || !auth.equals(str))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Image
     */
    private static boolean isImageUri(Uri uri) {
        // Prefix match on the image collection Uris, in the same way as isAudioUri.
        return (uri == null || (!uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) && !uri.toString().startsWith(MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString())))
                ? false
                : true;
    }

    /**
     * Video
     */
    private static boolean isVideoUri(Uri uri) {
        // Prefix match on the video collection Uris, in the same way as isAudioUri.
        return (uri == null || (!uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()) && !uri.toString().startsWith(MediaStore.Video.Media.INTERNAL_CONTENT_URI.toString())))
                ? false
                : true;
    }

}
