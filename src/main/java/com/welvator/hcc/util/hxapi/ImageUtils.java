/*
 * Builds file paths inside an image cache folder named after the product, placed under external
 * storage when an SD card is present and otherwise under the filesystem root, and can empty that
 * folder.
 */
package com.welvator.hcc.util.hxapi;

import android.os.Environment;

import com.easemob.util.EMLog;
import com.welvator.hcc.DataCenter;
import com.welvator.hcc.util.common.SdcardUtil;

import java.io.File;

public class ImageUtils {
	/**
	 * Each call creates the folder when it does not exist yet, before returning the path with a
	 * trailing separator.
	 */
	private static String getPath(){
		String path = "";
		if (SdcardUtil.isSdCardExists())
			path = Environment.getExternalStorageDirectory().toString() + System.getProperty("file.separator");
		else
			path = System.getProperty("file.separator");
		path += DataCenter.get().getAppInfo().getProductName() + System.getProperty("file.separator") + "imgcache" + System.getProperty("file.separator");
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
		return path;
	}
	
	public static String getImagePath(String remoteUrl){
        // Keeps only the text after the last slash, e.g. ".../x/a.jpg" gives "a.jpg".
        String imageName= remoteUrl.substring(remoteUrl.lastIndexOf("/")+1, remoteUrl.length());
        String path=getPath() + imageName;
        EMLog.d("msg", "image path:"+path);
        return path;
    }
    
    public static String getThumbnailImagePath(String thumbRemoteUrl){
        String thumbImageName=thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/")+1, thumbRemoteUrl.length());
        // The "th" prefix, e.g. "tha.jpg", lets a thumbnail and its full image share one folder.
        String path=getPath() + "th"+thumbImageName;
        EMLog.d("msg", "thum image path:"+path);
        return path;
    }
	
	
	public static void deleteCache(){
		File file = new File(getPath());
		String[] fileNames = file.list();
		if (fileNames == null)
			return;
		// Only direct entries are deleted; a non-empty subfolder is left in place.
		for (String fileName : fileNames) {
			File tmpFile = new File(file, fileName);
			tmpFile.delete();
		}
	}
}
