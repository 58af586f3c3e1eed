/*
 * Static helpers for files in app storage: measuring and formatting sizes, reading and writing
 * bytes, text and streams, copying, moving, and deleting whole trees. Most writers call createFile
 * first, so parent folders and an empty file exist before a stream is opened. Most methods catch
 * IOExceptions, log them through Logger under TAG, and report failure as false, null, 0 or an
 * empty string rather than throwing. readBytes is an exception to this, since it throws
 * IllegalArgumentException for a bad argument. The only shared state is the class lock that
 * createFile holds while it creates folders and files.
 */
package com.gardevik.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.gardevik.applcation.NormApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.List;

/**
 * <p>
 * 文件管理模块
 */
public class FileUtil {
    /**
     * Tag passed to every Logger call in this class; it holds the simple class name, "FileUtil".
     */
    private static String TAG = FileUtil.class.getSimpleName();

	public static final String 
		IMAGE_MIME_TYPE = "image/*";

	public static final String
        TXT_EXTENSION = ".txt",
        NEW_LINE = "\n";
	
	/**
	 * Indexed by a 4-bit nibble (0 to 15) in toHexString, so hashes come out in uppercase hex.
	 */
	private static final char[]      HEX_DIGITS                                    = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	
    /**
     * 判断文件夹大小
     * 
     * @param files
     *            文件列表
     * @param fileFolder
     *            文件夹路径
     * @return
     */
    public static long collectFilesAndSize(List<File> files, File fileFolder) {
        // Walks the folder depth first, adding each regular file to the caller's list and summing
        // sizes. For subfolders it adds the length the file system reports for the folder entry
        // itself as well as its contents. A null or non-folder argument returns 0 and leaves the
        // list unchanged.
        long size = 0;

        if (null != fileFolder && fileFolder.isDirectory()) {
            File[] subFiles = fileFolder.listFiles();
            // An unreadable directory has no listing and adds nothing.
            if (null == subFiles) {
                return size;
            }

            for (File subFile : subFiles) {
                if (subFile.isFile()) {
                    files.add(subFile);
                    size += subFile.length();
                } else if (subFile.isDirectory()) {
                    size += subFile.length();
                    size += collectFilesAndSize(files, subFile);
                }
            }
        }
        return size;
    }

    /**
     * 格式化size
     * 
     * @param nSize
     * @return
     */
    public static String formatSize(int nSize) {
        // Zero or negative sizes fall through and give an empty string. KB uses integer division,
        // so 1536 gives "1K". MB and GB keep two decimals, so 3,145,728 gives 3.0 and then
        // "3.00M".
        String strSize = "";

        try {
            if (nSize > 0) {
                DecimalFormat df = new DecimalFormat("#.00");

                if (nSize < 1024) {
                    strSize = nSize + "B";
                } else if (nSize < (1024 * 1024)) {
                    // 换算出KB
                    strSize = (nSize / 1024) + "K";
                } else if (nSize < (1024 * 1024 * 1024)) {
                    // 换算出M
                    double fSize = nSize / (1024.0 * 1024.0);
                    strSize = df.format(fSize) + "M";
                } else {
                    // 换算出G
                    double fSize = nSize / (1024.0 * 1024.0 * 1024.0);
                    strSize = df.format(fSize) + "G";
                }
            }
        } catch (Exception e) {
        }

        return strSize;
    }

    /**
     * 格式化size
     * 
     * @param nSize
     * @return 返回的格式为"xx k/g"
     */
    public static String formatSize(long nSize) {
        // Unlike the int overload, this one also formats zero and negative values and keeps
        // decimals for KB. For example, 1536 gives 1.5 and then "1.50K", and 100 gives "100.00B".
        // The "#" in the pattern drops a zero integer part, so 0 gives ".00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String strSize = "";
        if (nSize < 1024) {
            // 2位小数点
            strSize = df.format((double) nSize) + "B";
        } else if (nSize < (1024 * 1024)) {
            // 换算出KB
            strSize = df.format(nSize / 1024.0) + "K";
        } else if (nSize < (1024 * 1024 * 1024)) {
            double fSize = nSize / (1024.0 * 1024.0);
            strSize = df.format(fSize) + "M";
        } else {
            double fSize = nSize / (1024.0 * 1024.0 * 1024.0);
            strSize = df.format(fSize) + "G";
        }
        return strSize;
    }

