package dormerix.gameplay;

import dormerix.platform.RandomSource;

public final class Vehicle {
    // Centre
    float x;
    float y;
    int w = GameConstants.vehicleSize;
    int h = GameConstants.vehicleSize;
    // The lane's side
    int direction;
    // 0 to 7, which picks the image
    int carType = RandomSource.nextInt(8);
    // Units per second; a new car arrives at top speed
    float speed = GameConstants.topSpeed;
    Vehicle ahead;
    Lane lane;
    // Stops the car
    boolean crashed = false;

    Vehicle(float x, float y, Lane lane, Vehicle ahead) {
        this.x = x;
        this.y = y;
        this.lane = lane;
        this.ahead = ahead;
        this.direction = lane.side;
    }

    void accelerate(int ms) {
        speed = Math.min(GameConstants.topSpeed, speed + GameConstants.acceleration * ms / 1000);
    }

    void brake(int ms) {
        speed = Math.max(0, speed - GameConstants.deceleration * ms / 1000);
    }
}
