// Stand-in for Forge's ScreenEvent: after a screen's init (to add widgets) and around its rendering.
package net.minecraftforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    public ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class Init extends ScreenEvent {
        private final Consumer<GuiEventListener> add;

        public Init(Screen screen, Consumer<GuiEventListener> add) {
            super(screen);
            this.add = add;
        }

        public void addListener(GuiEventListener listener) {
            add.accept(listener);
        }

        public static class Post extends Init {
            public Post(Screen screen, Consumer<GuiEventListener> add) {
                super(screen, add);
            }
        }
    }

    public static class Render extends ScreenEvent {
        private final GuiGraphics graphics;

        public Render(Screen screen, GuiGraphics graphics) {
            super(screen);
            this.graphics = graphics;
        }

        public GuiGraphics getGuiGraphics() {
            return graphics;
        }

        @Cancelable
        public static class Pre extends Render {
            public Pre(Screen screen, GuiGraphics graphics) {
                super(screen, graphics);
            }
        }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics graphics) {
                super(screen, graphics);
            }
        }
    }
}
