package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.soundtouch;

import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.ConstantHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plain stand-in for the native tempo/pitch audio engine, which no registry serves and which is
 * not rebuilt: it opens the file and, run on its own thread, reads it through at CD audio's byte
 * rate (times tempo and rate) while playing, with no sound and no change of pitch. The thread ends
 * on stop() or at the end of the file.
 */
public class SoundStreamAudioPlayer implements Runnable {

    private static final int BYTES_PER_SECOND = 44100 * 2 * 2;

    private final InputStream in;
    private final float tempo;
    private float rate = 1.0f;
    private int state = ConstantHelper.PAUSED;

    public SoundStreamAudioPlayer(int id, String path, float tempo, float pitchSemi) throws IOException {
        this.in = new FileInputStream(path);
        this.tempo = tempo;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        try {
            while (waitWhilePaused() && in.read(buffer) >= 0) {
                Thread.sleep((long) (buffer.length * 1000L / (BYTES_PER_SECOND * tempo * rate)));
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            stop();
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Blocks while paused; false once stopped. */
    private synchronized boolean waitWhilePaused() throws InterruptedException {
        while (state == ConstantHelper.PAUSED)
            wait();
        return state == ConstantHelper.PLAYING;
    }

    public synchronized void start() {
        if (state != ConstantHelper.STOP)
            state = ConstantHelper.PLAYING;
        notifyAll();
    }

    public synchronized void pause() {
        if (state == ConstantHelper.PLAYING)
            state = ConstantHelper.PAUSED;
    }

    public synchronized void stop() {
        state = ConstantHelper.STOP;
        notifyAll();
    }

    public synchronized int getStatePlayer() {
        return state;
    }
}
