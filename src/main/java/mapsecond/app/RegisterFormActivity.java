/*
 * Collects a title, time and address for a new item at the coordinates passed by the long-tap
 * handler. It returns them to the caller as one six-element string array and does not write to the
 * database itself. The result defaults to RESULT_CANCELED, so both the cancel button and back
 * navigation report cancellation. Only the register button with a non-empty title switches the
 * result to RESULT_OK and finishes.
 */
package mapsecond.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Date;

import mapsecond.util.Logger;

public class RegisterFormActivity extends Activity implements ActionBar.OnNavigationListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.debug, getClass().getName() ,"onCreate");

        try {
            setContentView(R.layout.register_item);

            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                // The coordinates arrive as strings under resource-named keys and are passed on
                // unchanged. If there are no extras, bundle is null, the catch logs the failure,
                // and the buttons get no listeners.
                final String latitude = bundle.getString(getString(R.string.item_intent_latitude));
                final String longitude = bundle.getString(getString(R.string.item_intent_longitude));

                final EditText editTitle = (EditText) findViewById(R.id.editTitle);
                final EditText editTime = (EditText) findViewById(R.id.editTime);
                final EditText editAddress = (EditText) findViewById(R.id.editAddress);
                // アクティビティ開始時にはソフトキーボードを表示しない
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                final Intent retIntent = new Intent();
                Button registerBt = (Button) findViewById(R.id.button_register);
                registerBt.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Logger.log(Logger.debug, getClass().getName() ,"onCreate registerBt.setOnClickListener latitude:" + latitude + " longitude" + longitude);
                        // Only the title is required; an empty time or address is stored as an
                        // empty string.
                        if (editTitle.getText().length() == 0) {
                            Toast.makeText(getApplicationContext(), getString(R.string.item_no_title), Toast.LENGTH_SHORT).show();
                        } else {
                            // タイトル、時間、住所、緯度、経度、現在の時間
                            String[] insertStr = new String[6];
                            insertStr[0] = editTitle.getText().toString();
                            insertStr[1] = editTime.getText().toString();
                            insertStr[2] = editAddress.getText().toString();
                            insertStr[3] = latitude;
                            insertStr[4] = longitude;
                            Date date = new Date();
                            // The timestamp is milliseconds since the epoch, written as decimal
                            // text. UpdateFormActivity copies this element back unchanged when an
                            // item is edited.
                            insertStr[5] = String.valueOf(date.getTime());
                            retIntent.putExtra(getString(R.string.item_intent_insert_all), insertStr);
                            setResult(Activity.RESULT_OK, retIntent);
                            finish();
                        }
                    }
                });

                Button cancelBt = (Button) findViewById(R.id.button_cancel);
                cancelBt.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Logger.log(Logger.debug, getClass().getName() ,"onCreate cancelBt.setOnClickListener");
                        finish();
                    }
                });

                // Set last so that it is the default result; the register handler later overwrites
                // it with RESULT_OK.
                setResult(Activity.RESULT_CANCELED, retIntent);
            }
        }catch (Exception e){
            Logger.log(Logger.error, getClass().getName(), "----------onCreate--------- error!!! :" + e.toString());
        }
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Navigation selections are not handled; returning false reports the event as not
        // consumed.
        return false;
    }
}
