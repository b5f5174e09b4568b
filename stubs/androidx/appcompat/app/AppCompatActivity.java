// Stand-in for androidx.appcompat's AppCompatActivity, which no registry reached here serves:
// the framework Activity with the one member the screens call beyond it.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
