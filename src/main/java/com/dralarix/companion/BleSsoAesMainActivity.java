/*
 * Connects a React Native screen to native work, and each result is sent back to JavaScript as a
 * device event. The screen can send a story chapter file to a device over the LAN, record audio
 * under a countdown, and report Bluetooth and network state changes. A send starts in
 * sendAesFile2Device, which builds model1 and calls IntService. IntService binds SendService or
 * reuses it and starts the LAN link, and the service callback calls sendFile once TCP connects.
 * Each final status goes through SendFile2DeviceSuccess or SendFile2DeviceFail, and both delete
 * the file at DeviceAesFile. Recording drives the shared RecordManager and a
 * CountDownTimerSupport, and the flags isRecordStart and isPause decide whether onPause and
 * onResume touch them.
 */
package com.dralarix.companion;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.common.BleCommand;
import com.common.SendFile2DeviceVo;
import com.sellebex.Environment;
import com.sellebex.ProfileEnvironment;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zalriNia.INetWorkStateChange;
import com.ixranix.NetStateChangeReceiver;
import com.socket.client.SendService;
import com.socket.client.SocketUntil;
import com.socket.client.TransFileModel;
import com.util.EncryptionUtil;
import com.util.FileAESUtils;
import com.util.LogDkUtil;
import com.util.RootCheckUtil;
import com.util.SoundFileSCUtil;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import in.xiandan.countdowntimer.CountDownTimerSupport;
import in.xiandan.countdowntimer.OnCountDownTimerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements INetWorkStateChange so that NetStateChangeReceiver, registered in onCreate and
 * unregistered in onDestroy, can push network state changes into this activity.
 */
public class BleSsoAesMainActivity extends BleSsoMainActivity implements INetWorkStateChange {

    private String TAG="devlogstory";
    /**
     * Set to this in onCreate so the delayed permission request in startRecord has an Activity to
     * pass from inside its Runnable.
     */
    Activity context;

    private BluetoothStateBroadcastReceive mReceive;

    /**
     * True only when bindService returned true. stopService and onDestroy unbind only when it is
     * set, and they clear it first so the unbind happens once.
     */
    private boolean isBindService =false;
    /**
     * The connection handed to bindService; unbindService must receive this same object.
     */
    private ServiceConnection conn;
    /**
     * Filled in by onServiceConnected. While it is null, IntService binds a new connection; once
     * set, IntService restarts the LAN link on it directly.
     */
    private SendService zcService = null;
    private List<TransFileModel> mTransFileModel = null;
    /**
     * Set true only by the CONNECT_SEREVICE_SUCCES status and false on a connect failure or a
     * service disconnect. sendFile sends nothing while it is false.
     */
    boolean  isSendStateRelary=false;
    String sendStateMsg="";
    static int radomNum;
    /**
     * The pending transfer. It is kept in a field because the connect-success callback sends it
     * again after the link is up.
     */
    TransFileModel model1;
    /**
     * Static, so the value set through setSendFile2DeviceVo is seen by whichever instance runs the
     * send next; it must be set before either sendAesFile2Device call.
     */
    static SendFile2DeviceVo sendFile2DeviceVo;
    /**
     * Path of the device-bound encrypted file. deleteDeviceFile removes whatever path it holds
     * after every reported send result.
     */
    String DeviceAesFile="";

    /**
     * Shared singleton; initRecord configures it once in onCreate and every record method acts on
     * it.
     */
    final RecordManager recordManager = RecordManager.getInstance();
    /**
     * Set by startRecord and cleared by stopRecord, the countdown end or cancel, and the IDLE,
     * STOP, FINISH and error listener events; onPause and onResume act on the recorder only while
     * it is true.
     */
    private  boolean isRecordStart=false;
    CountDownTimerSupport mTimer;
    /**
     * Full countdown length in milliseconds, kept so that elapsed and recorded time can be
     * computed from the remaining time.
     */
    long millisInFutureActivity;
    /**
     * Remaining milliseconds at the last countdown tick; recorded length is reported as
     * millisInFutureActivity minus this.
     */
    long lastTime;
    /**
     * Marks a pause the JavaScript side asked for through pauseRecord, as opposed to one caused by
     * the activity leaving the foreground.
     */
    boolean isPause=false;


    public BleSsoAesMainActivity() {

    }

