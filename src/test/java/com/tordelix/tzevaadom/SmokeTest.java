package com.tordelix.tzevaadom;
import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.content.Context;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void res() {
    Context c = RuntimeEnvironment.getApplication();
    assertEquals("Tzeva Adom", c.getString(R.string.app_name));
    new androidx.appcompat.view.ContextThemeWrapper(c, R.style.AppTheme);
  }
}
