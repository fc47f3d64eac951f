/*
 * Asks the user to choose a gender, then moves on to the home screen. Each of the two rows saves
 * its choice in the GenderManager singleton, stores it in selectedGender and calls
 * startMainActivity.
 */
package org.norletra.newactivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import org.norletra.R;
import org.norletra.activitis.BaseActivity;
import org.norletra.manager.GenderManager;

public class PickGenderActivity extends BaseActivity {

    private int selectedGender;

    /**
     * Passes the choice as the "gender" extra. finish() removes this screen, so Back from the home
     * screen does not return here.
     */
    private void startMainActivity(int gender) {
        Intent intent = new Intent(getContext(), NMainActivity.class);
        intent.putExtra("gender", gender);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pick_gender);

        findViewById(R.id.ll_i_am_girl)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The female row saves the setting before leaving; the male row below does
                        // the same with GENDER_MALE.
                        GenderManager.getInstance().setGender(GenderManager.GENDER_FEMALE);
                        selectedGender = GenderManager.GENDER_FEMALE;
                        startMainActivity(selectedGender);
                    }
                });
        findViewById(R.id.ll_i_am_boy)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GenderManager.getInstance().setGender(GenderManager.GENDER_MALE);
                        selectedGender = GenderManager.GENDER_MALE;
                        startMainActivity(selectedGender);
                    }
                });
    }
}
