/*
 * Brings this app's task to the foreground. If the front running task already shows an activity of
 * this package, it returns at once. Otherwise it walks the recent tasks, rebuilds each base
 * intent, and acts only on the first one that resolves to an activity in this package. A task that
 * is no longer running is relaunched from history, and a running one is moved to the front.
 */
package com.telvitor.ble_light_mn.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

public class RecentTaskUtil {
    public static void bringAppToFront(Context context) {
        Log.i("IntentTools", "showHistoryIntentActivity()");
        final ActivityManager activtyManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> runningTaskInfos = activtyManager
                .getRunningTasks(Integer.MAX_VALUE);

        // Index 0 of getRunningTasks() is the task in front.
        if (runningTaskInfos.get(0).topActivity.getPackageName().equals(
                context.getPackageName())) {
            Log.i("IntentTools", "当前项目就在当前的Task,什么也不做");
            return;
        } else {
            Log.i("IntentTools", "准备从RecentTask中获取当前项目的Activity");
            final List<ActivityManager.RecentTaskInfo> recentTaskInfos = activtyManager
                    .getRecentTasks(Integer.MAX_VALUE,
                            ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            final PackageManager packageManager = context.getPackageManager();
            // Recent tasks come most recent first, so the loop stops at the first task of this app
            // and starts it or moves it to the front.
            for (int i = 0; i < recentTaskInfos.size(); i++) {
                final ActivityManager.RecentTaskInfo recentTaskInfo = recentTaskInfos.get(i);
                final Intent intent = new Intent(recentTaskInfo.baseIntent);
                // Clears FLAG_ACTIVITY_RESET_TASK_IF_NEEDED and adds FLAG_ACTIVITY_NEW_TASK, which
                // startActivity() needs when the context is not an activity.
                intent.setFlags((intent.getFlags()
                        & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                final ResolveInfo resolveInfo = packageManager
                        .resolveActivity(intent, 0);
                // Base intents that no longer resolve to any activity are skipped.
                if (resolveInfo == null) {
                    continue;
                }

                if (resolveInfo.activityInfo.packageName.equals(context
                        .getPackageName())) {
                    // A negative id means the task is not running, so it is started again from its
                    // base intent instead of being moved.
                    if (recentTaskInfo.id < 0) {
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                                    | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Log.w("IntentTools", "无法从历史任务栈中获取活动");
                            }
                        }
                    } else {
                        // MOVE_TASK_WITH_HOME puts the home screen behind the task.
                        activtyManager.moveTaskToFront(recentTaskInfo.id,
                                ActivityManager.MOVE_TASK_WITH_HOME);
                    }
                    break;
                }
            }
        }
    }
}
