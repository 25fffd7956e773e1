/*
 * Sets up the process for React Native: it installs MultiDex, builds the ReactNativeHost with
 * autolinked plus manual packages, lazily creates a ReactHost from it, and registers a
 * default-network callback. It also keeps a static ReactContext that MainActivity reads as a last
 * fallback; onCreate fills it through an instance-event listener, a lookup after one second and a
 * single retry two seconds after that. A flag guards the network callback so each registration is
 * matched by at most one unregistration.
 */
package com.dralarix.companion;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactInstanceEventListener;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.packages.BleConnectPackages;
import com.packages.DeviceInfoPackages;
import com.packages.FileOperationPackages;
import com.packages.PlayerOperationModulePackages;
import com.packages.SSOPackages;
import com.packages.SendStoryPackages;
import com.packages.WifiOperationModulePackages;
import com.util.NetworkCallbackImpl;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {
  private static final String TAG = "MainApplication";
  
  // 静态引用，用于更可靠地存储和获取ReactContext
  private static volatile ReactContext sReactContext;
  
  private ConnectivityManager connectivityManager;
  private ConnectivityManager.NetworkCallback networkCallback;
  /**
   * True only after registerDefaultNetworkCallback succeeded; it makes initNetworkState run once
   * and lets unregisterNetworkCallbackIfNeeded act only on a live registration.
   */
  private boolean networkCallbackRegistered = false;
  
  // New Architecture support
  private ReactHost mReactHost;

  /**
   * 获取静态的ReactContext实例（作为备用方案）
   */
  public static ReactContext getReactContextInstance() {
    return sReactContext;
  }

  /**
   * 设置静态的ReactContext实例
   */
  public static void setReactContextInstance(ReactContext context) {
    // Null clears the cache; the volatile field makes a write from one thread visible to readers
    // on another.
    sReactContext = context;
    Log.d(TAG, "setReactContextInstance: " + (context != null ? "set" : "cleared"));
  }

  /**
   * Developer support is off, so this host runs the bundled JavaScript instead of a dev server,
   * with Hermes and the new architecture both switched on.
   */
  private final ReactNativeHost mReactNativeHost =
      new DefaultReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          // The seven manual packages are appended after the autolinked list, in this order.
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();
          // Packages that cannot be autolinked are added manually here
          packages.add(new BleConnectPackages());
          packages.add(new WifiOperationModulePackages());
          packages.add(new SSOPackages());
          packages.add(new DeviceInfoPackages());
          packages.add(new PlayerOperationModulePackages());
          packages.add(new SendStoryPackages());
          packages.add(new FileOperationPackages());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }

        @Override
        protected boolean isNewArchEnabled() {
          return true;
        }

        @Override
        protected Boolean isHermesEnabled() {
          return true;
        }
      };

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Installed here, before onCreate, so classes in secondary dex files can be loaded by anything
    // that runs later in startup.
    MultiDex.install(this);
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public ReactHost getReactHost() {
    // Created on first call and cached, wrapping mReactNativeHost so both use the same package
    // list and settings.
    if (mReactHost == null) {
      mReactHost = DefaultReactHost.getDefaultReactHost(this, mReactNativeHost);
    }
    return mReactHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // If you opted-in for the New Architecture, we enable the TurboModule system
    SoLoaderHelper.INSTANCE.init(this);
    DefaultNewArchitectureEntryPoint.load();
    initNetworkState();
    // 初始化ReactContext监听和缓存
    initReactContextListener();
  }

  /**
   * 初始化ReactContext监听，在ReactNativeHost创建后立即设置监听
   * 这样可以最早地捕获ReactContext创建事件并缓存
   */
  private void initReactContextListener() {
    // 使用Handler延迟初始化，确保ReactNativeHost已经准备好
    // 这样可以在ReactContext可用时立即缓存它
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        tryGetReactContext();
      }
    }, 1000); // 延迟1秒，确保ReactNativeHost已经创建
    
    // 同时也尝试立即注册监听器
    try {
      // Asking for the manager during onCreate creates it if it does not exist yet; any failure
      // here lands in the catch and leaves only the delayed lookups to fill the cache.
      ReactInstanceManager instanceManager = mReactNativeHost.getReactInstanceManager();
      
      // 如果ReactContext已经存在，立即缓存
      ReactContext existingContext = instanceManager.getCurrentReactContext();
      if (existingContext != null) {
        setReactContextInstance(existingContext);
        Log.d(TAG, "ReactContext already available, cached immediately");
      }
      
      // 注册监听器，在ReactContext创建时自动缓存
      instanceManager.addReactInstanceEventListener(new ReactInstanceEventListener() {
        @Override
        public void onReactContextInitialized(ReactContext context) {
          setReactContextInstance(context);
          Log.d(TAG, "onReactContextInitialized: ReactContext cached");
        }
      });
      Log.d(TAG, "ReactInstanceEventListener registered successfully");
    } catch (Exception e) {
      // 在New Architecture中，这是预期的行为
      Log.e(TAG, "Failed to register ReactInstanceEventListener (expected in New Arch)", e);
    }
  }

  /**
   * 尝试获取ReactContext并缓存（在应用启动时调用）
   */
  private void tryGetReactContext() {
    // Runs about one second after onCreate; if no context is found it schedules
    // retryGetReactContext two seconds later, around three seconds after start, and that retry is
    // the last attempt.
    ReactContext context = null;
    
    // 方法1：从ReactInstanceManager获取
    try {
      ReactInstanceManager instanceManager = mReactNativeHost.getReactInstanceManager();
      if (instanceManager != null) {
        context = instanceManager.getCurrentReactContext();
        if (context != null) {
          setReactContextInstance(context);
          Log.d(TAG, "tryGetReactContext: Got context from ReactInstanceManager");
          return;
        }
      }
    } catch (Exception e) {
      Log.w(TAG, "tryGetReactContext: ReactInstanceManager failed", e);
    }
    
    // 方法2：检查ReactHost（New Architecture）
    try {
      // mReactHost is non-null only if something already called getReactHost; this step only logs
      // and never sets context.
      if (mReactHost != null) {
        // 这里只是检查ReactHost是否可用，ReactContext需要通过监听获取
        Log.d(TAG, "tryGetReactContext: ReactHost is available, scheduling retry");
      }
    } catch (Exception e) {
      Log.w(TAG, "tryGetReactContext: ReactHost check failed", e);
    }
    
    // Every path that found a context has returned, so context is always null here and the retry
    // is always scheduled.
    if (context == null) {
      Log.d(TAG, "tryGetReactContext: Context still null, scheduling retry in 2 seconds");
      // 延迟重试
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          retryGetReactContext();
        }
      }, 2000);
    }
  }

  /**
   * 重试获取ReactContext（延迟调用）
   */
  private void retryGetReactContext() {
    // Schedules nothing further, so a null result leaves the cache as it was and ends the delayed
    // attempts.
    try {
      ReactInstanceManager instanceManager = mReactNativeHost.getReactInstanceManager();
      if (instanceManager != null) {
        ReactContext context = instanceManager.getCurrentReactContext();
        if (context != null) {
          setReactContextInstance(context);
          Log.d(TAG, "retryGetReactContext: Successfully got ReactContext");
        } else {
          Log.e(TAG, "retryGetReactContext: ReactContext is still null after retry");
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "retryGetReactContext: Failed", e);
    }
  }

  private void initNetworkState() {
    if (networkCallbackRegistered) return; // 幂等
    try {
      // A null service leaves the flag false, so a later call would try again.
      connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
      if (connectivityManager == null) return;
      // The callback gets this application as its context; the same instance is kept so it can be
      // passed back to unregisterNetworkCallback.
      networkCallback = new NetworkCallbackImpl(this);
      connectivityManager.registerDefaultNetworkCallback(networkCallback);
      networkCallbackRegistered = true;
    } catch (Throwable t) {
      Log.e(TAG, "initNetworkState failed", t);
    }
  }

  public void unregisterNetworkCallbackIfNeeded() {
    try {
      // Clearing the flag afterwards lets initNetworkState register again, and a second call here
      // does nothing while the flag is false.
      if (connectivityManager != null && networkCallback != null && networkCallbackRegistered) {
        connectivityManager.unregisterNetworkCallback(networkCallback);
        networkCallbackRegistered = false;
      }
    } catch (Throwable t) {
      Log.w(TAG, "unregisterNetworkCallback failed", t);
    }
  }
}
