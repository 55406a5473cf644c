// Stand-in for the GroMore ad SDK's MediationAdSlot (see TTAdSdk); a blank ad needs none of its
// settings.
package com.bytedance.sdk.openadsdk.mediation.ad;

public final class MediationAdSlot {

  public static final class Builder {
    public Builder setExtraObject(String key, Object value) {
      return this;
    }

    public Builder setMuted(boolean muted) {
      return this;
    }

    public Builder setVolume(float volume) {
      return this;
    }

    public Builder setBidNotify(boolean bidNotify) {
      return this;
    }

    /**
     * The slot keeps none of these settings, unlike the SDK's.
     */
    public MediationAdSlot build() {
      return new MediationAdSlot();
    }
  }
}
