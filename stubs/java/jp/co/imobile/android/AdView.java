/*
 * Stand-in for the i-mobile ad SDK, which no registry here serves. An ad service is not rebuilt:
 * this AdView is a plain view that shows no ad and asks no server.
 */
package jp.co.imobile.android;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    private AdView(Activity activity) {
        super(activity);
    }

    public static AdView create(Activity activity, int mediaId, int spotId) {
        return new AdView(activity);
    }

    public void start() {
    }
}
