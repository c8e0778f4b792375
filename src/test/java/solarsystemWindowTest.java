/*
 * Starts the sketch in a real window the way main does, then feeds it key events through postEvent
 * and polls its fields from the test thread until enough frames have passed. The anonymous
 * subclass reads the centre pixel inside draw, on the sketch's own thread, whenever the test asks
 * for it; volatile fields pass the request and the result between the two threads.
 */
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import processing.core.PApplet;
import processing.core.PConstants;
import processing.event.KeyEvent;

import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

// Jobs 2 and 3: the sketch in its P2D window, started as main starts it; needs a display (Xvfb)
public class solarsystemWindowTest {

    /**
     * readCentre is the handshake: the test sets it, draw samples the pixel and clears it, and the
     * test waits for it to go false before reading centre.
     */
    static volatile boolean readCentre;
    static volatile int centre;
    static solarsystem s = new solarsystem() {
        @Override
        public void draw() {
            super.draw();
            if (readCentre) {
                // The pixel is read after super.draw so it holds the finished frame.
                centre = get(width / 2, height / 2);
                readCentre = false;
            }
        }
    };

    @BeforeAll
    static void start() throws InterruptedException {
        PApplet.runSketch(new String[] {"solarsystem"}, s);
        // Waiting two frames lets setup finish and drawing start before any test reads fields.
        waitFrames(2);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 60-second limit makes a stuck condition fail the test instead of hanging it.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }

    static void waitFrames(int frames) throws InterruptedException {
        int frame = s.frameCount + frames;
        waitFor(() -> s.frameCount >= frame);
    }

    static void post(int action, char key, int keyCode) {
        // The event is queued and handled on the sketch's thread, so callers must wait before
        // checking its effect.
        s.postEvent(new KeyEvent(null, System.currentTimeMillis(), action, 0, key, keyCode));
    }

    @Test
    public void timeMovesWhileRunningAndStandsStillWhilePaused() throws InterruptedException {
        float time = s.time;
        waitFrames(2);
        assertTrue(s.time > time);
        post(KeyEvent.PRESS, ' ', 32);
        post(KeyEvent.RELEASE, ' ', 32);
        waitFor(() -> s.paused);
        // One extra frame lets any frame already in progress finish before the paused time is
        // sampled.
        waitFrames(1);
        time = s.time;
        waitFrames(2);
        assertEquals(time, s.time);
        post(KeyEvent.PRESS, ' ', 32);
        post(KeyEvent.RELEASE, ' ', 32);
        waitFor(() -> !s.paused);
    }

    @Test
    public void heldArrowKeysMoveMassToTheClampsAndTheStarFollows() throws InterruptedException {
        // Mass starts just under the top clamp, so a held UP reaches 33000 within a few frames;
        // the following frame checks that it stays clamped.
        s.starMass = 32850;
        post(KeyEvent.PRESS, (char) PConstants.CODED, PConstants.UP);
        waitFor(() -> s.starMass == 33000 && s.starClass == 'O');
        waitFrames(1);
        assertEquals(33000, s.starMass);
        readCentre = true;
        waitFor(() -> !readCentre);
        // The expected centre is the star colour blended 91% of the way toward white.
        assertEquals(s.lerpColor(s.massToColor(33000), 0xffffffff, 0.91f), centre);
        post(KeyEvent.RELEASE, (char) PConstants.CODED, PConstants.UP);
        waitFrames(2);
        s.starMass = 2450;
        post(KeyEvent.PRESS, (char) PConstants.CODED, PConstants.DOWN);
        waitFor(() -> s.starMass == 2300 && s.starClass == 'M');
        post(KeyEvent.RELEASE, (char) PConstants.CODED, PConstants.DOWN);
        waitFrames(2);
        // At the minimum mass the star radius is 0.7.
        assertEquals(0.7f, s.starRadius, 1e-5);
        assertTrue(s.message.startsWith("Star type: M; Mass: 2300.0"));
    }
}
