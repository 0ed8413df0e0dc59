// Stand-in for Forge's InputEvent: InteractionKeyMappingTriggered fires on attack/use/pick keys; cancel stops the action.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
    }
}
