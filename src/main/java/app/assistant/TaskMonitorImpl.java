package app.assistant;

import android.content.Context;

final class TaskMonitorImpl implements TaskMonitor {

    TaskMonitorImpl(Context context) {
    }
}
