// Stand-in for React Native's autolinked PackageList. No autolinked library has native code that
// runs on a JVM, so the list starts empty.
package com.facebook.react;

import android.app.Application;

import java.util.ArrayList;

public class PackageList {

  public PackageList(Application application) {
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>();
  }
}
