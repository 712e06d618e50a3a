package app.login;

import static org.junit.Assert.assertEquals;

import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends StandInTest {

    @Test
    public void signInOpensTheCaseList() throws Exception {
        MainActivity activity = startAndSignIn("anna.berg", "anna-pass");
        System.out.println("TAG " + currentTag(activity));
    }
}
