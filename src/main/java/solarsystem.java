/*
 * A Processing sketch that draws a randomly generated star system and animates its planets. A
 * random star mass sets the star's colour, radius and spectral class, and up to nine planets get
 * orbits around the window centre. Each frame draws a layered glow, the star, then the planets
 * with optional shadows, plus a two-second status message and a pause marker. The shared field
 * time advances each unpaused frame and sets every planet's position. Mouse and keys regenerate
 * the system or change mass, glow resolution, time speed, light and shadows.
 */
import processing.core.PApplet;
import processing.event.MouseEvent;

//Visualiztion and simulation of a star system
public class solarsystem extends PApplet {

    char[] starClasses = {'O', 'B', 'A', 'F', 'G', 'K', 'M'};
    float starMass;
    char starClass;
    int starColor;
    float starRadius;

    float scale = 10.0f;// Number of pixels in a star's radius
    int lightRes = 200;

    boolean drawLight = true;
    boolean drawShadows = true;

    int messageTime = -MAX_INT;
    String message = "";
    boolean paused = false;

    float time = 0.000001f;
    float timeSpeed = 128.0f;

    //Planet info
    float planetRadius;
    int bg = 0xFF020103;
    Planet[] planets;
    int planetColor = 0xffcccccc;

    @Override
    public void settings() {
        size(1024, 1024, P2D);
    }

    @Override
    public void setup() {
        textSize(17);
        textAlign(LEFT, TOP);
        generate();
    }

    @Override
    public void draw() {
        background(bg);
        //Draw light
        if (drawLight) {
            // Rings are drawn from largest to smallest so each smaller one covers the last. Colour
            // runs from half star colour at i=0 to pure background at i=lightRes. Diameter grows
            // with (i/(0.1*lightRes))^2, so the outermost ring is 100*1.1 = 110 star diameters
            // across.
            for (int i = lightRes; i >= 0; i--) {
                int c = lerpColor(starColor, bg, 0.5f + (i * (0.5f / lightRes)));
                noStroke();
                fill(c);
                circle(width / 2, height / 2, starRadius * scale * pow(i / (lightRes * 0.1f), 2) * 1.1f);
            }
        }
        fill(drawLight?lerpColor(starColor, 0xffffffff, 0.91f):starColor);
        circle(width / 2, height / 2, starRadius * scale);
        //Change star type on arrow key press
        if (keyPressed) {
            if (keyCode == UP) {
                // Held keys step the mass by 100 per frame, clamped to the 2300..33000 range that
                // map() in star() expects.
                starMass = min(max(starMass+100, 2300), 33000);
                star();
            }
            else if (keyCode == DOWN) {
                starMass = min(max(starMass-100, 2300), 33000);
                star();
            }
        }
        //Draw planets
        for (int i = planets.length-1; i >= 0; i--) {
            Planet p = planets[i];
            stroke(bg);
            strokeWeight(p.Radius * scale / 2);
            //Get position using angular speed ~ 1/distance to star
            float x = sin(time/(p.Orbit/2)) * p.Orbit, y = cos(time/(p.Orbit/2)) * p.Orbit;
            if (drawShadows) {
                // This end point lies on the same ray from the centre at distance max(width,
                // height), so the background-coloured line runs from the planet outward past the
                // window edge and cuts a shadow through the glow.
                float linex = x * (max(width, height) / p.Orbit) + width / 2;
                float liney = y * (max(width, height) / p.Orbit) + height / 2;
                x += width / 2;
                y += height / 2;
                line(x, y, linex, liney);
            }
            else {
                x += width / 2;
                y += height / 2;
            }
            noStroke();
            // The star-tinted grey darkens toward black as the orbit goes from the star's drawn
            // size out to starMass/PI, capped at fully black.
            fill(lerpColor(lerpColor(starColor, planetColor, 0.6f), 0xff000000, min(norm(p.Orbit,starRadius*scale,starMass/PI),1)));
            circle(x, y, p.Radius * scale / 2);
            if (drawShadows) {
                fill(0);
                // angle points from the planet toward the star. The arc from angle+PI/2 to
                // angle+3PI/2 blackens the half facing away.
                float angle = atan2((height / 2) - y, (width / 2) - x);
                arc(x, y, p.Radius * scale / 2, p.Radius * scale / 2, angle + PI/2, angle + (PI) + PI/2, CHORD);
            }
        }
        fill(starColor);
        if (millis() - messageTime < 2000) {
            text(message, 5, 5);
        }
        if (paused) {
            rect(width - 10, 5, 5, 20);
            rect(width - 20, 5, 5, 20);
        }
        // At the default speed of 128, time grows by 0.128 per frame.
        if (!paused)
            time += timeSpeed / 1000;
    }

