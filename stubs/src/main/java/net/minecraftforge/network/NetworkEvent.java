// Stand-in for Forge's NetworkEvent: its Context tells a packet handler who sent the packet.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        // Both sides run on this thread, so the work runs at once.
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }
    }
}
