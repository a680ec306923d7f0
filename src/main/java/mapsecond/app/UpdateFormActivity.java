/*
 * Edits a stored item. The caller's six-element string array fills the three text fields. On
 * update, the edited title, time and address are combined with the untouched coordinates and
 * timestamp, written through DBSqLite.updateDB, and the screen returns RESULT_OK. Unlike the
 * registration form, this screen writes to the database itself and returns an empty result intent.
 * Cancel and back leave the RESULT_CANCELED set at the end of onCreate.
 */
package mapsecond.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import mapsecond.util.DBSqLite;
import mapsecond.util.Logger;

public class UpdateFormActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.debug, getClass().getName() ,"onCreate");

        try {
            setContentView(R.layout.update_item);

            // Get the message from the intent
            Intent intent = getIntent();
            if(intent != null){
                final EditText editTitle = (EditText) findViewById(R.id.editTitle);
                final EditText editTime = (EditText) findViewById(R.id.editTime);
                final EditText editAddress = (EditText) findViewById(R.id.editAddress);
                // アクティビティ開始時にはソフトキーボードを表示しない
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                Bundle bundle = intent.getExtras();
                // The array has the same order as the registration result: title, time, address,
                // latitude, longitude and timestamp. An array shorter than six throws at the log
                // line, and the form then gets no listeners.
                final String[] info = bundle.getStringArray(getString(R.string.item_intent_all));
                editTitle.setText(info[0]);
                editTime.setText(info[1]);
                editAddress.setText(info[2]);
                Logger.log(Logger.debug, getClass().getName() ,"onCreate title: " + info[0] + " time: " + info[1] + " address: " + info[2] + " latitude: " + info[3] + " longitude: " + info[4] + " date: " + info[5]);

                final Intent retIntent = new Intent();
                Button updateBt = (Button) findViewById(R.id.button_update);
                updateBt.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View view) {
                        Logger.log(Logger.debug, getClass().getName() ,"onCreate updateBt.setOnClickListener");
                        // Only the title is required. An empty title shows a toast and keeps the
                        // form open without writing anything.
                        if(editTitle.getText().length() == 0){

                            Toast.makeText(getApplicationContext(), getString(R.string.item_no_title), Toast.LENGTH_SHORT).show();
                        }else{
                            DBSqLite dbSqLite =  DBSqLite.getInstance(getApplicationContext());
                            // Indexes 3 to 5 are copied from the original array, so only the three
                            // text fields can change, and updateDB receives all six values in the
                            // same order.
                            String[] updateInfo = new String[6];
                            updateInfo[0] = editTitle.getText().toString();
                            updateInfo[1] = editTime.getText().toString();
                            updateInfo[2] = editAddress.getText().toString();
                            updateInfo[3] = info[3];
                            updateInfo[4] = info[4];
                            updateInfo[5] = info[5];
                            dbSqLite.updateDB(updateInfo);
                            setResult(Activity.RESULT_OK, retIntent);
                            finish();
                        }
                    }
                });

                Button cancelBt = (Button) findViewById(R.id.button_cancel);
                cancelBt.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View view) {
                        Logger.log(Logger.debug, getClass().getName() ,"onCreate cancelBt.setOnClickListener");
                        finish();
                    }
                });

                // Set last so that it is the default result; a successful update overwrites it
                // with RESULT_OK before finishing.
                setResult(Activity.RESULT_CANCELED, retIntent);
            }
        }catch (Exception e){
            Logger.log(Logger.error, getClass().getName(), "----------onCreate--------- error!!! :" + e.toString());
        }
    }
}
