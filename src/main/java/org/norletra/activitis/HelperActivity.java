/*
 * Shows the help screen: it inflates its layout and sets the title bar, whose back button closes
 * the screen.
 */
package org.norletra.activitis;

import android.os.Bundle;

import org.norletra.R;

/**
 * Class desc: Helper
 */
public class HelperActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper);
        initTitleBar("帮助");
    }
}
