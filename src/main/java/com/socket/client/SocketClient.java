/*
 * Runs a small file-transfer protocol over a native socket library: connecting with retries,
 * reading incoming packets, sending request packets and streaming a file in chunks. The nested
 * Thread subclasses run these jobs off the caller's thread and, where they report back, do so only
 * by posting Message objects to the Android Handler they were given. Each socket read goes to
 * dataDealFun, which picks a parser by the first four bytes and turns reply or status codes into
 * Handler messages. The static isTrueConect flag is shared by every connect attempt, and the
 * static block must load the native library before any native call.
 */
package com.socket.client;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SocketClient {
	
	static{
		
		// Runs once when the class is initialized, so the native methods below are bound before
		// first use; if the library cannot be loaded, class initialization fails.
		System.loadLibrary("Echo");
	}
	
	/**
	 * Shared by all connect attempts: ConnectService keeps retrying only while it is true,
	 * setIsnativeConnectServer can clear it to stop a running retry loop, and each
	 * SocketConnectThread sets it back to true when it starts.
	 */
	private static boolean isTrueConect=true;
	
	/**
	 * Returns the native socket id; callers treat only values above zero as a connection.
	 */
	public static native int nativeConnectServer(String ip,int port) throws Exception;
    public static native int nativeCloseSocket(int socketid)throws Exception;
    /**
     * Fills buf and returns the byte count; SocketReadThread stops on -1.
     */
    public static native int nativeSocketRead(int socketid,byte[]buf)throws Exception;
    /**
     * Sends the first len bytes of buf; SocketSendFileThread treats -1 as a failed write and
     * retries.
     */
    public static native int nativeSocketWrite(int socketid,byte[]buf,int len);
    
    /**
     * Logs a file request. Layout: packet type at 0..3, user name at 4..27, file name at 28..283, then
     * four little-endian ints at 284, 288, 292 and 296, so 300 bytes are needed.
     */
    public static void fquest_deal(byte[] data){
    	
    	final byte[]ptype=new byte[SocketUntil.PTYPE_LENGTH];
    	final byte[]username=new byte[SocketUntil.MAXUNLEN];
    	final byte[]filename=new byte[SocketUntil.MAXFNLEN];
    	final byte[]size=new byte[4];
    	final byte[]fileindex=new byte[4];
    	final byte[]filenum=new byte[4];
    	final byte[]allsize=new byte[4];
    	if (data==null||data.length<ptype.length+username.length+filename.length+size.length
    			+fileindex.length+filenum.length+allsize.length) {
    		return;
    	}
    	 /**接收当前消息分配*/
    	System.arraycopy(data, 0, ptype, 0, ptype.length);
    	System.arraycopy(data,ptype.length, username, 0, username.length);
    	System.arraycopy(data,ptype.length+username.length, filename, 0, filename.length);
    	
    	System.arraycopy(data,ptype.length+username.length+filename.length, size, 0, size.length);
    	System.arraycopy(data,ptype.length+username.length+filename.length+size.length, fileindex, 0, fileindex.length);
    	System.arraycopy(data,ptype.length+username.length+filename.length+size.length+fileindex.length, filenum, 0, filenum.length);
    	System.arraycopy(data,ptype.length+username.length+filename.length+size.length+fileindex.length+filenum.length, allsize, 0, allsize.length);
    	
    	LogUtils.e("fquest_deal", "username="+SocketDataPackage.bytesToString(username));
    	LogUtils.e("fquest_deal", "filename="+SocketDataPackage.bytesToString(filename));
    	LogUtils.e("fquest_deal", "size="+SocketDataPackage.bytesToInt(size));
    	LogUtils.e("fquest_deal", "fileindex="+SocketDataPackage.bytesToInt(fileindex));
    	LogUtils.e("fquest_deal", "filenum="+SocketDataPackage.bytesToInt(filenum));
    	LogUtils.e("fquest_deal", "allsize="+SocketDataPackage.bytesToInt(allsize));
    	
    }
    
    /**
     * Turns a file-request reply into one Handler message: the reply code at bytes 4..7 picks
     * msg.what and the little-endian int at 160..163 goes in msg.obj. Packets shorter than 164
     * bytes are dropped without a message.
     */
    public static void rfquest_deal(Handler handler,byte[] data){
    	
    	final byte[]ptype=new byte[SocketUntil.PTYPE_LENGTH];
    	final byte[]rtype=new byte[SocketUntil.RTYPE_LENGTH];
    	final byte[]pos=new byte[4];
    	if (data==null||data.length<160+pos.length) {
    		return;
    	}
    	/**接收当前消息分配*/
    	System.arraycopy(data, 0, ptype, 0, ptype.length);
    	System.arraycopy(data,ptype.length, rtype, 0, rtype.length);
    	// the position field sits at byte offset 160
    	System.arraycopy(data,160, pos, 0, pos.length);
    	
    	final int rtype_mode=SocketDataPackage.bytesToInt(rtype);
    	
    	LogUtils.e("rfquest_deal", data.length+"--rtype_mode="+rtype_mode);
    	
    	final int pos_mode=SocketDataPackage.bytesToInt(pos);
    	
    	/**接收当前消息分配*/
    	Message msg=new Message();
    	// A reply code not listed leaves msg.what at 0, and the message is still sent; for example
    	// rtype 5 gives CONTINUE_RECEIVE (8192) with msg.obj set to the position.
    	switch (rtype_mode) {
		case SocketUntil.RTYPE_ACCEPT:
			msg.what=SocketUntil.AGREE_RECEIVE;
			break;
		case SocketUntil.RTYPE_REFUSE:
			msg.what=SocketUntil.REFUSE_RECEIVE;
			break;
		case SocketUntil.RTYPE_FINISH_ALL:
			msg.what=SocketUntil.FINISH_RECEIVE;
			break;
		case SocketUntil.RTYPE_EXIST:/**文件重名*/
			msg.what=SocketUntil.EXIST_RECEIVE;
			break;
		case SocketUntil.RTYPE_CONTINUE:/**继续接受数据*/
			msg.what=SocketUntil.CONTINUE_RECEIVE;
			break;
		case SocketUntil.RTYPE_FINISH_ONE:/**传送完毕一个文件*/
			msg.what=SocketUntil.FINISH_RECEIVE_ONE;
			break;
		case SocketUntil.RTYPE_NOSD:
			msg.what=SocketUntil.DEVICE_NOSD;
			break;
		}
    	// The int is boxed to an Integer, so receivers cast msg.obj back to Integer.
    	msg.obj=pos_mode;
		handler.sendMessage(msg);
		LogUtils.e("rfquest_deal", "pos="+pos_mode);
    }
    
    /**
     * Needs at least 8 bytes and reads the status code at bytes 4..7; only STYPE_ABORT maps to a
     * code (DEVICE_ABORT), and any other status is still posted with msg.what 0.
     */
    public static void status_deal(Handler handler,byte[] data){
    	
    	final byte[]ptype=new byte[SocketUntil.PTYPE_LENGTH];
    	final byte[]stype=new byte[SocketUntil.STYPE_LENGTH];
    	if (data==null||data.length<ptype.length+stype.length) {
    		return;
    	}
    	
    	 /**接收当前消息分配*/
    	System.arraycopy(data, 0, ptype, 0, ptype.length);
    	System.arraycopy(data,ptype.length, stype, 0, stype.length);
    	final int status_mode=SocketDataPackage.bytesToInt(stype);
    	
    	LogUtils.e("rfquest_deal", data.length+"--status_mode="+status_mode);
    	
    	 /**接收当前消息分配*/
    	Message msg=new Message();
    	switch (status_mode) {
		case SocketUntil.STYPE_ABORT:
			msg.what=SocketUntil.DEVICE_ABORT;
			break;
		}
		handler.sendMessage(msg);
    }
    
    /**
     * Entry point for every socket read: the first four bytes, read little-endian, pick the
     * parser. Each buffer is treated as one whole packet and the parsers check its length
     * themselves, so buf must hold exactly the bytes read.
     */
    public static void dataDealFun(Handler handler,byte[] buf){
    	
    	// Reads shorter than the type field, including empty ones, are dropped.
    	if (buf.length<SocketUntil.PTYPE_LENGTH) return;
    	
    	LogUtils.e(buf.length+"=data="+buf);
    	
    	final byte[] ptype=new byte[SocketUntil.PTYPE_LENGTH];
    	System.arraycopy(buf, 0, ptype, 0, ptype.length);
    	 
    	final int ptype_mode=SocketDataPackage.bytesToInt(ptype);
    	
    	switch (ptype_mode) {
		case SocketUntil.PTYPE_STATUS:
			status_deal(handler, buf);
			break;
		case SocketUntil.PTYPE_FQUEST://主动发出
			fquest_deal(buf);
			break;
		case SocketUntil.PTYPE_R_FQUEST://被动接受的数据
			rfquest_deal(handler, buf);
			break;

		default:
			// Unknown types are only logged, as their distance from PTYPE_FQUEST; nothing goes to
			// the handler.
			LogUtils.e(buf.length+"=data="+(ptype_mode-SocketUntil.PTYPE_FQUEST));
			break;
		}
 	}
    
    public static void setIsnativeConnectServer(boolean isConnect){
    	
    	isTrueConect=isConnect;
    }
    
    /**
	 * 连接网络
	 * @param ip
	 * @param port
	 */
	public static int ConnectService(Handler handler,String ip,int port){
		// Tries at most ten times, sleeping 1000 ms after each failed try, so the tenth failure,
		// about 10 s in, sets CONNECT_SEREVICE_FAIL. A success posts CONNECT_SEREVICE_SUCCES with
		// the id in msg.obj; if isTrueConect is cleared first, the message goes out with what 0.
		// One message is posted per call, and the last id seen, or -1, is returned.
		int socketId=-1;
		Message msg = new Message();
		int i=0;
		LogUtils.d("wzg", "ip="+ip+",port="+port);
		while (isTrueConect) {
			try {
				socketId = SocketClient.nativeConnectServer(ip, port);
				// Zero and negative ids count as failures and are retried.
				if (socketId > 0) {
					msg.what = SocketUntil.CONNECT_SEREVICE_SUCCES;
					msg.obj = socketId;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	i++;
			try {
				Thread.sleep(SocketUntil.CONNECT_SERVICE_DELAY*2);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (i>=10){
				msg.what = SocketUntil.CONNECT_SEREVICE_FAIL;
				break;
			}
		}
		handler.sendMessage(msg);
		try {
			Thread.sleep(SocketUntil.CONNECT_SERVICE_DELAY);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return socketId;
	}
    
  //读取文件byte
  	public static long getFileSize(File f) throws Exception
  	{
  		 // A null or missing file gives 0; otherwise the size comes from
  		 // FileInputStream.available(), an int, and the stream is closed in finally even if that
  		 // call throws.
  		 FileInputStream fis = null;
  		 if (f==null) {
  			 return 0;
  		 }
  		 if (f.exists()) {
  			 fis = new FileInputStream(f);
  			 try {
  				 return fis.available();
  			 } finally {
  				 fis.close();
  			 }
  		 }else{
  			 return 0;
  		 }
  	}
  	
  	/**
  	 * 递归删除目录下的所有文件及子目录下所有文件
  	 * @param dir 将要删除的文件目录
  	 */
  	public static void deleteFile(File dir) {
  		if (dir.isDirectory()){
  			// Each entry is passed back into this method, so nested folders are walked depth first
  			// and plain files are deleted where they are found.
  			File[] listFiles = dir.listFiles();
  			for (int i = 0; i < listFiles.length; i++) {
  				File file = listFiles[i];
  				dir.renameTo(file);
  				deleteFile(file);
  			}
  		}else{
  			if (dir.exists()) {
  				dir.delete();
  			}
  		}
  	}
    
    /**
     * Connects in the background: the port is derived once in the constructor, and run hands off
     * to ConnectService, whose result reaches the handler as a message.
     */
    public static class SocketConnectThread extends Thread{
    	
    	private String TAG="SocketConnectThread";
		private Context context = null;
		private Handler handler = null;
		private String ip = null;
	    private int port = 0;
		private Boolean isInterrupt = false;
		
		public SocketConnectThread(Context context,Handler handler,String ip) {
			this.context = context;
			this.handler = handler;
			this.ip = ip;
	        // The port is 60000 plus the last dotted part of ip, so an address ending in .23 gives
	        // 60023; a non-numeric last part throws NumberFormatException here.
	        String[] ipTemp = ip.split("\\.");
	        String lastIp = ipTemp[ipTemp.length-1];
	        port = Integer.parseInt(lastIp)+SocketUntil.port_init;
		}
		@Override
		public void run() {
			// Resets the shared flag so a stop requested for an earlier attempt does not cancel
			// this one.
			isTrueConect=true;
			SocketClient.ConnectService(handler, ip, port);
		}
		
		public void setInterrupt(Boolean isInterrupt) {
			this.isInterrupt = isInterrupt;
		}
    }
    
  /**
   * Reads packets until the native read returns -1, an exception is thrown, or isInterrupt is set;
   * the flag is checked only between reads, so it takes effect once the current read returns.
   */
  public static class SocketReadThread extends Thread{
    	
	private String TAG="SocketReadThread";
    private Context context;
    private Handler handler;
    private int socketId=-1;
    private Boolean isInterrupt=false;
	
	public SocketReadThread(Context context,Handler handler,int id) {
		
		this.context = context;
		this.handler = handler;
		this.socketId = id;
	}
	
	@Override
	public void run() {
		// -1 is the constructor default meaning no connection, so the thread ends at once.
		if (socketId==-1) {
			return;
		}
		// One 33792-byte buffer is reused for every read.
		byte[] buffer=new byte[SocketUntil.MAVREADBUFLEN];
		
		int buf_len=0;
		try {
			while (true) {
				if (isInterrupt) {
					return;
				}
				
				buf_len=SocketClient.nativeSocketRead(socketId, buffer);
				
				if (buf_len==-1){
					return;
				}
				// A copy trimmed to the read length is passed on because dataDealFun and its
				// parsers use the array length as the packet length; a 0-byte read becomes an
				// empty array that dataDealFun drops.
				final byte[] data=new byte[buf_len];
				System.arraycopy(buffer, 0, data, 0, data.length);
				
				SocketClient.dataDealFun(handler, data);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setInterrupt(Boolean isInterrupt) {
		this.isInterrupt = isInterrupt;
	}
	}
    
 /**
  * Streams the file at filePath over socketId in chunks of up to 6144 bytes, starting at byte
  * position, until file_total bytes count as sent; the outcome reaches the handler as
  * SOCKET_SEND_FILE_SUCCES or SOCKET_SEND_FILE_FAIL with the path in msg.obj.
  */
 public static class SocketSendFileThread extends Thread{
    	
	private String TAG="SocketSendFileThread";
    private Context context;
    private Handler handler;
    private int socketId=-1;
    private String mFilename;
    private String filePath=null;
    private Boolean isInterrupt=false;
    int position;
    private String ip;
    private int port=0;
    private long file_total=0;
    private long send_total=0;
	
	public SocketSendFileThread(Context context,Handler handler,int id,String filename,String path,int mposition,String mip,long total) {
		
		this.context = context;
		this.handler = handler;
		this.socketId = id;
		this.mFilename=filename;
		this.filePath=path;
		this.position=mposition;
		this.ip=mip;
		String[] ipTemp=ip.split("\\.");
        String lastIp=ipTemp[ipTemp.length-1];
        // Derived from the address the same way as in SocketConnectThread.
        this.port = Integer.parseInt(lastIp)+SocketUntil.port_init;
        this.file_total=total;
	}
	
	@Override
	public void run() {
		RandomAccessFile raf=null;
		try {
			long start=System.currentTimeMillis();
			sleep(500);
			// Opened for reading only: a missing file fails here rather than being created empty.
			raf=new RandomAccessFile(filePath, "r");
			// Bytes before position count as already sent, so a position at or past file_total
			// posts success without reading anything.
			if (position>0) {
				raf.seek(position);
				send_total=position;
			}
			LogUtils.d(TAG, "send_total="+send_total);
			LogUtils.d(TAG, "file_total="+file_total);
			
			byte[] buffer=new byte[SocketUntil.MAXBUFLEN];
			int len=0;
			String tag="";
			// Whole mebibytes, only logged; for example 3,500,000 bytes gives 3.
			final long fileM=(file_total/1024)/1024;
			
			wile:while (true) {
				if (socketId<=0||isInterrupt) {
					break;
				}
				if(send_total<file_total){
					// A read that returns nothing before file_total is reached waits 50 ms and
					// tries again instead of ending the loop.
					if ((len=raf.read(buffer))<=0) {
						sleep(50);
						continue;
					}
					
					// send_total grows before the write is tried; for example file_total 10000
					// from position 0 sends 6144 and then 3856 bytes, after which the next pass
					// posts success.
					tag="send_total="+(send_total+=len)+", file_total="+file_total;
					LogUtils.e(TAG, tag+"  fileM="+fileM+",socketId="+socketId+",isInterrupt="+isInterrupt+",temp="+len);
					int i=0;
					int ret;
					do {
						i++;
						// The delayed WRITE_DATA_TIMEOUT is removed as soon as the write returns,
						// so the handler sees it only when one write blocks for 20 s or more.
						handler.sendEmptyMessageDelayed(SocketUntil.WRITE_DATA_TIMEOUT, SocketUntil.WRITETIMEOUT);
						// A retry resends the same buffer and len, so the chunk is repeated whole.
						ret = SocketClient.nativeSocketWrite(socketId, buffer, len);
						handler.removeMessages(SocketUntil.WRITE_DATA_TIMEOUT);
						LogUtils.e(TAG, tag+",sendtime="+i);
						// At most six writes per chunk. When the sixth fails too, the socket is closed
						// and SOCKET_SEND_FILE_FAIL carries the path.
						if (i>5&&ret==-1) {
							SocketClient.nativeCloseSocket(socketId);
							Message msg = new Message();
							msg.what=SocketUntil.SOCKET_SEND_FILE_FAIL;
							msg.obj=filePath;
							handler.sendMessage(msg);
							sleep(SocketUntil.SEND_DATA_DELAY);
							isInterrupt=true;
							socketId=-1;
							interrupt();
							// Leaves the outer loop from inside the do-while, so the speed line
							// still runs but no success message follows.
							break wile;
						}
						// Between failed tries the thread sleeps 1000 ms, so a chunk is given up
						// after five such sleeps, about 5 s.
						if (ret==-1) {
							LogUtils.w(TAG, "=sleep=");
							sleep(SocketUntil.SEND_DATA_DELAY*5);
						}
					} while (ret==-1);
				}else{
					Message msg = new Message();
					msg.what=SocketUntil.SOCKET_SEND_FILE_SUCCES;
					msg.obj=filePath;
					handler.sendMessage(msg);
					sleep(SocketUntil.SEND_DATA_DELAY);
					break;
				}
			}
			long end=System.currentTimeMillis();
			// Average in KiB/s over whole seconds, at least one, e.g. 10,485,760 bytes in 5 s gives 2048.
			LogUtils.e(TAG, "speed="+(file_total/Math.max(1,(end-start)/1000)/1024));
		} catch (Exception e) {
			e.printStackTrace();
			// The file could not be read or a native call threw: the send has failed.
			Message msg = new Message();
			msg.what=SocketUntil.SOCKET_SEND_FILE_FAIL;
			msg.obj=filePath;
			handler.sendMessage(msg);
			try {
				sleep(SocketUntil.SEND_DATA_DELAY);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		} finally {
			// Runs on every path, including both failure branches; raf stays null when opening the
			// file threw.
			if (raf!=null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void setInterrupt(Boolean isInterrupt) {
		this.isInterrupt = isInterrupt;
	}
 }
 
 
 
 /**
  * Sends one prepared packet from a background thread with a single write of the whole buffer;
  * nothing is reported to the handler.
  */
 public static class SocketSendRequestPackage extends Thread{
	    	
		private String TAG="SocketSendRequestPackage";
	    private Context context;
	    private Handler handler;
	    private int socketId=-1;
	    private byte[] buffer;
	    private String filePath=null;
	    private Boolean isInterrupt=false;
		
		public SocketSendRequestPackage(Context context,Handler handler,int id,byte[] buf) {
			
			this.context = context;
			this.handler = handler;
			this.socketId = id;
			this.buffer=buf;
		}
		
		@Override
		public void run() {
			
			SocketClient.nativeSocketWrite(socketId, buffer, buffer.length);
		}
		
		public void setInterrupt(Boolean isInterrupt) {
			this.isInterrupt = isInterrupt;
		}
	}
}