    /**
     * 建立文件,默认内容为空字串
     * 
     * @param context
     *            系统全局信息
     * @param fileName
     *            文件名称
     */
    public static void createEmptyFile(Context context, String fileName) {
        // Writing an empty array with MODE_PRIVATE creates the file in the app's private files
        // folder, or truncates it to zero length if it already exists.
        writeFile(context, fileName, "".getBytes());
    }

    /**
     * 写文件,可以调用该函数创建文件
     * 
     * @param context
     *            系统全局信息
     * @param fileName
     *            文件名称
     * @param buffer
     *            内容(字节数组)
     */
    public static void writeFile(Context context, String fileName, byte[] buffer) {
        // openFileOutput resolves the name inside the app's private files folder, and MODE_PRIVATE
        // replaces any existing content. Failures are only logged at debug level, so the caller
        // cannot tell whether the write happened.
        FileOutputStream fos = null;

        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(buffer);
            // The finally block closes the stream again so it is still released when write throws.
            // Closing an already closed FileOutputStream has no effect.
            fos.close();
        } catch (FileNotFoundException e) {
        	Logger.debug(TAG, e.toString());
        } catch (IOException e) {
        	Logger.debug(TAG, e.toString());
        } catch (Exception e) {
        	Logger.debug(TAG, e.toString());
        } finally {
            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
            	Logger.debug(TAG, e.toString());
            }
        }
    }

    /**
     * 写文件,可以调用该函数创建文件
     * 
     * @param context
     *            系统全局信息
     * @param fileName
     *            文件名称
     * @param buffer
     *            内容(字节数组)
     */
    public static void writeFile(Context context, String fileName, byte[] buffer, int mode) {
        // The mode goes straight to openFileOutput, so Context.MODE_APPEND adds to the end of the
        // file while MODE_PRIVATE replaces it. Errors are logged at info level and not rethrown.
        FileOutputStream fos = null;

        try {
            fos = context.openFileOutput(fileName, mode);
            fos.write(buffer);
            fos.close();
        } catch (FileNotFoundException e) {
            Logger.info(TAG, "e:" + e);
        } catch (IOException e) {
            Logger.info(TAG, "e:" + e);
        } catch (Exception e) {
            Logger.info(TAG, "e:" + e);
        } finally {
            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                Logger.info(TAG, "e:" + e);
            }
        }
    }

    /**
     * 删除指定时间早于当前时间的文件和文件夹
     * 
     * @param file
     * @param hours
     */
    public static void deleteFilesOlderThan(File file, int hours) {
        long currentTime = System.currentTimeMillis();
        // The 60L makes the product a long, so large hour counts don't overflow int; 24 hours
        // gives 86,400,000 ms. A file is deleted only when its age is strictly greater than this.
        long expectedTime = (hours * 60L * 60 * 1000);
        if (file != null) {
            // Only regular files are deleted. Folders are only descended into and are kept even if
            // they end up empty, and a missing path does nothing because listFiles returns null
            // for it.
            if (file.isFile()) {
                long fileTime = file.lastModified();
                if ((currentTime - fileTime) > expectedTime) {
                    file.delete();
                }
                return;
            } else {
                File[] files = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteFilesOlderThan(files[i], hours);
                    }
                }
            }
        }
    }

    /**
     * 将文件移动到指定目录(名称后追加当前时间),若为文件夹则在原位置重建
     * 
     * @param oldFile
     * @param directory
     */
    public static void moveFileToDirectory(File oldFile, File directory) {
        // Renames the source into the target folder and appends the current millisecond time to
        // its name, so "log" moved at time 12345 becomes "log12345". The target folder is created
        // first if needed, and the boolean result of renameTo is not checked.
        try {
            if (oldFile != null && directory != null) {
                if (oldFile.exists()) {
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    boolean bDirectory = oldFile.isDirectory();
                    // Holds the original absolute path so that, for a folder, an empty folder can
                    // be recreated there once the rename has moved the old one away.
                    File file = new File(oldFile.getAbsolutePath());
                    oldFile.renameTo(new File(directory.getAbsolutePath() + File.separator
                            + oldFile.getName() + System.currentTimeMillis()));
                    if (bDirectory) {
                        file.mkdirs();
                    }
                }
            }
        } catch (Exception e) {
        	Logger.debug(TAG, e.toString());
        }
    }

    /**
     * 删除文件夹下的所有文件
     * 
     * @param file
     * @param bDeleteFile
     */
    public static void deleteFolder(File file, boolean bDeleteFile) {
        // Every child is deleted recursively with true, and the folder itself is removed only when
        // bDeleteFile is set. Any exception, including from listing, is logged and stops the rest
        // of the deletion.
        try {
            if (file != null && file.exists()) {
                if (file.isFile()) {
                    file.delete();
                } else {
                    File[] files = file.listFiles();
                    for (File f : files) {
                        deleteFolder(f, true);
                    }
                    if (bDeleteFile) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
        	Logger.debug(TAG, e.toString());
        }
    }

    /**
     * 加载图片
     * 
     * @param path
     *            图片路径
     * @param imageView
     *            显示图片的控件
     * @throws IOException
     */
    public static void loadImageInto(String path, ImageView imageView) throws IOException {
        // Decodes the whole file on the calling thread. If decodeStream cannot decode the data it
        // returns null, and setImageBitmap(null) then clears the view. A missing path throws
        // FileNotFoundException to the caller.
        FileInputStream fileInputStream = new FileInputStream(path);
        BufferedInputStream bufInputStream = new BufferedInputStream(fileInputStream);
        imageView.setImageBitmap(BitmapFactory.decodeStream(bufInputStream));
        bufInputStream.close();
        // Closing the buffered stream already closes this one, so this second close has no further
        // effect.
        fileInputStream.close();
    }

    /**
     * 在已有的文件后面append文本
     * 
     * @param filePath
     * @param context
     */
    public static boolean appendText(Context context, String filePath, String content) {
        // createFile makes the parent folders and an empty file, and opening the stream with true
        // then positions writes at the end. The text is encoded with the platform default charset.
        FileOutputStream fos = null;
        IOException e = null;
        boolean ret = false;
        try {
            File file = createFile(filePath);
            fos = new FileOutputStream(file, true);
            fos.write(content.getBytes());
            fos.flush();
            ret = true;
        } catch (IOException e1) {
            e = e1;
            Logger.info(TAG, "e:" + e);
        } finally {
            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e1) {
                Logger.info(TAG, "e:" + e1);
                // A failed close turns the result into false even when the write had succeeded.
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Copies in 256-byte chunks and overwrites the destination. The destination's parent folder
     * must already exist, because createFile is not used here. The result is true only when the
     * copy completes and both streams close without error, and a missing source returns false.
     */
    public static boolean copyFile(File src, File des) {
        boolean copy_success = false;
        IOException e = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        byte[] buffer = new byte[256];
        try {
            bis = new BufferedInputStream(new FileInputStream(src));
            bos = new BufferedOutputStream(new FileOutputStream(des));
            while (true) {
                int n = bis.read(buffer);
                if (n == -1) {
                    break;
                }
                bos.write(buffer, 0, n);
            }
            bos.flush();
            copy_success = true;
        } catch (IOException e1) {
            e = e1;
            Logger.debug(TAG,e.toString());
        } finally {
            try {
                if (null != bos)
                    bos.close();
                if (null != bis)
                    bis.close();
            } catch (IOException e1) {
            	Logger.debug(TAG,e1.toString());
            	copy_success = false;
            }
        }
        return copy_success;
    }

    public static boolean copyFile(String src, String des) {
        // Convenience overload that only wraps both paths in File objects.
        return FileUtil.copyFile(new File(src), new File(des));
    }

    public static boolean writeStreamToFile(InputStream inputStream, File file) {
        boolean write_success = false;
        // A null stream returns false before the destination file is opened or created.
        if (null == inputStream) {
            return write_success;
        }
        IOException e = null;
        BufferedOutputStream bufOutputStream = null;
        try {
            bufOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            int ch = 0;
            byte[] buffer = new byte[256];
            while ((ch = inputStream.read(buffer)) != -1) {
                bufOutputStream.write(buffer, 0, ch);
            }
            bufOutputStream.flush();
            write_success = true;
        } catch (IOException e1) {
            e = e1;
            Logger.debug(TAG,e.toString());
        } finally {
            try {
                if (null != bufOutputStream) {
                    bufOutputStream.close();
                }
                if (null != inputStream) {
                    // The caller's stream is closed here on every path past the null check,
                    // including when the destination cannot be opened.
                    inputStream.close();
                }
            } catch (IOException e1) {
            	Logger.debug(TAG,e1.toString());
            	write_success = false;
            }
        }
        return write_success;
    }

    public static boolean writeBytes(String path, byte[] bytes) {
        OutputStream outStream = null;
        DataOutputStream dataOutStream = null;
        boolean ret = false;
        try {
            // Replaces any existing content. DataOutputStream.write writes the raw bytes with no
            // length prefix, so the file holds exactly the array.
            File file = createFile(path);
            outStream = new FileOutputStream(file);
            dataOutStream = new DataOutputStream(outStream);
            dataOutStream.write(bytes);
            dataOutStream.flush();
            outStream.flush();
            ret = true;
        } catch (IOException e1) {
        	Logger.error(TAG,e1.toString());
        } finally {
            try {
                if (null != dataOutStream) {
                    dataOutStream.close();
                }
                if (null != outStream) {
                    outStream.close();
                }
            } catch (IOException e) {
            	Logger.error(TAG,e.toString());
            	ret = false;
            }
        }
        return ret;
    }

    public static byte[] readBytes(File file) {
        // Argument problems throw IllegalArgumentException: null, a missing file, a folder, or a
        // length above Integer.MAX_VALUE bytes. Read errors after that point are logged and give
        // null instead.
        if (null == file || !file.exists() || file.isDirectory()) {
            throw new IllegalArgumentException("文件对象为空或文件不存在或文件是文件夹");
        }
        if (file.length() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("文件过大超过[" + Integer.MAX_VALUE + "]，不可构建数组");
        }

        FileInputStream fis = null;
        byte[] bytes = null;
        try {
            fis = new FileInputStream(file);
            // readAllBytes closes the stream once it reaches the end.
            bytes = readAllBytes(fis);
        } catch (FileNotFoundException e) {
        	Logger.error(TAG,"文件不存在", e);
        } catch (IOException e) {
        	Logger.error(TAG,"", e);
        } catch (Exception e) {
        	Logger.error(TAG,"", e);
        }
        return bytes;
    }

    public static byte[] readBytes(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("文件路径为空");
        }
        return readBytes(new File(path));
    }

    private static final int BUFFER_SIZE = 1024 * 4;

    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        int ch = 0;
        // Reads 1 KB at a time until read returns -1, so an empty stream gives a zero-length
        // array. The stream is closed only when reading finishes without an exception.
        byte[] tmp = new byte[1024];

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while ((ch = inputStream.read(tmp)) != -1) {
            output.write(tmp, 0, ch);
        }
        inputStream.close();
        output.flush();
        return output.toByteArray();
    }

    public static byte[] asBytes(byte[] obj) {
        // Returns the same array reference; nothing is copied.
        return obj;
    }

    /**
     * 获取文件夹大小
     * 
     * @param file
     * @return
     */
    public static long getDirectorySize(File file) {
        // Sums only regular file lengths, unlike collectFilesAndSize, which also counts folder
        // entries. A folder holding a 10-byte file and a subfolder with a 5-byte file gives 15. A
        // plain file or missing path gives 0 because listFiles returns null for it.
        long size = 0;
        if (file != null) {
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        size = size + getDirectorySize(files[i]);
                    } else {
                        size = size + files[i].length();
                    }
                }
            }
        }
        return size;
    }

    /**
     * Synchronized on the class, so concurrent callers don't interleave folder and file creation.
     * The File is returned even if creation failed, so the caller finds out only when it opens the
     * file.
     */
    public static synchronized File createFile(String fileName) {
        File file = new File(fileName);
        File dirs = new File(file.getParent());
        try {
            if (!dirs.exists()) {
                // The file is created only when mkdirs reports that the folders were made.
                if (dirs.mkdirs()) {
                    file.createNewFile();
                }
            } else {
                // dir already exists,check file.
                if (!file.exists()) {
                    file.createNewFile();
                }
            }
        } catch (FileNotFoundException e) {
        	Logger.error(TAG,"", e);
        } catch (IOException e1) {
        	Logger.error(TAG,"", e1);
        }
        return file;
    }

    /**
     * Uses one decimal place, but MB and KB values above 100 drop to whole numbers. For example,
     * 1536 gives "1.5 KB", 153,600 gives 150.0 and then "150 KB", and 500 gives "500 B".
     * String.format uses the default locale, so the decimal separator can differ.
     */
    public static String formatSizeWithUnit(long size) {
        String unitedSize = "";
        long MB = 1024 * 1024;
        long GB = 1024 * MB;
        if (size >= GB) {
            unitedSize = String.format("%.1f GB", (float) size / GB);
        } else if (size >= MB) {
            float sizeMB = (float) size / MB;
            unitedSize = String.format(sizeMB > 100 ? "%.0f MB" : "%.1f MB", sizeMB);
        } else if (size >= 1024) {
            float sizeKB = (float) size / 1024;
            unitedSize = String.format(sizeKB > 100 ? "%.0f KB" : "%.1f KB", sizeKB);
        } else {
            unitedSize = String.format("%d B", size);
        }

        return unitedSize;
    }

    /**
     * Reads the whole stream in 1 KB chunks, decodes it with the platform default charset, and
     * closes it. The result is null for a null stream, a read or close error, or empty content, so
     * callers never receive "".
     */
    public static String readString(InputStream _inputStream) {
        String strValue = null;
        if (_inputStream == null) {
            return strValue;
        }
        byte[] bytesBuffer = new byte[1024];
        int nReadLength = 0;
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream(0);

        try {
            while ((nReadLength = _inputStream.read(bytesBuffer, 0, 1024)) != -1) {
                byteOutputStream.write(bytesBuffer, 0, nReadLength);
            }
            strValue = new String(byteOutputStream.toByteArray());
        } catch (IOException e) {
        	Logger.debug(TAG,e.toString());
        } finally {
            if (_inputStream != null) {
                try {
                    _inputStream.close();
                } catch (IOException e) {
                	Logger.debug(TAG,e.toString());
                	strValue = null;
                }
            }
        }
        if (strValue == null) {
            return strValue;
        } else {
            if (strValue.equals("")) {
                return null;
            } else {
                return strValue;
            }
        }
    }

    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xf0 and shifting with >>> keeps the sign bit out of the index. Byte
            // 0x3C gives "3C", and byte -1 gives "FF".
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    public static boolean writeString(String path, String content) {
        FileOutputStream fos = null;
        IOException e = null;
        boolean ret = false;
        try {
            // Same flow as appendText, except that the stream opens without append and replaces
            // any existing content.
            File file = createFile(path);
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
            fos.flush();
            ret = true;
        } catch (IOException e1) {
            e = e1;
            Logger.info(TAG, "e:" + e);
        } finally {
            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e1) {
                Logger.info(TAG, "e:" + e1);
                ret = false;
            }
        }
        return ret;

    }

    /**
     * 取得文件大小
     * 
     * @param f
     * @return
     */
    public static long getFileSize(File f) {
        // available() on a freshly opened FileInputStream reports the bytes left to read, which
        // for a regular file is its length returned as an int. A missing file logs an error and
        // returns 0.
        long size = 0;
        if (f.exists()) {
            InputStream fis = null;
            try {
                fis = new FileInputStream(f);
                size = fis.available();
            } catch (IOException e) {
                Logger.info(TAG,"IOException:" + e.toString());
            } catch (Exception e) {
                Logger.info(TAG,"Exception:" + e.toString());
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    Logger.info(TAG,"IOException:" + e.toString());
                }
            }
        } else {
        	Logger.error(TAG,"文件不存在");
        }
        return size;
    }

    public static void createFolder(String folderUrl) {
        File rootFile = new File(folderUrl);
        // Logs the path and whether it exists, then creates any missing folders; the result of
        // mkdirs is not checked.
        Logger.info(TAG, "folderUrl = " + folderUrl + " = " + rootFile.exists());
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
    }

    public static boolean moveFileToFolder(String fileurl, String folderUrl) {
        File file = new File(fileurl);
        File rootFile = new File(folderUrl);
        // 移动到目标目录，如果成功返回，失败则主动删除
        boolean success = file.renameTo(new File(rootFile, file.getName()));
        if (!success && file.exists()) {
            file.delete();
        }
        return success;
    }

    public static long readLongFromFile(String fileName) {
        long readResult = 0;
        // A missing file gives 0.
        File file = new File(fileName);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                byte[] buffer = new byte[100];
                // A single read of at most 100 bytes is parsed as a decimal long, so content
                // "12345" gives 12345L. This matches the text that writeCurrentTime writes.
                int byteCount = fis.read(buffer);
                // An empty file reads -1 and gives 0, the same as a missing file.
                if (byteCount != -1) {
                    String strReadResult = new String(buffer, 0, byteCount);
                    readResult = Long.parseLong(strReadResult);
                }
            } catch (IOException e) {
            	Logger.debug(TAG,e.toString());
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                	Logger.debug(TAG,e.toString());
                }
            }
        }
        return readResult;
    }

    public static void writeCurrentTime(String filePath) {
        File file = new File(filePath);
        // Creates the parent folders first, then replaces the file content with the current
        // millisecond time as decimal text with no newline, so readLongFromFile can parse it back.
        File dirs = new File(file.getParent());
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] buffer = Long.toString(System.currentTimeMillis()).getBytes();
            fos.write(buffer);
        } catch (IOException e) {
        	Logger.debug(TAG,e.toString());
        } finally {
            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
            	Logger.debug(TAG,e.toString());
            }
        }
    }

    /**
     * 获取文件大小
     * 
     * @param filePath
     * @return
     */
    public static long getFileSize(String filePath) {
        // A null or empty path returns 0 without touching the disk.
        long nSize = 0;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            nSize = getFileSize(file);
        }
        return nSize;
    }

    /**
     * 获取一个文件的后缀名（若该文件不存在，则取不到其后缀名）
     */
    public static String getExistingFileExtension(String path) {
        String extension = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                // The last "." anywhere in the path is used, including one in a folder name, so
                // "/a.b/c" gives "b/c" while "/x/photo.jpg" gives "jpg". A missing file or a path
                // with no dot gives null.
                int index = path.lastIndexOf(".");
                if (index != -1) {
                    extension = path.substring(index + 1);
                }
            }
        }
        return extension;
    }
    
    /**
     * 获取一个文件的后缀名（不判断文件是否存在，只判断文件路径是否合法）
     */
    public static String getFileExtension(String path) {
        String extension = null;
        if (!TextUtils.isEmpty(path)) {
            // Same rule without the existence check. "archive.tar.gz" gives "gz", and "name."
            // gives an empty string.
            int index = path.lastIndexOf(".");
            if (index != -1) {
                extension = path.substring(index + 1);
            }
        }
        return extension;
    }
    
    public static String getPathWithoutExtension(String path) {
        String pathWithoutExtension = null;
        if (!TextUtils.isEmpty(path)) {
            // "/x/photo.jpg" gives "/x/photo". A path with no dot gives null rather than the path
            // unchanged.
            int index = path.lastIndexOf(".");
            if (index != -1) {
                pathWithoutExtension = path.substring(0, index);
            }
        }
        return pathWithoutExtension;
    }
    
    /**
     * 读取Asset中文件内容
     * 
     * @param assetPath
     * @return assetPath对应文件的内容
     */
    public static String readAssetFile(String assetPath) {
        String assetFileContent = "";
        try {
            // Opens the asset through the application singleton's AssetManager. Any failure prints
            // the stack trace and leaves the result as "".
            InputStream assetFileInputStream = NormApplication.getInstance().getResources().getAssets()
                    .open(assetPath);
            assetFileContent = StringUtil.readStream(assetFileInputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return assetFileContent;
    }
    
    /**
     * 获取文件的MD5值
     * 
     * @param path
     *            文件绝对路径
     */     
    public static String getFileMd5(String path) {   
        FileInputStream fis = null;   
        byte[] buffer = new byte[1024];   
        int length = 0;   
        MessageDigest md5 = null;   
        String value = null;   
        try {   
            fis = new FileInputStream(path);   
            md5 = MessageDigest.getInstance("MD5");   
            // Feeds the file through MD5 1 KB at a time and returns 32 uppercase hex characters
            // from toHexString. A missing file or any other failure returns null.
            while ((length = fis.read(buffer)) > 0) {   
                md5.update(buffer, 0, length);   
            }   
            fis.close();   
            value = toHexString(md5.digest());   
        } catch (FileNotFoundException e) {   
            return null;   
        } catch (Exception e) {   
            return null;   
        }             
        return value;             
    }
}
