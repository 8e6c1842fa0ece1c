/*
 * Posted to the main thread by the detector; it forwards the detector's current resultType and
 * resultText to its listener and keeps neither elapsedMs nor frame.
 */
package app.detector;

public final class ResultNotifier implements Runnable
{
    @Override
    public final void run()
    {
        detector.listener.onResult(detector.resultType, detector.resultText);
    }

    public final BackgroundImageDetector detector;

    public ResultNotifier
      (
        BackgroundImageDetector detector,
        long elapsedMs,
        BackgroundImageDetector.Frame frame
      )
    {
        this.detector = detector;
    } /* end constructor */

} /* end class */
