/*
 * Static file and storage helpers: size formatting, external-storage checks and free space, app
 * and cache directories, random and timestamp file names, recursive size and disk-usage sums, and
 * writing strings to files. Writing runs through writeFileWithLimit, which compares
 * getDirectorySize against a byte limit and deletes the file when it is over. It then calls
 * writeStringToFile, which uses ensureFileExists to create the parent folders and the file before
 * opening a FileWriter. The only shared state is minFreeSpace, the threshold hasEnoughSpace
 * compares with getAvailableSize.
 */
package com.quavivex.android.LYReader.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 文件工具类
 *
 */
@TargetApi(18) public final class FileUtils {
	
	public static final String IMAGE_DIR_NAME = "img";
	
	public static final String APP_DIR_NAME = "leyuereader";
	
	/** SD卡最小保留空间（1Mb） */
	public static long minFreeSpace = 1024 * 1024;
	
	private FileUtils() {
	}
	
	/**
	 * Returns a human-readeable version of the file size, where the input
	 * represents a specific number of bytes.
	 * 
	 * @param size
	 *            the number of bytes
	 * @return a human-readable display value including a unit descriptor
	 */
	public static String formatSize(long size) {
		// Uses binary steps of 1024 and always two decimals; the pattern has no digit before the
		// point, so values below 1 lose their leading zero. For example, 512 gives 512.00B, 1536
		// gives 1.50KB and 3221225472 gives 3.00GB, while 0 takes the branch that returns 0B.
		String formatStr ="#.00";
		StringBuilder resultBuffer = new StringBuilder();
		DecimalFormat df = new DecimalFormat(formatStr);
		if (size != 0) {
			if (size < 1024) {
				resultBuffer.append(df.format((double)size));
				resultBuffer.append("B");
			} else if (size < 1048576) {
				resultBuffer.append(df.format((double) size / 1024));
				resultBuffer.append("KB");
			} else if (size < 1073741824) {
				resultBuffer.append(df.format((double) size / 1048576));
				resultBuffer.append("MB");
			} else {
				resultBuffer.append(df.format((double) size / 1073741824));
				resultBuffer.append("GB");
			}
		} else {
			resultBuffer.append("0B");
		}
		return resultBuffer.toString();
	}
	
	/**
	 * 判断SDCard是否挂载
	 * @return  如果SDCard挂载状态返回true, 否则返回false.
	 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 获取应用程序专属目录路径，目录不存在则创建
	 * @return
	 */
	public static String getAppDirectory() {
		// The path is built from the external storage root and always ends with a separator, which
		// generateRandomPath relies on when it appends a bare name. The result of mkdirs is
		// ignored.
		String APP_DIR = Environment.getExternalStorageDirectory()
				+ File.separator + APP_DIR_NAME + File.separator;
		File dir = new File(APP_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return APP_DIR;
	}
	
	/**
	 * <p>
	 * SDCard可用空间
	 * </p>
	 * 
	 * @return SDCard可用空间大小，单位byte
	 */
	@SuppressLint("NewApi")
	public static long getAvailableSize() {
		long available;
		if (isSdCardMounted()) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs fs = new StatFs(sdcardDir.getPath());
			// getAvailableBytes is used only when SDK_INT is exactly 18. Every other level
			// multiplies the block count by the block size, and the product is a long because
			// availableBlocks is a long.
			if(Build.VERSION.SDK_INT == 18 ){
				available = fs.getAvailableBytes();
			}else{
				long availableBlocks = fs.getAvailableBlocks();
				available = fs.getBlockSize() * availableBlocks;
			}
		} else {
			available = 0;
		}
		return available;
	}
	
	/**
	 * 判断SDCard剩余空间是否足够
	 * @return
	 */
	public static boolean hasEnoughSpace() {
		// The comparison is strictly greater, so with the default minFreeSpace of 1048576 bytes,
		// exactly 1 MB free returns false.
		if (FileUtils.getAvailableSize() > FileUtils.minFreeSpace) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取日期-时间格式的时间戳.
	 * @return 返回时间戳字符串
	 */
	public static String getTimestampName() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return sdf.format(new Date());
	}
	
