/*
 * Stores the current step count for the logged-in user on a background thread, together with its
 * target, type and a derived calorie value. The row is marked unsynced and written through
 * saveOrUpdateStepByCreateTime, not a plain save.
 */
package com.brinoto.jyou.watch.thread.bleThread;

import com.brinoto.jyou.watch.db.WatchDataBaseHelp;
import com.brinoto.jyou.watch.model.entry.Step;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

/**
 * 类说明：保存当前步数的线程类
 */

public class StepDateSaveThread extends Thread {

    private int currentStep;
    private int stepType;
    private int targStep;
    private String currentTime;

    public StepDateSaveThread(int currentStep, int stepType, int targStep, String currentTime) {
        super();
        this.currentStep = currentStep;
        this.stepType = stepType;
        this.targStep = targStep;
        this.currentTime = currentTime;
    }

    @Override
    public void run() {
        String netUserId = PreferenceManager.getUserNetId();
        // With no logged-in user, the reading is dropped and only a log line is written.
        if (!netUserId.equals("")) {
            Step step = new Step();
            step.setCreatTime(currentTime);
            step.setStepData(currentStep);
            step.setStepTarget(targStep);
            step.setStepType(stepType);
            // Calories are not supplied by the caller. They are computed here from the step count
            // with Utils.StepToCalo.
            step.setCalories(Utils.StepToCalo(currentStep));
            step.setSync(false);
            step.setNetUserId(netUserId);
            WatchDataBaseHelp.saveOrUpdateStepByCreateTime(step);
        } else {
            Log.d("The user did not login");
        }
    }

}
