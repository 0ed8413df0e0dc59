/*
 * Registers /points with its subcommands and a separate /pay root, reading and writing balances
 * through PointsData and the ranking through LeaderboardData. The give, take and set branches are
 * gated behind a level-2 permission check and apply one amount to every selected player. showOwn,
 * showTop and pay act for the calling player. Each handler returns a number as the command result:
 * the balance, the count of ranked rows, the amount paid or the number of targets.
 */
package com.obtania.pointshop.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.data.LeaderboardData;
import com.obtania.pointshop.data.PointsData;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Point management commands.
 *
 * <ul>
 *   <li>{@code /points} - every player: show your own balance.</li>
 *   <li>{@code /points top} - every player: shows the top 10 richest players.</li>
 *   <li>{@code /points give|take|set <targets> <amount>} - granted to OPs.</li>
 *   <li>{@code /pay <player> <amount>} - send points to another player.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "tacz_point_shop")
public class PointsCommand {

    /**
     * Selects which balance change modify applies; the same value also picks the confirmation
     * wording.
     */
    private enum Mode { GIVE, TAKE, SET }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The amount floors differ: give and take accept 1 and up, while set accepts 0 so a
        // balance can be cleared. Lower values are rejected by the integer argument before modify
        // runs. The requires checks keep the three admin branches from sources below level 2.
        event.getDispatcher().register(Commands.m_82127_("points")
                .executes(PointsCommand::showOwn)
                .then(Commands.m_82127_("top").executes(PointsCommand::showTop))
                .then(Commands.m_82127_("give").requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> modify(ctx, Mode.GIVE)))))
                .then(Commands.m_82127_("take").requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> modify(ctx, Mode.TAKE)))))
                .then(Commands.m_82127_("set").requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                                        .executes(ctx -> modify(ctx, Mode.SET)))))
        );

        // /pay is its own root rather than a /points child and has no permission check. It takes a
        // single player and an amount of at least 1.
        event.getDispatcher().register(Commands.m_82127_("pay")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                .executes(PointsCommand::pay))));
    }

    private static int showOwn(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        int points = PointsData.get(player);
        ctx.getSource().m_288197_(() -> Component.m_237113_("You have " + points + " points"), false);
        // The balance doubles as the return value, so a player with 0 points gets a result of 0.
        return points;
    }

    /** Prints the top 10 players by points, richest first. */
    private static int showTop(CommandContext<CommandSourceStack> ctx) {
        // Ranking order comes entirely from sorted(); this method only cuts the list short.
        List<LeaderboardData.Row> rows =
                LeaderboardData.get(ctx.getSource().m_81377_()).sorted();
        StringBuilder text = new StringBuilder("Top players by points:");
        // Prints at most ten lines: with 3 rows it shows #1 to #3, and with 25 rows it shows #1 to
        // #10. An empty leaderboard leaves just the heading.
        for (int i = 0; i < Math.min(10, rows.size()); i++) {
            text.append("\n#").append(i + 1)
                    .append(' ').append(rows.get(i).name())
                    .append(" - ").append(rows.get(i).points());
        }
        String message = text.toString();
        ctx.getSource().m_288197_(() -> Component.m_237113_(message), false);
        // Returns the full row count, not the number printed, so 25 rows give 25.
        return rows.size();
    }

    /** Player-to-player transfer. Takes from the sender, gives to the receiver. */
    private static int pay(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer from = ctx.getSource().m_81375_();
        ServerPlayer to = EntityArgument.m_91474_(ctx, "player");
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        // The config switch is checked only after both arguments are parsed, so a bad target or
        // amount fails first even when paying is disabled.
        if (!PointConfig.PAY_ENABLED.get()) {
            ctx.getSource().m_81352_(Component.m_237113_("Paying other players is disabled on this server."));
            return 0;
        }
        // Players are compared by UUID, so sending to yourself is refused however the target was
        // selected.
        if (from.m_20148_().equals(to.m_20148_())) {
            ctx.getSource().m_81352_(Component.m_237113_("You can't pay yourself."));
            return 0;
        }
        // spend is the only balance check here. When it returns false the receiver is not
        // credited: a sender with 40 points paying 50 gets "You only have 40 points."
        if (!PointsData.spend(from, amount)) {
            ctx.getSource().m_81352_(Component.m_237113_("You only have " + PointsData.get(from) + " points."));
            return 0;
        }
        // The receiver is credited only after spend returned true.
        PointsData.add(to, amount);
        // Both sides get a message, each naming the other player.
        from.m_213846_(Component.m_237113_("You paid " + amount + " points to " + to.m_7755_().getString()));
        to.m_213846_(Component.m_237113_(from.m_7755_().getString() + " paid you " + amount + " points"));
        return amount;
    }

    private static int modify(CommandContext<CommandSourceStack> ctx, Mode mode) throws CommandSyntaxException {
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
        // Every selected target gets the same change, and the loop has no per-player failure path.
        for (ServerPlayer target : targets) {
            switch (mode) {
                case GIVE -> PointsData.add(target, amount);
                // TAKE reads the current balance and clamps at zero. For example, 30 points minus
                // 50 becomes max(0, -20) = 0, so this path never writes a negative balance.
                case TAKE -> PointsData.set(target, Math.max(0, PointsData.get(target) - amount), true);
                // SET writes the amount as given, which the argument floor keeps at 0 or more.
                case SET -> PointsData.set(target, amount, true);
            }
        }
        String verb = switch (mode) {
            case GIVE -> "Gave " + amount + " points to ";
            case TAKE -> "Took " + amount + " points from ";
            case SET -> "Set points to " + amount + " for ";
        };
        // The confirmation reports only how many players were affected, not their names or new
        // balances.
        String message = verb + targets.size() + " player(s)";
        ctx.getSource().m_288197_(() -> Component.m_237113_(message), true);
        // Returns the number of targets, which is also the count shown in the message.
        return targets.size();
    }
}
