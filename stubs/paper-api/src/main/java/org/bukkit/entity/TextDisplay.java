// Stand-in for the Paper API: a floating text.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;

/**
 * Keeps a text and three display flags; unlike Paper, the flags have no getters.
 */
public class TextDisplay extends Display {

    private Component text;
    private boolean seeThrough;
    private boolean shadowed;
    private boolean defaultBackground;

    public TextDisplay(Location location) { super(location, EntityType.TEXT_DISPLAY); }

    public Component text() { return text; }
    public void text(Component value) { text = value; }
    public void setSeeThrough(boolean value) { seeThrough = value; }
    public void setShadowed(boolean value) { shadowed = value; }
    public void setDefaultBackground(boolean value) { defaultBackground = value; }
}
