/*
 * Hosts MySearchFragment and copies the intent's "type" and "key" strings into its arguments; the
 * fragment reads only "key", the word it searches for.
 */
package tsou.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class MySearchActivity extends MyFragmentActivity {
    @Override
    Fragment getFragment() {
        Fragment fragment = new MySearchFragment();
        Bundle arg = new Bundle();
        arg.putString("type", getIntent().getStringExtra("type"));
        arg.putString("key", getIntent().getStringExtra("key"));
        fragment.setArguments(arg);
        return fragment;
    }
}
