/*
 * Wraps a native media parser that reads and rewrites a file's artist, album and title and reads
 * its bitrate and length. The static block loads the native library once, and only when
 * AppInfo.isOptionD() holds. open must succeed before the accessors are used, and close releases
 * the native context.
 */
package cn.zenrevik.base.natives;

import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.AppInfo;

/**
 * A media file parser
 */
public class MediaFormat {

    private static final String libname="kwbase";
    private static final String logtag = "MediaFormat";
    private static boolean isLoad;
    // Handle to the native media context.
    private long mNativeContext;
    
    static {
    	LogFacade.info(logtag, "begin load MediaFormat");
    	// If this check fails, isLoad stays false and open never reaches native code.
    	if(AppInfo.isOptionD()){
            isLoad = NativeLibLoadHelper.simpleLoad(libname);		
    	}		
    	LogFacade.info(logtag, String.format(
    			"is load MediaFormat: %b", isLoad));
    }
    
    public static boolean isLoad(){
    	return isLoad;
    }

    /**
     * Open the specified file for parsing
     * @param fname    file to be parsed
     */
    public boolean open(String fname){
    	// When the library is not loaded the handle is never set, so open returns false.
    	if(isLoad()){
    		mNativeContext = nativeOpen(fname);
    	}
    	return mNativeContext != 0;
    }
    
    public void close(){
    	if(mNativeContext != 0){
    		nativeClose(mNativeContext);
    		mNativeContext = 0;
    	}
    }
    
    /**
     * No open check is made here or in the other accessors; the value of mNativeContext, 0 when
     * nothing is open, goes straight to native code.
     */
    public String artist(){
    	return nativeArtist(mNativeContext);
    }
    
    public String album(){
    	return nativeAlbum(mNativeContext);
    }
    
    public String title(){
    	return nativeTitle(mNativeContext);
    }
    
    public int bitrate(){
    	return nativeBitrate(mNativeContext);
    }
    
    /**
     * the media length
     * @return the time length reported by the native parser
     */
    public int length(){
    	return nativeLength(mNativeContext);
    }
    
    public void setArtist(String artist){
    	nativeSetArtist(mNativeContext, artist);
    }
    
    public void setAlbum(String album){
    	nativeSetAlbum(mNativeContext, album);
    }
    
    public void setTitle(String title){
    	nativeSetTitle(mNativeContext, title);
    }

    public boolean save(){
    	return nativeSave(mNativeContext);
    }
    
    /**
     * Static native entry points; every call except nativeOpen takes the handle that nativeOpen
     * returned.
     */
    private static native long nativeOpen(String fname);
    private static native void nativeClose(long context);
    private static native String nativeArtist(long context);
    private static native String nativeAlbum(long context);
    private static native String nativeTitle(long context);
    private static native int nativeBitrate(long context);
    private static native int nativeLength(long context);
    private static native void nativeSetArtist(long context, String artist);
    private static native void nativeSetAlbum(long context, String album);
    private static native void nativeSetTitle(long context, String title);
    private static native boolean nativeSave(long context);
 }
