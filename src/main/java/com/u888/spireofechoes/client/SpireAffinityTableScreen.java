/*
 * Draws the affinity table menu: the GUI texture as background and, when the menu reports an
 * active silver cost above zero, that cost under a "Cost:" label split into gold and silver coins.
 * One gold coin counts as five silver. The cost lines turn green when the coins in the menu's
 * silver and gold slots together cover the cost, and red otherwise.
 */
package com.u888.spireofechoes.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.u888.spireofechoes.block.entity.SpireAffinityTableBlockEntity;
import com.u888.spireofechoes.menu.SpireAffinityTableMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class SpireAffinityTableScreen extends AbstractContainerScreen<SpireAffinityTableMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("spireofechoes", "textures/gui/affinity_altar.png");

    public SpireAffinityTableScreen(SpireAffinityTableMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // These sizes, 176 by 222, are also used as the region copied from the texture in m_7286_.
        this.f_97726_ = 176; 
        this.f_97727_ = 222; 
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        // Copies the texture region from its top-left corner at the screen offset f_97735_,
        // f_97736_, with the size set in the constructor.
        guiGraphics.m_280218_(TEXTURE, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);
    }   

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int totalSilverValue = this.f_97732_.getActiveTotalSilverCost();
        
        if (totalSilverValue > 0) {
            // Five silver to a gold: a cost of 13 gives 2 gold and 3 silver, and a cost of 10
            // gives 2 gold and no silver line.
            int goldCoins = totalSilverValue / 5;
            int silverCoins = totalSilverValue % 5; 

            // Text positions are relative to the GUI, and each drawn line moves down 12 pixels.
            int textX = 10; 
            int textY = 93;

            guiGraphics.m_280056_(this.f_96547_, "Cost:", textX, textY, 4210752, false);
            textY += 12; 

            // Stored value is the silver slot count plus five times the gold slot count, e.g. 4
            // silver and 2 gold make 14, which covers a cost of 13.
            int totalStoredSilver = this.f_97732_.m_38853_(SpireAffinityTableBlockEntity.SLOT_SILVER).m_7993_().m_41613_() + 
                                      (this.f_97732_.m_38853_(SpireAffinityTableBlockEntity.SLOT_GOLD).m_7993_().m_41613_() * 5);
            
            boolean hasEnough = totalStoredSilver >= totalSilverValue;
            int currencyColor = hasEnough ? 0x55FF55 : 0xFF5555;

            if (goldCoins > 0) {
                String goldText = "- " + goldCoins + " gold coin";
                guiGraphics.m_280056_(this.f_96547_, goldText, textX, textY, currencyColor, true);
                textY += 12;
            }

            if (silverCoins > 0) {
                String silverText = "- " + silverCoins + " silver coin";
                guiGraphics.m_280056_(this.f_96547_, silverText, textX, textY, currencyColor, true);
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Called before and after the superclass render, so their drawing sits under and over the
        // screen contents respectively.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.m_280072_(guiGraphics, mouseX, mouseY); 
    }
}
