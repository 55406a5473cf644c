// Stand-in for the GroMore ad SDK's mediation manager of an ad (see TTAdSdk): ready until destroyed.
package com.bytedance.sdk.openadsdk.mediation.manager;

public final class MediationBaseManager {

  private boolean mDestroyed;

  public boolean isReady() {
    return !mDestroyed;
  }

  public void destroy() {
    mDestroyed = true;
  }
}
