/*
 * Static helpers that report external storage state, paths and free space through Environment and
 * StatFs.
 */
package com.garrador.image;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {

	/**
	 * Not instantiable; this class only offers static helpers.
	 */
	private StorageUtil() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}
	
	/*
	 * get available space
	 */
	public static long getAvailableSpace(String path){
        String basePath;
        // The external path ends with a separator, so only paths inside that directory match.
        if (path.startsWith(StorageUtil.getExternalStoragePath())){
            basePath = StorageUtil.getExternalStoragePath();
        }else{
            basePath = Environment.getDataDirectory().getAbsolutePath();
        }
        StatFs statf = new StatFs(basePath);
        long blockSize = statf.getBlockSize();
        // Four blocks are held back: with 4096-byte blocks and 100 free, the result is 96 × 4096 =
        // 393216 bytes, and fewer than four free blocks give a negative value.
        long blockNum = statf.getAvailableBlocks() - 4;
        return blockSize*blockNum;
	}
	
	public static boolean isExternalStorageMounted()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static String getExternalStoragePath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
	
	public static String getRootDirectoryPath()
	{
		return Environment.getRootDirectory().getAbsolutePath();
	}
	
	public static long getExternalAvailableSize()
    {
        long externalAvaiSize = 0;
        if (isExternalStorageMounted())
        {
            StatFs stat = new StatFs(getExternalStoragePath());
            long blockNum = stat.getAvailableBlocks() - 4;
            externalAvaiSize = blockNum * stat.getBlockSize();
        }
        // Stays 0 when external storage is not mounted.
        return externalAvaiSize;
    } 
}
