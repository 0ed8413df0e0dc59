/*
 * Builds the /wasteland command tree and forwards starting, joining and leaving to RaidManager.
 * RaidManager returns null on success or an error string, which report turns into a failure with
 * result 0. The same easy, medium and hard branches, each with an optional pregen child, are
 * attached both under the root and under road, so every difficulty combines with both flags. clear
 * goes to WastelandStorage behind mayClear, and status shows RaidManager's text.
 */
package com.obtania.pointshop.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obtania.pointshop.raid.RaidManager;
import com.obtania.pointshop.raid.WastelandStorage;
import com.obtania.pointshop.settings.SettingsServer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Controls the Wasteland raid mode ({@code /wasteland}). */
@Mod.EventBusSubscriber(modid = "tacz_point_shop")
public class WastelandCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // With no further words the raid starts at MEDIUM with neither pregen nor road.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("wasteland")
                .executes(ctx -> start(ctx, RaidManager.Diff.MEDIUM, false, false));
        diffs(root, false);

        // /wasteland road alone also starts MEDIUM, with only the road flag set.
        LiteralArgumentBuilder<CommandSourceStack> road = Commands.m_82127_("road")
                .executes(ctx -> start(ctx, RaidManager.Diff.MEDIUM, false, true));
        // road must receive its difficulty children before root.then(road). Brigadier's then
        // builds the child node at the moment it is called, so later additions to the builder
        // would not reach the tree.
        diffs(road, true);
        root.then(road);

        root.then(Commands.m_82127_("join")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(WastelandCommand::join)))
                .then(Commands.m_82127_("clear")
                        .requires(WastelandCommand::mayClear)
                        .executes(WastelandCommand::clear))
                .then(Commands.m_82127_("leave")
                        .executes(WastelandCommand::leave))
                .then(Commands.m_82127_("status").executes(WastelandCommand::status));

        // Registration comes last so every branch above is already attached to root.
        event.getDispatcher().register(root);
    }

    /**
     * The road argument is captured in every lambda, so /wasteland road hard pregen calls start
     * with HARD, pregen true and road true, while /wasteland easy gives EASY, false, false.
     */
    private static void diffs(LiteralArgumentBuilder<CommandSourceStack> parent, boolean road) {
        parent.then(Commands.m_82127_("easy").executes(ctx -> start(ctx, RaidManager.Diff.EASY, false, road))
                .then(Commands.m_82127_("pregen").executes(ctx -> start(ctx, RaidManager.Diff.EASY, true, road))));
        parent.then(Commands.m_82127_("medium").executes(ctx -> start(ctx, RaidManager.Diff.MEDIUM, false, road))
                .then(Commands.m_82127_("pregen").executes(ctx -> start(ctx, RaidManager.Diff.MEDIUM, true, road))));
        parent.then(Commands.m_82127_("hard").executes(ctx -> start(ctx, RaidManager.Diff.HARD, false, road))
                .then(Commands.m_82127_("pregen").executes(ctx -> start(ctx, RaidManager.Diff.HARD, true, road))));
    }

    /**
     * A null error means success and yields 1. Any other string is shown as the failure text and
     * yields 0.
     */
    private static int report(CommandContext<CommandSourceStack> ctx, String err) {
        if (err != null) {
            ctx.getSource().m_81352_(Component.m_237113_(err));
            return 0;
        }
        return 1;
    }

    private static int start(CommandContext<CommandSourceStack> ctx, RaidManager.Diff diff,
                             boolean pregen, boolean road) throws CommandSyntaxException {
        // pregen and road are passed through unchanged; what they do is decided by
        // RaidManager.start.
        return report(ctx, RaidManager.start(ctx.getSource().m_81375_(), diff, pregen, road));
    }

    private static int join(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        return report(ctx, RaidManager.join(ctx.getSource().m_81375_(), target));
    }

    private static int leave(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        return report(ctx, RaidManager.leave(ctx.getSource().m_81375_()));
    }

    /** Players need settings edit rights; other sources need permission level 2. */
    private static boolean mayClear(CommandSourceStack src) {
        // For a player, only canEdit counts: one with edit rights may clear at any permission
        // level, and one without them is refused even at level 2.
        return src.m_81373_() instanceof ServerPlayer p
                ? SettingsServer.canEdit(p)
                : src.m_6761_(2);
    }

    private static int clear(CommandContext<CommandSourceStack> ctx) {
        // Clearing acts on the whole server's storage. Its returned text is shown as normal output
        // whatever it says, so this command always returns 1.
        String message = WastelandStorage.clear(ctx.getSource().m_81377_());
        ctx.getSource().m_288197_(() -> Component.m_237113_(message), true);
        return 1;
    }

    private static int status(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // The manager's text is shown as normal output, so status never takes the failure path.
        String message = RaidManager.status(ctx.getSource().m_81375_());
        ctx.getSource().m_288197_(() -> Component.m_237113_(message), false);
        return 1;
    }
}
