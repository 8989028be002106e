/*
 * Reports the free bytes on the external storage volume by multiplying StatFs's available block
 * count by its block size, or returns zero if the lookup throws a runtime exception.
 */
package com.fenlevo.android.storage;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Class for Utility-Function
 */

public class StorageUtils {


    public static long getAvailableStorage() {

        File path = Environment.getExternalStorageDirectory();
        StatFs stat;
        long size;
        try{
            stat = new StatFs(path.toString());
            long availBlock = stat.getAvailableBlocks();
            int blockSize = stat.getBlockSize();

            // The long operand makes this a long multiplication, so 1,000,000 blocks of 4096 bytes
            // gives 4,096,000,000 without int overflow.
            size =  availBlock * blockSize;
        }catch (RuntimeException e){
            return 0L;
        }

        return size;
    }
}
