/*
 * Packs and unpacks the fixed-layout byte packets of the socket protocol. Integers travel as 4
 * little-endian bytes through intToBytes and bytesToInt; text goes either one byte per char
 * (stringToBytes) or as UTF-16LE with a two-byte zero end (stringToUnicodeByte). The package
 * builders allocate a zeroed buffer whose length comes from SocketUntil, copy each field to its
 * offset cut to the field width, and leave unused bytes zero. bytesToString reads a
 * one-byte-per-char field back up to its first zero byte.
 */
package com.socket.client;

import java.io.UnsupportedEncodingException;

public class SocketDataPackage {
	
	/**字符串转成Unicode*/
	public static byte[] stringToUnicodeByte(String inStr) {
        // Each char becomes two bytes, low byte first, and the array gets two extra zero bytes as
        // the end mark; for example ab gives 61 00 62 00 00 00 in hex.
        char[] myBuffer = inStr.toCharArray();
        byte[] bb = new byte[inStr.length()*2+2];
        for (int i = 0; i < inStr.length(); i++) {
            bb[i*2] = (byte) (myBuffer[i] & 0xFF);
            bb[i*2+1] = (byte) (( myBuffer[i] >> 8) & 0xFF);
        }

        // long strings get the last character of the 256-byte field cleared
        if (inStr.length() >= 128) {
            // From 128 chars on, the bytes are cut to a 256-byte field, which loses the end mark.
            // Zeroing the field's last char, char 127, keeps that field zero-terminated.
            bb[SocketUntil.MAXFNLEN - 2] = 0;
            bb[SocketUntil.MAXFNLEN - 1] = 0;
        }
        return bb;
    }
	
	/**int转字节*/
	public static byte[] intToBytes( int value ) 
    {
		// Little-endian, lowest byte first: 0x01020304 gives {04, 03, 02, 01}, and bytesToInt
		// undoes it.
		int length = 4; 
        byte[] src = new byte[length];
        src[3] =  (byte) ((value>>24)&0xFF);
        src[2] =  (byte) ((value>>16)&0xFF);
        src[1] =  (byte) ((value>>8)&0xFF);
        src[0] =   (byte) ((value>>0)&0xFF);
        return src;
    }
	
	/**字节转int*/
	public static int bytesToInt(byte[] src) {
	    // Reads only src[0..3]; each byte is masked to 0..255 before shifting so a negative byte
	    // does not spread its sign into higher bits. Arrays shorter than 4 throw
	    // ArrayIndexOutOfBoundsException.
	    int value;    
	    value =   (src[0] & 0xFF) 
	            | ((src[1] & 0xFF)<<8) 
	            | ((src[2] & 0xFF)<<16) 
	            | ((src[3] & 0xFF)<<24);
	    return value;
	}
	
	/**字符串转字节数组*/
	public static byte[] stringToBytes(String code){
		
		// A null string gives 32 zero bytes, which become an empty field once copied into a
		// package.
		if (code==null){
			
			return new byte[32];
		}
		
		char c[]=code.toCharArray();
		int len=c.length;
		byte[]buf=new byte[len];
		
		for(int i=0;i<len;i++){
            // Keeps only the low 8 bits of each char, so chars above U+00FF lose their high byte.
            buf[i]=(byte)c[i];
		}
		return buf;
	}
	
	/**字字节数组转字符串*/
	public static String bytesToString(byte[]bytes){
		
		String code="";
		int len=bytes.length;
		int i=0;
		for(i=0;i<len;i++){
			
			// A zero byte ends the text, so padding after a shorter value is left out; an array
			// with no zero byte is read to its end.
			if(bytes[i]==0){
				break;
			}
            code+=(char)bytes[i];
		}
		return code;
	}
	
