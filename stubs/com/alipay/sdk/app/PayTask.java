// Stand-in for the Alipay SDK's PayTask. The real SDK pays through the Alipay app or Alipay's
// servers, neither of which exists here; as a billing stand-in it answers unpaid ("6001"). Only a
// test's own call to answerNextForTest may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

  private static final String UNPAID = "6001";
  private static String sNextStatus = UNPAID;
  private static RuntimeException sNextError;

  public PayTask(Activity activity) {
  }

  /** Blocks until the payment flow returns; the map carries resultStatus, result and memo. */
  public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
    // Ignores orderInfo and showPayLoading; the Alipay SDK pays the order orderInfo describes.
    String status;
    RuntimeException error;
    synchronized (PayTask.class) {
      status = sNextStatus;
      error = sNextError;
      sNextStatus = UNPAID;
      sNextError = null;
    }
    if (error != null) {
      throw error;
    }
    Map<String, String> result = new HashMap<>();
    result.put("resultStatus", status);
    result.put("result", "");
    result.put("memo", UNPAID.equals(status) ? "No payment was made." : "");
    return result;
  }

  /** Test-only: the next payV2 answers with this status, or throws this error. */
  public static synchronized void answerNextForTest(String resultStatus, RuntimeException error) {
    sNextStatus = resultStatus;
    sNextError = error;
  }
}
