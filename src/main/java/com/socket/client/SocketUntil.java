/*
 * Holds the shared constants of the transfer protocol: field widths and codes that packet builders
 * and parsers agree on, and the what codes SocketClient posts to its Handler. Interface fields are
 * implicitly public, static and final, so every class reading them sees the same values. Packet
 * type, reply type and status codes are compared with the int fields of received packets after
 * little-endian decoding.
 */
package com.socket.client;

import android.os.Environment;

public interface SocketUntil{
	
    /**
     * Added to the last dotted part of an address to get the port, so ports run from 60000 to
     * 60255.
     */
    static final int port_init=60000;
    static final int ptype_init=2054513408;
    static final int status_init=0x00000000;
    
    /**开始传送*/
    static final int DOWNLOAD_START=1;
    static final int DOWNLOAD_FINISH=DOWNLOAD_START+1;
    
    /**
     * Not a compile-time constant: computed from the external storage root when the interface is
     * initialized, and it ends with a slash so a file name can be appended.
     */
    static public String DOWNLOADDIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath()+"/StoryDownLoad/";
    
    static final String BROADCAST_DOWNLOAD_URL="broadcast_download_url";
    static final String BROADCAST_DOWNLOAD_SIZE="broadcast_download_size";
    static final String BROADCAST_DOWNLOAD_ING="broadcast_download_ing";
    static final String BROADCAST_DOWNLOAD_EXIST="broadcast_download_exist";
    static final String BROADCAST_DOWNLOAD_START_SUCCESS="broadcast_download_start_success";
    static final String BROADCAST_DOWNLOAD_START_FAIL="broadcast_download_start_fail";
    
    static final String BROADCAST_DOWNLOAD_FINISH="broadcast_download_finish";
    static final String BROADCAST_DOWNLOAD_DEL="broadcast_download_delete";
    static final String BROADCAST_DOWNLOAD_FAIL="broadcast_download_fail";
    static final String BROADCAST_DOWNLOAD_ABORT="broadcast_download_abort";
    static final String BROADCAST_DOWNLOAD_CANCEL="broadcast_download_cancel";
    static final String BROADCAST_DOWNLOAD_REFUSE="broadcast_download_refuse";
    static final String BROADCAST_DEVICE_BUSY="broadcast_device_busy";
    static final String BROADCAST_DOWNLOAD_PROGRESS="broadcast_download_progress";
    
    static final String BROADCAST_LAN_CONNNECTION_OK="broadcast_lan_connection_ok";
    static final String BROADCAST_DEVICE_NOONLINE="broadcast_device_no_online";
    
    static final String BROADCAST_DEVICE_NOSD="broadcast_download_http_device_nosd";
    static final String BROADCAST_HTTPT_TIMEOUT="broadcast_download_http_timeout";
    static final String BROADCAST_HTTPT_OPEN_FAIL="broadcast_download_http_openfail";
    
    static final String UPDATALISTVIEW="updata_listview";
    
    static final int STYPE_LENGTH=4;
    static final int STYPE_START=0x00000000;
    static final int STYPE_PAUSE=0x00000001;
    static final int STYPE_ABORT=0x00000002;
    static final int STYPE_FINISH=0x00000003;
    
    static final int STATUS_LENGTH=12;
    static final int STATUS_REQUST=0X00000001;
    static final int STATUS_REQOK=0X00000002;
    static final int STATUS_REQFAIL=0X00000003;
    static final int STATUS_ACTIVE=0X00000004;
    static final int STATUS_WAIT=0X00000000;
    static final int STATUS_ABORT=0X00000005;
    static final int STATUS_SABORT=0X00000006;
    static final int STATUS_REFUSED=0X00000007;
    static final int STATUS_COMPLETE=0X00000008;
    static final int STATUS_FULL=0X00000009;
    static final int STATUS_REQTMOUT=0X0000000A;
    static final int STATUS_DATMOUT=0X0000000B;
    
    static final int RTYPE_LENGTH=4;
    static final int RTYPE_ACCEPT=0x00000000;
    static final int RTYPE_REFUSE=0x00000001;
    static final int RTYPE_FINISH_ALL=0x00000002;
    static final int RTYPE_FINISH_ONE=0x00000003;
    static final int RTYPE_EXIST=0x00000004;
    static final int RTYPE_CONTINUE=0x00000005;
    static final int RTYPE_NOSD=0x00000006;
    
    static final int PTYPE_LENGTH=4;
    /**
     * The three packet types are consecutive, starting at the same value as ptype_init.
     */
    static final int PTYPE_FQUEST=2054513408;
    static final int PTYPE_R_FQUEST=2054513409;
    static final int PTYPE_STATUS=2054513410;

	static final int MAXUNLEN=24;
	static final int MAXFNLEN=256;
	
	/**
	 * Chunk size for file sends, 6144 bytes; MAVREADBUFLEN sizes the buffer for one socket read.
	 */
	static final int MAXBUFLEN=6*1024;
	static final int MAVREADBUFLEN=33792;

	/**
	 * Handler what codes; each of these is a distinct power of two, WRITE_DATA_TIMEOUT included,
	 * so none collide when one Handler receives them all.
	 */
	static final int CONNECT_SEREVICE_FAIL=8;
	static final int CONNECT_SEREVICE_SUCCES=4;
    static final int CONNECT_CLIENT_SUCCES=128;
    static final int CONNECT_CLIENT_FAIL=256;
    static final int SOCKET_DISCONNE_SERVICE=16;
    static final int SOCKET_SEND_FILE_SUCCES=32;
    static final int SOCKET_SEND_FILE_FAIL=64;
    static final int AGREE_RECEIVE=512;
    static final int REFUSE_RECEIVE=1024;
    static final int FINISH_RECEIVE=2048;
    static final int EXIST_RECEIVE=4096;
    static final int CONTINUE_RECEIVE=8192;
    static final int FINISH_RECEIVE_ONE=16384;
    static final int DEVICE_ABORT=1<<20;
    static final int DEVICE_NOSD=1<<19;
    static final int HTTPT_TIMEOUT=1<<16;
    static final int HTTPT_OPEN_FAIL=1<<17;
    
    static final int HTTPT_OPEN_ERROR=1<<18;
    
    /**
     * Milliseconds: a failed write waits five times this, and a finished or failed send waits this
     * long after posting.
     */
    static final int SEND_DATA_DELAY=200;
    static final int WRITE_DATA_TIMEOUT=0x8000;
    /**
     * Milliseconds a single write may block before WRITE_DATA_TIMEOUT reaches the handler.
     */
    static final int WRITETIMEOUT=20000;
    /**
     * Byte lengths of the three packets SocketDataPackage builds; the request package is 4 + 24 +
     * 256 + 256 + 4 * 4 = 556.
     */
    static final int LENGTH_STATUS_PACKAGE=32;
    static final int LENGTH_REQUEST_PACKAGE=556;
    static final int LENGTH_REQUEST_ASK_PACKAGE=164;
    
    /**
     * Milliseconds; connect retries wait twice this, 1000 ms.
     */
    static final int CONNECT_SERVICE_DELAY=500;
}
