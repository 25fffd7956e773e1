/*
 * Sets up SoLoader with React Native's merged-library mapping before any native library is loaded.
 */
package com.dralarix.companion

import android.app.Application
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader

object SoLoaderHelper {
    fun init(application: Application) {
        SoLoader.init(application, OpenSourceMergedSoMapping)
    }
}
