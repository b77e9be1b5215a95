/*
 * Concatenates the text of each accessibility event and logs it with a line: prefix. Events whose
 * package matches the one named below are also broadcast to this app only, with that text as the
 * message extra.
 */
package com.brinoto.jyou.watch.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.brinoto.jyou.watch.utils.Log;

import java.util.List;

public class LineAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        StringBuilder sb = new StringBuilder();
        List<CharSequence> texts = event.getText();
        for (int i = 0; i < texts.size(); i++) {
            sb.append(texts.get(i));
        }
        Log.d("---> line:" + sb.toString());
        String packageName = String.valueOf(event.getPackageName());
        if ("jp.naver.line.android".equals(packageName)) {
            Intent intent = new Intent("com.sunwaylife.jyou.ACTION_LINE_MESSAGE_NOTIFY");
            intent.putExtra("message", sb.toString());
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }

    /**
     * Each event is handled synchronously with no ongoing feedback to stop, so the interrupt
     * callback does nothing.
     */
    @Override
    public void onInterrupt() {

    }
}
