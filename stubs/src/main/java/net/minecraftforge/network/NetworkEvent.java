// Stand-in for Forge's NetworkEvent: its Context tells a packet handler who sent the packet.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        // Both sides run on this thread: the server's work at once, the client's on its next tick.
        public void enqueueWork(Runnable work) {
            if (sender == null) Minecraft.m_91087_().execute(work);
            else work.run();
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }
    }
}
