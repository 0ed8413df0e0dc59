/*
 * Registers /wave and a top-level /laststand, routing every mode start, join and leave through
 * WaveManager and turning its null-or-error-string reply into a result via report. Plain /wave and
 * /wave start both use the one-argument start overload, which leaves the difficulty to
 * WaveManager. The difficulty words and bossrush pass an explicit WaveDifficulty, with bossrush
 * adding a true flag. mobs is limited to level 2 and shows MobPool's report for the arena
 * dimension.
 */
package com.obtania.pointshop.command;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obtania.pointshop.wave.MobPool;
import com.obtania.pointshop.wave.WaveDifficulty;
import com.obtania.pointshop.wave.WaveManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Controls the Survival Wave mode ({@code /wave}). */
@Mod.EventBusSubscriber(modid = "tacz_point_shop")
public class WaveCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Top-level shortcut for /wave laststand.
        event.getDispatcher().register(Commands.m_82127_("laststand")
                .then(Commands.m_82127_("tunnel").executes(ctx -> last(ctx, false)))
                .then(Commands.m_82127_("open").executes(ctx -> last(ctx, true))));

        // The bare /wave runs the same handler as /wave start, so both use WaveManager's default
        // difficulty.
        event.getDispatcher().register(Commands.m_82127_("wave")
                .executes(WaveCommand::start)
                .then(Commands.m_82127_("start")
                        .executes(WaveCommand::start)
                        .then(Commands.m_82127_("easy").executes(ctx -> start(ctx, WaveDifficulty.EASY)))
                        .then(Commands.m_82127_("medium").executes(ctx -> start(ctx, WaveDifficulty.MEDIUM)))
                        .then(Commands.m_82127_("hard").executes(ctx -> start(ctx, WaveDifficulty.HARD))))
                .then(Commands.m_82127_("bossrush")
                        .executes(ctx -> rush(ctx, WaveDifficulty.MEDIUM))
                        .then(Commands.m_82127_("easy").executes(ctx -> rush(ctx, WaveDifficulty.EASY)))
                        .then(Commands.m_82127_("medium").executes(ctx -> rush(ctx, WaveDifficulty.MEDIUM)))
                        .then(Commands.m_82127_("hard").executes(ctx -> rush(ctx, WaveDifficulty.HARD))))
                .then(Commands.m_82127_("laststand") // long-form aliases
                        .then(Commands.m_82127_("tunnel").executes(ctx -> last(ctx, false)))
                        .then(Commands.m_82127_("open").executes(ctx -> last(ctx, true))))
                .then(Commands.m_82127_("join")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(WaveCommand::join)))
                .then(Commands.m_82127_("leave").executes(WaveCommand::leave))
                .then(Commands.m_82127_("status").executes(WaveCommand::status))
                .then(Commands.m_82127_("mobs").requires(src -> src.m_6761_(2))
                        .executes(WaveCommand::mobs)));
    }

    /**
     * This overload serves /wave and /wave start without a difficulty word; the difficulty used is
     * up to WaveManager.start.
     */
    private static int start(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        return report(ctx, WaveManager.start(ctx.getSource().m_81375_()));
    }

    private static int start(CommandContext<CommandSourceStack> ctx, WaveDifficulty difficulty)
            throws CommandSyntaxException {
        return report(ctx, WaveManager.start(ctx.getSource().m_81375_(), difficulty));
    }

    /**
     * Bossrush reuses WaveManager.start with a third argument of true. Without a difficulty word
     * the tree binds MEDIUM.
     */
    private static int rush(CommandContext<CommandSourceStack> ctx, WaveDifficulty difficulty)
            throws CommandSyntaxException {
        return report(ctx, WaveManager.start(ctx.getSource().m_81375_(), difficulty, true));
    }

    /**
     * tunnel maps to open = false and open to true, from both /laststand and /wave laststand.
     * Neither laststand word has an executor of its own, so a layout word is required.
     */
    private static int last(CommandContext<CommandSourceStack> ctx, boolean open)
            throws CommandSyntaxException {
        return report(ctx, WaveManager.startLastStand(ctx.getSource().m_81375_(), open));
    }

    private static int join(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer invoker = ctx.getSource().m_81375_();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        // The invoker and the resolved target are both passed on. Any rule about who may join whom
        // lies with WaveManager.join.
        return report(ctx, WaveManager.join(invoker, target));
    }

    private static int leave(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        return report(ctx, WaveManager.leave(ctx.getSource().m_81375_()));
    }

    private static int status(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // The manager's text is shown as normal output, so status always returns 1.
        String message = WaveManager.status(ctx.getSource().m_81375_());
        ctx.getSource().m_288197_(() -> Component.m_237113_(message), false);
        return 1;
    }

    /** OP debug listing: shows what {@link MobPool#describe} reports for the Wave arena. */
    private static int mobs(CommandContext<CommandSourceStack> ctx) {
        // The arena is looked up by WaveManager.ARENA. A null level ends the command with result 0
        // before MobPool is asked anything.
        ServerLevel arena = ctx.getSource().m_81377_().m_129880_(WaveManager.ARENA);
        if (arena == null) {
            ctx.getSource().m_81352_(Component.m_237113_("The arena dimension isn't available."));
            return 0;
        }
        // The report is shown as normal output, which the lambda below needs to hold as a final
        // local.
        String report = MobPool.describe(arena);
        ctx.getSource().m_288197_(() -> Component.m_237113_(report), false);
        return 1;
    }

    /**
     * A null error means success and yields 1. Any other string is shown as the failure text and
     * yields 0.
     */
    private static int report(CommandContext<CommandSourceStack> ctx, String error) {
        if (error != null) {
            ctx.getSource().m_81352_(Component.m_237113_(error));
            return 0;
        }
        return 1;
    }
}
