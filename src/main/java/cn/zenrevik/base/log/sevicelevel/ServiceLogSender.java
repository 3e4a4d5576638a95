/*
 * Uploads log records by HTTP POST to the URL from UrlManagerUtils.getBaseUrlWithParams with a
 * 3000 ms timeout. The boolean result tells the background thread whether to save or delete a
 * record. A live record is wrapped in LogContent.PREFIX and SUFFIX and Base64-encoded as one
 * string. A saved record, a TypedLog, is streamed from its file instead: the prefix and suffix are
 * written raw around content that is Base64-encoded and URL-encoded piece by piece.
 */
package cn.zenrevik.base.log.sevicelevel;

import android.util.Base64;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.HttpStreamWriter;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.bean.LogContent;
import cn.zenrevik.base.log.sevicelevel.bean.TypedLog;
import cn.zenrevik.base.util.UrlManagerUtils;
import codec.Base64Codec;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class ServiceLogSender {
	
	public static boolean sendLog(LogContent logContent) {
		// TypedLog is checked first because a saved record's tag is its file path, and its content
		// is read from disk.
		if(logContent instanceof TypedLog){
			return uploadOfflineLog((TypedLog)logContent);
		}
		
        String logContentString = new StringBuilder(LogContent.PREFIX).append(
                        logContent.getContent()).append(LogContent.SUFFIX).toString();
        LogManager.info("ServiceLogSender", "logContent: " + logContentString);
        String dat = Base64Codec.encode(logContentString, "utf-8");
		return postLogContent(dat);
    }

    private static boolean postLogContent(String logContent)
    {

        HttpSession session = new HttpSession();
        session.setTimeout(3000L);
        String url = UrlManagerUtils.getBaseUrlWithParams();
        byte[] content = null;
        try
        {
            // Base64 output is ASCII, so the default-charset fallback yields the same bytes.
            content = logContent.getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            content = logContent.getBytes();
        }
        HttpResult rs = session.post(url, content);
        LogFacade.logInfo("ServiceLogSender", "log result: " + rs.isOk() + " " + rs.errorMessage);
		// A false result makes the caller save the record to disk.
		return rs.isOk();
    }
    
    // Streams the saved log file, Base64- and URL-encoding it chunk by chunk between prefix and suffix.
    private static boolean uploadOfflineLog(TypedLog log){
    	FileInputStream fis = null;
    	try {
			fis = new FileInputStream(log.getTag());
		} catch (Exception e) {
		}
    	// An unreadable or missing file reports failure, so the caller deletes nothing.
    	if(fis == null){
    		return false;
    	}
    	HttpSession session = new HttpSession();
        session.setTimeout(3000L);
        // The writer keeps state across chunks, so a new one is made for each upload.
        session.setStreamWriter(new HttpStreamWriter() {
			// Up to two bytes held back so that only whole 3-byte groups are encoded mid-stream.
			private final byte[] pending = new byte[2];
			private int pendingLen = 0;
			
			@Override
			public void writeHeader(OutputStream os) throws IOException {
				os.write(LogContent.PREFIX.getBytes());
			}
			
			@Override
			public void writeChunk(OutputStream os, byte[] buffer, int off, int len) throws IOException {
				byte[] data = new byte[pendingLen + len];
				System.arraycopy(pending, 0, data, 0, pendingLen);
				System.arraycopy(buffer, off, data, pendingLen, len);
				// Example: with nothing pending, a 1024-byte chunk encodes 1023 bytes and keeps 1.
				// A following 1024-byte chunk makes 1025, encodes 1023 and keeps 2. Encoding only
				// multiples of 3 keeps the '=' padding out of the middle of the stream.
				int whole = data.length - data.length % 3;
				pendingLen = data.length - whole;
				System.arraycopy(data, whole, pending, 0, pendingLen);
				byte[] base64Buffer = Base64.encode(data, 0, whole, Base64.NO_WRAP);
				// Each piece is URL-encoded separately. Because URL encoding works character by
				// character, the joined pieces match what encoding the whole Base64 text at once
				// would give.
				os.write(URLEncoder.encode(new String(base64Buffer),"UTF-8").getBytes());				
			}
			
			@Override
			public void writeFooter(OutputStream os) throws IOException {
				// Flushes the last one or two bytes, the only point where padding can appear.
				if (pendingLen > 0) {
					byte[] base64Buffer = Base64.encode(pending, 0, pendingLen, Base64.NO_WRAP);
					os.write(URLEncoder.encode(new String(base64Buffer), "UTF-8").getBytes());
					pendingLen = 0;
				}
				os.write(LogContent.SUFFIX.getBytes());
			}

		});
    	
    	// The file stream is closed after the post returns, whatever the result.
    	HttpResult httpResult = session.postStream(UrlManagerUtils.getBaseUrlWithParams(), fis);
    	if(fis!=null){
    		try {
				fis.close();
			} catch (Exception e2) {
			}
    	}
    	return httpResult.isOk();
    }
}
