// Stand-in for the Paper API: a display's transformation; only its translation is kept.
package org.bukkit.util;

import org.joml.Vector3f;

public class Transformation {

    private final Vector3f translation;

    public Transformation(Vector3f translation) { this.translation = translation; }

    public Vector3f getTranslation() { return translation; }
}
