// Stand-in for Minecraft's ArmorItem: armour for one slot with its defense and toughness.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item implements Equipable {
    private final EquipmentSlot slot;
    private final int defense;
    private final float toughness;

    /**
     * Minecraft's ArmorItem reads defense and toughness from its armour material instead.
     */
    public ArmorItem(EquipmentSlot slot, int defense, float toughness, Item.Properties properties) {
        super(properties);
        this.slot = slot;
        this.defense = defense;
        this.toughness = toughness;
    }

    @Override public EquipmentSlot m_40402_() { return slot; }
    public int m_40404_() { return defense; }
    public float m_40405_() { return toughness; }
}
