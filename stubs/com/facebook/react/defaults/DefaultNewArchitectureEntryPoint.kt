// Stand-in for React Native's DefaultNewArchitectureEntryPoint: holds the release level the app
// sets and reports the new architecture as on.
package com.facebook.react.defaults

import com.facebook.react.common.ReleaseLevel

object DefaultNewArchitectureEntryPoint {
  var releaseLevel: ReleaseLevel = ReleaseLevel.STABLE

  val fabricEnabled: Boolean = true
}
