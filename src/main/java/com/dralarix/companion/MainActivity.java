/*
 * Hosts the React Native screen and gives native code helpers around it. getSafeReactContext tries
 * up to four sources in a fixed order and returns the first non-null context, using
 * getSafeReactInstanceManager and the lookups MainApplication exposes. showLoadingDialog and
 * dismissLoadingDialog share the alertDialog field, so a dismiss only reaches the dialog created
 * by the latest show. verifyStoragePermissions starts the system permission request below Android
 * 13, and back presses are swallowed so the activity stays alive.
 */
package com.dralarix.companion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import androidx.core.app.ActivityCompat;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;

public class MainActivity extends ReactActivity {
  /**
   * Set by each showLoadingDialog call and read by dismissLoadingDialog; null until the first
   * show.
   */
  private AlertDialog alertDialog;

  private static final int REQUEST_EXTERNAL_STORAGE = 1;
  private static final String TAG = "MainActivity";

  /**
   * Returns the name of the main component registered from JavaScript. This is
   * used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "com.dralarix.companion";
  }

  /**
   * 安全地获取ReactInstanceManager
   * 如果getReactInstanceManager()抛出NPE，则尝试从ReactApplication获取
   *
   * @return ReactInstanceManager 或 null
   */
  public ReactInstanceManager getSafeReactInstanceManager() {
    // Only a NullPointerException from the base lookup triggers the fallback to the application's
    // ReactNativeHost; when the application is not a ReactApplication the original exception is
    // rethrown rather than null returned, so callers such as getSafeReactContext must catch it.
    try {
      // 先尝试从父类方法获取
      return getReactInstanceManager();
    } catch (NullPointerException e) {
      // 如果父类方法抛出NPE，尝试从ReactApplication获取
      if (getApplication() instanceof ReactApplication) {
        ReactApplication reactApp = (ReactApplication) getApplication();
        return reactApp.getReactNativeHost().getReactInstanceManager();
      }
      throw e;
    }
  }

  /**
   * 安全地获取当前的ReactContext
   * 如果getReactInstanceManager()或getCurrentReactContext()抛出异常或返回null，则尝试从ReactApplication获取
   *
   * @return ReactContext 或 null
   */
  public ReactContext getSafeReactContext() {
    // Each step below returns as soon as it finds a non-null context; an exception or null result
    // is logged and the next step runs, so this order decides which source wins when several hold
    // a context.
    ReactContext context = null;
    
    // 方法1：尝试从ReactInstanceManager获取（可能触发NPE）
    try {
      ReactInstanceManager instanceManager = getSafeReactInstanceManager();
      if (instanceManager != null) {
        context = instanceManager.getCurrentReactContext();
        if (context != null) {
          return context;
        }
      }
    } catch (Exception e) {
      Log.w(TAG, "getSafeReactContext: Failed to get from ReactInstanceManager", e);
    }
    
    // 方法2：尝试直接从ReactApplication获取（更安全）
    try {
      if (getApplication() instanceof ReactApplication) {
        ReactApplication reactApp = (ReactApplication) getApplication();
        ReactInstanceManager manager = reactApp.getReactNativeHost().getReactInstanceManager();
        if (manager != null) {
          context = manager.getCurrentReactContext();
          if (context != null) {
            return context;
          }
        }
      }
    } catch (Exception e) {
      Log.w(TAG, "getSafeReactContext: Failed to get from ReactApplication", e);
    }
    
    // 方法3：New Architecture - 从ReactHost获取
    try {
      // Steps 3 and 4 apply only when the application is MainApplication; step 3 calls
      // getReactHost, which creates the host on first use as a side effect.
      if (getApplication() instanceof MainApplication) {
        MainApplication mainApp = (MainApplication) getApplication();
        ReactHost reactHost = mainApp.getReactHost();
        if (reactHost != null) {
          context = reactHost.getCurrentReactContext();
          if (context != null) {
            return context;
          }
        }
      }
    } catch (Exception e) {
      Log.w(TAG, "getSafeReactContext: Failed to get context from ReactHost", e);
    }
    
    // 方法4：从MainApplication获取静态实例
    try {
      if (getApplication() instanceof MainApplication) {
        // Reads the context cached by MainApplication's instance listener or its delayed lookups,
        // so it is null until one of those has stored one.
        context = MainApplication.getReactContextInstance();
        if (context != null) {
          return context;
        }
      }
    } catch (Exception e) {
      Log.w(TAG, "getSafeReactContext: Failed to get from MainApplication static instance", e);
    }
    
    // Every successful step returns early, so reaching here means context is null; the check only
    // guards the error log.
    if (context == null) {
      Log.e(TAG, "getSafeReactContext: All attempts failed, returning null");
    }
    
    return context;
  }

