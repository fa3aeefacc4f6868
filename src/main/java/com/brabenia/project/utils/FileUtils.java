/*
 * Turns an image Uri into a filesystem path. It checks the API level, then whether the Uri is a
 * document, then its scheme and authority, and applies one rule per case: take the path from the
 * document id, take it from the Uri itself, or query the DATA column through getRealPath. Any case
 * that matches no rule leaves the path null. getSplashImg separately returns the splash image file
 * in the app's external files directory and creates its folder first.
 */
package com.brabenia.project.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/*
 *@描述 图片工具类
 */
public class FileUtils
{
    /** 根据Uri获取图片绝对路径，解决Android4.4以上版本Uri转换 **/
    public static String getFilePathByUri(Context context, Uri imageUri)
    {
        String path = null;
        if (isKitKat())
        {
            // On KitKat and later, document Uris are resolved by provider type. All other Uris go
            // on to the scheme checks.
            if (DocumentsContract.isDocumentUri(context, imageUri))
            {
                // 如果是Document类型的数据，通过Document id过滤
                String docId = DocumentsContract.getDocumentId(imageUri);
                if (isDownloadsDocuments(imageUri))
                {// DownloadsProvider
                    // The document id is taken as a numeric row id; a "raw:" id carries the
                    // file path itself, and other non-numeric ids leave path null.
                    long id;
                    try
                    {
                        id = Long.parseLong(docId);
                    } catch (NumberFormatException e)
                    {
                        return docId.startsWith("raw:") ? docId.substring(4) : null;
                    }
                    // A numeric id is appended to the public downloads content Uri, and DATA is
                    // read from the first row. If there is no row, path stays null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id);
                    String[] selection = { MediaStore.Images.Media.DATA };
                    Cursor pathCursor =
                            context.getContentResolver().query(contentUri, selection, null, null, null);
                    if (pathCursor != null && pathCursor.moveToFirst())
                    {
                        int columnIndex = pathCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        path = pathCursor.getString(columnIndex);
                    }
                    if (pathCursor != null)
                    {
                        pathCursor.close();
                    }
                } else if (isMediaDocuments(imageUri))
                {
                    // Media document ids have the form "type:number". The number is appended to
                    // the external files content Uri and looked up. An id with no colon, or with a
                    // non-numeric second part, throws instead of returning null.
                    String[] split = docId.split(":");
                    path = getRealPath(context, ContentUris.withAppendedId(Uri.parse("content://media/external/file"), Long.valueOf(split[1])), null);
                } else if (isExternalStorageDocuments(imageUri))
                {
                    // Only the part after the colon is used, relative to the storage root.
                    // Example: "primary:DCIM/a.jpg" gives the root plus "/DCIM/a.jpg".
                    String[] split = docId.split(":");
                    path = getRootPath() + "/" + split[1];
                }
            } else if (isSchemeContent(imageUri))
            {
                // For these file-manager providers, the Uri path already maps to a file. It is
                // used as is, prefixed with the storage root, or has its leading "/external_files"
                // replaced by the root. Any other content Uri is queried.
                if (isRE(imageUri) || isEstrongs(imageUri))
                {
                    path = imageUri.getPath();
                } else if (isQQBrowserFileProvider(imageUri))
                {
                    path = getRootPath() + imageUri.getPath();
                } else if (isFileExplorerMyProvider(imageUri))
                {
                    path = imageUri.getPath().replaceFirst("/external_files", getRootPath());
                } else
                {
                    path = getRealPath(context, imageUri, null);
                }
            } else if (isSchemeFile(imageUri))
            {
                // A file Uri already carries the path.
                path = imageUri.getPath();
            }
        } else
        {// 4.4以下的直接查询数据库
            // Before KitKat, every Uri goes straight to the DATA column query.
            path = getRealPath(context, imageUri, null);
        }
        return path;
    }

    /**
     * 查询系统数据库获取路径
     */
    private static String getRealPath(Context context, Uri contentUri, String selection)
    {
        String path = null;
        // Queries all columns with the optional selection and reads DATA from the first row. The
        // finally block closes the cursor even if reading throws.
        Cursor pathCursor = context.getContentResolver().query(contentUri, null, selection, null, null);
        if (pathCursor != null)
        {
            try
            {
                if (pathCursor.moveToFirst())
                {
                    int columnIndex = pathCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    path = pathCursor.getString(columnIndex);
                }
            } finally
            {
                pathCursor.close();
            }
        }
        return path;
    }

    /** RootExplore */
    private static boolean isRE(Uri uri)
    {
        return uri.getAuthority().equals("com.speedsoftware.rootexplorer.content");
    }

    /** estrongs文件管理ES */
    private static boolean isEstrongs(Uri uri)
    {
        return uri.getAuthority().equals("com.estrongs.files");
    }

    /** 来自MIUI相册 */
    private static boolean isMIUIGallery(Uri uri)
    {
        return uri.getAuthority().equals("com.miui.gallery.open");
    }

    /** 来自媒体库 */
    private static boolean isMedia(Uri uri)
    {
        return uri.getAuthority().equals("media");
    }

    /** QQ浏览器 */
    private static boolean isQQBrowserFileProvider(Uri uri)
    {
        return uri.getAuthority().equals("com.tencent.mtt.fileprovider");
    }

    /** 文件管理 */
    private static boolean isFileExplorerMyProvider(Uri uri)
    {
        return uri.getAuthority().equals("com.android.fileexplorer.myprovider");
    }

    /**
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private static boolean isDownloadsDocuments(Uri uri)
    {
        return uri.getAuthority().equals("com.android.providers.downloads.documents");
    }

    /**
     * @return Whether the Uri authority is MediaProvider.
     */
    private static boolean isMediaDocuments(Uri uri)
    {
        return uri.getAuthority().equals("com.android.providers.media.documents");
    }

    /**
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    private static boolean isExternalStorageDocuments(Uri uri)
    {
        return uri.getAuthority().equals("com.android.externalstorage.documents");
    }

    /**
     * @return Whether the SDK >= 4.4
     */
    private static boolean isKitKat()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * @return Whether the Uri scheme is content
     */
    private static boolean isSchemeContent(Uri uri)
    {
        return uri.getScheme().equals(ContentResolver.SCHEME_CONTENT);
    }

    /**
     * @return Whether the Uri scheme is file
     */
    private static boolean isSchemeFile(Uri uri)
    {
        return uri.getScheme().equals(ContentResolver.SCHEME_FILE);
    }

    /**
     * @return 返回根目录
     */
    private static String getRootPath()
    {
        // The primary external storage directory, used as the base by several branches of
        // getFilePathByUri.
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 获取splash的图片文件
     * @param context
     * @return
     */
    public static File getSplashImg(Context context){
        // The result is img/splash.jpg under the app's external files directory. Only the folder
        // is created here; the image file itself is not.
        String mPath = context.getExternalFilesDir("").getAbsolutePath();
        File file = new File(mPath , "img");
        if (!file.exists()){
            file.mkdir();
        }
        File img = new File(file,"splash.jpg");
        return img;
    }
}
