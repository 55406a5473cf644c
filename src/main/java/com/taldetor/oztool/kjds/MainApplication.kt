/*
 * Builds the React host and starts React Native and Expo lifecycle dispatch when the process
 * starts. The host is created lazily on first access, from the autolinked package list plus the
 * payment and ad packages. onCreate sets the release level before loading React Native.
 */
package com.taldetor.oztool.kjds

import android.app.Application
import android.content.res.Configuration
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory

/**
 * Application 入口。
 * 加载 React Native 与新架构，并把支付宝和穿山甲聚合模块注入 RN。
 */
class MainApplication : Application(), ReactApplication {

  override val reactHost: ReactHost by lazy {
    ExpoReactHostFactory.getDefaultReactHost(
      context = applicationContext,
      packageList =
        PackageList(this).packages.apply {
          // 这里注册自定义支付宝原生模块，JS 层即可通过 NativeModules 调用
          add(OztoolAlipayPackage())
          // 注册穿山甲聚合 SDK 模块
          add(OztoolGroMorePackage())
        },
    )
  }

  override fun onCreate() {
    super.onCreate()
    // "stable" uppercased is "STABLE", so valueOf normally succeeds, and the catch falls back to
    // the same level if the name ever fails to match.
    DefaultNewArchitectureEntryPoint.releaseLevel =
        try {
          ReleaseLevel.valueOf("stable".uppercase())
        } catch (e: IllegalArgumentException) {
          ReleaseLevel.STABLE
        }
    ReactNativeApplicationEntryPoint.loadReactNative(this)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
