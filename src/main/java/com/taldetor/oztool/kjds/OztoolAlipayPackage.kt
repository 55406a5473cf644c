/*
 * Each call of createNativeModules builds a new OztoolAlipayModule tied to the given React
 * context. No view managers are added, so a host that adds this package gets only that one bridge
 * module.
 */
package com.taldetor.oztool.kjds

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * 把支付宝原生模块注册给 RN。
 */
class OztoolAlipayPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(OztoolAlipayModule(reactContext))

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager> =
    emptyList()
}
