/*
 * Turns a step count and its timestamp into a Step record for the logged-in user. It fills in the
 * stored goal and the calories, and hands the record to
 * WatchDataBaseHelp.saveOrUpdateStepByCreateTime, which keeps one row per user per day. With no
 * user id it only logs.
 */
package com.brinoto.jyou.watch.db;

import com.brinoto.jyou.watch.model.entry.Step;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

public class StepDBManager {

    public static void saveOrUpdateStep(int currentStep, String currentTime) {


        String netUserId = PreferenceManager.getUserNetId();
        if (!netUserId.equals("")) {
            Step step = new Step();

            step.setCreatTime(currentTime);
            step.setStepData(currentStep);
            // The goal falls back to 0 when no "goal_step" preference exists. The sync flag starts
            // false so the row counts as not yet uploaded.
            int goalStep = PreferenceManager.getInt("goal_step", 0);
            step.setStepTarget(goalStep);
            step.setStepType(2);
            step.setCalories(Utils.StepToCalo(currentStep));
            step.setSync(false);
            step.setNetUserId(netUserId);
            WatchDataBaseHelp.saveOrUpdateStepByCreateTime(step);
        } else {
            Log.d("The user did not login");
        }

    }
}
