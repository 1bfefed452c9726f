package com.solletor.dev.DistanceCalculator;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(a.getApplication() instanceof MyApp);
        assertNotNull(a.findViewById(R.id.LnCompass));
    }
}