    public void generate() {
        starMass = random(2300, 33000);
        star();
        // random(0,9) is below 9, so ceil gives at most 9 planets, and 0 only if random returns
        // exactly 0.
        planets = new Planet[ceil(random(0,9))];
        for (int i = 0; i < planets.length; i++) {
            // Orbits start just outside the star's drawn disc and are spaced about scale^2 = 100
            // pixels apart, with up to 10% jitter. The arguments are orbit first, then radius.
            planets[i] = new Planet((starRadius * scale) + 1 + i * random(0.9f, 1.1f) * pow(scale, 2), random(0.2f, 3));
            println("Planet " + (i + 1) + ": radius:" + planets[i].Radius + ", orbit: " + planets[i].Orbit);
        }
        time = random(1, 99999);
    }

    public void star() {
        starColor = massToColor(starMass);
        starRadius = map(starMass, 2300, 33000, 0.7f, 6.6f);
        // The map is reversed, so 33000 gives index 0 ('O') and 2300 gives index 6 ('M').
        starClass = starClasses[round(map(starMass, 33000, 2300, 0, 6))];
        displayMessage("Star type: " + starClass + "; Mass: " + starMass + "; Radius: " + starRadius);
    }

    @Override
    public void mouseClicked() {
        generate();
    }

    public int massToColor(float mass){
        // (mass-2300)/30700 turns the mass range into 0..1, from warm at low mass to blue at high
        // mass.
        return lerpColor(0xfffacb68, 0xff9fb1ff, (mass-2300) / 30700);
    }

    @Override
    public void mouseWheel(MouseEvent event) {
        float e = -event.getCount();
        // Scrolling up gives a negative count and raises lightRes. The floor of 1 keeps the glow
        // loop from dividing by zero.
        lightRes = floor(max(lightRes + e, 1));
        displayMessage("Light resolution: " + lightRes);
    }

    @Override
    public void keyPressed() {
        if (key == 32) {
            paused = !paused;
            displayMessage((paused)?"Paused":"Unpaused");
        }
        else if (keyCode == LEFT) {
            // Slowing halves a positive speed or doubles a negative one. Below 1 it jumps to -1,
            // so 1 becomes 0.5, then -1, then -2 and time runs backward. RIGHT mirrors this.
            if (timeSpeed > 0)
                timeSpeed /= 2;
            else
                timeSpeed *= 2;
            if (timeSpeed < 1 && timeSpeed > 0)
                timeSpeed = -1;
            displayMessage("Time speed: " + timeSpeed);
        }
        else if (keyCode == RIGHT) {
            if (timeSpeed > 0)
                timeSpeed *= 2;
            else
                timeSpeed /= 2;
            if (timeSpeed > -1 && timeSpeed < 0)
                timeSpeed = 1;
            displayMessage("Time speed: " + timeSpeed);
        }
        else if (Character.toLowerCase(key) == 'l') {
            drawLight = !drawLight;
            displayMessage("Light " + ((drawLight)?"on":"off"));
        }
        else if (Character.toLowerCase(key) == 's') {
            drawShadows = !drawShadows;
            displayMessage("Shadows " + ((drawShadows)?"on":"off"));
        }
    }

    public void displayMessage(String msg) {
        message = msg;
        messageTime = millis();
    }

    class Planet {
        float Radius;
        float Orbit;

        Planet(float orbit, float radius) {
            Orbit = orbit;
            Radius = radius;
        }
    }

    public static void main(String[]passedArgs){
        // The sketch class name goes first so PApplet.main can start this sketch, with any passed
        // arguments appended.
        String[] appletArgs = new String[] {"solarsystem"};
        if (passedArgs != null) {
            PApplet.main(concat(appletArgs, passedArgs));
        } else {
            PApplet.main(appletArgs);
        }
    }

}
