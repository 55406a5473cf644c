// Stand-in for the GroMore ad SDK's AdSlot (see TTAdSdk); a blank ad needs none of its settings.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public final class AdSlot {

  public static final class Builder {
    public Builder setCodeId(String codeId) {
      return this;
    }

    public Builder setOrientation(int orientation) {
      return this;
    }

    public Builder setImageAcceptedSize(int width, int height) {
      return this;
    }

    public Builder setMediationAdSlot(MediationAdSlot mediationAdSlot) {
      return this;
    }

    /**
     * The built slot keeps none of the settings, unlike the SDK's, which keeps them.
     */
    public AdSlot build() {
      return new AdSlot();
    }
  }
}
