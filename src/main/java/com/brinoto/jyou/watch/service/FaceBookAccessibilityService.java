/*
 * Joins the text fragments of each accessibility event and logs them. When the event's package
 * matches the messenger package named below, the text is also broadcast as a message notification.
 */
package com.brinoto.jyou.watch.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.brinoto.jyou.watch.utils.Log;

import java.util.List;

public class FaceBookAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        StringBuilder sb = new StringBuilder();
        List<CharSequence> texts = event.getText();
        for (int i = 0; i < texts.size(); i++) {
            sb.append(texts.get(i));
        }
        Log.d("---> facebook:" + sb.toString());
        // String.valueOf turns a null package name into "null", so the comparison cannot throw.
        String packageName = String.valueOf(event.getPackageName());
        if ("com.facebook.orca".equals(packageName)) {
            Intent intent = new Intent("com.sunwaylife.jyou.ACTION_FACEBOOK_MESSAGE_NOTIFY");
            intent.putExtra("message", sb.toString());
            // setPackage confines the broadcast to receivers inside this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }

    @Override
    public void onInterrupt() {

    }
}
