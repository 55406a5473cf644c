// Stand-in for Expo's ReactActivityDelegateWrapper: forwards to the delegate it wraps (there are
// no Expo modules here to notify).
package expo.modules;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class ReactActivityDelegateWrapper extends ReactActivityDelegate {

  private final ReactActivityDelegate mDelegate;

  public ReactActivityDelegateWrapper(
      ReactActivity activity, boolean isNewArchitectureEnabled, ReactActivityDelegate delegate) {
    super(activity, delegate.getMainComponentName());
    mDelegate = delegate;
  }

  @Override
  public @Nullable String getMainComponentName() {
    return mDelegate.getMainComponentName();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    mDelegate.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    mDelegate.onResume();
  }

  @Override
  public void onPause() {
    mDelegate.onPause();
  }

  @Override
  public void onDestroy() {
    mDelegate.onDestroy();
  }
}
