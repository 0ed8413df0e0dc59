// Stand-in for Minecraft's EntityArgument: a player name, @s, @p or @a, resolved against the server's players.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<String> {
    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument m_91466_() {
        return new EntityArgument(true);
    }

    public static EntityArgument m_91470_() {
        return new EntityArgument(false);
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        // This stub knows only @s, @p and @a, where Minecraft also takes @e, @r, selector
        // arguments and UUIDs.
        if (word.startsWith("@") && !List.of("@s", "@p", "@a").contains(word)) {
            throw new CommandSyntaxException("Unknown selector type '" + word + "'");
        }
        if (word.isEmpty() || word.length() > 16) throw new CommandSyntaxException("Invalid name or UUID");
        if (single && word.equals("@a")) {
            throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        }
        return word;
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return m_91477_(context, name).iterator().next();
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String word = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        if (word.startsWith("@") && !source.m_6761_(2)) throw new CommandSyntaxException("Selector not allowed");
        PlayerList list = source.m_81377_().m_6846_();
        Entity self = source.m_81373_();
        List<ServerPlayer> found = switch (word) {
            case "@a" -> List.copyOf(list.m_11314_());
            case "@s" -> self instanceof ServerPlayer p ? List.of(p) : List.of();
            // This stub measures distance from the source entity, where Minecraft measures from
            // the source position; with no entity, every distance is 0 and the first listed player
            // wins.
            case "@p" -> list.m_11314_().stream()
                    .min(Comparator.comparingDouble(p -> self == null ? 0 : p.m_20280_(self)))
                    .map(List::of).orElse(List.of());
            default -> list.m_11255_(word) == null ? List.of() : List.of(list.m_11255_(word));
        };
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
