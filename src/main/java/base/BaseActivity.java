package base;

import androidx.appcompat.app.AppCompatActivity;

/** The app's screens' base class: an AppCompat activity. */
public class BaseActivity extends AppCompatActivity {
}
