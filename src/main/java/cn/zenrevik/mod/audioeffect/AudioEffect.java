package cn.zenrevik.mod.audioeffect;

import java.io.Serializable;

/**
 * A car sound effect the user can pick: its id, its name and the car series it is tuned for.
 */
public class AudioEffect implements Serializable {
    private int id;
    private String name;
    private String carName;

    public AudioEffect(int id, String name, String carName) {
        this.id = id;
        this.name = name;
        this.carName = carName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCarName() {
        return carName;
    }

    @Override
    public String toString() {
        return "AudioEffect{" + id + ", " + name + ", " + carName + "}";
    }
}
