/*
 * Returns the current process name and caches it in a static field. From API 28 on it asks
 * Application; on older releases it reads the first line of /proc/<pid>/cmdline.
 */
package app.device;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Objects;

public final class ProcessNames {
  public static int pid;
  public static String processName;

  public static String getProcessName() {
    if (processName == null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) 
        processName = Application.getProcessName();
      else {
        /* older releases: read the name from /proc/<pid>/cmdline */
        String process = null;
        if (ProcessNames.pid == 0)
            ProcessNames.pid = android.os.Process.myPid();
        if (ProcessNames.pid > 0) {
          BufferedReader bufferedReader = null;
          try {
            // Disk reads are allowed only while the file is opened; the previous policy is
            // restored in finally, so readLine runs under the caller's policy.
            StrictMode .ThreadPolicy threadPolicyPrev = StrictMode
                .allowThreadDiskReads();
            try {
              bufferedReader = new BufferedReader(new FileReader(
                      "/proc/" + ProcessNames.pid + "/cmdline"
              ));
            } finally {
              StrictMode .setThreadPolicy(threadPolicyPrev);
            } /* end finally for bufferedReader init */
            String line = bufferedReader.readLine();
            // An empty file gives a null line, and the NullPointerException that follows is not
            // caught here.
            Objects.requireNonNull(line);
            process = line.trim();
          } catch (IOException ee) {
          } finally {
              IoUtils.closeQuietly(bufferedReader);
          } /* end finally */
        } /* end if */
        // When the read fails this stores null, so a later call tries again.
        ProcessNames.processName = process;
      } /* end else */
    } /* end if */
    return processName;
  } /* end getProcessName */
} /* end ProcessNames */