	/**
	 * 产生文件名随机路径
	 * @param len 文件名长度
	 * @return 返回随机文件路径（含SDCard目录）
	 */
	public static String generateRandomPath(int len) {
		// Each of the len characters is drawn at random from 36 lowercase letters and digits, so
		// len 8 might give <app dir>/k3f9a0zq. Nothing checks that the name is unused, and no file
		// is created.
		char[] str = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
		Random r = new Random();
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<len; i++) {
			sb.append(str[r.nextInt(str.length)]);
		}
		return getAppDirectory() + sb.toString();
	}
	
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 计算文件或目录大小
	 * @param file
	 * @return
	 */
	public static long getFileSize(File file) {
		// Sums plain lengths recursively, unlike calcDiskUsage, which rounds to whole blocks. A
		// missing file, or a directory whose listing fails, counts as 0.
		long size = 0;
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] fileList = file.listFiles();
				if (fileList != null) {
					for (File f : fileList) {
						size += getFileSize(f);
					}
				}
			} else {
				size = file.length();
			}
		}
		return size;
	}
	
	/**
	 * 清空目录下所有文件
	 * @param dir
	 */
	public static void clearDirectory(String dir) {
		File file = new File(dir);
		// Deletes only the plain files directly inside dir and leaves subdirectories and their
		// contents alone. If dir names a file, that file itself is deleted.
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] fileList = file.listFiles();
				if (fileList != null) {
					for (File f : fileList) {
						if (!f.isDirectory()) {
							f.delete();
						}
					}
				}
			} else {
				file.delete();
			}
		}
	}
	
	/**
	 * <p>
	 * 获取外部存储文件夹 (SDCard,External Storage..).
	 * 推荐使用方法getStoragePath() *
	 * 
	 * @return File
	 */
	public static File getExternalStorageDir() {
		return Environment.getExternalStorageDirectory();
	}
	
	/**
	 * <p>
	 * 获取内置存储文件夹 (Internal Storage..).
	 * 
	 * @return File
	 */
	public static File getRootDir() {
		return Environment.getRootDirectory();
	}
	
	/**
	 * <p>
	 * 优先获取外置存储路径，再获取内存储路径
	 * </p>
	 *
	 * @return 如果找到返回路径，否则返回空
	 */
	public static String getStoragePath() {
		// Falls back to the system root directory when external storage is unmounted or gives no
		// File, so an empty string comes back only if both are null.
		String storagePath = "";
		if (isSdCardMounted()) {
			File file = getExternalStorageDir();
			if (file != null) {
				storagePath = file.getPath();
			}
		}
		if (TextUtils.isEmpty(storagePath)) {
			File file = getRootDir();
			if (file != null) {
				storagePath = file.getPath();
			}
		}
		return storagePath;
	}

	/**
	 * <p>
	 * 优先获取外置存储路径，再获取内置存储路径
	 * </p>
	 * 
	 * @param context
	 * @param category
	 * @return 如果找到返回路径，否则返回空
	 */
	public static String getStorageDirectory(Context context, String category) {
		String path = "";
		if (isSdCardMounted()) {
			// When storage is unmounted or this returns null, the internal files directory is used
			// instead, and that fallback ignores category.
			File file = context.getExternalFilesDir(category);
			if (file != null) {
				path = file.getPath();
			}
		}
		if (TextUtils.isEmpty(path)) {
			File file = context.getFilesDir();
			if (file != null) {
				path = file.getPath();
			}
		}
		return path;
	}
	
	/**
	 * <p>
	 * 把数据写入文件，假如超出限制大小则删掉重写
	 * </p>
	 * 
	 * @param data
	 *            要写入的数据
	 * @param filePath
	 *            文件路径
	 * @param append
	 *            是否尾接, true-尾接，false-新建
	 * @param limit
	 *            单位字节
	 * @return
	 */
	public static boolean writeFileWithLimit(String data, String filePath,
			boolean append, int limit) {
		boolean bRet = false;
		if (!TextHelper.isBlank(data) && !TextHelper.isBlank(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
				// The limit is compared against block-rounded disk usage, not the byte length, so
				// a 100-byte file on 4096-byte blocks counts as 8192. After a deletion, append
				// mode simply creates a fresh file.
				if (getDirectorySize(filePath) > limit) {
					file.delete();
				}
			}
			bRet = writeStringToFile(data, filePath, append);
		}
		return bRet;
	}

	/**
	 * <p>
	 * 获取文件夹或文件所占磁盘的大小 包含目录信息
	 * </p>
	 * 
	 * @param path
	 *            结尾不能带文件分隔符
	 * @return 字节
	 */
	public static long getDirectorySize(String path) {
		long size = 0;
		if (!TextUtils.isEmpty(path)) {
			File origin = new File(path);
			if (origin.exists()) {
				size = calcDiskUsage(origin,
						FileUtils.getBlockSizeCompat(new StatFs(origin.getAbsolutePath())));
			}
		}
		return size;
	}

	/**
	 * <p>
	 * 文件或目录空间大小计算
	 * </p>
	 * 
	 * @param fileOrFolder
	 * @param blockBytes
	 * @return 字节
	 */
	public static long calcDiskUsage(File fileOrFolder, long blockBytes) {
		// A directory adds its own length plus its children's, and a directory whose listing fails
		// counts as 0. A file counts its whole blocks plus one more: 5000 bytes with 4096-byte
		// blocks gives (1 + 1) * 4096 = 8192.
		long total = 0L;
		if (fileOrFolder.isDirectory()) {
			File[] files = fileOrFolder.listFiles();
			if (files != null) {
				total = fileOrFolder.length();
				for (File child : files) {
					total += calcDiskUsage(child, blockBytes);
				}
			}
		} else if (fileOrFolder.isFile()) {
			total += (fileOrFolder.length() / blockBytes + 1L) * blockBytes;
		}
		return total;
	}

	/**
	 * <p>
	 * 获取磁盘块大小
	 * </p>
	 * 
	 * @param abstractStatFs
	 * @return
	 */
	private static long getBlockSizeCompat(StatFs abstractStatFs) {
		long blockSize = 0;
		// getBlockSizeLong exists from JELLY_BEAN_MR2 onward; older levels fall back to the int
		// getBlockSize.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = abstractStatFs.getBlockSizeLong();
		} else {
			blockSize = abstractStatFs.getBlockSize();
		}
		return blockSize;
	}

	/**
	 * <p>
	 * 把字符串写入文件
	 * </p>
	 * 
	 * @param data
	 *            要写入的数据
	 * @param path
	 *            文件路径
	 * @param append
	 *            是否尾接, true-尾接，false-新建
	 * @return
	 */
	public static boolean writeStringToFile(String data, String path,
			boolean append) {
		if (TextUtils.isEmpty(data) || TextHelper.isBlank(path)) {
			return false;
		}
		FileWriter fw = null;
		try {
			// Parent folders and the file are created first. On any exception the stack trace is
			// printed and false is returned, and the finally block closes the writer.
			ensureFileExists(path, true);
			fw = new FileWriter(path, append);
			fw.write(data);
			fw.flush();
			fw.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fw);
		}
		return false;
	}
	
	/**
	 * <p>
	 * 保证文件路径存在并且可用
	 * </p>
	 * 
	 * @param filePath
	 * @param autoCreate
	 *            是否自动创建
	 * @return true-文件路径存在, false-不存在
	 */
	public static boolean ensureFileExists(String filePath, boolean autoCreate) {
		boolean exists = false;
		String fileName = null;
		if (TextHelper.isBlank(filePath)) {
			return false;
		} else {
			File f = new File(filePath);
			exists = f.exists();
			if (!exists && autoCreate) {
				// For /a/b/c.txt, the folder /a/b is made with mkdirs and then c.txt with
				// createNewFile, whose result decides the return value. A path that ends in a
				// separator, or whose only separator is at index 0 or absent, is created entirely
				// as directories instead. An IOException from createNewFile leaves the mkdirs
				// result as the return value.
				final int lastSeparatorPos = filePath
						.lastIndexOf(File.separatorChar);
				if (lastSeparatorPos != filePath.length() - 1
						&& lastSeparatorPos > 0) {
					final String folder = filePath.substring(0,
							lastSeparatorPos);
					fileName = filePath;
					filePath = folder;
				}
				f = new File(filePath);
				exists = f.mkdirs();
				if (fileName != null) {
					File file = new File(fileName);
					try {
						exists = file.createNewFile();
					} catch (IOException e) {
					}
				}
			}
		}
		return exists;
	}

	/**
	 * <p>
	 * 判断文件是否存在
	 * </p>
	 * 
	 * @param path
	 * @return true-存在，false-不存在
	 */
	public static boolean fileExists(String path) {
		boolean ret = false;
		try {
			ret = new File(path).exists();
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * <p>
	 * 删除文件或目录
	 * </p>
	 * 
	 * @param file
	 *            为空返回true，其它情况取决于底层是否删除成功
	 * @return
	 */
	public static boolean deleteFile(String file) {
		// Blank input counts as success. Otherwise the result is that of File.delete, which
		// removes a directory only when it is empty.
		return TextHelper.isBlank(file) || new File(file).delete();
	}
	
	
	/**
	 * create image file in cache directory
	 * @param context
	 * @return
	 */
	public static File createImageFile(Context context) {
		// The name comes from getTimestampName, so two calls in the same second return the same
		// path. Only the File object is made, not the file itself.
		File appDir = new File(context.getCacheDir(), IMAGE_DIR_NAME);
		if (appDir != null && !appDir.exists()) {
			appDir.mkdir();
		}
		return new File(appDir, getTimestampName() + ".jpg");
	}
	
	/**
	 * clear image cache in app's cache directory
	 * @param context
	 */
	public static void clearImageCache(Context context) {
		File appDir = new File(context.getCacheDir(), IMAGE_DIR_NAME);
		if (appDir != null && appDir.exists() && appDir.isDirectory()) {
			File files [] = appDir.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					if (f != null) {
						f.delete();
					}
				}
			}
		}
	}
}
