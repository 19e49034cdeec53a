// Stand-in for the Paper API: a display entity's billboard, timings and transformation.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.util.Transformation;
import org.joml.Vector3f;

public class Display extends Entity {

    public enum Billboard { CENTER }

    private Billboard billboard;
    private int interpolationDuration;
    private int teleportDuration;
    private Vector3f translation = new Vector3f();

    protected Display(Location location, EntityType type) {
        super(UUID.randomUUID(), location, type);
    }

    public void setBillboard(Billboard value) { billboard = value; }
    public void setInterpolationDuration(int ticks) { interpolationDuration = ticks; }
    public void setTeleportDuration(int ticks) { teleportDuration = ticks; }

    /** A copy: changing it changes nothing until it is set back. */
    public Transformation getTransformation() { return new Transformation(new Vector3f(translation)); }
    public void setTransformation(Transformation transformation) { translation = new Vector3f(transformation.getTranslation()); }
}