	/**拼接接受msg的packge*/
	public static byte[] ResponsePackageState(int ptype,int status,String username){
		
		// 32 bytes: ptype at 0, status in the 12-byte field from 4 (only its first 4 bytes
		// written), user name from 16 as one byte per char.
		final byte[]buf=new byte[SocketUntil.LENGTH_STATUS_PACKAGE];
		
		final byte[] buf_ptype=intToBytes(ptype);
		final byte[] buf_status=intToBytes(status);
		final byte[] buf_username=stringToBytes(username);
		
		System.arraycopy(buf_ptype, 0, buf, 0,buf_ptype.length>SocketUntil.PTYPE_LENGTH?SocketUntil.PTYPE_LENGTH:buf_ptype.length);
		System.arraycopy(buf_status, 0, buf, 0+SocketUntil.PTYPE_LENGTH,buf_status.length>SocketUntil.STATUS_LENGTH?SocketUntil.STATUS_LENGTH:buf_status.length);
		System.arraycopy(buf_username, 0, buf, 0+SocketUntil.PTYPE_LENGTH+SocketUntil.STATUS_LENGTH,buf_username.length>SocketUntil.MAXUNLEN?SocketUntil.MAXUNLEN:buf_username.length);
		
		return buf;
	}
	
	/**拼接接受msg的packge*/
	public static byte[] RequestPackage(int ptype,String username,String filepath,String filename,long fileSize,int fileIndex,int fileNum,int allSize) throws UnsupportedEncodingException{
		
		// Layout of the 556 bytes: ptype at 0, user name at 4 (24 bytes), dirname at 28 (256),
		// filename at 284 (256), then the ints fileSize at 540, fileIndex at 544, fileNum at 548
		// and allSize at 552.
		final byte[]buf=new byte[SocketUntil.LENGTH_REQUEST_PACKAGE];
		
		LogUtils.e("RequestPackage", "username="+new String(stringToUnicodeByte(username),"utf-8"));
		LogUtils.e("RequestPackage", "dirname="+new String(stringToUnicodeByte(filepath),"utf-8"));
		LogUtils.e("RequestPackage", "filename="+new String(stringToUnicodeByte(filename),"utf-8"));
		LogUtils.e("RequestPackage", "size="+bytesToInt(intToBytes((int)fileSize))+",size=1="+fileSize);
		
		final byte[] buf_ptype=intToBytes(ptype);
		// Text fields here are UTF-16LE, so the 24-byte user name field holds 11 chars with their
		// end mark and a 256-byte field holds 127; longer text is cut to the field width.
		final byte[] buf_username=stringToUnicodeByte(username);
		final byte[] buf_dirname=stringToUnicodeByte(filepath);
		final byte[] buf_filename=stringToUnicodeByte(filename);
		// Only the low 32 bits of fileSize are sent, so sizes of 2^31 bytes or more wrap.
		final byte[] buf_filesize=intToBytes((int)fileSize);
		final byte[] buf_fileIndex=intToBytes(fileIndex);
		final byte[] buf_fileNum=intToBytes(fileNum);
		final byte[] buf_filetotal=intToBytes(allSize);
		
		System.arraycopy(buf_ptype, 0, buf, 0,buf_ptype.length>SocketUntil.PTYPE_LENGTH?SocketUntil.PTYPE_LENGTH:buf_ptype.length);
		System.arraycopy(buf_username, 0, buf, 0+SocketUntil.PTYPE_LENGTH,buf_username.length>SocketUntil.MAXUNLEN?SocketUntil.MAXUNLEN:buf_username.length);
		System.arraycopy(buf_dirname, 0, buf, 0+SocketUntil.PTYPE_LENGTH+SocketUntil.MAXUNLEN,buf_dirname.length>SocketUntil.MAXFNLEN?SocketUntil.MAXFNLEN:buf_dirname.length);
		System.arraycopy(buf_filename, 0, buf, 0+SocketUntil.PTYPE_LENGTH+SocketUntil.MAXUNLEN+SocketUntil.MAXFNLEN,buf_filename.length>SocketUntil.MAXFNLEN?SocketUntil.MAXFNLEN:buf_filename.length);
		
		System.arraycopy(buf_filesize, 0, buf, 0+SocketUntil.PTYPE_LENGTH+SocketUntil.MAXUNLEN+SocketUntil.MAXFNLEN+SocketUntil.MAXFNLEN,buf_filesize.length>SocketUntil.MAXFNLEN?SocketUntil.MAXFNLEN:buf_filesize.length);
		System.arraycopy(buf_fileIndex, 0, buf, 0+SocketUntil.PTYPE_LENGTH+SocketUntil.MAXUNLEN+SocketUntil.MAXFNLEN+SocketUntil.MAXFNLEN+SocketUntil.PTYPE_LENGTH,buf_fileIndex.length>SocketUntil.STATUS_LENGTH?SocketUntil.STATUS_LENGTH:buf_fileIndex.length);
		System.arraycopy(buf_fileNum, 0, buf, 0+SocketUntil.PTYPE_LENGTH+SocketUntil.MAXUNLEN+SocketUntil.MAXFNLEN
				+SocketUntil.MAXFNLEN+SocketUntil.PTYPE_LENGTH+SocketUntil.PTYPE_LENGTH,
				buf_fileNum.length>SocketUntil.STATUS_LENGTH?SocketUntil.STATUS_LENGTH:buf_fileNum.length);
		System.arraycopy(buf_filetotal, 0, buf, 0+SocketUntil.PTYPE_LENGTH+SocketUntil.MAXUNLEN+SocketUntil.MAXFNLEN
				+SocketUntil.MAXFNLEN+SocketUntil.PTYPE_LENGTH+SocketUntil.PTYPE_LENGTH+SocketUntil.PTYPE_LENGTH,
				buf_filetotal.length>SocketUntil.STATUS_LENGTH?SocketUntil.STATUS_LENGTH:buf_filetotal.length);
		
		LogUtils.d("buffer="+buf.length);
		LogUtils.e("RequestPackage", "发送的数据="+new String(buf, "utf-8"));
		
		return buf;
	}
	
