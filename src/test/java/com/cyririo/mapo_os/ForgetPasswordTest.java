package com.cyririo.mapo_os;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Test
    public void opensWithInputAndSendButton() {
        Forget_Password screen = Robolectric.buildActivity(Forget_Password.class).setup().get();
        assertTrue(screen.findViewById(R.id.input_emailTextView).isShown());
        assertTrue(screen.findViewById(R.id.sent).isShown());
    }
}
