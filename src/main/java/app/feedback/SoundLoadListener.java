/*
 * Plays the loaded sound once when its SoundPool reports that loading is done, at full volume on
 * both channels, priority 1, no loop, normal rate.
 */
package app.feedback;

import android.media.SoundPool;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    public final SoundPool pool;

    public final int soundId;

    @Override
    public final void onLoadComplete(final SoundPool soundPool, final int sampleId, final int status) {
        this.pool.play(this.soundId, 1f, 1f, 1, 0, 1f);
    }

    public SoundLoadListener(final SoundPool pool, final int soundId) {
        super();

        this.pool = pool;
        this.soundId = soundId;
    }

}