    /**
     * Must run before a send; both sendAesFile2Device variants read this static value.
     */
    public static void setSendFile2DeviceVo(SendFile2DeviceVo sendFile2DeviceVo) {
        BleSsoAesMainActivity.sendFile2DeviceVo = sendFile2DeviceVo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        //注册蓝牙状态回调
        registerBluetoothReceiver();
        //生成密钥
        SoundFileSCUtil.intGenKey(this);
        // If initRecord throws, the network receiver and the root check below are skipped, but
        // onCreate still returns normally and the error is only logged.
        try{
            initRecord();
            //注册网络回调
            NetStateChangeReceiver.registerReceiver(this);
            //Root检测
            checkDeviceRooted();
        }catch (Exception e){
            LogDkUtil.d(TAG, "initRecord"+e.toString());
            e.printStackTrace();
        }

    }


    /**
     * When the device reports as rooted, shows a dialog that cannot be dismissed, and its only
     * button closes the activity.
     */
    private  void checkDeviceRooted(){
        try{
            //true  root 了   false 没有被Root
            boolean isDevice =  RootCheckUtil.isDeviceRooted();
            Log.d("devlog","isDevice:"+isDevice);
             if(isDevice){
                 AlertDialog.Builder builder = new AlertDialog.Builder(this);
                 builder.setMessage(getString(R.string.deviceroot))
                         .setCancelable(false)
                         .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int id) {
                                  finish();
                             }
                         });
                 AlertDialog alert=builder.create();
                 alert.show();

             }
        }catch (Exception e){
             e.printStackTrace();
        }
    }


    public static void setRadomNum(int radomNum) {
        BleSsoAesMainActivity.radomNum = radomNum;
    }

    /**
     * 加密成AES，并发送给设备
     *
     */
    public void  sendAesFile2Device(byte[] encBytes_Iv ,byte[] encBytesAES_KEY) {
        
        // Returns without any JavaScript event when no file info has been set.
        if(sendFile2DeviceVo==null)return;
          
         // This path is the app-encrypted source. It must contain a "/", since the directory split
         // below takes the text before the last slash.
         String filePath=sendFile2DeviceVo.getAesFilePath1path();
         String storyName =sendFile2DeviceVo.getStoryName();
         String sectionName=sendFile2DeviceVo.getSectionName();

        //获取IV
        byte[] IvBytes = SoundFileSCUtil.getSoundFileSCIv(this);
        //获取KEY
        byte[] KeyBytes = SoundFileSCUtil.getSoundFileSCKey(this);

        //根据文件名获取存储路径
        String  dir = filePath.substring(0,filePath.lastIndexOf("/"));
        // Splits at the last slash: "/data/s/ch1.mp3" gives dir "/data/s" and filename "ch1.mp3".
        String filename=filePath.substring(filePath.lastIndexOf("/")+1,filePath.length());
        File file=new File(filePath);
        WritableMap map= Arguments.createMap();

        if(!file.exists()){
            map.putBoolean("isSuccess",false);
            map.putString("msg","File alreay is not exists");
        }else {
            // Decrypts with the app's stored key and IV into a plaintext copy, DE_ plus the name,
            // in the same directory as the source.
            boolean decryptFileResult =FileAESUtils.decryptFile(KeyBytes,IvBytes,filePath,dir +"/DE_"+filename);
            if(decryptFileResult){
                map.putString("filePath",dir +"/DE_"+filename);
            }else{
                map.putString("msg","decode error");
            }
        }



          String  unencryptedFilePath=dir +"/DE_"+filename;
           // The device file takes the name up to its last dot plus ".chpt": "ch1.mp3" becomes
           // "/data/s/D_A_ch1.chpt". A name with no dot makes this substring throw.
           DeviceAesFile=dir +"/D_A_"+filename.substring(0,filename.lastIndexOf("."))+".chpt";



         //加密耗时时间
          long tm2=  System.currentTimeMillis();
          File file2 = new File(unencryptedFilePath);
          // Stops here when the plaintext copy is missing, which is what happens when the decrypt
          // above failed.
          if(!TextUtils.isEmpty(unencryptedFilePath)) {
              if (!file2.exists()) {
                  LogDkUtil.d(TAG,"file2 文件是不存在");
                  return;
              }else{
                  try{
                      // Re-encrypts the plaintext with the IV and key passed in by the caller
                      // rather than the app's own ones, so the output is encrypted for the device.
                      EncryptionUtil.encryptFile(unencryptedFilePath,DeviceAesFile,encBytes_Iv,encBytesAES_KEY);
                  }catch (Exception e){
                      LogDkUtil.d(TAG,"加密出错"+e.toString());
                      e.printStackTrace();
                      // A cut output is not sent: it is removed, and the check below ends the send.
                      new File(DeviceAesFile).delete();
                  }
              }
          }
         LogDkUtil.d(TAG,"加密时间是"+(System.currentTimeMillis()-tm2));

         // A failed encryption removes its output above, so this check is what stops the send.
         File outFile=new File(DeviceAesFile);
            if(!outFile.exists()){
                LogDkUtil.d(TAG,"file3 文件是不存在");
                return;
            }

              try{
                   // The plaintext copy is removed once the device-bound file exists, so only
                   // encrypted forms stay on disk.
                   file2.delete();
              }catch (Exception e){
                  e.printStackTrace();
              }


          model1=new TransFileModel();
          model1.filePath=DeviceAesFile;
          // The device stores the file under section name plus ".chpt" in a folder named after the
          // story, whatever the local file is called.
          model1.fileName=sendFile2DeviceVo.getSectionName()+".chpt";//文件名：设备端用于文件的指定存储
          model1.fileFolder=sendFile2DeviceVo.getStoryName();//属性值：设备端用于文件的指定存储


          LogDkUtil.d("devlogt","model1.fileName"+model1.fileName);
          LogDkUtil.d("devlogt","model1.fileFolder"+model1.fileFolder);

          // The device address comes from shared static BLE state, so it has to be known before a
          // send is started.
          String ip = BleCommand.ipAddress;

          // Binds or reuses the service and starts the LAN link. The sendFile call right after
          // only sends when a connection is already up; otherwise the connect-success callback
          // sends model1.
          IntService(ip);

          sendFile(model1);
    }

    
   //直接发送加密后文件
    public  void sendAesFile2Device() {
       // Unlike the byte-array variant, a missing file info or missing file is reported to
       // JavaScript as a failed send.
       if(sendFile2DeviceVo==null){
           SendFile2DeviceFail("文件不存在");
           return;
       }
        String noAesfilePath=sendFile2DeviceVo.getNoAesFilePath();
        // Sends this already-encrypted file as it is, without decrypting or re-encrypting it.
        // DeviceAesFile is not updated, so the cleanup after the result targets the path left by
        // the last encrypting send.
        String aesFilePath=sendFile2DeviceVo.getAesFilePath1path();


        File file=new File(aesFilePath);
        if(!file.exists()){
            SendFile2DeviceFail("文件不存在");
            return;
        } 

        model1=new TransFileModel();
        model1.filePath=aesFilePath;
        // Uses the path's last segment as the device file name: "/data/s/ch1.chpt" gives
        // "ch1.chpt".
        model1.fileName=aesFilePath.substring(aesFilePath.lastIndexOf("/")+1,aesFilePath.length());//文件名：设备端用于文件的指定存储
        model1.fileFolder=sendFile2DeviceVo.getStoryName();//属性值：设备端用于文件的指定存储
        String ip = BleCommand.ipAddress;
        IntService(ip);
        sendFile(model1);
    }

    /**
     * Sends nothing until the service is bound and a TCP connection has been reported, so an early
     * call is a no-op and the connect callback retries it.
     */
    private  void sendFile(TransFileModel model){
        LogDkUtil.d(TAG,"isSendStateRelary"+isSendStateRelary);
        if(zcService!=null && isSendStateRelary) {
            //发送文件路径
            mTransFileModel = new ArrayList<>();
            mTransFileModel.add(model);
            zcService.sendFile(mTransFileModel);
        }
    }



    /**
     * With no service reference held it binds with a new conn, and StartLAN then runs in
     * onServiceConnected. Otherwise it keeps the bound conn and calls StartLAN on the held service.
     */
    public void IntService(String ip){


        // A new connection is built on every call, but it is used only when a bind happens below;
        // on later calls it is dropped.
        ServiceConnection connection = new ServiceConnection() {
            //服务绑定成功时回调该方法，实际上就是activity与service之间建立一个连接。一旦建立连接，
            //activity就可以使用IBinder来操作service
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is the service's own local binder, so the service object can be
                // reached directly in this process.
                SendService.MyBinder mybinder = (SendService.MyBinder) service;
                zcService = mybinder.getService();
                // Installs the status callback before starting the LAN link, so that the first
                // connect status is not missed.
                zcService.setCallback(new SendService.Callback() {
                    @Override
                    public void TcpSocketTranSportFileArr(TransFileModel model) {
                        LogDkUtil.d(TAG, "当前正在发送的文件=" + model.fileName);
                        LogDkUtil.d(TAG, "当前队列中的文件=" + model.index);
                        LogDkUtil.d(TAG, "TcpSocketstatus=" + model.status);

                        // Failure statuses report a failed send, and each failed send deletes the
                        // device file. AGREE_RECEIVE and CONTINUE_RECEIVE only log and toast, and
                        // the transfer carries on.
                        switch (model.status) {
                            case SocketUntil.CONNECT_SEREVICE_SUCCES:
                                //  局域网连接成功
                                LogDkUtil.d(TAG, "局域网连接成功");
                                sendStateMsg="tcp connect success";
                                isSendStateRelary=true;
                                // The connection is ready now, so this is where a send queued
                                // before the connect actually goes out.
                                sendFile(model1);//发送文件
                                showSendFileToast("局域网连接成功");

                                break;
                            case SocketUntil.CONNECT_SEREVICE_FAIL:
                                // 局域网连接失败
                                LogDkUtil.d(TAG, "局域网连接失败");
                                sendStateMsg="tcp connect fail";
                                 // Cleared so that later sendFile calls do nothing until a new
                                 // connect success.
                                 isSendStateRelary=false;
                                SendFile2DeviceFail(sendStateMsg);
                                showSendFileToast("失败：局域网连接失败");
                                break;
                            case SocketUntil.SOCKET_SEND_FILE_FAIL:
                                // 发送文件失败
                                LogDkUtil.d(TAG, "发送文件失败");
                                sendStateMsg="commit file fail";
                                SendFile2DeviceFail(sendStateMsg);
                                showSendFileToast("失败：发送文件失败");
                                break;
                            case SocketUntil.EXIST_RECEIVE:
                                // 文件已存在
                                LogDkUtil.d(TAG, "文件已存在");
                                sendStateMsg="File alreay exists";
                                SendFile2DeviceFail(sendStateMsg);
                                showSendFileToast("失败：文件已存在");
                                break;
                            case SocketUntil.REFUSE_RECEIVE:
                                //拒绝文件传输
                                LogDkUtil.d(TAG, "拒绝文件传输");
                                sendStateMsg="Deny file transfer";
                                SendFile2DeviceFail(sendStateMsg);
                                showSendFileToast("失败：拒绝文件传输");
                                break;
                            case SocketUntil.WRITE_DATA_TIMEOUT:
                                //写数据超时
                                LogDkUtil.d(TAG, "写数据超时");
                                sendStateMsg="time out";
                                SendFile2DeviceFail(sendStateMsg);
                                showSendFileToast("失败：写数据超时");
                                break;
                            case SocketUntil.AGREE_RECEIVE:
                                //开始接受文件
                                LogDkUtil.d(TAG, "开始接受文件");
                                sendStateMsg="start access file";
                                showSendFileToast("开始接受文件");
                                break;
                            case SocketUntil.DEVICE_NOSD:
                                //设备无SD卡
                                LogDkUtil.d(TAG, "设备没有SD卡");
                                sendStateMsg="The device does not have an SD card";
                                SendFile2DeviceFail(sendStateMsg);
                                showSendFileToast("失败：设备没有SD卡");
                                break;
                            case SocketUntil.CONTINUE_RECEIVE:
                                //断点续传
                                LogDkUtil.d(TAG, "断点续传");
                                sendStateMsg="file keep on point";
                                showSendFileToast("断点续传");
                                break;
                            case SocketUntil.HTTPT_OPEN_FAIL:
                                //打开下载链接失败
                                LogDkUtil.d(TAG, "打开下载链接失败");
                                sendStateMsg="url fail";
                                SendFile2DeviceFail(sendStateMsg);
                                showSendFileToast("失败：打开下载链接失败");
                                break;
                            case SocketUntil.HTTPT_OPEN_ERROR:
                                //传输异常
                                LogDkUtil.d(TAG, "传输异常");
                                sendStateMsg="transfer error";
                                SendFile2DeviceFail(sendStateMsg);
                                showSendFileToast("失败：传输异常");
                                break;
                            case SocketUntil.FINISH_RECEIVE_ONE:
                                //当前单个文件已传输完毕
                                LogDkUtil.d(TAG, "当前单个文件已传输完毕");
                                sendStateMsg="All documents have been received";
                                // Reports success for one finished file but keeps the service
                                // bound; only FINISH_RECEIVE below also stops it.
                                SendFile2DeviceSuccess(sendStateMsg);
                                showSendFileToast("成功：当前单个文件已传输完毕");
                                break;
                            case SocketUntil.HTTPT_TIMEOUT:
                                //与服务器通信超时失败
                                LogDkUtil.d(TAG, "与服务器通信超时失败");
                                sendStateMsg="connect server time out";
                                SendFile2DeviceFail(sendStateMsg);
                                showSendFileToast("失败：与服务器通信超时失败");
                                break;
                            case SocketUntil.FINISH_RECEIVE:
                                //完成接收
                                LogDkUtil.d(TAG, "完成接收");
                                sendStateMsg="finish";
                                SendFile2DeviceSuccess(sendStateMsg);
                                // Ends the service and unbinds after the full transfer, so the
                                // next send binds again from scratch.
                                stopService();
                                showSendFileToast("成功：完成接收");
                                break;
                            case SocketUntil.DEVICE_ABORT:
                                //设备端取消文件传输
                                LogDkUtil.d(TAG, "设备端取消文件传输");
                                sendStateMsg="cancel file";
                                SendFile2DeviceFail(sendStateMsg);
                                showSendFileToast("失败：设备端取消文件传输");
                                break;
                            default:
                                break;
                        }
                    }

                });

                LogDkUtil.d(TAG, "ServiceConnection IP:"+ip);
                // Starts the LAN link to the given address; its statuses arrive in the callback
                // set just above.
                zcService.StartLAN(ip);
            }


            //当异常情况中断时回调该方法，比如服务被终止了
            @Override
            public void onServiceDisconnected(ComponentName name) {
                //断开连接
                Log.i(TAG, "ActivityA - onServiceDisconnected");
                // Only the ready flag and the connection are cleared here; zcService keeps its old
                // reference.
                isSendStateRelary=false;
                conn = null;
            }

        };

        // The choice between a new bind and reuse depends only on whether a service reference is
        // held.
        if (zcService == null) {
            Intent intent = new Intent(this, SendService.class);
            // 绑定服务
            Log.i(TAG, "MainActivity 执行 bindService");
            conn = connection;
            // BIND_AUTO_CREATE creates the service if needed; the result decides whether
            // stopService and onDestroy will unbind later.
            isBindService = bindService(intent, conn, Context.BIND_AUTO_CREATE);
            Log.i(TAG, "bindService-->"+isBindService);
            LogDkUtil.d("devlogSendData","bindService"+isBindService);
        }else{
            // Restarts the LAN link on the service already held, and the callback set at bind time
            // still receives the statuses.
            zcService.StartLAN(ip);
            LogDkUtil.d("devlogSendData","zcService wifiIp"+ip);
        }




    }

    /**
     * Does nothing unless a bind succeeded. It stops the service, drops the reference and unbinds
     * using the same conn passed to bindService.
     */
    public void stopService() {
        if(isBindService){
            isBindService=false;
            zcService.stopSelf();
            zcService = null;
            unbindService(conn);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Bluetooth receiver is unregistered first, so no Bluetooth event reaches JavaScript
        // while the activity is being torn down.
        unregisterBluetoothReceiver();
        if(isBindService){
            isBindService=false;
            // Bound but not yet connected: there is no service reference to stop.
            if (zcService != null) {
                zcService.stopSelf();
            }
            unbindService(conn);
        } 

        // Recorder, countdown and network receiver cleanup share one try, so an exception in an
        // earlier step skips the later ones.
        try{
            if(isRecordStart){
                recordManager.stop();
            }  
            if (mTimer != null) {
                mTimer.stop();
            }
            isPause=false;
            NetStateChangeReceiver.unRegisterReceiver(this);
        }catch (Exception e){
            e.printStackTrace();
        }


    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Walks the running services and returns true on the first whose class name equals className
     * exactly; false when none match.
     */
    private boolean isServiceRunning(Context context,String className) {
        ActivityManager activityManager =(ActivityManager)context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList=activityManager.getRunningServices(Integer.MAX_VALUE);
        for(int i=0; i<serviceList.size(); i++)
        {
            String service_Name=serviceList.get(i).service.getClassName();
            Log.i(TAG,"service_Name -->"+className);
            if(className.equals(service_Name)) {
                return true;
            }
        }
        return false;
    }

    //文件传输成功后，回调JS
    public  void SendFile2DeviceSuccess(String msg){
        // Emits onSendFileResult with SendFileResult true and the text under "Msg"; the failure
        // event uses "errMsg", so the listener must read the key that matches the result.
        WritableMap  writableMap=Arguments.createMap();
        writableMap.putBoolean("SendFileResult",true);
        writableMap.putString("Msg",msg);
        getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onSendFileResult", writableMap);
        // The device-bound file is deleted after each reported result, whether the result is a
        // success or a failure.
        deleteDeviceFile();
    }

    //文件传输失败，文件删除回调JS
    public  void SendFile2DeviceFail(String msg){
        WritableMap  writableMap=Arguments.createMap();
        writableMap.putBoolean("SendFileResult",false);
        writableMap.putString("errMsg",msg);
        // Shares the event name with the success path; only SendFileResult false and the errMsg
        // key tell them apart.
        getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onSendFileResult", writableMap);
        deleteDeviceFile();
    }

    /**
     * Deletes only when the file exists; an empty or missing path does nothing, and errors are
     * only printed.
     */
    public  void  deleteDeviceFile(){
        try{
            File file=new File(DeviceAesFile);
            if(file.exists()){
                file.delete();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows the toast only in a STAGING build; appEnvironment is PROD, so no toast is shown.
     */
    public  void  showSendFileToast(String  msg){
         if(Environment.appEnvironment.equals("STAGING")){
             Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
         }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The logout flag is used up once: the session ends and the flag is reset so the next
        // resume does not end it again.
        if(ProfileEnvironment.profileIsNeedLogout){
            endSession();
            ProfileEnvironment.profileIsNeedLogout = false;
        }
        // Resumes only a recording that onPause paused, after a stop or not. isPause marks a pause
        // requested through pauseRecord, and that pause must survive the activity coming back.
        try{
            if(isRecordStart && !isPause){
                recordManager.resume();
                if (mTimer != null) {
                    mTimer.resume();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 注册蓝牙监听广播
     */
    private void registerBluetoothReceiver() {
        try {
            // The receiver object is reused when present; onCreate is its only shown caller, and
            // each call registers it again with a new filter.
            if (mReceive == null) {
                mReceive = new BluetoothStateBroadcastReceive();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
            filter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
            // Adapter state and ACL connect and disconnect actions are registered, but only
            // adapter state changes emit anything in the receiver.
            registerReceiver(mReceive, filter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 反注册蓝牙监听广播
     */
    private void unregisterBluetoothReceiver() {
        try {
            if (mReceive != null) {
                unregisterReceiver(mReceive);
                // Nulled after unregistering, so a second call does nothing instead of
                // unregistering twice.
                mReceive = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports Bluetooth off and on to JavaScript as BluetoothStateResult with state false or true.
     * ACL actions are received but ignored, and any exception, such as a null action, is caught
     * and printed.
     */
    public class BluetoothStateBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                String action = intent.getAction();
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // A missing extra reads as 0, which matches neither STATE_OFF nor
                        // STATE_ON, so no event is sent; the turning-on and turning-off states are
                        // ignored too.
                        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        if (blueState == BluetoothAdapter.STATE_OFF) {
                            WritableMap  writableMap=Arguments.createMap();
                            writableMap.putBoolean("state",false);
                            getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("BluetoothStateResult", writableMap);
                        } else if (blueState == BluetoothAdapter.STATE_ON) {
                            //蓝牙状态恢复
                            WritableMap  writableMap=Arguments.createMap();
                            writableMap.putBoolean("state",true);
                            getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("BluetoothStateResult", writableMap);

                        }
                        break;
                    case BluetoothDevice.ACTION_ACL_CONNECTED://连接
                        break;
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED://断开
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogDkUtil.d("devlog", "onRestart called.");
    }

    /**
     * 生命周期 onPause
     */
    @Override
    protected void onPause() {
        // Pauses every time the activity leaves the foreground during a recording. isPause is left
        // untouched, so onResume can tell this apart from a user pause.
        super.onPause();
        LogDkUtil.d("devlog", "onPause called.");
        try{
            if(isRecordStart){
                recordManager.pause();
                if (mTimer != null) {
                    mTimer.pause();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    private void initRecord() {

        // Configures the singleton for MP3 output at 16 kHz with 16-bit PCM, saved in the app's
        // private files directory.
        recordManager.init(getApplication(), false);
        recordManager.changeFormat(RecordConfig.RecordFormat.MP3);
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(16000));
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        // Adds a trailing slash to the files directory path, e.g. "/data/user/0/app/files/".
        String dir = String.format(Locale.getDefault(), "%s/", getApplication().getFilesDir().getPath());
        recordManager.changeRecordDir(dir);
        initRecordEvent();
    }

    private  void  initRecordEvent(){
         // Forwards every recorder state to JavaScript as RecordEventResult. IDLE, STOP, FINISH
         // and errors also clear isRecordStart, so the lifecycle methods stop driving a recorder
         // that has ended.
         recordManager.setRecordStateListener(new RecordStateListener() {
             @Override
             public void onStateChange(RecordHelper.RecordState state) {
                 LogDkUtil.d("devlog", "onStateChange %s"+ state.name());
                 switch (state) {
                     case PAUSE:
                         sendRecordState("PAUSE");
                         break;
                     case IDLE:
                         isRecordStart=false;
                         sendRecordState("IDLE");
                         break;
                     case RECORDING:
                         sendRecordState("RECORDING");
                         break;
                     case STOP:
                         isRecordStart=false;
                         sendRecordState("STOP");
                         break;
                     case FINISH:
                         isRecordStart=false;
                         sendRecordState("FINISH");
                         break;
                     default:
                          break;
                 }

             }

             @Override
             public void onError(String error) {
                 isRecordStart=false;
                 LogDkUtil.d("devlog", "onError %s"+ error);
                 sendRecordState("ERROR");
                 // An error sends two events: an ERROR state and a failed RecordStateResult with
                 // the error text.
                 sendRecordEvenFaile(error);
             }


         });
         recordManager.setRecordResultListener(new RecordResultListener() {
             @Override
             public void onResult(File result) {
                 // The finished file's absolute path goes to JavaScript together with the recorded
                 // length computed from the countdown fields.
                 sendRecordEvenSuccess(result.getAbsolutePath());
             }
         });
    }
 //maxTime子组件录制的时长
    public void startRecord(int maxTime) {
        // A second start while a recording is running is ignored without any event.
        if(isRecordStart) return;
        long lMaxTime=  maxTime;
        // 准备必要的权限
          String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

          // From API 33 the storage permissions no longer apply, so only RECORD_AUDIO is checked
          // and requested.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
              permissions = new String[]{Manifest.permission.RECORD_AUDIO};
          }

          List<String> permissionList = new ArrayList<>();
        for (String str:permissions){
            int checkPermission = ContextCompat.checkSelfPermission(this, str);

            if(checkPermission == PackageManager.PERMISSION_GRANTED){
                LogDkUtil.d("devlog","拥有权限"+checkPermission);
            }else {
                permissionList.add(str);
                LogDkUtil.d("devlog","缺少权限"+checkPermission);
            }
        }

        // When any permission is missing, it reports a failure right away and asks for the
        // permissions 300 ms later, then returns. Recording does not start by itself after a
        // grant, so the caller has to start again.
        if(permissionList.size()>0){
            sendRecordEvenFaile("Storage permission are not allowed");
            // 先请求存储权限
            String[]  perList=new String[permissionList.size()];
            perList=permissionList.toArray(perList);
           String[] finalPerList = perList;
           new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     // Request code 8930 identifies this permission request when the result is
                     // delivered to the activity.
                     ActivityCompat.requestPermissions(context, finalPerList, 8930);
                 }
               }, 300);
             return;
        }

        LogDkUtil.d("devlog","所有权限都在");

        if(recordManager==null){
            try{
                initRecord();
                new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         recordManager.start();
                         isRecordStart=true;
                         isPause=false;
                         startCountDown(lMaxTime);
                     }
                 }, 1000);
            }catch (Exception e){
                LogDkUtil.d("devlog", "startRecord"+e.toString());
                e.printStackTrace();
            }
        }else{
            // The recorder starts first, then the flags are set and the countdown started, so the
            // countdown length also caps the recording.
            recordManager.start();
            isRecordStart=true;
            isPause=false;
            startCountDown(lMaxTime);
        }



    }

    public void startCountDown(long maxTime){
       LogDkUtil.d("devlog","准备倒计时秒："+maxTime);
         // The first call creates the timer with this length. Later calls reuse it and set a new
         // length, and millisInFutureActivity is updated in both branches.
         if(mTimer==null){
             CountDownTimer(maxTime,1000);
         }else{
             //每1000毫秒回调一次onTick()，到设定的毫秒数时回调onFinish()
              mTimer.setMillisInFuture(maxTime);
              mTimer.setCountDownInterval(1000);
              millisInFutureActivity=maxTime;
         }
         if (mTimer != null) {
             // Reset before start, so a reused timer counts from the full new length and not from
             // where it stopped.
             mTimer.reset();
             mTimer.start();
         }
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
         // Stops the recorder and timer without checking isRecordStart, so it can be called when
         // no recording is running.
         recordManager.stop();
         isRecordStart=false;
         isPause=false;
        if (mTimer != null) {
            mTimer.stop();
        }
    }

    public   void   sendRecordEvenSuccess(String filePath){
        WritableMap  writableMap=Arguments.createMap();
        writableMap.putString("filePath",filePath);
        writableMap.putBoolean("isSuccess",true);
        writableMap.putString("errMsg","");
        // Recorded length as a string of milliseconds: a 60000 ms countdown whose last tick left
        // 45000 reports "15000".
        writableMap.putString("timeSize",String.valueOf(millisInFutureActivity-lastTime));
        getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("RecordStateResult", writableMap);
    }

    public   void   sendRecordEvenFaile(String msg){
        WritableMap  writableMap=Arguments.createMap();
        writableMap.putString("filePath","");
        writableMap.putString("errMsg",msg);
        writableMap.putBoolean("isSuccess",false);
        writableMap.putString("timeSize",String.valueOf(millisInFutureActivity-lastTime));
        getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("RecordStateResult", writableMap);
    }

    public   void   sendRecordTime(long time){
        WritableMap  writableMap=Arguments.createMap();
        // Carries elapsed milliseconds as a string, computed by the countdown tick.
        writableMap.putString("time",String.valueOf(time));
        getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("RecordTimeResult", writableMap);
    }

    public   void   sendRecordState(String state){
        WritableMap  writableMap=Arguments.createMap();
        writableMap.putString("state",state);
        getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("RecordEventResult", writableMap);
    }

    /**
     * time is the countdown length and time2 the tick interval, both in milliseconds;
     * startCountDown always passes 1000 for the interval.
     */
    public void CountDownTimer(long time,long time2) {
         millisInFutureActivity=time;
         mTimer = new CountDownTimerSupport(time, time2);
        //time2为onTick()的回调间隔，到设定的毫秒数时收到onFinish()回调。
        mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
             @Override
             public void onTick(long millisUntilFinished) {
                 lastTime=millisUntilFinished;
                 // A tick that still reports the full length stores 0 as the remaining time
                 // instead.
                 if(lastTime==millisInFutureActivity){
                     lastTime=0;
                 }
                 LogDkUtil.d("devlog","倒计时间隔 : "+lastTime);
                 // Sends elapsed time, not remaining time: 60000 ms total with 45000 left sends
                 // 15000.
                 sendRecordTime(millisInFutureActivity-millisUntilFinished);
             }

             @Override
             public void onFinish() {
                  LogDkUtil.d("devlog","倒计结束 ");
                   // When the countdown runs out, the recording is stopped, so maxTime acts as the
                   // longest a recording can last.
                   recordManager.stop();
                   isRecordStart=false;
                  LogDkUtil.d("devlog", "onFinish 记录时长 : " + (millisInFutureActivity-lastTime));
             }

             @Override
             public void onCancel() {

                 // A cancelled countdown also stops the recorder and clears isRecordStart.
                 recordManager.stop();
                 isRecordStart=false;

                LogDkUtil.d("devlog", "onCancel  记录时长 : " + (millisInFutureActivity-lastTime));
             }
         });
    }

    /**
     * 暂停录音
     */
    public void pauseRecord() {
         // Expects a countdown created by an earlier startRecord, since mTimer is used without a
         // null check. isPause keeps onResume from resuming this pause.
         isPause=true;
         recordManager.pause();
         mTimer.pause();

    }

    /**
     * 继续录音
     */
    public void resumeRecord() {
        // Clears the user-pause mark so the lifecycle methods pause and resume this recording
        // again. Like pauseRecord, it needs the countdown that startRecord creates.
        isPause=false;
        recordManager.resume();
        mTimer.resume();
    }

    @Override
    public void INetWorkStateChange(String state) {
         try{
             // Unlike the other emitters, this one checks that the React context and the emitter
             // module exist before emitting, so a change arriving before React is ready is
             // dropped.
             if(getCurrentReactContext()!=null &&
                     getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class) !=null){
                 WritableMap  writableMap=Arguments.createMap();
                 writableMap.putString("netWorkState",state);
                 getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("NetWorkStateChangeResult", writableMap);
             }

         }catch (Exception e){
             e.printStackTrace();
         }


    }

}
