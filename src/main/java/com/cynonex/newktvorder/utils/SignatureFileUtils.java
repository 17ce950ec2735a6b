/*
 * Builds storage paths for signature images and wine-deposit pictures, and writes, checks or
 * deletes files there. The root is the SD card plus a NewKTVOrder folder when a card is mounted,
 * and otherwise the memory root from FileUtils. Signature paths nest a user folder and an
 * order-type folder and end in a room-named JPEG. The four-argument getSignatureFilePath gives the
 * full file path that deleteSignature and isExistSignatureFile work on, while writeSignature takes
 * a folder and a file name separately.
 */
package com.cynonex.newktvorder.utils;

import android.content.Context;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.io.FileUtils;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.newktvorder.common.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SignatureFileUtils {

    /**
     * Creates the folder if needed, then writes the whole byte array. The path is joined to
     * fileName with no separator added, so it must end in one, as the folders from
     * getSignatureFilePath do. Returns true only when the write completed; any exception yields
     * false, including one caused by a folder that could not be made. A failure on close is logged
     * without changing the result.
     */
    public static boolean writeSignature(byte[] data, String path, String fileName) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        File file = new File(path + fileName);

        FileOutputStream fout = null;
        boolean writeSucc = false;
        try {
            fout = new FileOutputStream(file);
            fout.write(data);
            writeSucc = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return writeSucc;
    }

    /**
     * 获取电子签名文件路径
     */
    public static String getSignatureFilePath(Context context, String userID, int orderType) {
        String path = "";
        if (FileUtils.isMountSDCard()) {
            path += FileUtils.getSDCardPath() + "NewKTVOrder" + File.separator;
        } else {
            path += FileUtils.getMemRootDirectory(context);
        }
        path += "Signature" + File.separator;
        // A null or empty user ID files the signature under a shared default folder.
        if (StringUtil.isEmpty(userID)) {
            path += "default" + File.separator;
        } else {
            path += userID + File.separator;
        }

        // Any type other than the two known constants goes into the other folder.
        if (orderType == AppConstants.TYPE_ORDER) {
            path += "order" + File.separator;
        } else if (orderType == AppConstants.TYPE_PRESENT) {
            path += "present" + File.separator;
        } else {
            path += "other" + File.separator;
        }
        return path;
    }
    
    
    /**
     * 获取电子签名文件路径
     */
    public static String getSignatureFilePath(Context context, String userID, int orderType, String roomID) {
    	String path = getSignatureFilePath(context, userID, orderType);
    	// For user u1, order type TYPE_ORDER and room R5, this yields the root plus
    	// Signature/u1/order/R5.jpeg.
    	path = path + roomID + ".jpeg";
    	return path;
    }

    public static boolean deleteSignature(Context context, String userID, int orderType, String roomID) {
        String pathString = getSignatureFilePath(context, userID, orderType, roomID);
        // Returns false both when the file is absent and when deletion fails.
        if (FileUtils.checkFileExists(pathString)) {
            return FileUtils.deleteFile(pathString);
        } else {
            return false;
        }
    }

    public static boolean isExistSignatureFile(String pathName) {
        return FileUtils.checkFileExists(pathName);
    }


    /**
     * 获取存酒品图片的文件路径
     * @param context
     * @return
     */
    public static String getWineSavePicturePath(Context context) {
        String path = "";
        if (FileUtils.isMountSDCard()) {
            path += FileUtils.getSDCardPath() + "NewKTVOrder" + File.separator + "WineSavePic";
        } else {
            path += FileUtils.getMemRootDirectory(context) + "NewKTVOrder" + File.separator + "WineSavePic";
        }

        EvLog.d("寄存签名文件:" + path);
        return path;
    }

    /**
     * 删除存储酒品图片
     * @param context
     */
    public static Boolean deleteWineSavePicture(Context context) {
        String pathString = getWineSavePicturePath(context);
        if (FileUtils.checkFileExists(pathString)) {
            return FileUtils.deleteFile(pathString);
        } else {
            return false;
        }
    }
}
