package dormerix.gameplay;

/**
 * Sizes in game units and speeds in units per second, which Vehicle and TrafficLight read.
 */
public final class GameConstants {
    static int vehicleSize;
    static int lightSize;
    static float topSpeed;
    static float acceleration;
    // Stops a car that enters the 80 unit braking zone at top speed within about 50 units
    static float deceleration;

    public static void initialize() {
        vehicleSize = 40;
        lightSize = 60;
        topSpeed = 300;
        acceleration = 600;
        deceleration = 900;
    }
}
