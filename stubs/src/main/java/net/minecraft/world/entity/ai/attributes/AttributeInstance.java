// Stand-in for Minecraft's AttributeInstance: a base value and modifiers, computed as Minecraft does.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Modifiers are keyed by id, so adding one with the same id replaces the old one. For example,
 * base 20 with +4 addition, 0.5 multiply-base and 0.1 multiply-total gives 24 + 12 = 36, times 1.1
 * = 39.6.
 */
public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double base;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.base = attribute.getDefaultValue();
    }

    public double getBaseValue() { return base; }
    public void setBaseValue(double v) { base = v; }
    public void m_22100_(double v) { setBaseValue(v); }

    public void addPermanentModifier(AttributeModifier m) { modifiers.put(m.getId(), m); }
    public void m_22125_(AttributeModifier m) { addPermanentModifier(m); }

    public double getValue() {
        double v = base;
        for (AttributeModifier m : modifiers.values())
            if (m.getOperation() == AttributeModifier.Operation.ADDITION) v += m.getAmount();
        double r = v;
        for (AttributeModifier m : modifiers.values())
            if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) r += v * m.getAmount();
        for (AttributeModifier m : modifiers.values())
            if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) r *= 1.0 + m.getAmount();
        // In this stub the result is not clamped, unlike Minecraft, which limits it to the
        // attribute's allowed range.
        return r;
    }
}
