// Stand-in for AndroidX Core's ContextCompat: hands each call on to the framework's Context.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

import java.util.concurrent.Executor;

public class ContextCompat {
    protected ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
