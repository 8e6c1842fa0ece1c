import com.eldazo.scanner.controller.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startsThroughCreateAndResume() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertSame(activity, SplashActivity.instance);
    }
}
