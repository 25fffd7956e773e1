/*
 * Android bound service that sends a queue of files over a LAN socket. StartLAN starts a connect
 * thread. The connect, request, read and send threads all report back as messages to msgHandler,
 * which drives a two-step handshake for each file: send a request package, wait for the receiver's
 * reply, then start a send thread. socketId, the queue with its FileNumber index, the current
 * mTransFileModel, isNumber and file_start are shared by the handler and the public methods. A
 * client binds, sets a Callback, calls StartLAN, then sendFile; end states call close_fun and
 * stopSelf.
 */
package com.socket.client;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SendService extends Service {

	public static String TAG = "DownLoadService";

	/**
	 * Worker thread fields. Each one is stopped by setInterrupt(true) and then set to null, so a
	 * replacement never runs next to a stale thread.
	 */
	private SocketClient.SocketConnectThread mSocketConnectThread = null;

	private SocketClient.SocketSendRequestPackage mSocketSendRequestPackage = null;

	private SocketClient.SocketReadThread mSocketReadThread = null;

	private SocketClient.SocketSendFileThread socketSendFileThread = null;

	/**
	 * -1 means no open socket. It is set from the connect-success message, reset to -1 by
	 * close_fun, and StartLAN only connects while it is negative.
	 */
	private int socketId = -1;

	private Callback callback = null;

	/**
	 * Byte offset to resume sending from. CONTINUE_RECEIVE sets it; AGREE_RECEIVE, EXIST_RECEIVE
	 * and FINISH_RECEIVE_ONE reset it to 0.
	 */
	private int file_start = 0;

	/**
	 * Handshake step for the current file. At 0, an agree or continue reply sets it to 1 and sends
	 * the request package again. At 1, the next such reply starts the data thread. sendFile and
	 * the move to the next file reset it to 0.
	 */
	private int isNumber = 0;

	/**
	 * Device model string, set in onCreate and written into every request package.
	 */
	private String model;

	/**
	 * Created with the no-argument Handler constructor, so it runs on the thread that builds the
	 * service. That is the main thread, so every state change here happens serially even though
	 * worker threads post the messages.
	 */
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TransFileModel statusModel = new TransFileModel();
			switch (msg.what) {
			case SocketUntil.CONNECT_SEREVICE_SUCCES:
				LogUtils.d(TAG, "msgHandler 局域网连接成功");
				// The connect thread passes the new socket id as an Integer in msg.obj.
				socketId = (Integer) msg.obj;
				// The reader starts before the client is notified, so replies to a request sent
				// right after connecting are picked up.
				SocketRead();
				statusModel.status = SocketUntil.CONNECT_SEREVICE_SUCCES;
				if (callback != null)
					callback.TcpSocketTranSportFileArr(statusModel);
				break;

			case SocketUntil.CONNECT_SEREVICE_FAIL:
				LogUtils.e(TAG, "连接设备服务端失败");
				statusModel.status = SocketUntil.CONNECT_SEREVICE_FAIL;
				if (callback != null)
					callback.TcpSocketTranSportFileArr(statusModel);
				// Only the connect thread needs clearing here, because no socket id was ever
				// stored.
				clearSocketConnectThread();
				stopSelf();
				break;

			case SocketUntil.AGREE_RECEIVE:
				LogUtils.e(TAG, "同意接收");
				file_start = 0;
				if (isNumber == 0) {
					isNumber = 1;
					File mFile = new File(
							mTransFileModel.filePath);
					// First agree: the same request for the same file is sent again, and the data
					// transfer waits for the second reply.
					sendSocketSendRequestPackage(
							mTransFileModel.fileFolder,
							mTransFileModel.fileName,
							mFile.length(), FileNumber,
							mAddTransFileModel.size(), mFileAllsize);
				} else {
					statusModel.status = SocketUntil.AGREE_RECEIVE;
					statusModel.fileName = mTransFileModel.fileName;
					statusModel.index = FileNumber;
					if (callback != null)
						callback.TcpSocketTranSportFileArr(statusModel);
					File mFile = new File(
							mTransFileModel.filePath);
					// Second agree: the whole file is streamed from file_start, which is 0 here,
					// over the stored socket and wifi identifier.
					socketSendFileThread = new SocketClient.SocketSendFileThread(
							getApplicationContext(), msgHandler, socketId, "",
							mTransFileModel.filePath,
							file_start, wifi, mFile.length());
					socketSendFileThread.start();
				}
				break;

			case SocketUntil.REFUSE_RECEIVE:
				LogUtils.e(TAG, "拒绝接收");
				statusModel.status = SocketUntil.REFUSE_RECEIVE;
				statusModel.fileName = mTransFileModel.fileName;
				statusModel.index = FileNumber;
				if (callback != null)
					callback.TcpSocketTranSportFileArr(statusModel);
				close_fun();
				stopSelf();
				break;

			case SocketUntil.EXIST_RECEIVE:
				LogUtils.e(TAG, "文件已经存在");
				statusModel.status = SocketUntil.EXIST_RECEIVE;
				statusModel.fileName = mTransFileModel.fileName;
				statusModel.index = FileNumber;
				if (callback != null)
					callback.TcpSocketTranSportFileArr(statusModel);
				file_start = 0;
				// The receiver already has this file, so it is skipped. The queue advances, or the
				// session ends when no file is left.
				if (getSendLoadTask()) {
					isNumber = 0;
					File mFile = new File(
							mTransFileModel.filePath);
					sendSocketSendRequestPackage(
							mTransFileModel.fileFolder,
							mTransFileModel.fileName,
							mFile.length(), FileNumber,
							mAddTransFileModel.size(), mFileAllsize);
				} else {
					close_fun();
					stopSelf();
				}
				break;

			case SocketUntil.SOCKET_SEND_FILE_SUCCES:
				LogUtils.e(TAG, "发送文件完成");
				statusModel.status = SocketUntil.SOCKET_SEND_FILE_SUCCES;
				statusModel.fileName = mTransFileModel.fileName;
				statusModel.index = FileNumber;
				if (callback != null)
					callback.TcpSocketTranSportFileArr(statusModel);
				// The socket stays open for the speaker's finish reply, which ends the session.
				break;

			case SocketUntil.SOCKET_SEND_FILE_FAIL:
				LogUtils.e(TAG, "发送文件超时与发送文件异常");
				statusModel.status = SocketUntil.SOCKET_SEND_FILE_FAIL;
				statusModel.fileName = mTransFileModel.fileName;
				statusModel.index = FileNumber;
				if (callback != null)
					callback.TcpSocketTranSportFileArr(statusModel);
				close_fun();
				stopSelf();
				break;

			case SocketUntil.FINISH_RECEIVE_ONE:
				LogUtils.e(TAG, "完成单个接收");
				file_start = 0;
				statusModel.status = SocketUntil.FINISH_RECEIVE_ONE;
				statusModel.fileName = mTransFileModel.fileName;
				statusModel.index = FileNumber;
				if (callback != null)
					callback.TcpSocketTranSportFileArr(statusModel);
				// When this was the last file, nothing more is sent here and the session waits for
				// FINISH_RECEIVE to close.
				if (getSendLoadTask()) {
					isNumber = 0;
					File mFile = new File(
							mTransFileModel.filePath);
					sendSocketSendRequestPackage(
							mTransFileModel.fileFolder,
							mTransFileModel.fileName,
							mFile.length(), FileNumber,
							mAddTransFileModel.size(), mFileAllsize);
				}
				break;

			case SocketUntil.FINISH_RECEIVE:
				LogUtils.e(TAG, "完成接收");
				statusModel.status = SocketUntil.FINISH_RECEIVE;
				statusModel.fileName = mTransFileModel.fileName;
				statusModel.index = FileNumber;
				if (callback != null)
					callback.TcpSocketTranSportFileArr(statusModel);
				close_fun();
				stopSelf();
				break;

			case SocketUntil.DEVICE_NOSD:
				LogUtils.e(TAG, "请插入SD内存卡");
				statusModel.status = SocketUntil.DEVICE_NOSD;
				statusModel.fileName = mTransFileModel.fileName;
				statusModel.index = FileNumber;
				if (callback != null)
					callback.TcpSocketTranSportFileArr(statusModel);
				close_fun();
				stopSelf();
				break;

			case SocketUntil.DEVICE_ABORT:
				LogUtils.e(TAG, "设备端取消文件传输");
				statusModel.status = SocketUntil.DEVICE_ABORT;
				statusModel.fileName = mTransFileModel.fileName;
				statusModel.index = FileNumber;
				if (callback != null)
					callback.TcpSocketTranSportFileArr(statusModel);
				close_fun();
				stopSelf();
				break;

			case SocketUntil.CONTINUE_RECEIVE:
				LogUtils.e(TAG, "断点续传");
				// msg.obj carries the receiver's resume offset. Example: a 1000-byte file resumed
				// at 400 is announced with size 600, then the send thread starts at 400 with total
				// length 1000.
				file_start = (Integer) msg.obj;
				LogUtils.e(TAG, "file_start=" + file_start);
				if (isNumber == 0) {
					isNumber = 1;
					File mFile = new File(
							mTransFileModel.filePath);
					LogUtils.e(TAG, "mFile.length()=" + mFile.length());
					sendSocketSendRequestPackage(
							mTransFileModel.fileFolder,
							mTransFileModel.fileName,
							mFile.length() - file_start, FileNumber,
							mAddTransFileModel.size(), mFileAllsize);
				} else {
					File mFile = new File(
							mTransFileModel.filePath);
					socketSendFileThread = new SocketClient.SocketSendFileThread(
							getApplicationContext(), msgHandler, socketId, "",
							mTransFileModel.filePath,
							file_start, wifi, mFile.length());
					socketSendFileThread.start();
					statusModel.status = SocketUntil.CONTINUE_RECEIVE;
					statusModel.fileName = mTransFileModel.fileName;
					statusModel.index = FileNumber;
					if (callback != null)
						callback.TcpSocketTranSportFileArr(statusModel);
				}
				break;

			case SocketUntil.HTTPT_OPEN_FAIL:
				LogUtils.e(TAG, "打开下载链接失败");
				statusModel.status = SocketUntil.HTTPT_OPEN_FAIL;
				statusModel.fileName = mTransFileModel.fileName;
				statusModel.index = FileNumber;
				if (callback != null)
					callback.TcpSocketTranSportFileArr(statusModel);
				close_fun();
				stopSelf();
				break;

			case SocketUntil.WRITE_DATA_TIMEOUT:
				LogUtils.e(TAG, "写数据超时");
				statusModel.status = SocketUntil.WRITE_DATA_TIMEOUT;
				statusModel.fileName = mTransFileModel.fileName;
				statusModel.index = FileNumber;
				if (callback != null)
					callback.TcpSocketTranSportFileArr(statusModel);
				close_fun();
				stopSelf();
				break;

			case SocketUntil.HTTPT_OPEN_ERROR:
				LogUtils.e(TAG, "传输异常");
				statusModel.status = SocketUntil.HTTPT_OPEN_ERROR;
				statusModel.fileName = mTransFileModel.fileName;
				statusModel.index = FileNumber;
				if (callback != null)
					callback.TcpSocketTranSportFileArr(statusModel);
				close_fun();
				stopSelf();
				break;

			case SocketUntil.HTTPT_TIMEOUT:
				LogUtils.e(TAG, "与服务器通信超时失败");
				statusModel.status = SocketUntil.HTTPT_TIMEOUT;
				statusModel.fileName = mTransFileModel.fileName;
				statusModel.index = FileNumber;
				if (callback != null)
					callback.TcpSocketTranSportFileArr(statusModel);
				close_fun();
				stopSelf();
				break;

			default:
				break;
			}
		}
	};

	private Handler handler = new Handler();

	private MyBinder binder = new MyBinder();

	private int DELAY_DISMISS = 200;

	private Runnable dismssDialog = new Runnable() {
		@Override
		public void run() {
			stopSelf();
		}
	};

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Build.MODEL identifies this device to the receiver in each request.
		model = android.os.Build.MODEL;
	}

	/**
	 * Runs on every close_fun, so the download directory is removed at the end of each session,
	 * whatever the outcome.
	 */
	private void delDirectory() {
		File mDirectoryFile = new File(SocketUntil.DOWNLOADDIRECTORY);
		if (mDirectoryFile.exists() && mDirectoryFile.exists()) {
			SocketClient.deleteFile(mDirectoryFile);
		}
	}

	/**
	 * WifiInfo.getSSID returns the network name, wrapped in double quotes when it decodes as
	 * UTF-8.
	 */
	private String getConnectWifiSsid() {
		WifiManager mWifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
		return mWifiInfo.getSSID();
	}

	/**
	 * Lets bound clients get the service instance and call setCallback, StartLAN and sendFile
	 * directly.
	 */
	public class MyBinder extends Binder {
		public SendService getService() {
			return SendService.this;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent comes from the system restarting the service without a pending start, so
		// there is no session to run and the service stops.
		if (intent == null) {
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destruction by any path releases the threads and the socket.
		close_fun();
		handler.removeCallbacks(dismssDialog);
		LogUtils.e(TAG, "onDestroy");
	}

	/**
	 * Threads are interrupted before the native socket is closed. socketId is reset last so
	 * StartLAN can open a new connection.
	 */
	private void close_fun() {
		clearSocketSendRequestPackage();
		clearSocketConnectThread();
		clearSocketRead();
		clearSocketSendFile();
		if (socketId > 0)
			closeSocket(socketId);
		delDirectory();
		socketId = -1;
	}

	private void clearSocketConnectThread() {
		if (mSocketConnectThread == null)
			return;
		mSocketConnectThread.setInterrupt(true);
		mSocketConnectThread = null;
	}

	/**
	 * Failures from the native close are printed and swallowed, so teardown always continues to
	 * delDirectory.
	 */
	private void closeSocket(int socketId) {
		try {
			if (socketId > 0)
				SocketClient.nativeCloseSocket(socketId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ///////////////////////////////////发送文件传输//////////////////////////////////

	private String wifi = null;// 连接标识符

	/**
	 * Files for the current session. FileNumber is the index of the file in progress, and
	 * mTransFileModel is the item at that index.
	 */
	private List<TransFileModel> mAddTransFileModel = null;

	private int FileNumber = 0;

	private TransFileModel mTransFileModel = null;

	/**
	 * Sum of all queued file lengths, sent with every request. Example: files of 100, 200 and 300
	 * bytes give 600. Each addition is cast to int.
	 */
	private int mFileAllsize = 0;

	/**
	 * Replaces the queue and starts at index 0. FileNumber is reset explicitly only when a queue
	 * already existed; its field starts at 0. An empty list makes get(0) throw. The request goes
	 * out on the socketId stored by the connect-success message.
	 */
	public void sendFile(List<TransFileModel> mTransFileModel) {
		if (mTransFileModel == null)
			return;
		if (mAddTransFileModel != null) {
			mAddTransFileModel.clear();
			FileNumber = 0;
		} else {
			mAddTransFileModel = new ArrayList<TransFileModel>();
		}
		mAddTransFileModel.addAll(mTransFileModel);
		if (this.mTransFileModel != null) {
			this.mTransFileModel = null;
		}
		this.mTransFileModel = mAddTransFileModel.get(FileNumber);
		File mFile = new File(this.mTransFileModel.filePath);
		mFileAllsize = 0;
		for (int i = 0; i < mAddTransFileModel.size(); i++) {
			File queuedFile = new File(mAddTransFileModel.get(i).filePath);
			mFileAllsize = (int) (mFileAllsize + queuedFile.length());
		}
		isNumber = 0;
		Log.d("SendFile", "mFile.length()=" + mFile.length());
		sendSocketSendRequestPackage(this.mTransFileModel.fileFolder,
				this.mTransFileModel.fileName, mFile.length(), FileNumber,
				mAddTransFileModel.size(), mFileAllsize);
	}

	/**
	 * Always increments FileNumber, even when no file is left. Example: three files with
	 * FileNumber at 2 move it to 3 and return false.
	 */
	private Boolean getSendLoadTask() {
		FileNumber++;
		if (mAddTransFileModel.size() > FileNumber) {
			if (mTransFileModel != null) {
				mTransFileModel = null;
			}
			mTransFileModel = mAddTransFileModel.get(FileNumber);
			return true;
		}
		return false;
	}

	/**
	 * Any request thread still running is interrupted first, so only one request is pending at a
	 * time. If encoding fails, the empty byte array is what gets sent.
	 */
	private void sendSocketSendRequestPackage(String fileFolder,
			String fileName, long length, int fileIndex, int fileNum,
			int allSize) {
		if (mSocketSendRequestPackage != null) {
			mSocketSendRequestPackage.setInterrupt(true);
			mSocketSendRequestPackage = null;
		}
		LogUtils.e(TAG, "RequestPackage=1+" + "filename=" + fileName + ",dirname="
				+ fileFolder + ",size=" + length + ",fileindex=" + fileIndex + ",filesnum="
				+ fileNum, "allsize=" + allSize);
		byte[] RequestPackage = new byte[0];
		try {
			RequestPackage = SocketDataPackage.RequestPackage(
					SocketUntil.PTYPE_FQUEST, model, fileFolder, fileName, length,
					fileIndex, fileNum, allSize);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mSocketSendRequestPackage = new SocketClient.SocketSendRequestPackage(
				getApplicationContext(), msgHandler, socketId, RequestPackage);
		mSocketSendRequestPackage.start();
	}

	private void clearSocketSendRequestPackage() {
		if (mSocketSendRequestPackage != null) {
			mSocketSendRequestPackage.setInterrupt(true);
			mSocketSendRequestPackage = null;
		}
	}

	// /////////////////////////////////////远端服务端通信/////////////////////////////////////
	private void SocketRead() {
		clearSocketRead();
		if (socketId <= 0)
			return;
		mSocketReadThread = new SocketClient.SocketReadThread(getApplicationContext(),
				msgHandler, socketId);
		mSocketReadThread.start();
	}

	private void clearSocketRead() {
		if (mSocketReadThread != null) {
			mSocketReadThread.setInterrupt(true);
		}
		mSocketReadThread = null;
	}

	// /////////////////////////////////////发送文件/////////////////////////////////////

	private void clearSocketSendFile() {
		if (socketSendFileThread != null) {
			socketSendFileThread.setInterrupt(true);
		}
		socketSendFileThread = null;
	}

	/**
	 * Receives a TransFileModel whose status is the handler's message code. For file events it
	 * also carries the current fileName and index.
	 */
	public interface Callback {
		public void TcpSocketTranSportFileArr(TransFileModel mTransFileModel);
	};

	/**
	 * Ignored while a socket is open or a connect is already running. The wifi identifier is kept
	 * for the send threads started later.
	 */
	public void StartLAN(String wifi) {
		if (socketId < 0 && mSocketConnectThread == null) {
			this.wifi = wifi;
			mSocketConnectThread = new SocketClient.SocketConnectThread(
					getApplicationContext(), msgHandler, wifi);
			mSocketConnectThread.start();
		}
	}

}
