// Stand-in for Minecraft's DamageSource: a kind of damage with the causing and the direct entity.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity cause, direct;

    public DamageSource(String msgId, Entity direct, Entity cause) {
        this.msgId = msgId;
        this.direct = direct;
        this.cause = cause;
    }

    public Entity m_7639_() { return cause; }
    public Entity m_7640_() { return direct; }
    @Override public String toString() { return msgId; }
}
