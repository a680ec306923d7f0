/*
 * Shows the explanation layout and sets a RESULT_OK result with an empty intent at once, so a
 * caller using startActivityForResult sees success however the screen is closed.
 */
package mapsecond.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import mapsecond.util.Logger;

public class ExplainFunctionActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.debug, getClass().getName() ,"onCreate");
        setContentView(R.layout.explain_function);

        Intent retIntent = new Intent();
        setResult(Activity.RESULT_OK, retIntent);
    }
}
