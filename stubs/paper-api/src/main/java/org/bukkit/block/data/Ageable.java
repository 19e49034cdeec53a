// Stand-in for the Paper API: the state of a block that grows, such as a crop.
package org.bukkit.block.data;

public class Ageable implements BlockData {

    private final int age;
    private final int maximumAge;

    public Ageable(int age, int maximumAge) {
        this.age = age;
        this.maximumAge = maximumAge;
    }

    public int getAge() { return age; }
    public int getMaximumAge() { return maximumAge; }
}
