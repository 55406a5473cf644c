// Stand-in for androidx.appcompat's AppCompatActivity: a plain Activity (the AAR and its resources
// cannot be built with Maven and Debian's aapt).
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