	/**
	 * Appends each byte's signed decimal value with no separator, so {1, -1} gives 1-1; null or
	 * empty input gives null.
	 */
	public static String formatHexString(byte[] mByteArray, boolean mHex) {
        String result = null;
        if ((mByteArray == null) || (mByteArray.length < 1)) {
            return result;
        }
        StringBuilder mStringBuilder = new StringBuilder();
        for (int i = 0; i < mByteArray.length; i++) {
            mStringBuilder.append(mByteArray[i]);
        }
        result = mStringBuilder.toString().trim();
        return result;
    }
	
	/**拼接接受msg的packge*/
	public static byte[] RequestAskPackage(int ptype,int stype,String username,String filepath,int filesize){
		
		// 164 bytes: ptype at 0, stype at 4, user name at 8 (up to 24 bytes) and file path from
		// 32, both one byte per char.
		final byte[]buf=new byte[SocketUntil.LENGTH_REQUEST_ASK_PACKAGE];
		
		final byte[] buf_ptype=intToBytes(ptype);
		final byte[] buf_stype=intToBytes(stype);
		final byte[] buf_username=stringToBytes(username);
		final byte[] buf_filename=stringToBytes(filepath);
		final byte[] buf_size=intToBytes(filesize);
		
		System.arraycopy(buf_ptype, 0, buf, 0,buf_ptype.length>SocketUntil.PTYPE_LENGTH?SocketUntil.PTYPE_LENGTH:buf_ptype.length);
		System.arraycopy(buf_stype, 0, buf, 0+SocketUntil.PTYPE_LENGTH,buf_stype.length>SocketUntil.STYPE_LENGTH?SocketUntil.STYPE_LENGTH:buf_stype.length);
		System.arraycopy(buf_username, 0, buf, 0+SocketUntil.PTYPE_LENGTH+SocketUntil.STYPE_LENGTH,buf_username.length>SocketUntil.MAXUNLEN?SocketUntil.MAXUNLEN:buf_username.length);
		System.arraycopy(buf_filename, 0, buf, 0+SocketUntil.PTYPE_LENGTH+SocketUntil.STYPE_LENGTH+SocketUntil.MAXUNLEN,buf_filename.length>SocketUntil.MAXFNLEN?SocketUntil.MAXFNLEN:buf_filename.length);
		System.arraycopy(buf_size, 0, buf, 0+SocketUntil.PTYPE_LENGTH+SocketUntil.STYPE_LENGTH+SocketUntil.MAXUNLEN+SocketUntil.MAXFNLEN,buf_size.length>SocketUntil.STYPE_LENGTH?SocketUntil.STYPE_LENGTH:buf_size.length);
		
		return buf;
	}
}