  /**
   * Returns the instance of the {@link ReactActivityDelegate}. We use a helper
   * function so you can change
   * the ReactActivityDelegate, if you want to do this, you can do this here, by
   * removing the overridden
   * createReactActivityDelegate() method.
   *
   * This is used to schedule rendering of the component.
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    // The third argument reads the Fabric flag held by the new-architecture entry point after
    // MainApplication calls load(), so the delegate renders with that setting.
    return new DefaultReactActivityDelegate(this, getMainComponentName(), DefaultNewArchitectureEntryPoint.getFabricEnabled());
  }

  /**
   * 展示等待弹窗
   */
  public void showLoadingDialog() {
    try {
      // Every call replaces the field without dismissing an earlier dialog, so only the newest one
      // stays reachable for dismissLoadingDialog.
      alertDialog = new AlertDialog.Builder(this).create();
      Window window = alertDialog.getWindow();
      // A ColorDrawable with no color is transparent, so the default dialog frame background
      // disappears and only the layout shows.
      window.setBackgroundDrawable(new ColorDrawable());

      // 设置不可取消(用户不可手动取消弹窗)
      alertDialog.setCancelable(false);

      // 监听返回键
      alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
          // 返回 true，不进行后续处理,拦截返回、搜索键。
          if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
          }
          return false;
        }
      });

      // 显示弹窗
      alertDialog.show();

      // 必须在 dialog.show() 后调用
      alertDialog.setContentView(R.layout.loading_alert);

      // 不可触碰外部（必须在setContentView之后，因为它是在dialog里面的）
      alertDialog.setCanceledOnTouchOutside(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 手动取消弹窗（如果需要）
   */
  public void dismissLoadingDialog() {
    try {
      // The isShowing check turns calls before any show, or repeated calls, into no-ops.
      if (alertDialog != null && alertDialog.isShowing()) {
        alertDialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取权限
   */
  public boolean verifyStoragePermissions() {
    try {
      // 检查写权限
      int permission = ActivityCompat.checkSelfPermission(this,
        "android.permission.WRITE_EXTERNAL_STORAGE");

      // 检查读权限
      int readPermission = ActivityCompat.checkSelfPermission(this,
        "android.permission.READ_EXTERNAL_STORAGE");

      String[] PERMISSIONS_STORAGE = {
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
      };
      // 如果是安卓 13 以上系统,忽略动态获取权限
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        return true;
      }

      // Either permission missing triggers a request for both; false then means the system dialog
      // was started, not that access was refused, and the answer arrives later tagged with
      // REQUEST_EXTERNAL_STORAGE.
      if (permission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
        // 没有读写权限，去申请权限，会弹出对话框
        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        return false;
      }

      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Reached only when a check or the request throws.
    return false;
  }

  /**
   * Because super is not called, ReactActivity's default back handling, including passing the
   * press to JavaScript, is skipped too.
   */
  @Override
  public void onBackPressed() {

    //  Ignore the back button so MainActivity is not destroyed
  }
}
