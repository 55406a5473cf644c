// Stand-in for React Native's DefaultNewArchitectureEntryPoint: holds the release level that the
// app must set before loading, and reports the new architecture as on.
package com.facebook.react.defaults

import com.facebook.react.common.ReleaseLevel

object DefaultNewArchitectureEntryPoint {
  lateinit var releaseLevel: ReleaseLevel

  val fabricEnabled: Boolean = true
}
