// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, each of the right kind.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    public static final Block f_49990_ = new Block(p().liquid());
    public static final Block f_49991_ = new Block(p().liquid());
    public static final Block f_50016_ = new Block(p().air());
    public static final Block f_50028_ = new BedBlock(p().noOcclusion());
    public static final Block f_50033_ = new Block(p().noCollission().noOcclusion());
    /**
     * Made without noCollission(), while Minecraft's grass plant has no collision.
     */
    public static final Block f_50034_ = new Block(p().replaceable().noOcclusion());
    /**
     * Made without noOcclusion(), unlike Minecraft's leaves.
     */
    public static final Block f_50050_ = new LeavesBlock(p());
    public static final Block f_50086_ = new StairBlock(p().noOcclusion());
    public static final Block f_50087_ = new ChestBlock(p().noOcclusion());
    public static final Block f_50092_ = new CropBlock(p().noCollission().noOcclusion());
    public static final Block f_50111_ = new Block(p().noCollission().noOcclusion());
    public static final Block f_50112_ = new Block(p().noCollission().noOcclusion());
    public static final Block f_50120_ = new Block(p().noCollission().noOcclusion());
    public static final Block f_50121_ = new Block(p().noCollission().noOcclusion());
    public static final Block f_50154_ = new DoorBlock(p().noOcclusion());
    public static final Block f_50155_ = new LadderBlock(p().noOcclusion());
    public static final Block f_50156_ = new RailBlock(p().noCollission().noOcclusion());
    public static final Block f_50166_ = new DoorBlock(p().noOcclusion());
    public static final Block f_50183_ = new IronBarsBlock(p().noOcclusion());
    public static final Block f_50185_ = new IronBarsBlock(p().noOcclusion());
    public static final Block f_50193_ = new StairBlock(p().noOcclusion());
    public static final Block f_50194_ = new StairBlock(p().noOcclusion());
    public static final Block f_50269_ = new StairBlock(p().noOcclusion());
    public static final Block f_50270_ = new StairBlock(p().noOcclusion());
    public static final Block f_50373_ = new StairBlock(p().noOcclusion());
    public static final Block f_50398_ = new SlabBlock(p().noOcclusion());
    public static final Block f_50399_ = new SlabBlock(p().noOcclusion());
    public static final Block f_50403_ = new SlabBlock(p().noOcclusion());
    public static final Block f_50405_ = new SlabBlock(p().noOcclusion());
    public static final Block f_50409_ = new SlabBlock(p().noOcclusion());
    public static final Block f_50411_ = new SlabBlock(p().noOcclusion());
    public static final Block f_50413_ = new SlabBlock(p().noOcclusion());
    public static final Block f_50488_ = new DoorBlock(p().noOcclusion());
    public static final Block f_50681_ = new LanternBlock(p().noOcclusion());
    public static final Block f_50682_ = new LanternBlock(p().noOcclusion());
    public static final Block f_50683_ = new Block(p().noOcclusion());
    public static final Block f_152560_ = new StairBlock(p().noOcclusion());
    public static final Block STONE_BUTTON = new ButtonBlock(p().noCollission().noOcclusion());
    /**
     * Also made without noOcclusion(), unlike Minecraft's spruce leaves.
     */
    public static final Block SPRUCE_LEAVES = new LeavesBlock(p());
    /**
     * Made without noCollission(), while Minecraft's tall grass has no collision.
     */
    public static final Block TALL_GRASS = new DoublePlantBlock(p().replaceable().noOcclusion());
    /**
     * Each block here is a plain Block with default properties, even where Minecraft uses a
     * special kind, such as the grass block aliased below, which in Minecraft is a randomly
     * ticking GrassBlock.
     */
    public static final Block
            f_49994_ = new Block(p()), f_49999_ = new Block(p()), f_50000_ = new Block(p()),
            f_50001_ = new Block(p()), f_50004_ = new Block(p()), f_50041_ = new Block(p()),
            f_50058_ = new Block(p()), f_50062_ = new Block(p()), f_50065_ = new Block(p()),
            f_50069_ = new Block(p()), f_50075_ = new Block(p()), f_50076_ = new Block(p()),
            f_50078_ = new Block(p()), f_50079_ = new Block(p()), f_50091_ = new Block(p()),
            f_50093_ = new Block(p()), f_50094_ = new Block(p()), f_50105_ = new Block(p()),
            f_50107_ = new Block(p()), f_50108_ = new Block(p()), f_50129_ = new Block(p()),
            f_50131_ = new Block(p()), f_50132_ = new Block(p()), f_50138_ = new Block(p()),
            f_50167_ = new Block(p()), f_50184_ = new Block(p()), f_50197_ = new Block(p()),
            f_50211_ = new Block(p()), f_50214_ = new Block(p()), f_50222_ = new Block(p()),
            f_50223_ = new Block(p()), f_50224_ = new Block(p()), f_50225_ = new Block(p()),
            f_50259_ = new Block(p()), f_50261_ = new Block(p()), f_50274_ = new Block(p()),
            f_50283_ = new Block(p()), f_50287_ = new Block(p()), f_50301_ = new Block(p()),
            f_50307_ = new Block(p()), f_50322_ = new Block(p()), f_50329_ = new Block(p()),
            f_50330_ = new Block(p()), f_50333_ = new Block(p()), f_50334_ = new Block(p()),
            f_50335_ = new Block(p()), f_50350_ = new Block(p()), f_50351_ = new Block(p()),
            f_50366_ = new Block(p()), f_50367_ = new Block(p()), f_50370_ = new Block(p()),
            f_50375_ = new Block(p()), f_50378_ = new Block(p()), f_50379_ = new Block(p()),
            f_50386_ = new Block(p()), f_50387_ = new Block(p()), f_50440_ = new Block(p()),
            f_50443_ = new Block(p()), f_50452_ = new Block(p()), f_50470_ = new Block(p()),
            f_50471_ = new Block(p()), f_50472_ = new Block(p()), f_50493_ = new Block(p()),
            f_50494_ = new Block(p()), f_50495_ = new Block(p()), f_50497_ = new Block(p()),
            f_50498_ = new Block(p()), f_50499_ = new Block(p()), f_50501_ = new Block(p()),
            f_50503_ = new Block(p()), f_50504_ = new Block(p()), f_50505_ = new Block(p()),
            f_50542_ = new Block(p()), f_50543_ = new Block(p()), f_50546_ = new Block(p()),
            f_50609_ = new Block(p()), f_50613_ = new Block(p()), f_50618_ = new Block(p()),
            f_50619_ = new Block(p()), f_50620_ = new Block(p()), f_50621_ = new Block(p()),
            f_50623_ = new Block(p()), f_50624_ = new Block(p()), f_50625_ = new Block(p()),
            f_50652_ = new Block(p()), f_50680_ = new Block(p()), f_50705_ = new Block(p()),
            f_50714_ = new Block(p()), f_50715_ = new Block(p()), f_50730_ = new Block(p()),
            f_50734_ = new Block(p()), f_50735_ = new Block(p()), f_50736_ = new Block(p()),
            f_50741_ = new Block(p()), f_50742_ = new Block(p()), f_50745_ = new Block(p()),
            f_152481_ = new Block(p()), f_152482_ = new Block(p()), f_152544_ = new Block(p()),
            f_152555_ = new Block(p()), f_152559_ = new Block(p()), f_152587_ = new Block(p()),
            f_152589_ = new Block(p()), f_152594_ = new Block(p()), f_152597_ = new Block(p()),
            f_220843_ = new Block(p()), f_220844_ = new Block(p()), f_220860_ = new Block(p()),
            EMERALD_BLOCK = new Block(p()), GOLD_BLOCK = new Block(p());
    /**
     * BARRIER points at a plain default block here, not Minecraft's barrier, which is unbreakable
     * and made with noOcclusion().
     */
    public static final Block
            AIR = f_50016_, COBBLESTONE = f_50652_, GRASS_BLOCK = f_50440_, SPRUCE_LOG = f_50000_,
            BARRIER = f_50375_, STONE_BRICKS = f_50222_, MOSSY_STONE_BRICKS = f_50223_,
            CRACKED_STONE_BRICKS = f_50224_, MOSSY_COBBLESTONE = f_50079_, LANTERN = f_50681_,
            GRASS = f_50034_, SEA_LANTERN = f_50386_, ANDESITE = f_50334_,
            POLISHED_ANDESITE = f_50387_, COARSE_DIRT = f_50546_, COBWEB = f_50033_,
            BLACKSTONE = f_50730_, POLISHED_BLACKSTONE_BRICKS = f_50735_,
            CRACKED_POLISHED_BLACKSTONE_BRICKS = f_50736_, PRISMARINE_BRICKS = f_50378_,
            COBBLESTONE_SLAB = f_50409_, STONE_BRICK_SLAB = f_50411_, SOUL_LANTERN = f_50682_;

    private static BlockBehaviour.Properties p() {
        return BlockBehaviour.Properties.m_284310_();
    }
}
