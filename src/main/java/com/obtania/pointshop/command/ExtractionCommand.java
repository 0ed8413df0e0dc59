/*
 * Registers the /extraction command tree and hands each subcommand to ExtractionManager, whose
 * reply is either null for success or an error string. start, join and leave all go through
 * report, which turns a non-null string into a failure reply with result 0 and returns 1
 * otherwise. status shows the manager's text as normal output whatever it says. The bare command
 * only prints a usage line built from the three difficulties.
 */
package com.obtania.pointshop.command;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obtania.pointshop.extraction.ExtractionDifficulty;
import com.obtania.pointshop.extraction.ExtractionManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Controls the Extraction mode ({@code /extraction}). */
@Mod.EventBusSubscriber(modid = "tacz_point_shop")
public class ExtractionCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Each difficulty word binds a fixed ExtractionDifficulty in its lambda. The join word has
        // no executor of its own, so it only runs once a player argument follows it.
        event.getDispatcher().register(Commands.m_82127_("extraction")
                .executes(ExtractionCommand::usage)
                .then(Commands.m_82127_("easy").executes(ctx -> start(ctx, ExtractionDifficulty.EASY)))
                .then(Commands.m_82127_("medium").executes(ctx -> start(ctx, ExtractionDifficulty.MEDIUM)))
                .then(Commands.m_82127_("hard").executes(ctx -> start(ctx, ExtractionDifficulty.HARD)))
                .then(Commands.m_82127_("join").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ExtractionCommand::join)))
                .then(Commands.m_82127_("leave").executes(ExtractionCommand::leave))
                .then(Commands.m_82127_("status").executes(ExtractionCommand::status)));
    }

    private static int usage(CommandContext<CommandSourceStack> ctx) {
        // The room and time figures are read from the enum, so the text follows any change there.
        // Minutes come from integer division: a timeSeconds of 450 would print as 7.
        ctx.getSource().m_81352_(Component.m_237113_("Choose a difficulty: /extraction easy | medium | hard  ("
                + ExtractionDifficulty.EASY.rooms() + " / " + ExtractionDifficulty.MEDIUM.rooms() + " / "
                + ExtractionDifficulty.HARD.rooms() + " rooms, "
                + ExtractionDifficulty.EASY.timeSeconds() / 60 + " / "
                + ExtractionDifficulty.MEDIUM.timeSeconds() / 60 + " / "
                + ExtractionDifficulty.HARD.timeSeconds() / 60 + " minutes). "
                + "Other commands: join <player>, leave, status."));
        // Returns 0 because only the usage text was shown and no run was started.
        return 0;
    }

    private static int start(CommandContext<CommandSourceStack> ctx, ExtractionDifficulty difficulty)
            throws CommandSyntaxException {
        // Any CommandSyntaxException from resolving the invoker propagates out of the command
        // instead of reaching report.
        return report(ctx, ExtractionManager.start(ctx.getSource().m_81375_(), difficulty));
    }

    private static int join(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer invoker = ctx.getSource().m_81375_();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        // The invoker and the resolved target are both passed on. Any rule about who may join whom
        // lies with ExtractionManager.join.
        return report(ctx, ExtractionManager.join(invoker, target));
    }

    private static int leave(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        return report(ctx, ExtractionManager.leave(ctx.getSource().m_81375_()));
    }

    private static int status(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // The manager's text is shown as normal output whatever it says, so status never takes the
        // failure path and always returns 1.
        String message = ExtractionManager.status(ctx.getSource().m_81375_());
        ctx.getSource().m_288197_(() -> Component.m_237113_(message), false);
        return 1;
    }

    /**
     * A null error means success and yields 1. Any other string is shown as the failure text and
     * yields 0, the command's result value.
     */
    private static int report(CommandContext<CommandSourceStack> ctx, String error) {
        if (error != null) {
            ctx.getSource().m_81352_(Component.m_237113_(error));
            return 0;
        }
        return 1;
    }
}
