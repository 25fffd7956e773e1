// Stand-in for React Native's OpenSourceMergedSoMapping: the SoLoader mapping of libraries merged
// into one .so. No React Native native library is bundled here, so names map to themselves and
// there is no JNI_OnLoad to run.
package com.facebook.react.soloader

import com.facebook.soloader.ExternalSoMapping

object OpenSourceMergedSoMapping : ExternalSoMapping {
    override fun mapLibName(input: String): String = input

    override fun invokeJniOnload(libraryName: String) {
    }
}
