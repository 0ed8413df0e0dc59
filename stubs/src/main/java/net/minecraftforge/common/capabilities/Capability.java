// Stand-in for Forge's Capability: a named key for an optional feature an object may expose.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    private final String name;

    public Capability(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
