/*
 * Drives a solarsystem sketch without a window by setting its public fields, calling its handlers
 * (generate, star, mouseClicked, mouseWheel, keyPressed) directly and checking the fields and
 * status message they leave behind. The press helper copies what a window would do for a key,
 * setting key and keyCode before calling keyPressed, and then asserts the resulting message.
 */
import org.junit.jupiter.api.Test;
import processing.core.PConstants;
import processing.event.MouseEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.*;

// Jobs 1 and 4-8: the handlers that the window calls, on a sketch without a window
public class solarsystemTest {

    /**
     * JUnit Jupiter makes a new test-class instance for each test method by default, so each test
     * starts from a fresh sketch and changes such as timeSpeed do not carry over.
     */
    solarsystem s = new solarsystem();

    void press(char key, int keyCode, String message) {
        s.key = key;
        s.keyCode = keyCode;
        s.keyPressed();
        assertEquals(message, s.message);
    }

    @Test
    public void generatePrintsEachPlanetWithOrbitsGrowingOutwardFromTheStar() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is redirected so the planet lines printed by generate can be counted,
        // and the finally block restores it even if generate throws.
        System.setOut(new PrintStream(printed, true));
        try {
            // Generation repeats until there are at least two planets, because the ordering loop
            // below needs a pair; reset discards lines printed by earlier attempts, so only the
            // last system's lines are compared.
            do {
                printed.reset();
                s.generate();
            } while (s.planets.length < 2);
        } finally {
            System.setOut(out);
        }
        assertTrue(s.starMass >= 2300 && s.starMass <= 33000 && s.planets.length <= 9);
        assertEquals("Star type: " + s.starClass + "; Mass: " + s.starMass + "; Radius: " + s.starRadius, s.message);
        String[] lines = printed.toString().trim().split("\\R");
        assertEquals(s.planets.length, lines.length);
        assertEquals("Planet 1: radius:" + s.planets[0].Radius + ", orbit: " + s.planets[0].Orbit, lines[0]);
        // The first orbit sits one unit outside the star's scaled radius.
        assertEquals(s.starRadius * s.scale + 1, s.planets[0].Orbit);
        for (int i = 1; i < s.planets.length; i++)
            assertTrue(s.planets[i].Orbit > s.planets[i - 1].Orbit);
    }

    @Test
    public void starClassFollowsMassInReverse() {
        // These cases cover the middle of the mass range and both of its ends, 2300 and 33000,
        // which are the limits asserted in the generate test.
        s.starMass = 17650;
        s.star();
        assertEquals('F', s.starClass);
        s.starMass = 33000;
        s.star();
        assertEquals('O', s.starClass);
        assertEquals(6.6f, s.starRadius, 1e-5);
        // Colours are packed ARGB ints with full alpha in the top byte.
        assertEquals(0xff9fb1ff, s.starColor);
        s.starMass = 2300;
        s.star();
        assertEquals('M', s.starClass);
        assertEquals(0xfffacb68, s.starColor);
    }

    @Test
    public void clickGeneratesANewSystem() {
        s.generate();
        solarsystem.Planet[] before = s.planets;
        float time = s.time;
        // Clearing the message first means the startsWith check can only pass if the click wrote a
        // new one.
        s.message = "";
        s.mouseClicked();
        assertNotSame(before, s.planets);
        assertNotEquals(time, s.time);
        assertTrue(s.message.startsWith("Star type: "));
    }

    @Test
    public void wheelChangesLightResolutionButNotBelowOne() {
        // The last argument is the wheel count; -1 takes lightRes from its initial value to 201,
        // and a count of 1 at lightRes 1 must leave it at 1.
        s.mouseWheel(new MouseEvent(null, 0, MouseEvent.WHEEL, 0, 0, 0, 0, -1));
        assertEquals(201, s.lightRes);
        assertEquals("Light resolution: 201", s.message);
        s.lightRes = 1;
        s.mouseWheel(new MouseEvent(null, 0, MouseEvent.WHEEL, 0, 0, 0, 0, 1));
        assertEquals("Light resolution: 1", s.message);
    }

    @Test
    public void spacePausesAndUnpauses() {
        press(' ', 32, "Paused");
        assertTrue(s.paused);
        press(' ', 32, "Unpaused");
        assertFalse(s.paused);
    }

    @Test
    public void leftAndRightHalveAndDoubleTimeSpeedSkippingZero() {
        // Starting at 2, LEFT gives 1, then jumps over zero to -1, then -2; RIGHT retraces -1, 1
        // and 2, so the speed ends where it began.
        s.timeSpeed = 2;
        for (float speed : new float[] {1, -1, -2})
            press((char) PConstants.CODED, PConstants.LEFT, "Time speed: " + speed);
        for (float speed : new float[] {-1, 1, 2})
            press((char) PConstants.CODED, PConstants.RIGHT, "Time speed: " + speed);
        assertEquals(2, s.timeSpeed);
    }

    @Test
    public void lettersInEitherCaseToggleLightAndShadows() {
        // The lowercase and uppercase letters share a keyCode, and each press flips the setting,
        // so the messages alternate.
        press('l', 'L', "Light off");
        press('L', 'L', "Light on");
        press('S', 'S', "Shadows off");
        press('s', 'S', "Shadows on");
    }
}
