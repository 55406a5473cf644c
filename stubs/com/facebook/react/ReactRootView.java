// Stand-in for React Native's ReactRootView: a plain view that names the component it would show.
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class ReactRootView extends FrameLayout {

  private final @Nullable String mJSModuleName;

  public ReactRootView(Context context, @Nullable String jsModuleName) {
    super(context);
    mJSModuleName = jsModuleName;
  }

  public @Nullable String getJSModuleName() {
    return mJSModuleName;
  }
}
