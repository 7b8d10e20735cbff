/*
 * Checks that Robolectric's start of the app has already initialized Fresco, without the test
 * doing it.
 */
package com.example.shunkapos;

import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appInitializesFresco() {
        assertTrue(Fresco.hasBeenInitialized());
    }
}
