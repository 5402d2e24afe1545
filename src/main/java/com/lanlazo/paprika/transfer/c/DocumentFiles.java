/*
 * Performs file operations on two kinds of Uri: plain file URIs, handled through java.io.File, and
 * Storage Access Framework content URIs whose path is document/ID, tree/ID or tree/ID/document/ID.
 * For a document URI, resolveStorageFile first tries to turn an id of the form "volume:path" into
 * a File under /storage, using a volume map that is filled lazily and shared across threads. When
 * that gives no File, the methods fall back to DocumentFile or DocumentsContract. Parent and child
 * URIs are built by editing the document id as a path string and rebuilding the URI inside the
 * same tree. The create methods split a target into getParentUri plus getFileName before creating
 * the child.
 */
package com.lanlazo.paprika.transfer.c;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentFiles {
    /**
     * Maps a volume name to its directory, keyed by the names of the entries directly under
     * /storage; null means not yet filled, and it is set back to null after a lookup miss so the
     * next call lists /storage again.
     */
    private static volatile Map<String, File> storageMounts = null;

    public static boolean isDirectory(Context context, Uri uri) {
        android.support.v4.provider.DocumentFile doc = getDocumentFile(context, uri);
        // A URI that getDocumentFile does not recognize gives null and so false.
        return (doc != null && doc.isDirectory());
    }

    public static String getFileName(Uri uri) {
        if (isFileUri(uri)) {
            return toFile(uri).getName();
        } else if (isDocumentUri(uri)) {
            // For document URIs the name is the last path part of the document id after the
            // volume prefix. For example, "primary:Download/a.txt" gives "a.txt".
            String docId = getDocumentId(uri);
            // When the id has no ':', indexOf gives -1 and the whole id is used as the path.
            return new File(docId.substring(docId.indexOf(':') + 1)).getName();
        } else {
            return null;
        }
    }

    public static long getLength(Context context, Uri uri) {
        File storageFile = resolveStorageFile(uri);
        if (storageFile != null) {
            // A mapped File that does not exist reports 0 through File.length, the same value as
            // the fallback when no DocumentFile can be made.
            return storageFile.length();
        }

        android.support.v4.provider.DocumentFile doc = getDocumentFile(context, uri);
        return (doc != null) ? doc.length() : 0;
    }

    public static long getAvailableSpace(Uri uri) {
        File storageFile = resolveStorageFile(uri);
        if (storageFile != null) {
            // Only URIs that map to a local File can be measured, because StatFs works on a file
            // system path.
            StatFs stat = new StatFs(storageFile.getPath());

            long availableBlocks;
            long blockSize;
            // The long getters exist from API 18; older releases only have the int ones used
            // below.
            if (Build.VERSION.SDK_INT >= 18) {
                availableBlocks = stat.getAvailableBlocksLong();
                blockSize = stat.getBlockSizeLong();
            } else {
                availableBlocks = stat.getAvailableBlocks();
                blockSize = stat.getBlockSize();
            }

            // Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes
            // give 4096000.
            return availableBlocks * blockSize;
        }

        // -1 means the URI does not map to a local File, not that the volume is full.
        return -1;
    }

    public static Uri getParentUri(Uri uri) {
        if (isFileUri(uri)) {
            File file = toFile(uri);
            return Uri.fromFile(file.getParentFile());
        } else if (isDocumentUri(uri) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The document id is treated as a path so File.getParent can cut off the last part,
            // e.g. "primary:Download/a.txt" gives "primary:Download".
            File file = new File(getDocumentId(uri));
            String parentId = file.getParent();
            // "primary:Download" has no '/', so getParent is null and the parent becomes the
            // volume root "primary:"; the root "primary:" itself, or an id with no ':', has no
            // parent and gives null.
            if (parentId == null) {
                String docId = file.getPath();
                int colon = docId.indexOf(':');
                if (colon < 0 || colon == docId.length() - 1) return null;
                parentId = docId.substring(0, colon + 1);
            }
            // The parent is rebuilt inside the same tree as the given URI.
            return DocumentsContract.buildDocumentUriUsingTree(uri, parentId);
        } else {
            return null;
        }
    }

    /**
     * The child id is the document id plus "/" plus the name, e.g. "primary:Download" and "a.txt"
     * give "primary:Download/a.txt". A volume root id such as "primary:" gives "primary:a.txt".
     */
    public static Uri childUri(Uri uri, String fileName) {
        if (isFileUri(uri)) {
            return Uri.fromFile(new File(toFile(uri), fileName));
        } else if (isDocumentUri(uri) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String docId = getDocumentId(uri);
            // Root ids are joined without a separator because new File("primary:", "a.txt") would
            // give "primary:/a.txt".
            String childId = docId.endsWith(":") ? docId + fileName : new File(docId, fileName).getPath();
            return DocumentsContract.buildDocumentUriUsingTree(uri, childId);
        } else {
            return null;
        }
    }

    public static boolean exists(Context context, Uri uri) {
        File storageFile = resolveStorageFile(uri);
        // A document URI that maps to a /storage path is checked on disk rather than through the
        // provider.
        if (storageFile != null) return storageFile.exists();

        android.support.v4.provider.DocumentFile doc = getDocumentFile(context, uri);
        return doc != null && (doc.exists());
    }

    public static File toFile(Uri uri) {
        File file;
        try {
            file = new File(new URI(uri.toString()));
        } catch (URISyntaxException ignored) {
            file = new File(uri.getPath());
        }

        return file;
    }

    public static long getLastModified(Context context, Uri uri) {
        File storageFile = resolveStorageFile(uri);
        if (storageFile != null) return storageFile.lastModified();

        android.support.v4.provider.DocumentFile doc = getDocumentFile(context, uri);
        // 0 stands for unknown, as when no DocumentFile can be made.
        return (doc != null) ? doc.lastModified() : 0;
    }

    public static boolean setLastModified(Uri uri, long timeInMills) {
        File storageFile = resolveStorageFile(uri);
        // Only URIs that map to a local File can have their time set; all others give false.
        return storageFile != null && storageFile.setLastModified(timeInMills);
    }

    public static boolean createFile(Context context, Uri uri) {
        boolean result = false;
        if (isFileUri(uri)) {
            try {
                // createNewFile gives false when the file already exists; an IOException is
                // printed and also leaves false.
                result = toFile(uri).createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // For a document URI the parent and the last name are passed on; a volume root has no
            // parent, so getParentUri gives null and createChildFile returns false.
            result = createChildFile(context, getParentUri(uri), getFileName(uri));
        }

        return result;
    }

    public static boolean createDirectory(Context context, Uri uri) {
        if (isFileUri(uri)) {
            // mkdir creates one level only and gives false when the parent is missing or the
            // directory exists.
            return toFile(uri).mkdir();
        } else {
            return createChildDirectory(context, getParentUri(uri), getFileName(uri));
        }
    }

    public static boolean createDirectories(Context context, Uri uri) {
        if (isFileUri(uri)) {
            return toFile(uri).mkdirs();
        } else {
            // ensureExists climbs with getParentUri to an existing ancestor, then creates each
            // missing level on the way back. Trace: with "primary:A" present and "primary:A/B"
            // missing, ensureExists on A with true finds it and returns true, then B is created
            // under A.
            return ensureExists(context, uri, false);
        }
    }

    /** Deletes the file or document; false when it was not there or could not go. */
    public static boolean delete(Context context, Uri uri) {
        File storageFile = resolveStorageFile(uri);
        if (storageFile != null) return storageFile.delete();

        android.support.v4.provider.DocumentFile doc = getDocumentFile(context, uri);
        return doc != null && doc.delete();
    }

    public static boolean renameFile(Context context, Uri oldUri, String newName) {
        boolean result = false;
        if (DocumentFiles.isFileUri(oldUri)) {
            File originFile = toFile(oldUri);
            // The new name stays in the same parent directory; File.renameTo reports failure as
            // false instead of throwing.
            result = originFile.renameTo(new File(originFile.getParentFile(), newName));
        } else if (DocumentFiles.isDocumentUri(oldUri) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // A bare tree URI is first turned into the URI of its root document, as
                // renameDocument takes a document URI.
                Uri renamed = DocumentsContract.renameDocument(context.getContentResolver(),
                        DocumentFiles.toDocumentUri(oldUri), newName);
                result = renamed != null;
            } catch (FileNotFoundException ignored) {
            }
        }

        return result;
    }

    private static boolean createChildFile(Context context, Uri uri, String name) {
        boolean result = false;

        if (uri == null) {
            // A volume root or an id without a volume has no parent.
        } else if (isFileUri(uri)) {
            try {
                File file = new File(DocumentFiles.toFile(uri), name);
                result = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (isDocumentUri(uri) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Any exception from the provider is printed and leaves the result false.
                Uri created = DocumentsContract.createDocument(context.getContentResolver(),
                        toDocumentUri(uri), "", name);
                result = created != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private static boolean createChildDirectory(Context context, Uri uri, String name) {
        boolean result = false;

        if (uri == null) {
            // A volume root or an id without a volume has no parent.
        } else if (DocumentFiles.isFileUri(uri)) {
            File file = new File(DocumentFiles.toFile(uri), name);
            result = file.mkdir();
        } else if (DocumentFiles.isDocumentUri(uri) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The directory MIME type asks the provider for a directory; a missing parent or
                // missing permission, seen as FileNotFoundException or SecurityException, leaves
                // the result false.
                Uri created = DocumentsContract.createDocument(context.getContentResolver(), DocumentFiles.toDocumentUri(uri),
                        "vnd.android.document/directory", name);
                result = created != null;
            } catch (FileNotFoundException | SecurityException ignored) {
            }
        }

        return result;
    }

    // Creates missing directories up the tree; when the document already exists, the given flag is returned.
    private static boolean ensureExists(Context context, Uri uri, boolean isFile) {
        boolean result = false;

        android.support.v4.provider.DocumentFile doc = getDocumentFile(context, uri);
        // A null DocumentFile, as for a URI no branch recognizes, is treated like a missing
        // document.
        if (doc == null || !doc.exists()) {
            Uri parent = getParentUri(uri);
            // Each parent is checked with the flag true, so an existing parent counts as success
            // and its child is then created; when a parent cannot be found or made, nothing below
            // it is created.
            if (parent != null && ensureExists(context, parent, true)) {
                result = createChildDirectory(context, parent, getFileName(uri));
            }
        } else {
            result = isFile;
        }

        return result;
    }

    private static android.support.v4.provider.DocumentFile getDocumentFile(Context context, Uri uri) {
        if (isFileUri(uri)) {
            return android.support.v4.provider.DocumentFile.fromFile(DocumentFiles.toFile(uri));
        } else if (isDocumentUri(uri)) {
            // The document-path check must come first, because a tree/ID/document/ID URI also
            // passes isTreeUri; this way a URI naming one document inside a tree is opened as that
            // single document.
            if (isDocumentPath(uri)) {
                return android.support.v4.provider.DocumentFile.fromSingleUri(context, uri);
            } else if (isTreeUri(uri)) {
                return android.support.v4.provider.DocumentFile.fromTreeUri(context, uri);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private static Uri toDocumentUri(Uri uri) {
        if (isContentUri(uri)) {
            List<String> segments = uri.getPathSegments();
            // Only a bare tree URI, path tree/ID, is rewritten to name the tree root document;
            // document URIs pass through unchanged.
            if (segments.size() == 2 && "tree".equals(segments.get(0))) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String id = DocumentsContract.getTreeDocumentId(uri);
                    uri = DocumentsContract.buildDocumentUriUsingTree(uri, id);
                }
            }
        }
        return uri;
    }

    private static File resolveStorageFile(Uri uri) {
        File result = null;
        if (isFileUri(uri)) {
            result = toFile(uri);
        } else if ((storageMounts == null || !storageMounts.isEmpty()) && isDocumentUri(uri)) {
            String docId = getDocumentId(uri);
            if (docId != null) {
                String storageName = null;
                String relPath = null;
                // "primary:Download/a.txt" splits into volume "primary" and path "Download/a.txt",
                // giving /storage/primary/Download/a.txt when /storage has an entry named
                // "primary"; "primary:" gives one part because split drops trailing empty strings,
                // so the path becomes the volume root.
                String[] split = docId.split(":");

                if (split.length >= 2) {
                    storageName = split[0];
                    relPath = split[1];
                } else if (split.length == 1) {
                    storageName = split[0];
                    relPath = File.separator;
                }

                if (storageMounts == null) {
                    // The map is filled from the entries under /storage, and filled again after
                    // a miss.
                    synchronized (DocumentFiles.class) {
                        // The second null check under the lock keeps a thread that waited for the
                        // lock from listing /storage again after another thread filled the map;
                        // the map is fully built in a local before it is published to the volatile
                        // field.
                        if (storageMounts == null) {
                            Map<String, File> mounts = new HashMap<String, File>();
                            File storageBase = new File("/storage");
                            File[] files = storageBase.listFiles();
                            if (files != null) {
                                for (File file : files) {
                                    mounts.put(file.getName(), file);
                                }
                            }
                            storageMounts = mounts;
                        }
                    }
                }

                File storageBase = storageMounts.get(storageName);
                if (storageBase != null) {
                    // relPath is resolved against the volume directory; nothing here checks that
                    // the file exists.
                    result = new File(storageBase, relPath);
                } else {
                    // Not found: the volume may have been mounted since the map was filled.
                    storageMounts = null;
                }
            }
        }
        return result;
    }

    private static String getDocumentId(Uri uri) {
        if (isContentUri(uri)) {
            // For tree/ID/document/ID this returns the document part, not the tree part.
            if (isDocumentPath(uri)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return DocumentsContract.getDocumentId(uri);
                }
            } else if (isTreeUri(uri)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // A bare tree URI gives the tree root id; null is returned below KitKat for
                    // document paths and below Lollipop for tree URIs.
                    return DocumentsContract.getTreeDocumentId(uri);
                }
            }
        }
        return null;
    }

    private static boolean isContentUri(Uri uri) {
        return "content".equals(uri.getScheme());
    }

    private static boolean isFileUri(Uri uri) {
        return "file".equals(uri.getScheme());
    }

    private static boolean isDocumentUri(Uri uri) {
        return DocumentFiles.isContentUri(uri) && (isDocumentPath(uri) || isTreeUri(uri));
    }

    /**
     * Accepts the paths document/ID and tree/ID/document/ID, matched by segment count and fixed
     * words.
     */
    private static boolean isDocumentPath(Uri uri) {
        List<String> paths = uri.getPathSegments();

        if (paths.size() == 2) {
            return "document".equals(paths.get(0));
        } else if (paths.size() == 4) {
            return "tree".equals(paths.get(0)) && "document".equals(paths.get(2));
        }
        return false;
    }

    private static boolean isTreeUri(Uri uri) {
        List<String> paths = uri.getPathSegments();

        // Any path that starts with tree and has at least one more segment matches, so
        // tree/ID/document/ID does too.
        return (paths.size() >= 2 && "tree".equals(paths.get(0)));
    }
}
